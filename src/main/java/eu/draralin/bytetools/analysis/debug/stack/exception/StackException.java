/*
 * Checked exception that carries only a message; StackOverflowException extends it.
 */
package eu.draralin.bytetools.analysis.debug.stack.exception;

public class StackException extends Exception {

	private static final long serialVersionUID = 2293131109074779127L;

	public StackException(String msg) {
		super(msg);
	}
}
