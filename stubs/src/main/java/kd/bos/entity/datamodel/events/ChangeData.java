package kd.bos.entity.datamodel.events;

/** Stand-in for the host platform. */
public class ChangeData {
	private final Object oldValue;
	private final Object newValue;

	public ChangeData(Object oldValue, Object newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getOldValue() { return oldValue; }
	public Object getNewValue() { return newValue; }
}
