/*
 * Checks the helper classes: Access builds a modifier string from access flags, Arrays and
 * Primitives read and build descriptor strings, and JarType gives each location type's prefix.
 */
package eu.draralin.bytetools.util.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.draralin.bytetools.io.jar.JarType;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;

class HelpersTest implements Opcodes {

	@Test
	void accessToString() {
		assertEquals("public static final", Access.accessToString(ACC_PUBLIC | ACC_STATIC | ACC_FINAL));
		// With several visibility bits set only the widest is printed: public over protected and
		// private, protected over private.
		assertEquals("public", Access.accessToString(ACC_PUBLIC | ACC_PROTECTED | ACC_PRIVATE));
		assertEquals("protected", Access.accessToString(ACC_PROTECTED | ACC_PRIVATE));
		// abstract is dropped next to private final but printed when alone, and no flags at all
		// give an empty string.
		assertEquals("private final", Access.accessToString(ACC_PRIVATE | ACC_FINAL | ACC_ABSTRACT));
		assertEquals("abstract", Access.accessToString(ACC_ABSTRACT));
		assertEquals("", Access.accessToString(0));
	}

	@Test
	void descriptorsAndJarPrefixes() {
		assertEquals(2, Arrays.getArrayDimensions("[[I"));
		assertEquals("[[I", Arrays.compileArrayString("I", 2));
		assertEquals("[[", Arrays.compileArrayString(2));
		// J with spaces around it counts as a primitive, while the two letters II and V do not.
		assertTrue(Primitives.isAbsolutePrimitive(" J "));
		assertFalse(Primitives.isAbsolutePrimitive("II"));
		assertFalse(Primitives.isAbsolutePrimitive("V"));
		assertTrue(Primitives.isPrimitiveArray("[[J"));
		assertFalse(Primitives.isPrimitiveArray("[Ljava/lang/String;"));
		// FILE locations get the file: prefix and WEB ones none, since their text is already a
		// URL.
		assertEquals("file:", JarType.prefix(JarType.FILE));
		assertEquals("", JarType.prefix(JarType.WEB));
	}
}
