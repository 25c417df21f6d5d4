/*
 * Checks the rules the app builder's classes keep, grouped by the class that holds each rule.
 * Before each test, start() builds a fresh AppBuilderPanel and reads its collector field by
 * reflection, so the tests and the panel share one DataCollector. Widget changes pass through
 * Dialogs.edt. collected() then renders the Info.plist text, which the assertions search for keys
 * and values. The remaining tests call JavaInfoPList, AppPackageGenerator, ClassInspector,
 * JarInspector and GeneralFileFilter directly, using TestFiles for class files and jars and the
 * temporary folder for disk space.
 */
import com.apple.mrj.tools.appbuilder.AppPackageGenerator;
import com.apple.mrj.tools.appbuilder.FileUtils;
import com.apple.mrj.tools.appbuilder.PkgInfo;
import com.apple.mrj.tools.appbuilder.PkgInfoGenerator;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules that the jobs rest on, grouped by the class that holds them. */
public class RulesTest {
	/**
	 * JUnit gives each test its own empty directory here and deletes it afterwards, so files such
	 * as Foo.app and lib.jar never carry over between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both fields are replaced before every test. collector is the panel's own instance, so a
	 * change made through the panel's widgets shows up in collected().
	 */
	AppBuilderPanel panel;
	DataCollector collector;

	@Before
	public void start() throws Exception {
		// The panel is built through the same Dialogs.edt path that every later widget change
		// takes.
		Dialogs.edt(new Callable<Object>() {
			public Object call() throws Exception {
				panel = new AppBuilderPanel();
				// getDeclaredField only finds a field declared in AppBuilderPanel itself, not one
				// it inherits. If the field is renamed, setup fails with NoSuchFieldException.
				// setAccessible lets the field be read whatever its access.
				Field field = AppBuilderPanel.class.getDeclaredField("collector");
				field.setAccessible(true);
				collector = (DataCollector) field.get(panel);
				return null;
			}
		});
	}

	/** What Create… would write as Info.plist for the panel as it is now. */
	String collected() throws Exception {
		return Dialogs.edt(new Callable<String>() {
			public String call() throws Exception {
				// collect() must run before getJavaInfoPlist() so the plist reflects the widgets
				// as they are now. Every call re-collects, which the between-builds test depends
				// on.
				collector.collect();
				StringWriter out = new StringWriter();
				collector.getJavaInfoPlist().writeText(out);
				return out.toString();
			}
		});
	}

	/**
	 * Wraps a Runnable as a Callable returning null, so assertions and changes inside it run
	 * through Dialogs.edt like the rest of the panel work.
	 */
	void edt(final Runnable change) throws Exception {
		Dialogs.edt(new Callable<Object>() { public Object call() { change.run(); return null; } });
	}

	// DataCollector

	@Test
	public void bundleIdentifierFallsBackToTheMainClass() throws Exception {
		edt(new Runnable() {
			public void run() {
				((JComboBox) Dialogs.find(panel.buildPanel, JComboBox.class).get(0)).addItem("com.x.Main");
			}
		});
		// Only the first combo box in the build panel holds a main class, and the bundle
		// identifier falls back to it while the identifier field is empty.
		assertEquals("com.x.Main", AppBuilderTest.value(collected(), "CFBundleIdentifier"));
		// Once the identifier field has text, it wins over the main class.
		edt(new Runnable() { public void run() { panel.propertiesPanel.identifierField.setText("org.y.Bundle"); } });
		assertEquals("org.y.Bundle", AppBuilderTest.value(collected(), "CFBundleIdentifier"));
	}

	@Test
	public void emptyValuesAreLeftOut() throws Exception {
		String plist = collected();
		// A fresh panel still writes CFBundleVersion as "100.0", so this key is not left out when
		// empty.
		assertEquals("100.0", AppBuilderTest.value(plist, "CFBundleVersion"));
		for (String key : Arrays.asList("CFBundleShortVersionString", "CFBundleGetInfoString", "MainClass", "Arguments",
				"VMOptions", "WorkingDirectory", "ClassPath")) {
			// The check is on the key element itself, so writing a key with an empty string value
			// would fail it as surely as writing a value.
			assertFalse(key, plist.contains("<key>" + key + "</key>"));
		}
	}

	@Test
	public void classPathIsOneStringOrAnArray() throws Exception {
		// Entries go straight into the collector's model here, bypassing the classes panel.
		collector.addFileToClasspathModel("$JAVAROOT/a.jar");
		String one = collected();
		// With exactly one entry, ClassPath is a plain string element with no array around it.
		assertTrue(one.contains("<key>ClassPath</key>\n\t\t\t<string>$JAVAROOT/a.jar</string>\n"));
		assertFalse(one.contains("<array>"));
		// A second entry turns ClassPath into an array that keeps the entries in the order they
		// were added.
		collector.addFileToClasspathModel("$JAVAROOT/b.jar");
		assertTrue(collected().contains("<key>ClassPath</key>\n\t\t\t<array>\n\t\t\t<string>$JAVAROOT/a.jar</string>\n"
				+ "\t\t\t<string>$JAVAROOT/b.jar</string>\n\t\t\t</array>\n"));
	}

	// the three slips

	@Test
	public void optionsChangedBetweenBuildsAreNotKept() throws Exception {
		final BuildAndInfoPanel build = panel.buildPanel;
		edt(new Runnable() {
			public void run() {
				build.useMacOSMenuBarBox.setSelected(true);
				build.antiAliasTextBox.setSelected(false);
			}
		});
		// The first collect writes both options, because each box is set away from the value
		// checked in the second collect.
		String first = collected();
		assertEquals("true", AppBuilderTest.value(first, "apple.laf.useScreenMenuBar"));
		assertEquals("false", AppBuilderTest.value(first, "apple.awt.textantialiasing"));
		edt(new Runnable() {
			public void run() {
				build.useMacOSMenuBarBox.setSelected(false);
				build.antiAliasTextBox.setSelected(true);
			}
		});
		String second = collected();
		// assertNull means the key is absent, not "false". If the collector kept values from the
		// earlier collect, these keys would linger.
		assertNull(AppBuilderTest.value(second, "apple.laf.useScreenMenuBar"));
		assertNull(AppBuilderTest.value(second, "apple.awt.textantialiasing"));
	}

	@Test
	public void droppedJarKeepsItsFullPath() throws Exception {
		final File jar = tmp.newFile("lib.jar");
		final ClassesPanel classes = Dialogs.find(panel.classPanel, ClassesPanel.class).get(0);
		edt(new Runnable() {
			public void run() {
				// This subclass overrides the flavor check and the transferable, so drop() reads a
				// one-file javaFileListFlavor list without a real drag taking place.
				classes.drop(new DropTargetDropEvent(new DropTarget().getDropTargetContext(), new Point(),
						DnDConstants.ACTION_LINK, DnDConstants.ACTION_LINK) {
					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return true;
					}
					public Transferable getTransferable() {
						return new Transferable() {
							public DataFlavor[] getTransferDataFlavors() {
								return new DataFlavor[] { DataFlavor.javaFileListFlavor };
							}
							public boolean isDataFlavorSupported(DataFlavor flavor) {
								return true;
							}
							public Object getTransferData(DataFlavor flavor) {
								return Arrays.asList(jar);
							}
						};
					}
				});
			}
		});
		// The class path keeps the dropped file's canonical full path, not just the name lib.jar.
		assertEquals("[" + jar.getCanonicalPath() + "]", classes.getClassPathVector().toString());
	}

	@Test
	public void filesAddedBelowASelectedRowStayTogether() throws Exception {
		final ClassesPanel classes = Dialogs.find(panel.classPanel, ClassesPanel.class).get(0);
		edt(new Runnable() {
			public void run() {
				for (String row : Arrays.asList("a", "b", "c")) classes.addFile(row);
				// Selecting row 0 ("a") makes new rows go below it rather than at the end.
				Dialogs.find(classes, JTable.class).get(0).setRowSelectionInterval(0, 0);
				classes.addFile("x");
				classes.addFile("y");
			}
		});
		// x lands after a, and y lands after x rather than between a and x, so each added row must
		// move the insertion point for the next one.
		assertEquals("[a, x, y, b, c]", classes.getClassPathVector().toString());
	}

	@Test
	public void classPathRowsAnswerForTheirEntry() throws Exception {
		final ClassesPanel classes = Dialogs.find(panel.classPanel, ClassesPanel.class).get(0);
		edt(new Runnable() {
			public void run() {
				classes.addFile("a.jar");
				// A class path row answers getProperty and valueSetForKey with its own entry as
				// the key.
				assertEquals("a.jar", classes.getProperty("a.jar"));
				assertTrue(classes.valueSetForKey("a.jar"));
				// setProperty replaces the row in place rather than adding b.jar beside a.jar,
				// leaving one entry.
				classes.setProperty("a.jar", "b.jar");
			}
		});
		assertEquals("[b.jar]", classes.getClassPathVector().toString());
	}

	// JavaInfoPList

	@Test
	public void infoPlistXml() throws Exception {
		JavaInfoPList plist = new JavaInfoPList();
		plist.put("CFBundleName", "Foo");
		plist.putIntoJavaPropsDict("MainClass", "Main");
		StringWriter out = new StringWriter();
		plist.writeText(out);
		// The platform line separator is turned into \n first, so the exact text compares the same
		// on every system. Each nesting level adds one tab.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">\n"
				+ "<plist version=\"0.9\">\n<dict>\n\t<key>CFBundleName</key>\n\t<string>Foo</string>\n"
				+ "\t<key>Java</key>\n\t<dict>\n\t\t<key>MainClass</key>\n\t\t<string>Main</string>\n"
				+ "\t</dict>\n</dict>\n</plist>\n", out.toString().replace(System.lineSeparator(), "\n"));

		// Properties form a dict nested inside the Java dict, one level deeper than MainClass.
		plist.putIntoPropsDict("a.b", "c");
		out = new StringWriter();
		plist.writeText(out);
		assertTrue(out.toString().contains("\t\t<key>Properties</key>\n\t\t<dict>\n\t\t\t<key>a.b</key>\n"
				+ "\t\t\t<string>c</string>\n\t\t</dict>\n\t</dict>\n</dict>"));

		plist.put("CFBundleGetInfoString", "A & B");
		plist.putIntoJavaPropsDict("Arguments", "<x>");
		plist.putIntoPropsDict("a.b", "c & d");
		// ClassPath is set to ARRAY_CONST before addToClassPath adds an entry containing an
		// ampersand.
		plist.putIntoJavaPropsDict("ClassPath", "ARRAY_CONST");
		plist.addToClassPath("$JAVAROOT/a&b.jar");
		out = new StringWriter();
		plist.writeText(out);
		// Every text value, from top-level strings to class path entries, must escape & as &amp;
		// and < and > as &lt; and &gt;.
		for (String escaped : Arrays.asList(">A &amp; B<", ">&lt;x&gt;<", ">c &amp; d<", ">$JAVAROOT/a&amp;b.jar<")) {
			assertTrue(escaped, out.toString().contains(escaped));
		}
	}

	// AppPackageGenerator

	@Test
	public void packageGetsTheAppSuffixAndReplacesAnOldOne() throws Exception {
		// A stale Foo.app containing an extra file stands in for a bundle left by an earlier
		// build.
		File old = new File(tmp.getRoot(), "Foo.app/Contents/old.txt");
		old.getParentFile().mkdirs();
		old.createNewFile();
		// The target is given without a suffix, and the generator writes Foo.app.
		AppPackageGenerator generator = new AppPackageGenerator(new File(tmp.getRoot(), "Foo"));
		generator.addPkgInfoFile(new PkgInfoGenerator(new PkgInfo("APPL", "abcd")));
		generator.generateFile();
		// The old bundle's contents are removed, not merged with the new ones.
		assertFalse(old.exists());
		assertTrue(new File(tmp.getRoot(), "Foo.app/Contents/Resources").isDirectory());
		assertTrue(new File(tmp.getRoot(), "Foo.app/Contents/PkgInfo").isFile());

		// The instance initializer turns allowDeletion off. generateFile must then throw
		// IOException on the existing bundle and leave its PkgInfo in place.
		AppPackageGenerator keeping = new AppPackageGenerator(new File(tmp.getRoot(), "Foo")) {{ allowDeletion = false; }};
		try {
			keeping.generateFile();
			fail();
		} catch (IOException expected) {
		}
		assertTrue(new File(tmp.getRoot(), "Foo.app/Contents/PkgInfo").isFile());

		// A relative name that already ends in .app resolves against the working directory. The
		// check on RulesTest.app/Contents shows that no second suffix is added. The finally block
		// removes the bundle whether or not the assertion passes.
		File relative = new File("RulesTest.app");
		try {
			new AppPackageGenerator(relative).generateFile();
			assertTrue(new File(relative, "Contents/Resources").isDirectory());
		} finally {
			FileUtils.deletePath(relative);
		}
	}

	// ClassInspector and JarInspector

	@Test
	public void onlyAStaticMainWithStringArrayCounts() throws Exception {
		File dir = tmp.getRoot();
		File app = TestFiles.compile(dir, "App", "public static void main(String[] args) {}");
		File instance = TestFiles.compile(dir, "Instance", "public void main(String[] args) {}");
		File intMain = TestFiles.compile(dir, "IntMain", "public static void main(int x) {}");
		// Only public static void main(String[]) counts. An instance main and a static main(int)
		// are both rejected.
		assertTrue(new ClassInspector(app.getPath()).hasMain());
		assertFalse(new ClassInspector(instance.getPath()).hasMain());
		assertFalse(new ClassInspector(intMain.getPath()).hasMain());
		// Bad.class holds plain text, yet the jar scan must skip it rather than fail, so only App
		// is listed.
		File bad = new File(dir, "Bad.class");
		Files.write(bad.toPath(), "not a class".getBytes());
		File jar = TestFiles.jar(new File(dir, "all.jar"), null, bad, app, instance, intMain);
		assertEquals("[App]", new JarInspector(jar).getMainClasses().toString());

		TestFiles.compile(dir, "Outer", "public static class Inner extends Outer { public static void main(String[] args) {} }");
		// With its superclass's class file gone, Inner must report no main, even though it
		// declares a valid one.
		assertTrue(new File(dir, "Outer.class").delete());
		assertFalse(new ClassInspector(new File(dir, "Outer$Inner.class").getPath()).hasMain());
	}

	// GeneralFileFilter

	@Test
	public void foldersPassExceptBundles() throws Exception {
		GeneralFileFilter jars = new GeneralFileFilter(new String[] { ".jar", ".class" });
		// An ordinary folder passes a jar/class filter so that the file chooser can browse into
		// it.
		assertTrue(jars.accept(tmp.newFolder("lib")));
		// A folder named like a .app bundle is rejected unless .app itself is one of the filter's
		// suffixes, as the next line shows.
		assertFalse(jars.accept(tmp.newFolder("Foo.app")));
		assertTrue(new GeneralFileFilter(".app").accept(new File(tmp.getRoot(), "Foo.app")));
		assertTrue(jars.accept(tmp.newFile("a.class")));
		assertFalse(jars.accept(tmp.newFile("a.txt")));
	}
}
