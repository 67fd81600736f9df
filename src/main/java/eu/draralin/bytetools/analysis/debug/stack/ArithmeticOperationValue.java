package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * The value an arithmetic instruction leaves, made of its two operands.
 */
public class ArithmeticOperationValue {

	private int opcode;
	private Object right, left;

	/**
	 * The right operand, the stack's top, comes first; the left one second.
	 */
	public ArithmeticOperationValue(int opcode, Object right, Object left) {
		this.opcode = opcode;
		this.right = right;
		this.left = left;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode) + "(" + left + ", " + right + ")";
	}
}
