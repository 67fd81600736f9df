/*
 * Predicate over single instructions; ACCEPT_ALL answers true for every instruction, null
 * included.
 */
package eu.draralin.bytetools.analysis.conditions;

import org.objectweb.asm.tree.AbstractInsnNode;

public interface InsnCondition extends Condition<AbstractInsnNode> {

	InsnCondition ACCEPT_ALL = new InsnCondition() {
		public boolean accept(AbstractInsnNode f) {
			return true;
		}
	};

}
