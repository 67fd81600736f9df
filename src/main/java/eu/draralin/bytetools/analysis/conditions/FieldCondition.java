/*
 * Field predicate for Analyser's fields and getFieldMap filters; ACCEPT_ALL keeps every field.
 */
package eu.draralin.bytetools.analysis.conditions;

import org.objectweb.asm.tree.FieldNode;

public interface FieldCondition extends Condition<FieldNode> {

	public static FieldCondition ACCEPT_ALL = new FieldCondition() {
		public boolean accept(FieldNode f) {
			return true;
		}
	};

}
