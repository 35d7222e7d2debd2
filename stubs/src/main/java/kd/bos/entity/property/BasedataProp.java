package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the host platform. */
public class BasedataProp extends DynamicProperty {
	public BasedataProp(String name) { super(name, '>', null); }
}
