/*
 * Holds a field instruction's opcode, owner class, field name and descriptor, which the stack
 * emulator keeps as a marker and prints as one readable line.
 */
package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a field instruction, which leaves a FieldValue on the stack.
 */
public class FieldOperation {

	private int opcode;
	private String owner, name, desc;

	public FieldOperation(int opcode, String owner, String name, String desc) {
		this.opcode = opcode;
		this.owner = owner;
		this.name = name;
		this.desc = desc;
	}

	public int getOpcode() {
		return opcode;
	}

	public String getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode) + " " + owner + "." + name + " " + desc;
	}
}
