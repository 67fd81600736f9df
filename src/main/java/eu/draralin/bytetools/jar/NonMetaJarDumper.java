/*
 * Writes jars like JarDumper but drops any resource whose entry name contains META anywhere, which
 * covers META-INF entries such as the manifest and signature files. Class entries are written
 * unchanged.
 */
package eu.draralin.bytetools.jar;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.tree.ClassNode;

public class NonMetaJarDumper extends JarDumper {

	public NonMetaJarDumper(ClassParser parser) {
		super(parser);
	}

	public NonMetaJarDumper(HashMap<String, ClassNode> resultantClasses,
			Map<URL, Map<String, byte[]>> fileBytes) {
		super(resultantClasses, fileBytes);
	}

	@Override
	public int dumpClassNode(JarOutputStream out, ClassNode cn, String name)
			throws IOException {
		return super.dumpClassNode(out, cn, name);
	}

	@Override
	public int dumpResourceFolder(JarOutputStream out, String name, byte[] file)
			throws IOException {
		if (name.contains("META"))
			return 0;
		return super.dumpResourceFolder(out, name, file);
	}
}
