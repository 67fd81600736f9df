/*
 * Method predicate for Analyser's methods and getMethodMap filters; ACCEPT_ALL keeps every method.
 */
package eu.draralin.bytetools.analysis.conditions;

import org.objectweb.asm.tree.MethodNode;

public interface MethodCondition extends Condition<MethodNode> {

	MethodCondition ACCEPT_ALL = new MethodCondition() {
		public boolean accept(MethodNode m) {
			return true;
		}
	};

}
