/*
 * Builds and measures array descriptor prefixes made of '[' characters.
 */
package eu.draralin.bytetools.util.helpers;

public class Arrays {
	/**
	 * Counts every '[' in the string, not only the leading ones, so "[[I" gives 2.
	 */
	public static final int getArrayDimensions(String desc) {
		int dimensions = 0;
		for (int i = 0; i < desc.length(); i++) {
			if (desc.charAt(i) == '[') {
				dimensions++;
			}
		}
		return dimensions;
	}

	public static final String compileArrayString(int dims) {
		String result = "";
		for (int i = 0; i < dims; i++) {
			result += "[";
		}
		return result;
	}

	/**
	 * Puts dims brackets before the type, so ("I", 2) gives "[[I" and zero dims returns the type
	 * unchanged.
	 */
	public static final String compileArrayString(String type, int dims) {
		String result = "";
		for (int i = 0; i < dims; i++) {
			result += "[";
		}
		result += type;
		return result;
	}
}
