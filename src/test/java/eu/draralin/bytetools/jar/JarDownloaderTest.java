/*
 * Tests JarDownloader and the parsing and dumping around it against a small jar built once for the
 * class. The jar is opened from a file and over HTTP from a local server, its classes and resource
 * are checked through the ClassParser, and Sub.k() is run through the parser's class loader. It is
 * dumped with and without metadata and reopened, and a hand-built ClassNode is turned into a
 * class.
 */
package eu.draralin.bytetools.jar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodNode;

class JarDownloaderTest {

	/**
	 * JUnit fills this static temporary directory before BeforeAll runs, and every test shares it
	 * along with the jar built there.
	 */
	@TempDir
	static Path dir;
	/**
	 * Path of the jar without its .jar suffix, the form in which JarDownloader is given a file
	 * location in these tests.
	 */
	static String lib;

	/**
	 * Builds lib.jar with javac: Base, whose k() branches, Sub extending it, a resource and a
	 * manifest.
	 */
	@BeforeAll
	static void buildJar() throws Exception {
		// k() returns n * 2 when n > 2 and otherwise 0; Sub sets n to 5, so k() gives 10 and
		// proves the code came from this jar.
		Path base = Files.writeString(dir.resolve("Base.java"),
				"public class Base { protected int n = 1; public int k() { if (n > 2) return n * 2; return 0; } }");
		Path sub = Files.writeString(dir.resolve("Sub.java"), "public class Sub extends Base { public Sub() { n = 5; } }");
		// javac writes Base.class and Sub.class into dir, and a result of 0 means it compiled
		// both.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(),
				base.toString(), sub.toString()));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Built-By", "test");
		lib = dir.resolve("lib").toString();
		// Writes the two classes and res.txt holding hello; JarOutputStream writes the manifest
		// itself as META-INF/MANIFEST.MF, and Built-By is read back in opensAFile.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(Path.of(lib + ".jar")), manifest)) {
			for (String name : new String[] { "Base.class", "Sub.class", "res.txt" }) {
				out.putNextEntry(new JarEntry(name));
				out.write(name.endsWith(".txt") ? "hello".getBytes() : Files.readAllBytes(dir.resolve(name)));
			}
		}
	}

	/**
	 * Loading Sub also needs Base from the same loader; a new Sub has n = 5, so k() returns 5 * 2
	 * = 10.
	 */
	private static int runK(JarDownloader jar) throws Exception {
		Class<?> sub = jar.getParser().classLoader.loadClass("Sub");
		return (int) sub.getMethod("k").invoke(sub.getDeclaredConstructor().newInstance());
	}

	/**
	 * Collects only entry names into a set, so entry order does not affect the comparisons.
	 */
	private static Set<String> entries(Path path) throws Exception {
		try (JarFile jar = new JarFile(path.toFile())) {
			return jar.stream().map(JarEntry::getName).collect(Collectors.toSet());
		}
	}

	@Test
	void opensAFile() throws Exception {
		JarDownloader jar = new JarDownloader(lib, JarType.FILE);
		assertTrue(jar.wasSuccessful());
		ClassParser parser = jar.getParser();
		assertEquals(Set.of("Base", "Sub"), parser.getResultantClasses().keySet());
		// Resources are grouped by the URL of the jar they came from, here jar:file: plus the path
		// plus .jar!/.
		Map<String, byte[]> resources = parser.getFileBytes().get(new URL("jar:file:" + lib + ".jar!/"));
		assertEquals("hello", new String(resources.get("res.txt")));
		assertEquals(10, runK(jar));
		assertNotNull(parser.classLoader.getResource("res.txt"));
		assertEquals("test", jar.getJar().getManifest().getMainAttributes().getValue("Built-By"));
		// A path with no jar behind it gives a downloader that reports failure instead of
		// throwing.
		assertFalse(new JarDownloader(dir.resolve("missing").toString(), JarType.FILE).wasSuccessful());
	}

	@Test
	void opensAUrl() throws Exception {
		byte[] bytes = Files.readAllBytes(Path.of(lib + ".jar"));
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length is sent before the body, and closing the body stream ends the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(bytes);
			}
		});
		server.start();
		try {
			// The handler on / answers any path with the jar bytes, so the URL can end in /lib
			// without a suffix, as in the file case.
			JarDownloader jar = new JarDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/lib",
					JarType.WEB);
			assertTrue(jar.wasSuccessful());
			assertEquals(10, runK(jar));
		} finally {
			// stop(0) shuts the server down without waiting, and the finally block runs it even
			// when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	void dumpsAJarThatOpensAgain() throws Exception {
		JarDownloader jar = new JarDownloader(lib, JarType.FILE);
		// The dump holds the manifest besides the three entries, and reopening it as dumped still
		// runs k() to 10.
		jar.dumpJar(dir.resolve("dumped.jar").toFile());
		assertEquals(Set.of("Base.class", "Sub.class", "res.txt", "META-INF/MANIFEST.MF"),
				entries(dir.resolve("dumped.jar")));
		assertEquals(10, runK(new JarDownloader(dir.resolve("dumped").toString(), JarType.FILE)));
		// NonMetaJarDumper writes the same entries without META-INF/MANIFEST.MF.
		new NonMetaJarDumper(jar.getParser()).dump(dir.resolve("nometa.jar").toFile(), false);
		assertEquals(Set.of("Base.class", "Sub.class", "res.txt"), entries(dir.resolve("nometa.jar")));
		// A downloader built with a third argument of false still dumps the same entry names as
		// the parsed one.
		new JarDownloader(lib, JarType.FILE, false).dumpJar(dir.resolve("unparsed.jar").toFile(), false);
		assertEquals(entries(dir.resolve("dumped.jar")), entries(dir.resolve("unparsed.jar")));
	}

	@Test
	void turnsANodeIntoAClass() throws Exception {
		ClassParser parser = new JarDownloader(lib, JarType.FILE).getParser();
		ASMClassLoader loader = parser.classLoader;
		ClassNode node = new ClassNode();
		// A one-method class whose static answer() pushes 42 with BIPUSH and returns it.
		node.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "Answer", null, "java/lang/Object", null);
		MethodNode answer = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "answer", "()I", null, null);
		answer.instructions.add(new IntInsnNode(Opcodes.BIPUSH, 42));
		answer.instructions.add(new InsnNode(Opcodes.IRETURN));
		node.methods.add(answer);
		Class<?> clz = loader.nodeToClass(node);
		assertEquals(42, clz.getMethod("answer").invoke(null));
		// A second call with the same node gives the same Class, and the node for Base gives the
		// class the loader already loaded under that name.
		assertSame(clz, loader.nodeToClass(node));
		assertSame(loader.loadClass("Base"), loader.nodeToClass(parser.getResultantClasses().get("Base")));
	}
}
