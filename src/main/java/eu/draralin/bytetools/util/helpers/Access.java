/*
 * Tests single access-flag bits against the ASM Opcodes constants and turns a modifier int into
 * Java keyword text, with concat joining the keywords.
 */
package eu.draralin.bytetools.util.helpers;

import java.util.ArrayList;

import org.objectweb.asm.Opcodes;

public class Access implements Opcodes {
	/**
	 * Each isX check is true whenever its bit is set, whatever other bits come with it.
	 */
	public static boolean isPublic(int mod) {
		if ((mod & ACC_PUBLIC) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isPrivate(int mod) {
		if ((mod & ACC_PRIVATE) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isProtected(int mod) {
		if ((mod & ACC_PROTECTED) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isStatic(int mod) {
		if ((mod & ACC_STATIC) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isFinal(int mod) {
		if ((mod & ACC_FINAL) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isAbstract(int mod) {
		if ((mod & ACC_ABSTRACT) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Picks at most one visibility, with public first, then protected, then private, and prefers
	 * final over abstract. For example ACC_PUBLIC|ACC_STATIC|ACC_FINAL gives "public static
	 * final", and zero gives an empty string.
	 */
	public static String accessToString(int mods) {
		ArrayList<String> tokens = new ArrayList<>();
		if (isPublic(mods)) {
			tokens.add("public");
		} else if (isProtected(mods)) {
			tokens.add("protected");
		} else if (isPrivate(mods)) {
			tokens.add("private");
		}
		if (isStatic(mods)) {
			tokens.add("static");
		}
		if (isFinal(mods)) {
			tokens.add("final");
		} else if (isAbstract(mods)) {
			tokens.add("abstract");
		}
		return concat(tokens, " ");
	}
	
	/**
	 * Skips null tokens and adds the delimiter after each token, then drops one trailing
	 * delimiter; an empty list gives an empty string.
	 */
	public static String concat(ArrayList<String> tokens, String delim) {
		String out = "";
		for (String token : tokens) {
			if (token == null) {
				continue;
			}
			out += token + delim;
		}
		if (out.endsWith(delim)) {
			out = out.substring(0, out.length() - delim.length());
		}
		return out;
	}
}
