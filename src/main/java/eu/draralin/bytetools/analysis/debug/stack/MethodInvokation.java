package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

import org.objectweb.asm.Type;

/**
 * Marks a method call, which consumes its arguments (and receiver) and may leave a MethodValue.
 */
public class MethodInvokation {

	private int opcode;
	private String owner, name, desc;

	public MethodInvokation(int opcode, String owner, String name, String desc) {
		this.opcode = opcode;
		this.owner = owner;
		this.name = name;
		this.desc = desc;
	}

	public int getOpcode() {
		return opcode;
	}

	/**
	 * The number of arguments in desc, not their slot size: the emulator keeps a long or double in
	 * one stack slot.
	 */
	public int getArgsSize() {
		return Type.getArgumentTypes(desc).length;
	}

	/**
	 * Whether the call leaves a value, that is whether its return type is not void.
	 */
	public boolean leaveOnStack() {
		return Type.getReturnType(desc) != Type.VOID_TYPE;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode) + " " + owner + "." + name + desc;
	}
}
