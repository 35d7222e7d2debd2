package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the host platform: the metadata file /metadata.properties (its format is told at its top)
 * and the in-memory store. At start each entity gets its bos_entityobject record and the preset records
 * are stored.
 */
public class EntityMetadataCache {
    private static final Properties META = new Properties();
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();
    private static final Map<String, Map<Object, DynamicObject>> DATA = new HashMap<>();
    private static long lastId;

    static {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata.properties")) {
            META.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String key : new TreeSet<>(META.stringPropertyNames())) {
            if (!key.contains(".")) {
                DynamicObject bizObject = new DynamicObject(getDataEntityType("bos_entityobject"));
                bizObject.set("number", key);
                bizObject.set("name", META.getProperty(key + ".name", key));
                for (String op : meta(key + ".ops").split("\\s+")) {
                    if (!op.isEmpty()) {
                        DynamicObject row = bizObject.getDynamicObjectCollection("operations").addNew();
                        row.set("key", op.split(":")[0]);
                        row.set("name", op.substring(op.indexOf(':') + 1));
                    }
                }
                store(bizObject);
            } else if (key.startsWith("data.")) {
                DynamicObject obj = new DynamicObject(getDataEntityType(key.substring(5, key.lastIndexOf('.'))));
                for (String pair : META.getProperty(key).split(";")) {
                    String[] kv = pair.split("=", 2);
                    char kind = obj.getDynamicObjectType().getProperty(kv[0]).getKind();
                    obj.set(kv[0], kind == '#' ? (Object) Long.valueOf(kv[1]) : kind == '?' ? (Object) Boolean.valueOf(kv[1]) : kv[1]);
                }
                store(obj);
            }
        }
    }

    /** A value of the metadata file, "" when it is not there. */
    public static String meta(String key) {
        return META.getProperty(key, "");
    }

    public static String getIsvId() {
        return meta("platform.isv");
    }

    public static synchronized DynamicObjectType getDataEntityType(String entity) {
        String fields = META.getProperty(entity);
        if (fields == null) {
            throw new IllegalArgumentException("unknown entity " + entity);
        }
        return TYPES.computeIfAbsent(entity, k -> new DynamicObjectType(k, fields));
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
