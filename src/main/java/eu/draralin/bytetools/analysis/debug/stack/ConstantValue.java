package eu.draralin.bytetools.analysis.debug.stack;

/**
 * A constant pushed by BIPUSH, SIPUSH or LDC.
 */
public class ConstantValue {

	private Object value;

	public ConstantValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
