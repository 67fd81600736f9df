/*
 * Predicate on class nodes; ACCEPT_ALL answers true for any node, null included.
 */
package eu.draralin.bytetools.analysis.conditions;

import org.objectweb.asm.tree.ClassNode;

public interface ClassCondition extends Condition<ClassNode> {

	ClassCondition ACCEPT_ALL = new ClassCondition() {
		public boolean accept(ClassNode cn) {
			return true;
		}
	};

}
