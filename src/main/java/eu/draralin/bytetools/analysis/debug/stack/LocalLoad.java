/*
 * Pairs a load opcode with the slot object it reads; the slot's value is read only when printed,
 * so a later store into that slot changes this text.
 */
package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a load of a local slot's value.
 */
public class LocalLoad {

	private int opcode;
	private LocalIndex index;

	public LocalLoad(int opcode, LocalIndex index) {
		this.opcode = opcode;
		this.index = index;
	}

	public LocalIndex getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode) + " " + index.getValue();
	}
}
