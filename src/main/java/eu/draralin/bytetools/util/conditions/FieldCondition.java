/*
 * Narrows the condition to ASM field nodes; ACCEPT_ALL makes a filtered field lookup return every
 * field.
 */
package eu.draralin.bytetools.util.conditions;

import org.objectweb.asm.tree.FieldNode;

public interface FieldCondition extends Condition<FieldNode> {
	public static FieldCondition ACCEPT_ALL = new FieldCondition() {
		
		@Override
		public boolean accept(FieldNode f) {
			return true;
		}
	};
}
