package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a POP instruction, which removes the value under it.
 */
public class PopStack {

	private int opcode;

	public PopStack(int opcode) {
		this.opcode = opcode;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode);
	}
}
