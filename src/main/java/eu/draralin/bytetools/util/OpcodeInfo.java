package eu.draralin.bytetools.util;

import java.util.HashMap;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.util.Printer;

/**
 * Opcode names and return opcodes shared by the analysers and code generators.
 */
public class OpcodeInfo {

	/**
	 * Maps every opcode to its mnemonic, for example 96 to "IADD". Labels, line numbers and frames
	 * have opcode -1, which maps to "NONE" so that callers can test every node's name.
	 */
	public static final HashMap<Integer, String> OPCODES = new HashMap<Integer, String>();

	static {
		OPCODES.put(-1, "NONE");
		for (int i = 0; i < Printer.OPCODES.length; i++)
			OPCODES.put(i, Printer.OPCODES[i]);
	}

	/**
	 * Gives the return opcode for a value of the given descriptor, for example IRETURN for "Z",
	 * ARETURN for "[I" and RETURN for "V".
	 */
	public static int getReturnOpcode(String desc) {
		return Type.getType(desc).getOpcode(Opcodes.IRETURN);
	}
}
