package eu.draralin.bytetools.analysis.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class ControlFlowGraphTest {

	@Test
	void mainSplitsTestAtEachJumpAndReturn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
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
}
