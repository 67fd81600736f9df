package eu.draralin.bytetools.analysis.debug.stack;

/**
 * The value a field read leaves on the stack.
 */
public class FieldValue {

	private String owner, name, desc;

	public FieldValue(String owner, String name, String desc) {
		this.owner = owner;
		this.name = name;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return owner + "." + name + " (" + desc + ")";
	}
}
