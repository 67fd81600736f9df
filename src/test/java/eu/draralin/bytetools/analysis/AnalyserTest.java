/*
 * Tests the Analyser base class in two ways. checkAnalyser calls run, with cn set to the class,
 * only for classes that accept passes, and analysers built on one HookMap all write into that map.
 * getFieldMap and getMethodMap index the members a predicate keeps, either by their position in
 * the class or by a dense count of the kept members, in both directions.
 */
package eu.draralin.bytetools.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.draralin.bytetools.analysis.storage.classattr.FieldVector;
import eu.draralin.bytetools.analysis.storage.classattr.MethodVector;
import eu.draralin.bytetools.analysis.storage.hooks.HookMap;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

class AnalyserTest {

	/**
	 * Accepts classes with an int field and records the first one's name under the class name.
	 */
	static class IntFieldAnalyser extends Analyser {
		IntFieldAnalyser(HookMap map) {
			super(map);
		}

		@Override
		public boolean accept(ClassNode cn) {
			return !fields(cn, "I").isEmpty();
		}

		@Override
		public void run() {
			// accept has already required an int field, so get(0) has an element; for A, with
			// fields J then I, this records f1.
			map.put(cn.name, fields(cn, "I").get(0).name);
		}
	}

	/**
	 * Builds a bare class whose i-th field is fi with the i-th descriptor and whose i-th method mi
	 * returns that type, so field and method positions line up.
	 */
	private static ClassNode node(String name, String... fieldDescs) {
		ClassNode cn = new ClassNode();
		cn.name = name;
		for (int i = 0; i < fieldDescs.length; i++) {
			cn.fields.add(new FieldNode(Analyser.ACC_PUBLIC, "f" + i, fieldDescs[i], null, null));
			cn.methods.add(new MethodNode(Analyser.ACC_PUBLIC, "m" + i, "()" + fieldDescs[i], null, null));
		}
		return cn;
	}

	@Test
	void runsOnAcceptedClassesIntoASharedMap() {
		HookMap shared = new HookMap();
		Analyser ints = new IntFieldAnalyser(shared);
		Analyser all = new Analyser(shared) {
			@Override
			public boolean accept(ClassNode cn) {
				return true;
			}

			@Override
			public void run() {
				map.put("last", cn.name);
			}
		};
		// A has an int field at position 1, B has none and C has one at position 0; the catch-all
		// analyser sees C last, so last ends as C.
		for (ClassNode cn : List.of(node("A", "J", "I"), node("B", "J"), node("C", "I"))) {
			ints.checkAnalyser(cn);
			all.checkAnalyser(cn);
		}
		assertEquals(Map.of("A", "f1", "C", "f0", "last", "C"), shared);
		assertEquals(shared, all.getHookMap());
	}

	@Test
	void mapsAreAbsoluteWithGapsOrRelativeAndDense() {
		ClassNode cn = node("A", "I", "J", "I");
		Analyser analyser = new IntFieldAnalyser(new HookMap());
		FieldVector absolute = analyser.getFieldMap(cn, f -> f.desc.equals("I"), false);
		FieldVector relative = analyser.getFieldMap(cn, f -> f.desc.equals("I"), true);
		FieldNode f0 = cn.fields.get(0), f2 = cn.fields.get(2);
		assertEquals(Map.of(0, f0, 2, f2), absolute.intMap);
		assertEquals(Map.of(f0, 0, f2, 2), absolute.fieldMap);
		assertEquals(Map.of(0, f0, 1, f2), relative.intMap);
		assertEquals(Map.of(f0, 0, f2, 1), relative.fieldMap);
		MethodVector absoluteMethods = analyser.getMethodMap(cn, m -> m.desc.equals("()I"), false);
		MethodVector relativeMethods = analyser.getMethodMap(cn, m -> m.desc.equals("()I"), true);
		MethodNode m0 = cn.methods.get(0), m2 = cn.methods.get(2);
		assertEquals(Map.of(0, m0, 2, m2), absoluteMethods.intMap);
		assertEquals(Map.of(m0, 0, m2, 1), relativeMethods.methodMap);
	}
}
