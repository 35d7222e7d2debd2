package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the host platform: the metadata of /metadata.properties and the in-memory store, which
 * starts with a bos_entityobject record per entity and the preset records.
 */
public class EntityMetadataCache {
	private static final Properties META = new Properties();
	private static final Map<String, DynamicObjectType> TYPES = new LinkedHashMap<>();
	private static final Map<String, Map<Object, DynamicObject>> DATA = new LinkedHashMap<>();
	private static long lastId;

	static {
		try {
			META.load(new InputStreamReader(EntityMetadataCache.class.getResourceAsStream("/metadata.properties"), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String key : new TreeSet<>(META.stringPropertyNames())) {
			if (!key.contains(".")) {
				DynamicObject bizObject = new DynamicObject(getDataEntityType("bos_entityobject"));
				bizObject.set("number", key);
				bizObject.set("name", key);
				for (String op : meta(key + ".ops").split("\\s+")) {
					if (!op.isEmpty()) {
						DynamicObject row = bizObject.getDynamicObjectCollection("operations").addNew();
						row.set("key", op.replaceAll(":.*", ""));
						row.set("name", op.replaceAll(".*:", ""));
					}
				}
				store(bizObject);
			} else if (key.startsWith("data.")) {
				DynamicObject obj = new DynamicObject(getDataEntityType(key.substring(5, key.lastIndexOf('.'))));
				for (String pair : META.getProperty(key).split(";")) {
					String[] kv = pair.split("=", 2);
					obj.set(kv[0], obj.get(kv[0]) instanceof Long ? Long.valueOf(kv[1]) : kv[1]);
				}
				store(obj);
			}
		}
	}

	/** A value of the metadata file, "" when it is not there. */
	public static String meta(String key) { return META.getProperty(key, ""); }
	public static String getIsvId() { return meta("platform.isv"); }

	/** Creates the plug-ins whose class names a metadata key lists. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> plugIns(String key) {
		List<T> plugIns = new ArrayList<>();
		for (String name : meta(key).split(",")) {
			try {
				if (!name.isEmpty()) {
					plugIns.add((T) Class.forName(name).newInstance());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return plugIns;
	}

	public static synchronized DynamicObjectType getDataEntityType(String entity) {
		if (!META.containsKey(entity)) {
			throw new IllegalArgumentException("unknown entity " + entity);
		}
		return TYPES.computeIfAbsent(entity, k -> new DynamicObjectType(k, META.getProperty(k)));
	}

	/** The stored records of an entity by id. */
	public static synchronized Map<Object, DynamicObject> table(String entity) {
		getDataEntityType(entity);
		return DATA.computeIfAbsent(entity, k -> new LinkedHashMap<>());
	}

	/** Gives a new record its id and stores a copy of it. */
	public static synchronized void store(DynamicObject obj) {
		if (obj.getLong("id") == 0) {
			obj.set("id", ++lastId);
		}
		table(obj.getDataEntityType().getName()).put(obj.getPkValue(), obj.copy());
	}
}
