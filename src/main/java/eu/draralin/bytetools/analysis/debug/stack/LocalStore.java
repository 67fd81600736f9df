package eu.draralin.bytetools.analysis.debug.stack;

import eu.draralin.bytetools.util.OpcodeInfo;

/**
 * Marks a store of the value under it into a local slot.
 */
public class LocalStore {

	private int opcode;
	private int index;

	public LocalStore(int opcode, int index) {
		this.opcode = opcode;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return OpcodeInfo.OPCODES.get(opcode) + " " + index;
	}
}
