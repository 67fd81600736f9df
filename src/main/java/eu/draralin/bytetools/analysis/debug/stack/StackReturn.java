/*
 * Keeps a return instruction's opcode only to print its mnemonic, such as RETURN for 177.
 */
package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a return instruction.
 */
public class StackReturn {

	private int opcode;

	public StackReturn(int opcode) {
		this.opcode = opcode;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode);
	}
}
