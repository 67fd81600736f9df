package eu.draralin.bytetools.analysis.debug.stack;

/**
 * One local variable slot and the value it holds.
 */
public class LocalIndex {

	/**
	 * Until a store changes it, the value is the slot itself, so a load of this or of a parameter
	 * pushes that reference or parameter.
	 */
	private Object value = this;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
