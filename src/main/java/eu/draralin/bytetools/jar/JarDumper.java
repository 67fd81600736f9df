package eu.draralin.bytetools.jar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Writes class nodes and resources into a new jar file.
 */
public class JarDumper {

	protected HashMap<String, ClassNode> resultantClasses;
	protected Map<URL, Map<String, byte[]>> fileBytes;

	/**
	 * Creates an instance of the dumper using the parser specified.
	 * 
	 * @param parser
	 */
	public JarDumper(ClassParser parser) {
		// Holds the parser's own maps, so addNodes and addResources also change the parser's data.
		resultantClasses = parser.getResultantClasses();
		fileBytes = parser.getFileBytes();
	}

	/**
	 * Creates an instance of the dumper using the maps specified.
	 * 
	 * @param resultantClasses
	 * @param fileBytes
	 */
	public JarDumper(HashMap<String, ClassNode> resultantClasses,
			Map<URL, Map<String, byte[]>> fileBytes) {
		this.resultantClasses = resultantClasses;
		this.fileBytes = fileBytes;
	}

	/**
	 * Add new nodes to dump.
	 * 
	 * @param nodes
	 */
	public void addNodes(HashMap<String, ClassNode> nodes) {
		resultantClasses.putAll(nodes);
	}

	/**
	 * Add new resources to dump.
	 * 
	 * @param res
	 */
	public void addResources(Map<URL, Map<String, byte[]>> res) {
		// An added URL replaces the whole resource map held for that URL.
		fileBytes.putAll(res);
	}

	/**
	 * Dumps the classes and resources into a jar.
	 * 
	 * @param file
	 *            : The file to be dumped in.
	 * @param print
	 *            : Whether or not to print a success statement.
	 */
	public void dump(File file, boolean print) {
		int dumpedClasses = 0;
		int dumpedResources = 0;
		try (JarOutputStream out = new JarOutputStream(
				new FileOutputStream(file))) {
			// Classes are written before resources. A repeated entry name makes putNextEntry
			// throw, which ends the dump in the catch below.
			for (String s : resultantClasses.keySet())
				dumpedClasses += dumpClassNode(out, resultantClasses.get(s), s);
			for (URL url : fileBytes.keySet()) {
				Map<String, byte[]> res = fileBytes.get(url);
				for (String s : res.keySet())
					dumpedResources += dumpResourceFolder(out, s, res.get(s));
			}
			// Closing writes the jar's central directory. Without it the file is not a readable
			// jar. A failed write still closes the file when the try ends.
			out.close();
			if (print)
				System.out.println("Dumped " + dumpedClasses + " classes and "
						+ dumpedResources + " resources: "
						+ file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The node is looked up again by its map key, and the entry is named after its internal name,
	 * for example a/B becomes a/B.class.
	 */
	public int dumpClassNode(JarOutputStream out, ClassNode cn, String name)
			throws IOException {
		ClassNode current = resultantClasses.get(name);
		JarEntry entry = new JarEntry(current.name + ".class");
		out.putNextEntry(entry);
		// Flag 0 computes neither maxs nor frames, so the values already held in the node are
		// written.
		final ClassWriter writer = new ClassWriter(0);
		current.accept(writer);
		out.write(writer.toByteArray());
		// Each written entry counts 1 toward dump's totals.
		return 1;
	}

	public int dumpResourceFolder(JarOutputStream out, String name, byte[] file)
			throws IOException {
		JarEntry entry = new JarEntry(name);
		out.putNextEntry(entry);
		out.write(file);
		return 1;
	}
}
