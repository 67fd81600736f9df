/*
 * Tests ControlFlowGraph against its own test method. main's output, captured by swapping
 * System.out, must list the instruction that ends each block and then the block count, and build
 * must leave the method's instruction list in place.
 */
package eu.draralin.bytetools.analysis.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.draralin.bytetools.analysis.Analyser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

class ControlFlowGraphTest {

	@Test
	void mainSplitsTestAtEachJumpAndReturn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, and the finally block puts System.out back even if main throws, so
		// later output is not captured.
		System.setOut(new PrintStream(printed, true));
		try {
			ControlFlowGraph.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// build prints the instruction that ends each block, then the count.
		assertEquals(List.of("GOTO", "IRETURN", "IF_ICMPNE", "IRETURN", "IF_ICMPLE", "IRETURN", "IF_ICMPGE",
				"IRETURN", "IRETURN", "Built 9 blocks."), printed.toString().lines().toList());
	}

	@Test
	void buildLeavesTheMethodsOwnListAsItWas() throws Exception {
		ClassNode cn = new ClassNode();
		new ClassReader(ControlFlowGraph.class.getName()).accept(cn, 0);
		MethodNode test = Analyser.methods(cn).stream().filter(m -> m.name.equals("test")).findFirst().get();
		// The node at index 5 is kept by identity; its index after build shows whether build moved
		// or removed anything in the method's list.
		AbstractInsnNode fifth = test.instructions.get(5);
		new ControlFlowGraph(test).build();
		assertEquals(5, test.instructions.indexOf(fifth));
	}
}
