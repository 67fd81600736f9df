package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a DUP instruction, which copies values near the top of the stack.
 */
public class DupStack {

	private int opcode;

	public DupStack(int opcode) {
		this.opcode = opcode;
	}

	public int getOpcode() {
		return opcode;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode);
	}
}
