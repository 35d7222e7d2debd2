package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the host platform: a record of an entity type. A dotted name follows references. */
public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
		for (DynamicProperty p : type.getProperties()) {
			char kind = p.getKind();
			values.put(p.getName(), kind == '*' ? new DynamicObjectCollection(p.getItemType())
				: kind == '#' ? (Object) 0L : kind == '>' ? null : "");
		}
	}

	public Object get(String name) {
		int dot = name.indexOf('.');
		if (dot >= 0) {
			DynamicObject ref = getDynamicObject(name.substring(0, dot));
			return ref == null ? null : ref.get(name.substring(dot + 1));
		}
		if (!values.containsKey(name)) {
			throw new IllegalArgumentException(type.getName() + " has no field " + name);
		}
		return values.get(name);
	}

	public void set(String name, Object value) {
		get(name);
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null || "".equals(value) ? 0L : Long.parseLong(value.toString());
	}

	public boolean getBoolean(String name) { return Boolean.parseBoolean(String.valueOf(get(name))); }
	public DynamicObject getDynamicObject(String name) { return (DynamicObject) get(name); }
	public DynamicObjectCollection getDynamicObjectCollection(String name) { return (DynamicObjectCollection) get(name); }
	public Object getPkValue() { return get("id"); }
	public DynamicObjectType getDataEntityType() { return type; }
	public DynamicObjectType getDynamicObjectType() { return type; }

	/** A deep copy: the store keeps and hands out copies. */
	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(type);
		values.forEach((k, v) -> copy.values.put(k, v instanceof DynamicObject ? ((DynamicObject) v).copy()
			: v instanceof DynamicObjectCollection ? ((DynamicObjectCollection) v).copy() : v));
		return copy;
	}
}
