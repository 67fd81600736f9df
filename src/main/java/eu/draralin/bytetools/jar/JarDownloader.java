package eu.draralin.bytetools.jar;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarFile;

public class JarDownloader {

	public String filePath;

	private String jarPath = "jar:";
	private JarURLConnection con;
	private JarFile jarFile;
	private ClassParser parser;
	private boolean successful = false;
	private boolean parseNodes = true;

	public JarDownloader(String fileURL, JarType type) {
		this(fileURL, type, true);
	}

	public JarDownloader(String fileURL, JarType type, boolean parseNodes) {
		filePath = fileURL;
		this.parseNodes = parseNodes;
		// Builds a jar URL. For example FILE with "lib/a" gives jar:file:lib/a.jar!/. WEB adds no
		// scheme, so fileURL must carry its own.
		jarPath += JarType.valueOf(type);
		jarPath += fileURL;
		if (!jarPath.endsWith(".jar"))
			jarPath += ".jar";
		jarPath += "!/";
		// successful is reset here from jarFile alone. With parsing enabled, jarFile is null
		// whenever parsing failed.
		jarFile = downloadJar();
		if (jarFile == null) {
			System.out.println("Could not grab the jar.");
			successful = false;
		} else
			successful = true;
	}

	private JarFile downloadJar() {
		try {
			con = (JarURLConnection) new URL(jarPath).openConnection();
			if (parseNodes) {
				parser = new ClassParser(con, this);
				successful = parser.wasSuccessful();
				jarFile = parser.getJar();
			} else {
				jarFile = con.getJarFile();
				successful = jarFile != null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jarFile;
	}

	/**
	 * Checks if the download was successful.
	 * 
	 * @return true Download was successful.
	 */
	public boolean wasSuccessful() {
		return successful;
	}

	/**
	 * Returns the created Jar.
	 * 
	 * @return The Jar.
	 */
	public JarFile getJar() {
		return jarFile;
	}

	/**
	 * Returns the ClassParser created for the downloaded jar.
	 * 
	 * @return The ClassParser.
	 */
	public ClassParser getParser() {
		return parser;
	}

	/**
	 * Dumps the downloaded jar, printing a success statement.
	 * 
	 * @param file
	 *            : The file to be dumped in.
	 */
	public void dumpJar(File file) {
		dumpJar(file, true);
	}

	/**
	 * Dumps the downloaded jar.
	 * 
	 * @param file
	 *            : The file to be dumped in.
	 * @param print
	 *            : Whether or not to print a success statement.
	 */
	public void dumpJar(File file, boolean print) {
		// A jar opened with parseNodes false is parsed here, since the dumper writes parsed nodes.
		new JarDumper(parser != null ? parser : new ClassParser(con, this)).dump(file, print);
	}
}
