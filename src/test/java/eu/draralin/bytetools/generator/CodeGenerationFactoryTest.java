/*
 * Builds a class Gen in memory with a long instance field and a static Object field, has the
 * getter and setter factories fill empty accessor methods, then writes, defines and calls the
 * class to check that each getter returns what its setter stored. Each argument array holds a
 * boolean that is true for the static field, the owner, the field name and the descriptor; setters
 * also get an InsnList that loads the value to store.
 */
package eu.draralin.bytetools.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

class CodeGenerationFactoryTest implements Opcodes {

	/**
	 * Adds the method to the class before returning it and seeds its instruction list with the
	 * given number of empty LabelNodes.
	 */
	private static MethodNode method(ClassNode cn, int access, String name, String desc, int labels) {
		MethodNode method = new MethodNode(access, name, desc, null, null);
		for (int i = 0; i < labels; i++)
			method.instructions.add(new LabelNode());
		cn.methods.add(method);
		return method;
	}

	/**
	 * Wraps one local load in its own list, the form in which the setter factories take the value
	 * to store.
	 */
	private static InsnList load(int opcode, int index) {
		InsnList list = new InsnList();
		list.add(new VarInsnNode(opcode, index));
		return list;
	}

	@Test
	void injectedSetterStoresWhatTheGetterReturns() throws Exception {
		ClassNode cn = new ClassNode();
		cn.visit(V17, ACC_PUBLIC, "Gen", null, "java/lang/Object", null);
		cn.fields.add(new FieldNode(ACC_PUBLIC, "count", "J", null, null));
		cn.fields.add(new FieldNode(ACC_PUBLIC | ACC_STATIC, "name", "Ljava/lang/Object;", null, null));
		MethodNode init = method(cn, ACC_PUBLIC, "<init>", "()V", 0);
		// The constructor only calls Object's constructor; getConstructor().newInstance() needs it
		// to exist.
		init.instructions.add(load(ALOAD, 0));
		init.instructions.add(new MethodInsnNode(INVOKESPECIAL, "java/lang/Object", "<init>", "()V"));
		init.instructions.add(new InsnNode(RETURN));

		CodeGenerationFactory getter = CodeGenerationFactory.getFactory(GetterGenerationFactory.class);
		CodeGenerationFactory setter = CodeGenerationFactory.getFactory(SetterGenerationFactory.class);
		getter.injectStart(method(cn, ACC_PUBLIC, "getCount", "()J", 1), new Object[] { false, "Gen", "count", "J" });
		setter.injectEnd(method(cn, ACC_PUBLIC, "setCount", "(J)V", 1),
				new Object[] { false, "Gen", "count", "J", load(LLOAD, 1) });
		getter.inject(method(cn, ACC_PUBLIC | ACC_STATIC, "getName", "()Ljava/lang/Object;", 2),
				new Object[] { true, "Gen", "name", "Ljava/lang/Object;" }, 1, true);
		setter.injectStart(method(cn, ACC_PUBLIC | ACC_STATIC, "setName", "(Ljava/lang/Object;)V", 1),
				new Object[] { true, "Gen", "name", "Ljava/lang/Object;", load(ALOAD, 0) }, false);

		// COMPUTE_MAXS lets ASM work out max stack and locals, since none of these methods set
		// them.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		cn.accept(writer);
		byte[] bytes = writer.toByteArray();
		// An anonymous ClassLoader exposes the protected defineClass so the written bytes load as
		// class Gen.
		Class<?> gen = new ClassLoader() {
			Class<?> define() {
				return defineClass("Gen", bytes, 0, bytes.length);
			}
		}.define();
		Object instance = gen.getConstructor().newInstance();
		// The instance pair takes a long, so its value is loaded with LLOAD from slot 1; the
		// static pair is invoked on null.
		gen.getMethod("setCount", long.class).invoke(instance, 42L);
		assertEquals(42L, gen.getMethod("getCount").invoke(instance));
		gen.getMethod("setName", Object.class).invoke(null, "named");
		assertEquals("named", gen.getMethod("getName").invoke(null));
	}
}
