/*
 * Keeps one registered instance per factory subclass, each turning an argument array into an ASM
 * instruction list, and splices that list into a method's instructions around a chosen node.
 * Loading this class registers the getter and setter factories, after which getFactory looks them
 * up by class.
 */
package eu.draralin.bytetools.generator;

import eu.draralin.bytetools.util.OpcodeInfo;

import java.util.HashMap;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodNode;

public abstract class CodeGenerationFactory extends OpcodeInfo {

	private static final HashMap<Class<? extends CodeGenerationFactory>, CodeGenerationFactory> FACTORIES = new HashMap<Class<? extends CodeGenerationFactory>, CodeGenerationFactory>();
	static {
		// The map above is set up first because static initializers run in text order, and each
		// constructor call here registers itself in it.
		new GetterGenerationFactory();
		new SetterGenerationFactory();
	}
	protected CodeGenerationFactory thisFactory;

	protected CodeGenerationFactory() {
		// A second instance of the same runtime class throws, so getFactory always returns the
		// first one made.
		if (FACTORIES.containsKey(getClass()))
			throw new UnsupportedOperationException("Cannot instantiate a factory.");
		thisFactory = this;
		FACTORIES.put(getClass(), thisFactory);
	}

	public abstract InsnList getInstructions(Object[] args);

	public void injectStart(MethodNode methodNode, Object[] args) {
		injectStart(methodNode, args, true);
	}

	public void injectStart(MethodNode methodNode, Object[] args, boolean beforeFirst) {
		// Either way the anchor is the first node: true places the code before it, false right
		// after it.
		if (beforeFirst)
			inject(methodNode, args, methodNode.instructions.getFirst(), true);
		else
			inject(methodNode, args, methodNode.instructions.getFirst(), false);
	}

	public void injectEnd(MethodNode methodNode, Object[] args) {
		inject(methodNode, args, methodNode.instructions.getLast(), false);
	}

	public void injectEnd(MethodNode methodNode, Object[] args, boolean afterReturn) {
		// With afterReturn true the code follows the last node; false puts it before that node.
		if (afterReturn)
			inject(methodNode, args, methodNode.instructions.getLast(), false);
		else
			inject(methodNode, args, methodNode.instructions.getLast(), true);
	}

	public void inject(MethodNode methodNode, Object[] args, int position, boolean insertBefore) {
		inject(methodNode, args, methodNode.instructions.get(position), insertBefore);
	}

	public void inject(MethodNode methodNode, Object[] args, AbstractInsnNode position, boolean insertBefore) {
		InsnList insns = getInstructions(args);
		if (insertBefore)
			methodNode.instructions.insertBefore(position, insns);
		else
			methodNode.instructions.insert(position, insns);
	}

	public static CodeGenerationFactory getFactory(Class<?> clazz) {
		return FACTORIES.get(clazz);
	}

	public static final void callStaticInit() {
		// Calling any static method forces class initialization, which runs the registration block
		// above.
		System.out.print("");
	}
}
