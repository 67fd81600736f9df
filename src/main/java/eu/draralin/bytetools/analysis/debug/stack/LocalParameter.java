/*
 * A local slot that remembers its slot number, parameter position and descriptor, printing for
 * example param 1 (D) in local 2.
 */
package eu.draralin.bytetools.analysis.debug.stack;

/**
 * A slot holding one of the method's parameters.
 */
public class LocalParameter extends LocalIndex {

	private int localIndex, paramIndex;
	private String desc;

	public LocalParameter(int localIndex, int paramIndex, String desc) {
		this.localIndex = localIndex;
		this.paramIndex = paramIndex;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "param " + paramIndex + " (" + desc + ") in local " + localIndex;
	}
}
