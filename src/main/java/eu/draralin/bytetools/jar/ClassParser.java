package eu.draralin.bytetools.jar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/**
 * Reads every jar entry. Classes become ClassNodes plus raw bytes keyed by internal name, and
 * other entries become resources keyed by jar URL and entry name.
 */
public final class ClassParser {

	public static boolean verbose = true;
	public static boolean verboseWarnings = true;
	/**
	 * Read once per construction. When true, every parsed class is loaded right after parsing.
	 */
	public static boolean addToClassLoader = true;

	private HashMap<String, ClassNode> resultantClasses;
	private HashMap<String, byte[]> resultantClassBytes;
	private Map<URL, Map<String, byte[]>> fileBytes;
	private JarFile jar = null;
	private boolean sucessful = false;

	public ASMClassLoader classLoader;
	public URLClassLoader urlClassLoader;
	public JarDownloader parent;

	/**
	 * Parsing must come first because the class loader reads the parsed map. The loader must exist
	 * before addToClassLoader runs.
	 */
	ClassParser(JarURLConnection connection, JarDownloader parent) {
		this.parent = parent;
		resultantClasses = new HashMap<String, ClassNode>();
		resultantClassBytes = new HashMap<String, byte[]>();
		fileBytes = new HashMap<URL, Map<String, byte[]>>();
		parseJar(connection);
		classLoader = new ASMClassLoader(this, connection);
		if (addToClassLoader)
			addToClassLoader();
	}

	@SuppressWarnings("resource")
	private void parseJar(JarURLConnection jarCon) {
		JarFile jar = null;
		try {
			jar = jarCon.getJarFile();
			Enumeration<JarEntry> enumeration = jar.entries();
			while (enumeration.hasMoreElements()) {
				JarEntry entry = enumeration.nextElement();
				// Every entry is read fully, directories included.
				byte[] bytes;
				try (InputStream in = jar.getInputStream(entry)) {
					bytes = readAll(in);
				}
				if (entry.getName().endsWith(".class")) {
					ClassReader classReader = new ClassReader(bytes);
					ClassNode classNode = new ClassNode();
					// Debug info is dropped, so line numbers and local names are absent from
					// anything written back from these nodes. Stack map frames are kept, since the
					// JVM needs them wherever a class of Java 7 or later branches.
					classReader.accept(classNode, ClassReader.SKIP_DEBUG);
					// With a duplicate internal name the first entry wins, and its bytes and node
					// are kept together.
					if (!resultantClasses.containsKey(classNode.name)) {
						resultantClassBytes.put(classNode.name, bytes);
						resultantClasses.put(classNode.name, classNode);
					}
				} else {
					// All resources share one inner map under the connection URL, and a repeated
					// entry name overwrites the earlier bytes.
					if (!fileBytes.containsKey(jarCon.getURL())) {
						Map<String, byte[]> data = new HashMap<String, byte[]>();
						data.put(entry.getName(), bytes);
						fileBytes.put(jarCon.getURL(), data);
					} else {
						Map<String, byte[]> data = fileBytes.get(jarCon
								.getURL());
						data.put(entry.getName(), bytes);
					}
				}
			}
			if (verbose)
				System.out.println("Successfully parsed jar. Classes : "
						+ resultantClasses.size());
			// Totals resource entries across all URL maps.
			int count = 0;
			for (Map<String, byte[]> data : fileBytes.values())
				count += data.size();
			if (verbose)
				System.out.println("Successfully parsed jar. Resources : "
						+ count);
			this.jar = jar;
			sucessful = true;
		} catch (Exception e) {
			if (verboseWarnings)
				e.printStackTrace();
			else
				System.out.println(e.getMessage());
			// A failed parse keeps no jar, so it is closed here.
			if (jar != null)
				try {
					jar.close();
				} catch (IOException closeFailure) {
				}
		}
	}

	/**
	 * For each class it uses the cached one, else loads it from the node, else defines it from the
	 * original jar bytes. The result is then forced into the cache.
	 */
	public void addToClassLoader() {
		for (String s : resultantClasses.keySet()) {
			try {
				Class<?> clazz = classLoader.classCache.get(s);
				if (clazz == null)
					try {
						// loadClass builds from the node, which may carry edits. defineClazz below
						// uses the unmodified bytes read from the jar.
						clazz = classLoader.loadClass(s.replace("/", "."));
					} catch (Exception e) {
					}
				if (clazz == null) {
					clazz = classLoader.defineClazz(s,
							resultantClassBytes.get(s));
				}
				classLoader.overwriteClass(s, clazz);
			} catch (Exception e) {
				if (verboseWarnings)
					e.printStackTrace();
				else
					System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Reads until end of stream in 1024-byte chunks. The stream itself is not closed here.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1)
			byteArrayOut.write(buffer, 0, bytesRead);
		byteArrayOut.close();
		return byteArrayOut.toByteArray();
	}

	/**
	 * Gets the parsed classes
	 * 
	 * @return The splitted classes.
	 */
	public HashMap<String, ClassNode> getResultantClasses() {
		return resultantClasses;
	}

	/**
	 * Gets the parsed class's bytes.
	 * 
	 * @return The parsed class bytes.
	 */
	public HashMap<String, byte[]> getResultantClassBytes() {
		return resultantClassBytes;
	}

	/**
	 * Return all the parsed file's data.
	 * 
	 * @return The resource bytes, keyed by jar URL and entry name.
	 */
	public Map<URL, Map<String, byte[]>> getFileBytes() {
		return fileBytes;
	}

	/**
	 * Checks if the parsing was successful.
	 * 
	 * @return true If parsing was successful.
	 */
	public boolean wasSuccessful() {
		return sucessful;
	}

	/**
	 * Returns the created Jar.
	 * 
	 * @return The Jar.
	 */
	public JarFile getJar() {
		return jar;
	}

	/**
	 * Adds a class node to this parser.
	 * 
	 * @param name
	 *            : The name of the node.
	 * @param node
	 *            : The ClassNode to be added
	 */
	public void addNode(String name, ClassNode node) {
		// Replaces any node already under name. resultantClassBytes is left as it was.
		resultantClasses.put(name, node);
	}

	/**
	 * Adds a class node to this parser.
	 * 
	 * @param node
	 *            : The ClassNode to be added
	 */
	public void addNode(ClassNode node) {
		addNode(node.name, node);
	}

	/**
	 * Adds the nodes of another instance of the parser.
	 * 
	 * @param parser
	 *            : The other instance.
	 */
	public void addNodes(ClassParser parser) {
		addNodes(parser.getResultantClasses(), new ArrayList<String>());
	}

	/**
	 * Adds the nodes of another instance of the parser to this instance.
	 * 
	 * @param parser
	 *            : The other instance.
	 * @param blacklist
	 *            : The list of nodes to be blacklisted. (Blacklisted nodes will
	 *            not be added)
	 */
	public void addNodes(ClassParser parser, ArrayList<String> blacklist) {
		addNodes(parser.getResultantClasses(), blacklist);
	}

	/**
	 * Adds nodes to this parser.
	 * 
	 * @param nodes
	 *            : Nodes to be added.
	 */
	public void addNodes(HashMap<String, ClassNode> nodes) {
		for (String name : nodes.keySet()) {
			ClassNode node = nodes.get(name);
			addNode(node);
		}
	}

	/**
	 * Adds nodes to this parser.
	 * 
	 * @param nodes
	 *            : Nodes to be added.
	 * @param blacklist
	 *            : Class names to be blacklisted from being added.
	 */
	public void addNodes(HashMap<String, ClassNode> nodes,
			ArrayList<String> blacklist) {
		// The blacklist is matched against map keys, while addNode stores under node.name.
		for (String name : nodes.keySet()) {
			ClassNode node = nodes.get(name);
			if (blacklist.contains(name))
				continue;
			addNode(node);
		}
	}
}
