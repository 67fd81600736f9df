/*
 * Splits one method's instructions into blocks that end at a jump, at an opcode whose
 * OpcodeInfo.OPCODES name contains RETURN, or at ATHROW, and keeps the blocks in order. build
 * copies the instructions rather than moving them, mapping each label to a fresh one first. main
 * reads this class from the classpath and builds blocks for its branching test method.
 */
package eu.draralin.bytetools.analysis.cfg;

import eu.draralin.bytetools.analysis.Analyser;
import eu.draralin.bytetools.util.OpcodeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Basic bytecode control flow analysis.
 * 
 * Basically means chopping methods up by flow control instructions and
 * collecting the resulting blocks.
 *
 */
public class ControlFlowGraph {

	private MethodNode method;
	/**
	 * Blocks are kept in the order their ending instructions appear; build only appends, so a
	 * second call adds a second set.
	 */
	private ArrayList<ControlFlowBlock> blocks;

	public ControlFlowGraph(MethodNode method) {
		this.method = method;
		blocks = new ArrayList<>();
	}

	public void build() {
		InsnList list = new InsnList();
		// A node belongs to one list only, so blocks hold copies, and a copied jump targets the
		// copy of its label.
		HashMap<LabelNode, LabelNode> labels = new HashMap<>();
		// Every label must be mapped before cloning starts, since a jump can target a label that
		// appears later in the list.
		for (AbstractInsnNode ain : method.instructions)
			if (ain instanceof LabelNode)
				labels.put((LabelNode) ain, new LabelNode());
		ListIterator<AbstractInsnNode> it = method.instructions.iterator();
		while (it.hasNext()) {
			AbstractInsnNode ain = it.next();
			list.add(ain.clone(labels));
			// The copied instruction closes the current block, so a jump is always its block's
			// last instruction, which ControlFlowBlock.getCallerLabel relies on. Instructions
			// after the last such end stay in list and join no block.
			if(ain instanceof JumpInsnNode || OpcodeInfo.OPCODES.get(ain.getOpcode()).contains("RETURN") || OpcodeInfo.OPCODES.get(ain.getOpcode()).equals("ATHROW")) {
				System.out.println(OpcodeInfo.OPCODES.get(ain.getOpcode()));
				ControlFlowBlock block = new ControlFlowBlock(list);
				blocks.add(block);
				list = new InsnList();
			}
		}
		System.out.println("Built " + blocks.size() + " blocks.");
	}

	public int test(String text, int value) {
		int parsed = 0;
		try {
			parsed = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			System.out.println("failed");
			return -1;
		}
		if (value == parsed) {
			System.out.println("Equal");
			return value + parsed;
		} else if (value > parsed) {
			System.out.println("More");
			return value * parsed;
		} else if (value < parsed) {
			System.out.println("Less");
			return value - parsed;
		}
		return parsed;
	}
	
	public static void main(String[] args) throws IOException {
		ClassReader cr = new ClassReader("eu/draralin/bytetools/analysis/cfg/ControlFlowGraph");
		ClassNode cn = new ClassNode();
		cr.accept(cn, 0);
		for(MethodNode m : Analyser.methods(cn)) {
			if(m.name.equals("test")) {
				ControlFlowGraph graph = new ControlFlowGraph(m);
				graph.build();
				break;
			}
		}
	}

}
