/*
 * Tests StackEmulator on instruction lists: each run feeds one list with descriptor ()V and given
 * stack and local sizes, then the tests compare the printed stack array and slot values. In these
 * runs the array has one entry more than maxStack, consumed entries are null, and a return leaves
 * its marker on top of any values that remain.
 */
package eu.draralin.bytetools.analysis.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.draralin.bytetools.analysis.debug.stack.exception.StackException;
import eu.draralin.bytetools.analysis.debug.stack.exception.StackLocalInvalidLoad;
import eu.draralin.bytetools.analysis.debug.stack.exception.StackOverflowException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

class StackEmulatorTest implements Opcodes {

	/**
	 * Copies the nodes into a fresh InsnList; both boolean arguments to StackEmulator are fixed at
	 * true in every run.
	 */
	private static StackEmulator run(int maxStack, int maxLocals, AbstractInsnNode... nodes) throws StackException {
		InsnList insns = new InsnList();
		for (AbstractInsnNode node : nodes)
			insns.add(node);
		return new StackEmulator(insns, "()V", true, maxStack, maxLocals, true);
	}

	@Test
	void mainRunsItsOwnMethod() throws Exception {
		StackEmulator emulator = StackEmulator.getEmulator(true);
		emulator.generateStack();
		assertEquals("[RETURN, null, null, null, null]", Arrays.toString(emulator.getStack()));
		// Two double parameters sit in locals 0 and 2, each taking two slots, so their DADD result
		// is stored in local 4.
		assertEquals("DADD(param 0 (D) in local 0, param 1 (D) in local 2)",
				emulator.getLocalIndecies()[4].getValue().toString());
	}

	@Test
	void hardCodedListEndsWithOnlyTheReturn() throws Exception {
		StackEmulator emulator = StackEmulator.getEmulator(false);
		emulator.generateStack();
		// Everything the built-in list pushes is consumed before its return, leaving a three-entry
		// array that holds only RETURN.
		assertEquals("[RETURN, null, null]", Arrays.toString(emulator.getStack()));
	}

	@Test
	void callsStoresAndLoadsLeaveValuesInPlace() throws Exception {
		StackEmulator emulator = run(2, 3, new IntInsnNode(BIPUSH, 7), new LdcInsnNode("abc"),
				new MethodInsnNode(INVOKEVIRTUAL, "java/lang/String", "length", "()I", false),
				new VarInsnNode(ISTORE, 0), new VarInsnNode(ISTORE, 1), new VarInsnNode(ILOAD, 1),
				new VarInsnNode(ILOAD, 0), new InsnNode(ISUB), new VarInsnNode(ISTORE, 2),
				new VarInsnNode(ILOAD, 2), new VarInsnNode(ILOAD, 1), new InsnNode(RETURN));
		// 7 and the length() result are stored into locals 1 and 0 in pop order; loading 1 then 0
		// gives ISUB(7, length), stored in 2, and loading 2 then 1 leaves it under 7, with RETURN
		// on top.
		String length = "result of INVOKEVIRTUAL java/lang/String.length()I";
		assertEquals("[ISUB(7, " + length + "), 7, RETURN]", Arrays.toString(emulator.getStack()));
		assertEquals(length, emulator.getLocalIndecies()[0].getValue().toString());
		assertEquals("7", emulator.getLocalIndecies()[1].getValue().toString());
	}

	@Test
	void arrayStoresAndMonitorsOnlyConsumeValues() throws Exception {
		StackEmulator emulator = run(3, 0, new IntInsnNode(BIPUSH, 9), new InsnNode(MONITORENTER),
				new IntInsnNode(BIPUSH, 9), new IntInsnNode(BIPUSH, 0), new IntInsnNode(BIPUSH, 5),
				new InsnNode(IASTORE), new InsnNode(RETURN));
		// MONITORENTER pops the first 9 and IASTORE pops the three values after it, so RETURN
		// lands in entry 0.
		assertEquals("[RETURN, null, null, null]", Arrays.toString(emulator.getStack()));
	}

	@Test
	void dupFamily() throws Exception {
		StackEmulator emulator = run(13, 0, new IntInsnNode(BIPUSH, 1), new IntInsnNode(BIPUSH, 2),
				new InsnNode(DUP_X1), new IntInsnNode(BIPUSH, 3), new InsnNode(DUP_X2), new InsnNode(DUP2),
				new IntInsnNode(BIPUSH, 4), new InsnNode(DUP2_X1), new IntInsnNode(BIPUSH, 5),
				new InsnNode(DUP2_X2), new InsnNode(DUP));
		// Eleven instructions, five of them DUP forms, end with 14 values, filling all 14 entries
		// that maxStack 13 gives.
		assertEquals("[2, 3, 1, 2, 3, 3, 4, 4, 5, 2, 3, 4, 5, 5]", Arrays.toString(emulator.getStack()));
	}

	@Test
	void errorPaths() {
		// Slot 1 is never stored, so loading it fails.
		assertThrows(StackLocalInvalidLoad.class, () -> run(1, 2, new VarInsnNode(ILOAD, 1)));
		// Storing into slot 2 when maxLocals is 1 is rejected.
		assertThrows(StackLocalInvalidStore.class,
				() -> run(1, 1, new IntInsnNode(BIPUSH, 1), new VarInsnNode(ISTORE, 2)));
		// With maxStack 1 the first two pushes fit and the third overflows, matching the one extra
		// entry seen in the runs above.
		assertThrows(StackOverflowException.class, () -> run(1, 0, new IntInsnNode(BIPUSH, 1),
				new IntInsnNode(BIPUSH, 2), new IntInsnNode(BIPUSH, 3)));
	}
}
