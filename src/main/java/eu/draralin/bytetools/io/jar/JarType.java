/*
 * Lists two jar source kinds and maps each one to a location prefix.
 */
package eu.draralin.bytetools.io.jar;

public enum JarType {
	FILE(0),
	WEB(1);

	JarType(int type) {
	}

	/**
	 * FILE gets the file: scheme, while WEB and any other value get no prefix.
	 */
	public static String prefix(JarType type) {
		switch (type) {
		case FILE:
			return "file:";
		case WEB:
			return "";
		default:
			break;
		}
		return "";
	}
}
