/*
 * Wraps the ASM tree class node, built against the ASM9 API, so its field and method lists come
 * back typed as ArrayList. It adds lookups that run a condition over each member in declaration
 * order, or match an exact descriptor string.
 */
package eu.draralin.bytetools.asm;

import eu.draralin.bytetools.util.conditions.FieldCondition;
import eu.draralin.bytetools.util.conditions.MethodCondition;

import java.util.ArrayList;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

public class ClassNode extends org.objectweb.asm.tree.ClassNode {

	public ClassNode() {
		super(Opcodes.ASM9);
	}

	/**
	 * Returns the node's own live list, so adding or removing entries here changes the class
	 * itself.
	 */
	public ArrayList<FieldNode> getFields() {
		return (ArrayList<FieldNode>) fields;
	}

	/**
	 * Builds a new list, but the nodes in it are shared, so editing an accepted node still edits
	 * the class.
	 */
	public ArrayList<FieldNode> getFields(FieldCondition condition) {
		ArrayList<FieldNode> fields = new ArrayList<>();
		for (FieldNode f : getFields()) {
			if (condition.accept(f)) {
				fields.add(f);
			}
		}
		return fields;
	}

	/**
	 * The descriptor must match exactly, so "I" finds int fields but not "[I" array fields.
	 */
	public ArrayList<FieldNode> getFields(String desc) {
		return getFields(new FieldCondition() {

			@Override
			public boolean accept(FieldNode f) {
				return f.desc.equals(desc);
			}
		});
	}

	public ArrayList<MethodNode> getMethods() {
		return (ArrayList<MethodNode>) methods;
	}

	public ArrayList<MethodNode> getMethods(MethodCondition condition) {
		ArrayList<MethodNode> methods = new ArrayList<>();
		for (MethodNode m : getMethods()) {
			if (condition.accept(m)) {
				methods.add(m);
			}
		}
		return methods;
	}

	public ArrayList<MethodNode> getMethods(String desc) {
		return getMethods(new MethodCondition() {

			@Override
			public boolean accept(MethodNode m) {
				return m.desc.equals(desc);
			}
		});
	}
}
