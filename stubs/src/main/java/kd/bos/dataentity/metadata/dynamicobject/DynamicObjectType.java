package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;

/** Stand-in for the host platform: an entity type, parsed from its fields in the metadata file. */
public class DynamicObjectType {
	private final String name;
	private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

	public DynamicObjectType(String name, String fields) {
		this.name = name;
		for (String field : ("id# " + fields).trim().split("\\s+")) {
			String key = field.replaceAll("[#*]$|>.*", "");
			char kind = field.length() > key.length() ? field.charAt(key.length()) : ' ';
			DynamicProperty property = field.contains(">>")
				? new DynamicProperty(key, '*', new DynamicObjectType(key, "fbasedataid>" + field.substring(key.length() + 2)))
				: kind == '*' ? new DynamicProperty(key, kind, new DynamicObjectType(key, EntityMetadataCache.meta(name + "." + key)))
				: kind == '>' ? new BasedataProp(key) : new DynamicProperty(key, kind, null);
			properties.put(key, property);
		}
	}

	public String getName() { return name; }
	public DynamicProperty getProperty(String name) { return properties.get(name); }
	public Collection<DynamicProperty> getProperties() { return properties.values(); }
}
