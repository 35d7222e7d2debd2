/*
 * Keeps one process-wide map from a text key to a shared plug-in instance. ExtFilterFactory keys
 * instances by plug-in class name. The backing ConcurrentHashMap rejects null keys, so reads and
 * removals with a null key are answered here without touching it.
 */
package kd.scm.pds.common.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实例池：进程内按键共享的插件实例
 */
public class PdsObjectPools {

    private static final Map<String, Object> POOLS = new ConcurrentHashMap<>(16);

    /**
     * @return 池中的实例，没有时为 null
     */
    public static Object getInstance(String key) {
        return null == key ? null : POOLS.get(key);
    }

    public static void putInstance(String key, Object instance) {
        POOLS.put(key, instance);
    }

    /**
     * 键为空时不移除任何实例
     */
    public static void removeInstance(String key) {
        if (null != key) {
            POOLS.remove(key);
        }
    }
}
