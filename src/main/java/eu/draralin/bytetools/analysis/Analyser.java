package eu.draralin.bytetools.analysis;

import eu.draralin.bytetools.analysis.conditions.FieldCondition;
import eu.draralin.bytetools.analysis.conditions.MethodCondition;
import eu.draralin.bytetools.analysis.storage.classattr.FieldVector;
import eu.draralin.bytetools.analysis.storage.classattr.MethodVector;
import eu.draralin.bytetools.analysis.storage.hooks.HookMap;

import java.util.ArrayList;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Basic abstraction for a class analyser.<br>
 * Can be used to implement anything from a client hook analyser to a damn
 * weapon detector (as funny as that would be, damn).<br>
 * </br>
 * Basic usage goes like this:<br>
 * 
 * <pre>
 * {@code
 * public class HookAnalyser extends Analyser{
 *
 *	public boolean accept(ClassNode node) {
 *		// Acceptance halted here..
 *		return true;
 *	}
 * 
 * 	public void run() {
 *		// cn is indicated in Analyser as we called checkAnalyser()
 *		// we can now run a variety of shit on it.
 * 	}
 * 
 * }
 * }
 * </pre>
 * 
 * @see Analyser#accept(ClassNode)
 * @see Analyser#run()
 */
public abstract class Analyser implements Opcodes {

	/**
	 * Shared by reference when passed in, so several analysers can write into one HookMap.
	 */
	protected HookMap map;
	/**
	 * Set only by checkAnalyser, and only when accept returned true. Until the first accepted
	 * class it is null, and after a rejection it still holds the last accepted class.
	 */
	protected ClassNode cn;

	public Analyser() {
		map = new HookMap();
	}

	public Analyser(HookMap map) {
		this.map = map;
	}

	/**
	 * Indicates whether or not this classnode is accepted for analysis.
	 * 
	 * @param cn - The ClassNode to check.
	 * @return true if {@link Analyser#run()} should be invoked on it.
	 */
	public abstract boolean accept(ClassNode cn);

	/**
	 * Runs the analyser within this classnodes context.<br>
	 * </br>
	 * Remember to use {@link ClassNode} cn within the context of this method
	 * when overriding!
	 */
	public abstract void run();

	/**
	 * Checks the classnode against the {@link Analyser#accept(ClassNode)}
	 * method.
	 * 
	 * @see Analyser#accept(ClassNode)
	 * @param cn - The ClassNode to be analysed.
	 */
	public void checkAnalyser(ClassNode cn) {
		// cn must be assigned before run(), because run() takes no argument and reads the class
		// from this field.
		if (accept(cn)) {
			this.cn = cn;
			run();
		}
	}

	public HookMap getHookMap() {
		return map;
	}

	public void setHookMap(HookMap map) {
		this.map = map;
	}

	/**
	 * Short hand method for {@link ClassNode#fields}.
	 * 
	 * @param cn
	 * @return An arraylist of all the fields indexed by this ClassNode.
	 */
	public static ArrayList<FieldNode> fields(ClassNode cn) {
		// Returns the ClassNode's own list, not a copy, so changes to it change the class. Throws
		// ClassCastException if fields holds a List other than ArrayList.
		return (ArrayList<FieldNode>) cn.fields;
	}

	/**
	 * Shorthand method for <i>fields()</i><br>
	 * </br>
	 * Retrieves FieldNodes where the descriptor is the same as the
	 * inidicated one.
	 * 
	 * @param cn - ClassNode to search.
	 * @param desc - The descriptor of the fields being searched for.
	 * @return An arraylist of all the FieldNodes found within the ClassNode
	 *         context with the same descriptor.
	 */
	public static ArrayList<FieldNode> fields(ClassNode cn, final String desc) {
		return fields(cn, new FieldCondition() {
			public boolean accept(FieldNode f) {
				// A null desc matches no field, since equals(null) is false.
				return f.desc.equals(desc);
			}
		});
	}

	/**
	 * Builds a new list in declaration order. It is empty when nothing matches.
	 */
	public static ArrayList<FieldNode> fields(ClassNode cn, FieldCondition fnc) {
		ArrayList<FieldNode> fields = new ArrayList<FieldNode>();
		for (FieldNode f : fields(cn)) {
			if (fnc.accept(f))
				fields.add(f);
		}
		return fields;
	}

	/**
	 * Retrieves a mapped storage of all the fields within a ClassNode context,
	 * indexed by their absolute position in the ClassNode.
	 * 
	 * @param cn - The ClassNode context to map from
	 * @see ClassNode#fields
	 * @return The resulting FieldVector.
	 */

	public FieldVector getFieldMap(ClassNode cn) {
		return getFieldMap(cn, false);
	}

	/**
	 * Slightly relative mapping request of all fields within a ClassNode
	 * context.
	 * 
	 * @param cn - the context to map from.
	 * @param relative - whether or not to map fields relative to complete
	 *            indexing.
	 * @see Analyser#getFieldMap(ClassNode)
	 * @return The resulting FieldVector.
	 */

	public FieldVector getFieldMap(ClassNode cn, boolean relative) {
		return getFieldMap(cn, FieldCondition.ACCEPT_ALL, relative);
	}

	/**
	 * Most relative field map creation invocation.
	 * 
	 * @param cn - The context to map from.
	 * @param fc - Should return whether or not to acknowledge a given
	 *            field within the context.
	 * @param relative - Whther or not to map fields to relative positioning
	 *            within the context.
	 * @see Analyser#getFieldMap(ClassNode, boolean)
	 * @return The resulting FieldVector.
	 */

	public FieldVector getFieldMap(ClassNode cn, FieldCondition fc, boolean relative) {
		// With fields A, B, C and a condition that accepts A and C, relative mode maps A=0 and
		// C=1. Absolute mode maps A=0 and C=2.
		FieldVector vector = new FieldVector();
		ArrayList<FieldNode> fs = fields(cn);
		// Advances only in relative mode, so relative indices stay dense from 0 with no gaps.
		int count = 0;

		for (int i = 0; i < fs.size(); i++) {
			FieldNode f = fs.get(i);
			if (fc.accept(f)) {
				if (relative) {
					vector.intMap.put(count, f);
					// Post-increment: the same index goes into both maps before count moves on.
					vector.fieldMap.put(f, count++);
				} else {
					// Absolute mode keeps the index in the full field list, so rejected fields
					// leave gaps.
					vector.intMap.put(i, f);
					vector.fieldMap.put(f, i);
				}
			}
		}

		return vector;
	}

	/**
	 * Short hand method for {@link ClassNode#methods}.
	 * 
	 * @param cn
	 * @return An arraylist of all the methods indexed by this ClassNode.
	 */
	public static ArrayList<MethodNode> methods(ClassNode cn) {
		// Returns the ClassNode's own list, not a copy. Throws ClassCastException if methods holds
		// a List other than ArrayList.
		return (ArrayList<MethodNode>) cn.methods;
	}

	/**
	 * Shorthand method for <i>methods()</i><br>
	 * </br>
	 * Retrieves MethodNodes where the descriptor is the same as the
	 * inidicated one.
	 * 
	 * @param cn - ClassNode to search.
	 * @param desc - The descriptor of the methods being searched for.
	 * @return An arraylist of all the MethodNodes found within the ClassNode
	 *         context with the same descriptor.
	 */
	public static ArrayList<MethodNode> methods(ClassNode cn, final String desc) {
		return methods(cn, new MethodCondition() {
			public boolean accept(MethodNode m) {
				return m.desc.equals(desc);
			}
		});
	}

	/**
	 * Builds a new list in declaration order. It is empty when nothing matches.
	 */
	public static ArrayList<MethodNode> methods(ClassNode cn, MethodCondition mnc) {
		ArrayList<MethodNode> methods = new ArrayList<MethodNode>();
		for (MethodNode m : methods(cn)) {
			if (mnc.accept(m))
				methods.add(m);
		}
		return methods;
	}

	/**
	 * Maps all methods within a ClassNode context. Complete indexing access.
	 * 
	 * @param cn The ClassNode to map from.
	 * @return The resulting MethodVector.
	 */
	public MethodVector getMethodMap(ClassNode cn) {
		return getMethodMap(cn, false);
	}

	/**
	 * Maps all methods within a ClassNode context.
	 * 
	 * @param relative - whether to access methods from purely indexed position
	 *            or relative.
	 * @see Analyser#getMethodMap(ClassNode)
	 * @return The resulting MethodVector.
	 */
	public MethodVector getMethodMap(ClassNode cn, boolean relative) {
		return getMethodMap(cn, MethodCondition.ACCEPT_ALL, relative);
	}

	/**
	 * Most relative method mapping request.
	 * 
	 * @param mc - Defines whether or not a given method should be
	 *            acknowledged.
	 * @param relative - Defines how to index the methods within the new
	 *            methodvector.
	 * @see Analyser#getMethodMap(ClassNode)
	 * @see Analyser#getMethodMap(ClassNode, boolean)
	 * @return The resulting MethodVector.
	 */
	public MethodVector getMethodMap(ClassNode cn, MethodCondition mc, boolean relative) {
		MethodVector vector = new MethodVector();
		ArrayList<MethodNode> ms = methods(cn);
		// Same numbering as getFieldMap: relative indices are dense, absolute indices keep the
		// position in cn.methods.
		int count = 0;
		for (int i = 0; i < ms.size(); i++) {
			MethodNode m = ms.get(i);
			if (mc.accept(m)) {
				if (relative) {
					vector.intMap.put(count, m);
					vector.methodMap.put(m, count++);
				} else {
					vector.intMap.put(i, m);
					vector.methodMap.put(m, i);
				}
			}
		}
		return vector;
	}

}
