package eu.draralin.bytetools.analysis.cfg;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;

/**
 * Should the user in interest call the block "ControlFlowEdge" then that is OK
 * as well (same thing, pretty much).
 *
 */
public class ControlFlowBlock {

	private InsnList insns;

	public ControlFlowBlock(InsnList insns) {
		this.insns = insns;
	}

	public InsnList getInsns() {
		return insns;
	}

	/**
	 * Provides the target label of the jump instruction that ends this block.
	 * The last instruction of the block is expected to be a jump.
	 */
	public LabelNode getCallerLabel() {
		// Throws ClassCastException when the last instruction is not a JumpInsnNode. An empty list
		// makes getLast() null, which gives a NullPointerException.
		return ((JumpInsnNode) insns.getLast()).label;

	}

}
