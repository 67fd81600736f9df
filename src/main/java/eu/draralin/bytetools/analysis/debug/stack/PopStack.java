package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a POP or monitor instruction, which removes the value under it, or an array store, which
 * removes the three under it.
 */
public class PopStack {

	private int opcode;

	public PopStack(int opcode) {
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
