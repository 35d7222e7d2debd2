package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform: reads the in-memory store. Loads hand out copies with all fields. */
public class BusinessDataServiceHelper {
	public static DynamicObject newDynamicObject(String entity) { return new DynamicObject(EntityMetadataCache.getDataEntityType(entity)); }
	public static DynamicObject[] load(String entity, String fields, QFilter[] filters) { return load(entity, fields, filters, null); }

	public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
		Stream<DynamicObject> rows = EntityMetadataCache.table(entity).values().stream()
			.filter(o -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(o)));
		if (orderBy != null) {
			// Sorts ascending on one field name; the platform takes an order clause like "name
			// desc", which here throws.
			rows = rows.sorted(Comparator.comparing((DynamicObject o) -> o.get(orderBy), QFilter::compare));
		}
		return rows.map(DynamicObject::copy).toArray(DynamicObject[]::new);
	}


	public static DynamicObject loadSingle(Object pk, String entity, String fields) {
		DynamicObject[] rows = load(entity, fields, new QFilter("id", "=", pk).toArray());
		return rows.length == 0 ? null : rows[0];
	}
}
