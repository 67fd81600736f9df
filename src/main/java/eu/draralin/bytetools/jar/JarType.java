/*
 * Maps each jar source to the scheme prefix placed after jar:.
 */
package eu.draralin.bytetools.jar;

public enum JarType {
	FILE(0), WEB(1);

	JarType(int type) {
	}

	public static String valueOf(JarType type) {
		switch (type) {
			case FILE :
				return "file:";
			case WEB :
				return "";
		}
		return "";
	}
}
