package eu.draralin.bytetools.analysis.debug.stack.exception;

/**
 * Base for faults in the emulated local variables, such as an invalid store or load.
 */
public class StackLocalsException extends StackException {

	private static final long serialVersionUID = 4103956210374410276L;

	public StackLocalsException(String msg) {
		super(msg);
	}
}
