/*
 * Loads classes from a parser's ClassNode map by writing each node to bytes and defining it,
 * caching results by dotted name, while resources come from a URLClassLoader over the jar file.
 * Names not in the parser fall back to the system class loader, and load failures are printed and
 * return null rather than thrown.
 */
package eu.draralin.bytetools.jar;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

public class ASMClassLoader extends ClassLoader {

	/**
	 * Chooses between a full stack trace and only the message on stderr for caught failures.
	 */
	public static boolean verbose = true;

	public Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

	private ClassParser parser;
	private JarURLConnection con;
	private URLClassLoader ucl;

	public ASMClassLoader(ClassParser parser, JarURLConnection con) {
		this.parser = parser;
		this.con = con;
		ucl = new URLClassLoader(new URL[] { this.con.getJarFileURL() });
	}

	@Override
	protected URL findResource(String name) {
		return ucl.findResource(name);
	}

	@Override
	public Class<?> loadClass(String name) {
		// Callers may pass internal names such as a/B, and both forms become a.B before lookup.
		name = name.replace("/", ".");
		try {
			Class<?> c = findLoadedClass(name);
			// An already defined class is reused; otherwise findClass decides, with no parent
			// lookup before it.
			if (c == null)
				c = findClass(name);
			if (c != null)
				classCache.put(name, c);
			return c;
		} catch (Exception e) {
			if (verbose)
				e.printStackTrace();
			else
				System.err.println(e.getMessage());
			return null;
		}
	}

	@Override
	protected Class<?> findClass(String name) {
		name = name.replace("/", ".");
		if (classCache.containsKey(name))
			return classCache.get(name);
		// The parser keys nodes by internal name, so dots go back to slashes here.
		ClassNode node = parser.getResultantClasses().get(name.replace(".", "/"));
		if (node != null) {
			try {
				// COMPUTE_MAXS derives max stack and locals from the node's instructions, so edits
				// need not update them; frames are not recomputed.
				ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
				node.accept(cw);
				byte[] bytes = cw.toByteArray();
				if (bytes != null && bytes.length > 0) {
					// A null name lets defineClass take the class name from the bytes.
					Class<?> c = defineClass(null, bytes, 0, bytes.length);
					if (c == null)
						return null;
					classCache.put(name, c);
					return c;
				}
			} catch (Exception e) {
				if (verbose)
					e.printStackTrace();
				else
					System.err.println(e.getMessage());
				return null;
			}
		} else {
			try {
				return getSystemClassLoader().loadClass(name);
			} catch (Exception e) {
				if (verbose)
					e.printStackTrace();
				else
					System.err.println(e.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the class already loaded or cached for node, and otherwise defines it from the
	 * node's bytes.
	 */
	public final Class<?> nodeToClass(ClassNode node) {
		if (node == null)
			return null;
		// Checked first so a class already defined by this loader is not defined twice.
		if (super.findLoadedClass(node.name.replace("/", ".")) != null)
			return findLoadedClass(node.name.replace("/", "."));
		Class<?> clz = classCache.get(node.name.replace("/", "."));
		if (clz != null)
			return clz;
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		node.accept(cw);
		byte[] b = cw.toByteArray();
		try {
			if (b != null && b.length > 0) {
				clz = defineClazz(node.name, b);
				if (clz == null)
					clz = findLoadedClass(node.name.replace("/", "."));
				return clz;
			}
		} catch (Exception e) {
			if (verbose)
				e.printStackTrace();
			else
				System.err.println(e.getMessage());
			return null;
		}
		return null;
	}

	public void addClass(String name, Class<?> clazz) {
		if (!classCache.containsKey(name))
			classCache.put(name, clazz);
	}

	public void overwriteClass(String name, Class<?> clazz) {
		// Removing first lets addClass, which keeps existing entries, store the new class.
		if (classCache.containsKey(name))
			classCache.remove(name);
		addClass(name, clazz);
	}

	public Class<?> defineClazz(String name, byte[] b) throws Exception {
		if (name != null) {
			name = name.replace("/", ".");
			if (classCache.containsKey(name)) {
				return classCache.get(name);
			}
		}
		return defineClass(name, b, 0, b.length);
	}

	public Class<?> defineClazz(byte[] b) throws Exception {
		return defineClass(b, 0, b.length);
	}
}
