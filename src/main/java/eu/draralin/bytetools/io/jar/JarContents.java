/*
 * Holds ASM class nodes under string keys and, for each URL, a map of string keys to raw bytes.
 */
package eu.draralin.bytetools.io.jar;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.tree.ClassNode;

public class JarContents {

	public Map<String, ClassNode> classNodes;
	public Map<URL, Map<String, byte[]>> resources;

	public JarContents() {
		classNodes = new HashMap<>();
		resources = new HashMap<>();
	}
}
