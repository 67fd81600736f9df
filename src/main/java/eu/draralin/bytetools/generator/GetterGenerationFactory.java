/*
 * Builds the instructions that read a field, statically or through this, and can also return the
 * value from the method.
 */
package eu.draralin.bytetools.generator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class GetterGenerationFactory extends CodeGenerationFactory {

	@Override
	public InsnList getInstructions(Object[] args) {
		// Expects isStatic, owner internal name, field name, descriptor, and an optional addReturn
		// at index 4 that defaults to true.
		if (args.length < 4)
			throw new IllegalArgumentException("Not enough parameters.");
		boolean isStatic = (boolean) args[0];
		String className = (String) args[1];
		String fieldName = (String) args[2];
		String fieldDesc = (String) args[3];
		boolean addReturn = true;
		if (args.length > 4)
			addReturn = (boolean) args[4];

		InsnList list = new InsnList();
		int fieldOpcode = Opcodes.GETSTATIC;
		if (!isStatic) {
			// An instance field read needs the receiver, and local 0 holds this in an instance
			// method.
			list.add(new VarInsnNode(Opcodes.ALOAD, 0));
			fieldOpcode = Opcodes.GETFIELD;
		}
		list.add(new FieldInsnNode(fieldOpcode, className, fieldName, fieldDesc));

		if (addReturn)
			list.add(new InsnNode(getReturnOpcode(fieldDesc)));

		return list;
	}
}
