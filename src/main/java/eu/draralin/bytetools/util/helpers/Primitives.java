/*
 * Recognises the eight single-letter primitive type descriptors, either alone or behind array
 * brackets.
 */
package eu.draralin.bytetools.util.helpers;

import java.util.ArrayList;

public class Primitives {
	public static final String BYTECODE_PRIMITIVES_STRING = "I B C S F D Z J";
	public static final ArrayList<String> BYTECODE_PRIMITIVES = new ArrayList<String>();

	static {
		String[] primitives = BYTECODE_PRIMITIVES_STRING.split(" ");
		for (String primitive : primitives) {
			BYTECODE_PRIMITIVES.add(primitive);
		}
	}

	/**
	 * Rejects any text containing ';', then trims and needs an exact letter match, so " J " passes
	 * but "V" and "II" fail.
	 */
	public static final boolean isAbsolutePrimitive(String desc) {
		if (desc.contains(";")) {
			return false;
		}
		if (BYTECODE_PRIMITIVES.contains(desc.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Strips every '[' first, so "[[I" passes, and a bare "I" passes as well.
	 */
	public static final boolean isPrimitiveArray(String desc) {
		desc = desc.replace("[", "");
		desc = desc.trim();
		return isAbsolutePrimitive(desc);
	}
}
