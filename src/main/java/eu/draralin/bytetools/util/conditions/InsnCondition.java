/*
 * Narrows the condition to ASM instruction nodes, with a constant that accepts every instruction.
 */
package eu.draralin.bytetools.util.conditions;

import org.objectweb.asm.tree.AbstractInsnNode;

public interface InsnCondition extends Condition<AbstractInsnNode> {
	public static InsnCondition ACCEPT_ALL = new InsnCondition() {
		
		@Override
		public boolean accept(AbstractInsnNode t) {
			return true;
		}
	};
}
