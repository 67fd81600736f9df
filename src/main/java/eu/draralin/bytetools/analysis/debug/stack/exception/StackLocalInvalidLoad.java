package eu.draralin.bytetools.analysis.debug.stack.exception;

/**
 * Thrown when a load names a slot that holds nothing.
 */
public class StackLocalInvalidLoad extends StackLocalsException {

	private static final long serialVersionUID = -1795231542167368103L;

	public StackLocalInvalidLoad(int index) {
		super("Local at " + index + " holds no value.");
	}
}
