/*
 * Narrows the generic condition to this project's class node, with a constant that accepts every
 * class.
 */
package eu.draralin.bytetools.util.conditions;

import eu.draralin.bytetools.asm.ClassNode;

public interface ClassCondition extends Condition<ClassNode> {
	public static ClassCondition ACCEPT_ALL = new ClassCondition() {

		@Override
		public boolean accept(ClassNode cn) {
			return true;
		}
	};
}
