package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

/** Stand-in for the host platform. */
public class SaveServiceHelper {
	public static DynamicObject[] save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			EntityMetadataCache.store(obj);
		}
		return objs;
	}
}
