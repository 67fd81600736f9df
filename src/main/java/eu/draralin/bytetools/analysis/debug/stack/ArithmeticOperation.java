package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks an arithmetic instruction, which turns the two values under it into one ArithmeticOperationValue.
 */
public class ArithmeticOperation {

	private int opcode;

	public ArithmeticOperation(int opcode) {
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
