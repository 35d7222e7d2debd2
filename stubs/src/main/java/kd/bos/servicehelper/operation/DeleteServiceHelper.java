package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the host platform. */
public class DeleteServiceHelper {
	public static int delete(String entity, QFilter[] filters) {
		DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "id", filters);
		for (DynamicObject row : rows) {
			EntityMetadataCache.table(entity).remove(row.getPkValue());
		}
		return rows.length;
	}
}
