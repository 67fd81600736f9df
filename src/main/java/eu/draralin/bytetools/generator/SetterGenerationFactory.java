package eu.draralin.bytetools.generator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class SetterGenerationFactory extends CodeGenerationFactory {

	@Override
	public InsnList getInstructions(Object[] args) {
		// Expects isStatic, owner internal name, field name, field descriptor, an InsnList that
		// pushes the new value, and an optional addReturn at index 5 that defaults to true.
		if (args.length < 5)
			throw new IllegalArgumentException("Not enough parameters.");
		boolean isStatic = (boolean) args[0];
		String className = (String) args[1];
		String fieldName = (String) args[2];
		String fieldDesc = (String) args[3];
		InsnList setInsns = (InsnList) args[4];
		boolean addReturn = true;
		if (args.length > 5)
			addReturn = (boolean) args[5];

		InsnList list = new InsnList();
		// PUTFIELD needs the receiver below the value, so this is loaded before the value
		// instructions.
		if (!isStatic)
			list.add(new VarInsnNode(Opcodes.ALOAD, 0));

		// Adding an InsnList moves its nodes into this list, so the caller's setInsns is emptied.
		list.add(setInsns);
		list.add(new FieldInsnNode(isStatic ? Opcodes.PUTSTATIC : Opcodes.PUTFIELD, className, fieldName, fieldDesc));
		if (addReturn)
			list.add(new InsnNode(Opcodes.RETURN));

		return list;
	}
}
