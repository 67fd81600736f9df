/*
 * Narrows the condition to ASM method nodes; ACCEPT_ALL makes a filtered method lookup return
 * every method.
 */
package eu.draralin.bytetools.util.conditions;

import org.objectweb.asm.tree.MethodNode;

public interface MethodCondition extends Condition<MethodNode> {
	public static MethodCondition ACCEPT_ALL = new MethodCondition() {

		@Override
		public boolean accept(MethodNode m) {
			return true;
		}
	};
}
