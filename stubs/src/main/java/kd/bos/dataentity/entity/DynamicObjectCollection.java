package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Stand-in for the host platform. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private final DynamicObjectType itemType;

	public DynamicObjectCollection(DynamicObjectType itemType) { this.itemType = itemType; }

	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(itemType);
		add(row);
		return row;
	}

	public DynamicObjectCollection copy() {
		DynamicObjectCollection copy = new DynamicObjectCollection(itemType);
		forEach(row -> copy.add(row.copy()));
		return copy;
	}
}
