/*
 * Checks that the project's ClassNode, filled by ClassReader from the nested Sample class, returns
 * fields matching a descriptor and methods passing a predicate in class-file order.
 */
package eu.draralin.bytetools.asm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;

class ClassNodeTest {

	static class Sample {
		int a;
		String b;
		int c;

		int size() {
			return a;
		}

		void clear() {
		}

		int count() {
			return c;
		}
	}

	@Test
	void filtersFieldsAndMethodsInOrder() throws Exception {
		ClassNode cn = new ClassNode();
		new ClassReader(Sample.class.getName()).accept(cn, 0);
		// String b and the void clear() are the members left out.
		assertEquals(List.of("a", "c"), cn.getFields("I").stream().map(f -> f.name).toList());
		assertEquals(List.of("size", "count"),
				cn.getMethods(m -> m.desc.equals("()I")).stream().map(m -> m.name).toList());
	}
}
