package eu.draralin.bytetools.analysis.storage.classattr;

import java.util.HashMap;

import org.objectweb.asm.tree.FieldNode;

/**
 * The fields of a class mapped both ways between index and node, as filled by
 * Analyser.getFieldMap.
 */
public class FieldVector {

	public HashMap<Integer, FieldNode> intMap = new HashMap<Integer, FieldNode>();
	public HashMap<FieldNode, Integer> fieldMap = new HashMap<FieldNode, Integer>();
}
