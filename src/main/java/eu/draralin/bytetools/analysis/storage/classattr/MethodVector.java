package eu.draralin.bytetools.analysis.storage.classattr;

import java.util.HashMap;

import org.objectweb.asm.tree.MethodNode;

/**
 * The methods of a class mapped both ways between index and node, as filled by
 * Analyser.getMethodMap.
 */
public class MethodVector {

	public HashMap<Integer, MethodNode> intMap = new HashMap<Integer, MethodNode>();
	public HashMap<MethodNode, Integer> methodMap = new HashMap<MethodNode, Integer>();
}
