/*
 * Exception for a store instruction whose local index lies outside the emulator's locals array,
 * naming that index.
 */
package eu.draralin.bytetools.analysis.debug;

import eu.draralin.bytetools.analysis.debug.stack.exception.StackLocalsException;

public class StackLocalInvalidStore extends StackLocalsException {

	private static final long serialVersionUID = -3510475758761486280L;

	public StackLocalInvalidStore(int index) {
		super("Local at " + index + " does not exist.");
	}
}
