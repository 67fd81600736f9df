/*
 * Symbolically emulates the operand stack and local slots of one method's instruction list,
 * recording descriptive objects for each slot rather than computed values. Each instruction goes
 * through two phases: step writes a marker for it at the stack pointer, then finishStep replaces
 * that marker and the entries it consumes with what the instruction leaves, and advances the
 * pointer. Locals start filled with the receiver and the parameters from the descriptor, and
 * further slots appear on first store. The stack array, pointer and locals array are shared
 * between the phases, so step and finishStep must be called in pairs, in instruction order, as
 * generateStack does.
 */
package eu.draralin.bytetools.analysis.debug;

import eu.draralin.bytetools.analysis.Analyser;
import eu.draralin.bytetools.analysis.debug.stack.ArithmeticOperation;
import eu.draralin.bytetools.analysis.debug.stack.ArithmeticOperationValue;
import eu.draralin.bytetools.analysis.debug.stack.ComplementTwoPart;
import eu.draralin.bytetools.analysis.debug.stack.ConstantValue;
import eu.draralin.bytetools.analysis.debug.stack.DupStack;
import eu.draralin.bytetools.analysis.debug.stack.FieldOperation;
import eu.draralin.bytetools.analysis.debug.stack.FieldValue;
import eu.draralin.bytetools.analysis.debug.stack.LocalIndex;
import eu.draralin.bytetools.analysis.debug.stack.LocalLoad;
import eu.draralin.bytetools.analysis.debug.stack.LocalParameter;
import eu.draralin.bytetools.analysis.debug.stack.LocalStore;
import eu.draralin.bytetools.analysis.debug.stack.MethodInvokation;
import eu.draralin.bytetools.analysis.debug.stack.MethodValue;
import eu.draralin.bytetools.analysis.debug.stack.PopStack;
import eu.draralin.bytetools.analysis.debug.stack.StackReturn;
import eu.draralin.bytetools.analysis.debug.stack.ThisReference;
import eu.draralin.bytetools.analysis.debug.stack.exception.StackException;
import eu.draralin.bytetools.analysis.debug.stack.exception.StackLocalInvalidLoad;
import eu.draralin.bytetools.analysis.debug.stack.exception.StackOverflowException;
import eu.draralin.bytetools.util.helpers.Access;
import eu.draralin.bytetools.util.OpcodeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class StackEmulator implements Opcodes {

	/**
	 * Substrings searched for in opcode names, so "ADD" matches IADD, LADD, FADD and DADD alike.
	 */
	public static final ArrayList<String> ARITHMETIC_OPCODES = new ArrayList<>();

	static {
		for (String name : "ADD SUB MUL DIV XOR OR AND REM SHL SHR".split(" "))
			ARITHMETIC_OPCODES.add(name);
	}

	/**
	 * Set from the method's access flags; a non-static method gets a receiver in local slot 0.
	 */
	private boolean autoGenerateStack, isStatic;
	/**
	 * Breakpoint values as given to addBreakpoint, duplicates allowed.
	 */
	private ArrayList<Integer> breakpoints;
	private InsnList insns;
	private String desc;
	private int maxStack, maxLocals;
	/**
	 * One entry per local slot, indexed exactly like the bytecode's local variable numbers.
	 */
	private LocalIndex[] localStoreIndecies;
	private Object[] stack;
	/**
	 * Index of the next free stack slot, which is where step writes the marker for the current
	 * instruction.
	 */
	private int stackPointer;

	/**
	 * Default constructor.
	 * 
	 * @param m
	 *            The current method. Does not automatically generate the
	 *            stack.
	 * @throws StackException
	 */
	public StackEmulator(MethodNode m) throws StackException {
		// Uses the node's own descriptor and never pre-generates the stack.
		this(m, m.desc, false);
	}

	/**
	 * 
	 * @param m
	 *            The method being simulated.
	 * @param desc
	 *            (Optional) the method's description as a certain node may
	 *            differ from the contents of the specified methodnode.
	 * @param autoGenerateStack
	 *            Whether or not to automatically generate the stack.
	 * @throws StackException
	 */
	public StackEmulator(MethodNode m, String desc, boolean autoGenerateStack) throws StackException {
		this(m.instructions, desc, Access.isStatic(m.access), m.maxStack, m.maxLocals, autoGenerateStack);
	}

	public StackEmulator(InsnList insns, String desc, boolean isStatic, int maxStack, int maxLocals) throws StackException {
		this(insns, desc, isStatic, maxStack, maxLocals, false);
	}

	/**
	 * Every constructor ends here, and init runs last so the stack can be generated from the
	 * fields just set.
	 */
	public StackEmulator(InsnList insns, String desc, boolean isStatic, int maxStack, int maxLocals, boolean autoGenerateStack) throws StackException {
		this.insns = insns;
		this.desc = desc;
		this.isStatic = isStatic;
		this.maxStack = maxStack;
		this.maxLocals = maxLocals;
		this.autoGenerateStack = autoGenerateStack;
		init();
	}

	private void init() throws StackException {
		// Each array gets one slot more than declared; for the stack this leaves room for the
		// marker above a full stack. Example: maxStack 2 gives three slots, so after two pushes a
		// POP marker can still be written at index 2.
		this.maxStack++;
		this.maxLocals++;
		stackPointer = 0;
		localStoreIndecies = new LocalIndex[maxLocals];
		stack = new Object[maxStack];
		breakpoints = new ArrayList<>();

		int localIndex = 0;
		if (!isStatic)
			localStoreIndecies[localIndex++] = new ThisReference();

		// Parameter slots follow the descriptor's order. Example: a static method with descriptor
		// (DD)V gets parameter a at 0, its second half at 1, b at 2 and its second half at 3.
		Type[] args = Type.getArgumentTypes(desc);

		for (int i = 0; i < args.length; i++) {
			String desc = args[i].toString();

			LocalParameter param = new LocalParameter(localIndex, i, desc);
			localStoreIndecies[localIndex] = param;
			if (desc.equals("D") || desc.equals("J")) {
				// doubles and longs take up two local slots
				ComplementTwoPart secondPart = new ComplementTwoPart(param);
				localStoreIndecies[localIndex + 1] = secondPart;
				localIndex += 2;
			} else
				localIndex++;
		}
		if (autoGenerateStack)
			generateStack();
	}

	/**
	 * Breakpoints are only stored here; the emulation loop does not consult them.
	 */
	public void addBreakpoint(int breakpoint) {
		breakpoints.add(breakpoint);
	}

	public void removeBreakpoint(int breakpoint) {
		// Boxing picks remove(Object), so the value is removed rather than the element at that
		// position.
		breakpoints.remove(Integer.valueOf(breakpoint));
	}

	public boolean breakpointExists(int breakpoint) {
		return breakpoints.contains(breakpoint);
	}


	/**
	 * Fills the stack.
	 * 
	 * @param insn
	 * @throws StackException
	 */
	public void step(AbstractInsnNode insn) throws StackException {
		// Interpret the actions the instruction will do
		String name = OpcodeInfo.OPCODES.get(insn.getOpcode());
		// Checked before writing, because the marker is written at the pointer itself.
		if (stackPointer >= maxStack)
			throw new StackOverflowException(stackPointer, maxStack);

		if ((insn.getOpcode() == Opcodes.BIPUSH) || (insn.getOpcode() == Opcodes.SIPUSH))
			stack[stackPointer] = new ConstantValue(((IntInsnNode) insn).operand);
		else if (insn instanceof LdcInsnNode)
			stack[stackPointer] = new ConstantValue(((LdcInsnNode) insn).cst);
		else if (insn instanceof MethodInsnNode) {
			MethodInsnNode methodInsn = (MethodInsnNode) insn;
			stack[stackPointer] = new MethodInvokation(methodInsn.getOpcode(), methodInsn.owner, methodInsn.name, methodInsn.desc);
		} else if (insn instanceof FieldInsnNode) {
			FieldInsnNode fieldInsn = (FieldInsnNode) insn;
			stack[stackPointer] = new FieldOperation(fieldInsn.getOpcode(), fieldInsn.owner, fieldInsn.name, fieldInsn.desc);
		} else if (insn instanceof VarInsnNode) {
			VarInsnNode varInsn = (VarInsnNode) insn;
			System.out.println(varInsn.var);
			// Only the index bound is checked here; the store's slot is created or updated later
			// in finishStep.
			if (name.endsWith("STORE")) {
				if (varInsn.var >= localStoreIndecies.length)
					throw new StackLocalInvalidStore(varInsn.var);
				stack[stackPointer] = new LocalStore(insn.getOpcode(), varInsn.var);
			} else if (name.contains("LOAD")) {
				// Any failure, including an index past the array, is reported as an invalid load
				// of that index.
				try {
					LocalIndex index = localStoreIndecies[varInsn.var];
					if (index == null)
						throw new StackLocalInvalidLoad(varInsn.var);
					stack[stackPointer] = new LocalLoad(insn.getOpcode(), index);
				} catch (Exception e) {
					throw new StackLocalInvalidLoad(varInsn.var);
				}
			}
		} else if (isArrayStore(insn.getOpcode()) || name.startsWith("MONITOR")) {
			// Tested before the arithmetic check, whose "OR" their names contain. They only take
			// values off the stack.
			stack[stackPointer] = new PopStack(insn.getOpcode());
		} else if (isArithmeticOpcode(name)) {
			// The marker keeps only the opcode; the operands are read in finishStep.
			stack[stackPointer] = new ArithmeticOperation(insn.getOpcode());
		} else if (name.endsWith("RETURN")) {
			stack[stackPointer] = new StackReturn(insn.getOpcode());
		} else if (name.contains("DUP")) {
			stack[stackPointer] = new DupStack(insn.getOpcode());
		} else if (name.contains("POP")) {
			stack[stackPointer] = new PopStack(insn.getOpcode());
		}
	}

	/**
	 * Relies on ASM numbering the eight array-store opcodes consecutively from IASTORE to SASTORE.
	 */
	private static boolean isArrayStore(int opcode) {
		return opcode >= IASTORE && opcode <= SASTORE;
	}

	/**
	 * A substring match, so the order of checks in step decides which kind an opcode name is
	 * treated as.
	 */
	private boolean isArithmeticOpcode(String name) {
		for (String op : ARITHMETIC_OPCODES) {
			if (name.contains(op))
				return true;
		}
		return false;
	}

	/**
	 * Resolves the marker left by step; an empty slot at the pointer means step wrote nothing, and
	 * the pointer then stays put.
	 */
	public void finishStep(AbstractInsnNode insn) throws StackException {
		// Continue emulating stack
		Object lastValue = stack[stackPointer];
		if (lastValue != null) {
			// Not chained with the checks below, so a field marker is resolved here and then only
			// reaches the final increment.
			if (lastValue instanceof FieldOperation) {
				FieldOperation getput = (FieldOperation) lastValue;
				FieldValue val = new FieldValue(getput.getOwner(), getput.getName(), getput.getDesc());
				String name = OpcodeInfo.OPCODES.get(getput.getOpcode());
				// GETFIELD and PUTFIELD also remove the object reference below, so the value
				// overwrites that slot instead of the marker's.
				if (!name.endsWith("STATIC"))
					stack[stackPointer--] = null;
				stack[stackPointer] = val;
			}
			if (lastValue instanceof MethodInvokation) {
				MethodInvokation invoke = (MethodInvokation) lastValue;
				// Clears getArgsSize() + 1 slots downward, the first being the marker's own.
				for (int i = 0; i < invoke.getArgsSize() + 1; i++)
					stack[stackPointer--] = null;
				// Instance, special and interface calls also clear their receiver slot.
				if (invoke.getOpcode() != Opcodes.INVOKESTATIC)
					stack[stackPointer--] = null;

				if (invoke.leaveOnStack())
					stack[++stackPointer] = new MethodValue(invoke);
			} else if (lastValue instanceof ArithmeticOperation) {
				ArithmeticOperation op = (ArithmeticOperation) lastValue;
				// Takes the top entry first, then the one below. Example: [a, b, marker] at
				// pointer 2 becomes [value] with the pointer at 1.
				ArithmeticOperationValue val = new ArithmeticOperationValue(op.getOpcode(), stack[stackPointer - 1], stack[stackPointer - 2]);
				stack[stackPointer--] = null;
				stack[stackPointer--] = null;
				stack[stackPointer] = val;
			} else if (lastValue instanceof LocalStore) {
				LocalStore store = (LocalStore) lastValue;
				// The value to store is the entry just under the marker.
				Object toStore = stack[stackPointer - 1];
				// The first store into a local that is not this or a parameter creates its slot.
				LocalIndex index = localStoreIndecies[store.getIndex()];
				if (index == null)
					index = localStoreIndecies[store.getIndex()] = new LocalIndex();
				index.setValue(toStore);
				stack[stackPointer--] = null;
				// Both the marker and the stored value are cleared; the closing increment leaves
				// the pointer on the freed value slot.
				stack[stackPointer--] = null;
			} else if (lastValue instanceof LocalLoad) {
				LocalLoad load = (LocalLoad) lastValue;
				// The marker is replaced in place by the local's current value object.
				stack[stackPointer] = load.getIndex().getValue();
			} else if (lastValue instanceof DupStack) {
				DupStack dup = (DupStack) lastValue;
				// Each DUP variant writes the copy into the marker slot, so the stack grows by one
				// from the increment below.
				if (dup.getOpcode() == Opcodes.DUP) {
					Object toDup = stack[stackPointer - 1];
					stack[stackPointer] = toDup;
				} else if (dup.getOpcode() == Opcodes.DUP_X1) {
					Object toDup = stack[stackPointer - 1];
					Object moved = stack[stackPointer - 2];
					// Example: [v2, v1, marker] becomes [v1, v2, v1].
					stack[stackPointer - 2] = toDup;
					stack[stackPointer - 1] = moved;
					stack[stackPointer] = toDup;
				} else if (dup.getOpcode() == Opcodes.DUP_X2) {
					Object toDup = stack[stackPointer - 1];
					Object second = stack[stackPointer - 2];
					Object third = stack[stackPointer - 3];

					// Example: [v3, v2, v1, marker] becomes [v1, v3, v2, v1].
					stack[stackPointer - 3] = toDup;
					stack[stackPointer - 2] = third;
					stack[stackPointer - 1] = second;
					stack[stackPointer] = toDup;
				} else if (dup.getOpcode() == Opcodes.DUP2) {
					Object top = stack[stackPointer - 1];
					Object below = stack[stackPointer - 2];
					// The marker slot and the slot above it receive the pair; the closing
					// increment then passes both. Example: [b, t, marker] becomes [b, t, b, t].
					stack[stackPointer++] = below;
					stack[stackPointer] = top;
				} else if (dup.getOpcode() == Opcodes.DUP2_X1) {
					Object top = stack[stackPointer - 1];
					Object below = stack[stackPointer - 2];
					Object third = stack[stackPointer - 3];

					// Example: [v3, b, t, marker] becomes [b, t, v3, b, t].
					stack[stackPointer - 3] = below;
					stack[stackPointer - 2] = top;
					stack[stackPointer - 1] = third;
					stack[stackPointer++] = below;
					stack[stackPointer] = top;
				} else if (dup.getOpcode() == Opcodes.DUP2_X2) {
					Object top = stack[stackPointer - 1];
					Object below = stack[stackPointer - 2];
					Object third = stack[stackPointer - 3];
					Object fourth = stack[stackPointer - 4];

					// Example: [v4, v3, b, t, marker] becomes [b, t, v4, v3, b, t].
					stack[stackPointer - 4] = below;
					stack[stackPointer - 3] = top;
					stack[stackPointer - 2] = fourth;
					stack[stackPointer - 1] = third;
					stack[stackPointer++] = below;
					stack[stackPointer] = top;
				}
			} else if (lastValue instanceof PopStack) {
				PopStack pop = (PopStack) lastValue;

				// Clears the marker and the value under it, and after the closing increment the
				// pointer rests on the freed slot. Example: [a, marker] at pointer 1 ends empty at
				// pointer 0. An array store also clears its array and index.
				stack[stackPointer--] = null;
				stack[stackPointer--] = null;
				// Array stores take three values, so two more slots are cleared for the array
				// reference and index.
				if (isArrayStore(pop.getOpcode())) {
					stack[stackPointer--] = null;
					stack[stackPointer--] = null;
				}
			}
			// Runs for every non-empty marker, turning the slot just written into a used one.
			stackPointer++;
		}
	}

	public void generateStack() throws StackException {
		// Pre-generates an entire stack trace.
		ListIterator<AbstractInsnNode> it = insns.iterator();

		AbstractInsnNode current = null;

		if (it.hasNext()) {
			current = it.next();

			while (current != null) {
				// A jump is not stepped; the node after its target label becomes the next one
				// processed.
				if (current instanceof JumpInsnNode) {
					JumpInsnNode jumpInsn = (JumpInsnNode) current;
					current = jumpInsn.label.getNext();
					continue;
				}
				// Prints the stack after step and again after finishStep, so each marker and its
				// resolution can be compared.
				System.out.println("Pre    #SP : SItem   (" + OpcodeInfo.OPCODES.get(current.getOpcode()) + ")");
				step(current);
				printStack();
				System.out.println("Post   #SP : SItem");
				finishStep(current);
				printStack();
				if (it.hasNext())
					current = it.next();
				else
					current = null;

			}
		}
	}

	public void printStack() {
		// The arrow marks the slot at the pointer; slots are numbered from 1 in the output.
		for (int i = 0; i < stack.length; i++)
			System.out.println((i == stackPointer ? "    -> " : "       ") + "#" + (i + 1) + "  : " + stack[i]);
	}

	public Object[] getStack() {
		// Returns the live array, so changes made by callers affect later steps.
		return stack;
	}

	public LocalIndex[] getLocalIndecies() {
		return localStoreIndecies;
	}

	public static void main(String[] args) throws StackException, IOException {
		StackEmulator emulator = getEmulator(true);
		emulator.generateStack();
	}

	public static StackEmulator getEmulator(boolean fromClass) throws IOException, StackException {
		StackEmulator emulator = null;
		if (fromClass) { // Initialize from a method from this class.
			// ClassReader's string constructor loads the class by internal name, so dots are
			// turned into slashes.
			ClassReader reader = new ClassReader(StackEmulator.class.getCanonicalName().replace(".", "/"));
			ClassNode classNode = new ClassNode();
			reader.accept(classNode, 0);

			MethodNode method = null;

			for (MethodNode n : Analyser.methods(classNode)) {
				// Picks the two-double sample method, which exercises the two-slot parameter
				// layout.
				if (n.name.equals("unitTestMethod2")) {
					method = n;
					break;
				}
			}
			emulator = new StackEmulator(method);
		} else {
			// Initialize hard-coded bytecode for testing.
			InsnList insns = new InsnList();
			insns.add(new IntInsnNode(Opcodes.BIPUSH, 50));
			insns.add(new IntInsnNode(Opcodes.BIPUSH, 60));
			insns.add(new InsnNode(Opcodes.POP));
			insns.add(new InsnNode(Opcodes.POP));
			insns.add(new InsnNode(Opcodes.RETURN));
			// Static with a declared stack of 2: the two pushes fill slots 0 and 1, each POP
			// clears one value, and RETURN's marker is written at slot 0.
			emulator = new StackEmulator(insns, "()V", true, 2, 0);
		}
		return emulator;
	}

	/**
	 * Sample methods whose own bytecode serves as emulation input.
	 */
	public static void unitTestMethod(int a, int b) {
		int sum = b + a;
		System.out.println(sum);
	}

	public static void unitTestMethod2(double a, double b) {
		double sum = a + b;
		System.out.println(sum);
	}
}
