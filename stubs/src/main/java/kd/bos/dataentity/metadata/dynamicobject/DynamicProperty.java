package kd.bos.dataentity.metadata.dynamicobject;

/** Stand-in for the host platform: a field; kind ' ' text, '#' number, '>' basedata, '*' rows. */
public class DynamicProperty {
	private final String name;
	private final char kind;
	private final DynamicObjectType itemType;

	public DynamicProperty(String name, char kind, DynamicObjectType itemType) {
		this.name = name;
		this.kind = kind;
		this.itemType = itemType;
	}

	public String getName() { return name; }
	public char getKind() { return kind; }
	public DynamicObjectType getItemType() { return itemType; }
}
