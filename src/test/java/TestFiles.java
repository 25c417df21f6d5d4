/*
 * Builds the inputs the tests feed the program. It writes a one-class source file and compiles it
 * with the system Java compiler, packs class files into a jar with an optional Main-Class, and
 * paints a solid-colour image saved in icns format.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import static org.junit.Assert.assertEquals;

/** Makes the class files, jars and icons that the tests feed the program. */
class TestFiles {
	/** Compiles "public class name { body }" into dir and returns the class file. */
	static File compile(File dir, String name, String body) throws Exception {
		File source = new File(dir, name + ".java");
		FileWriter writer = new FileWriter(source);
		writer.write("public class " + name + " { " + body + " }");
		writer.close();
		// The compiler returns 0 only on success, so a source error fails the test here.
		// getSystemJavaCompiler returns null on a runtime without a compiler.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
		return new File(dir, name + ".class");
	}

	/**
	 * Entries are named by file name alone, so every class sits at the jar's root. A null
	 * mainClass leaves Main-Class out of the manifest.
	 */
	static File jar(File jar, String mainClass, File... classFiles) throws Exception {
		Manifest manifest = new Manifest();
		// Manifest only writes its main attributes when Manifest-Version is present, so Main-Class
		// would be dropped without this line.
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (mainClass != null) manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
		for (File classFile : classFiles) {
			out.putNextEntry(new JarEntry(classFile.getName()));
			out.write(Files.readAllBytes(classFile.toPath()));
		}
		out.close();
		return jar;
	}

	/**
	 * Fills a 128 by 128 ARGB image entirely with one colour, so tests can tell icons apart by
	 * colour alone.
	 */
	static File icns(File file, Color color) throws Exception {
		BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 128, 128);
		g.dispose();
		ImageIO.write(image, "icns", file);
		return file;
	}
}
