/*
 * Stack error raised when a stack pointer goes past the maximum stack size.
 */
package eu.draralin.bytetools.analysis.debug.stack.exception;

public class StackOverflowException extends StackException {

	private static final long serialVersionUID = 662538672553911061L;

	public StackOverflowException(int pointer, int maxStack) {
		// Both numbers go into the message, so pointer 5 with maxStack 4 shows 5 and 4.
		super("Stack pointer (" + pointer + ") exceded max stack size (" + maxStack + ")");
	}
}
