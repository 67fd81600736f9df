package eu.draralin.bytetools.analysis.debug.stack;

/**
 * Slot 0 of an instance method, holding this.
 */
public class ThisReference extends LocalIndex {

	@Override
	public String toString() {
		return "this";
	}
}
