/*
 * Drives the whole application through its Swing main window: each test presses buttons and
 * answers dialogs through Dialogs, then checks panel state or the files of a bundle it built.
 * Before each test, start compiles two classes with a static main into a temporary folder and puts
 * them in app.jar, where mainClassFromJar expects Tool to come preselected. It then opens a fresh
 * window on the event thread. Most tests choose that jar as the main file first, since Create
 * stays disabled until a main class is chosen. Bundle settings are checked by reading
 * Contents/Info.plist as text.
 */
import com.apple.mrj.tools.appbuilder.FileGenerator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test a job, through a main window as the program starts it. */
public class AppBuilderTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so bundles and jars never
	 * carry over between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	AppBuilderFrame frame;
	AppBuilderPanel panel;
	File dir, app, tool, mainJar;

	@Before
	public void start() throws Exception {
		dir = tmp.getRoot();
		app = TestFiles.compile(dir, "App", "public static void main(String[] args) {}");
		tool = TestFiles.compile(dir, "Tool", "public static void main(String[] args) {}");
		mainJar = TestFiles.jar(new File(dir, "app.jar"), "Tool", app, tool);
		// The window is built on the event thread; panel is the first child of its content pane.
		Dialogs.edt(new Callable<Object>() {
			public Object call() {
				frame = new AppBuilderFrame();
				frame.pack();
				frame.setVisible(true);
				panel = (AppBuilderPanel) ((JPanel) frame.getContentPane()).getComponent(0);
				return null;
			}
		});
	}

	@After
	public void stop() throws Exception {
		// Hidden, not disposed: closing the main window ends the VM.
		Dialogs.edt(new Callable<Object>() { public Object call() { frame.setVisible(false); return null; } });
	}

	// helpers

	void chooseMain(File file) throws Exception {
		// click only queues the press, so callers call Dialogs.done before checking any result.
		Dialogs.click(Dialogs.button(panel.buildPanel, "Choose\u2026"));
		Dialogs.choose(file);
	}

	/**
	 * Does not wait for the action, so a caller can first answer any message the build shows; the
	 * returned file is name plus .app in the test folder.
	 */
	File create(String name) throws Exception {
		Dialogs.click(Dialogs.button(panel, "Create Application\u2026"));
		Dialogs.choose(new File(dir, name));
		return new File(dir, name + ".app");
	}

	/**
	 * For a build expected to finish without any message dialog.
	 */
	File build(String name) throws Exception {
		File bundle = create(name);
		Dialogs.done();
		return bundle;
	}

	static String plist(File bundle) throws Exception {
		return new String(Files.readAllBytes(new File(bundle, "Contents/Info.plist").toPath()));
	}

	/**
	 * Finds the first key followed by a string value, or returns null when the key is missing or
	 * has another value type. For example, it yields 1.5+ from <key>JVMVersion</key> followed by
	 * <string>1.5+</string>. Pattern.quote matters because keys such as apple.awt.textantialiasing
	 * contain dots.
	 */
	static String value(String plist, String key) {
		Matcher m = Pattern.compile("<key>" + Pattern.quote(key) + "</key>\\s*<string>([^<]*)</string>").matcher(plist);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Each of these finders takes the first match in component-tree order inside its panel.
	 */
	JComboBox mainCombo() {
		return Dialogs.find(panel.buildPanel, JComboBox.class).get(0);
	}

	MergePanel merge() {
		return Dialogs.find(panel.classPanel, MergePanel.class).get(0);
	}

	ClassesPanel classes() {
		return Dialogs.find(panel.classPanel, ClassesPanel.class).get(0);
	}

	static List<Object> items(JComboBox combo) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++) items.add(combo.getItemAt(i));
		return items;
	}

	boolean createEnabled() {
		return Dialogs.button(panel, "Create Application\u2026").isEnabled();
	}

	void select(final JTable table, final int row) throws Exception {
		Dialogs.edt(new Callable<Object>() { public Object call() { table.setRowSelectionInterval(row, row); return null; } });
	}

	/**
	 * System.out is restored in finally even if the action throws; anything other threads print
	 * meanwhile is captured too.
	 */
	static String printed(Runnable action) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	// jobs

	@Test
	public void startShowsThreeTabsMenusAndCreateOff() throws Exception {
		// Hides start's window so the loop below picks the window main opens; both stay in
		// Frame.getFrames, but only the new one is showing.
		frame.setVisible(false);
		JarBundler.main(new String[] { "-verbose" });
		// With no click pending the latch is already at zero; the empty event-thread task then
		// runs after the window-building task that main queued.
		Dialogs.done();
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f instanceof AppBuilderFrame && f.isShowing()) frame = (AppBuilderFrame) f;
		}
		panel = (AppBuilderPanel) ((JPanel) frame.getContentPane()).getComponent(0);
		assertTrue(JarBundler.VERBOSE_OPTION && FileGenerator.verboseOption);
		// The flags are static and persist through later tests in the same VM, so they are reset
		// here.
		JarBundler.VERBOSE_OPTION = FileGenerator.verboseOption = false;
		assertEquals(3, Dialogs.find(panel, JTabbedPane.class).get(0).getTabCount());
		assertFalse(createEnabled());
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Help", bar.getMenu(1).getText());
	}

	@Test
	public void mainClassFromJar() throws Exception {
		// Plain's main is not static, and the jar gets no manifest main class, so the chooser
		// finds nothing.
		File noMainJar = TestFiles.jar(new File(dir, "none.jar"), null,
				TestFiles.compile(dir, "Plain", "public void main(String[] args) {}"));
		chooseMain(noMainJar);
		assertEquals("The chosen file has no main class.", Dialogs.answer("OK"));
		Dialogs.done();
		assertEquals(0, mainCombo().getItemCount());
		assertEquals(0, merge().getListSize());
		assertFalse(createEnabled());

		chooseMain(mainJar);
		Dialogs.done();
		// app.jar yields two entries, App and Tool, with Tool selected.
		assertEquals(2, mainCombo().getItemCount());
		assertTrue(items(mainCombo()).contains("App"));
		assertEquals("Tool", mainCombo().getSelectedItem());
		assertEquals(mainJar.getCanonicalPath(), merge().getMergeFilePath(0));
		assertTrue(classes().getClassPathVector().contains("$JAVAROOT/app.jar"));
		assertTrue(createEnabled());
	}

	@Test
	public void mainClassFromClassFile() throws Exception {
		chooseMain(app);
		Dialogs.done();
		assertEquals("App", mainCombo().getSelectedItem());
		assertEquals(app.getCanonicalPath(), merge().getMergeFilePath(0));
		assertEquals("[$JAVAROOT/]", classes().getClassPathVector().toString());
	}

	@Test
	public void choosingAgainReplacesTheMainFile() throws Exception {
		// The second choice must take out app.jar's merge row and its "$JAVAROOT/app.jar" entry,
		// leaving only other.jar's.
		chooseMain(mainJar);
		Dialogs.done();
		File other = TestFiles.jar(new File(dir, "other.jar"), null, app);
		chooseMain(other);
		Dialogs.done();
		assertEquals("[App]", items(mainCombo()).toString());
		assertEquals("[" + other.getCanonicalPath() + "]", merge().getMergeFilePathsVector().toString());
		assertEquals("[$JAVAROOT/other.jar]", classes().getClassPathVector().toString());
	}

	@Test
	public void optionsGoIntoJavaProperties() throws Exception {
		chooseMain(mainJar);
		Dialogs.done();
		final BuildAndInfoPanel build = panel.buildPanel;
		Dialogs.edt(new Callable<Object>() {
			public Object call() {
				build.jvmversion.setSelectedItem("1.5+");
				build.useMacOSMenuBarBox.setSelected(true);
				build.antiAliasTextBox.setSelected(false);
				return null;
			}
		});
		Dialogs.done();
		String plist = plist(build("Options"));
		assertEquals("1.5+", value(plist, "JVMVersion"));
		assertEquals("true", value(plist, "apple.laf.useScreenMenuBar"));
		assertEquals("false", value(plist, "apple.awt.textantialiasing"));
		assertNull(value(plist, "apple.awt.antialiasing"));

		Dialogs.edt(new Callable<Object>() { public Object call() { build.jvmversion.setSelectedItem(""); return null; } });
		assertFalse(build.useMacOSMenuBarBox.isEnabled());
		assertFalse(build.antiAliasTextBox.isEnabled());
		assertFalse(build.antiAliasGraphicsBox.isEnabled());
	}

	@Test
	public void chosenIconIsShownAndCopied() throws Exception {
		// Checks a 128-pixel-wide preview whose centre pixel is red, then the icon's name in
		// Info.plist and its copy in Resources.
		File icon = TestFiles.icns(new File(dir, "red.icns"), Color.RED);
		Dialogs.click(Dialogs.button(panel.buildPanel, "Choose Icon\u2026"));
		Dialogs.choose(icon);
		Dialogs.done();
		ImageIcon shown = (ImageIcon) Dialogs.find(panel.buildPanel.iconPanel, JLabel.class).get(0).getIcon();
		assertEquals(128, shown.getIconWidth());
		assertEquals(Color.RED.getRGB(), ((BufferedImage) shown.getImage()).getRGB(64, 64));

		chooseMain(mainJar);
		Dialogs.done();
		File bundle = build("Icon");
		assertEquals("red.icns", value(plist(bundle), "CFBundleIconFile"));
		assertTrue(new File(bundle, "Contents/Resources/red.icns").isFile());
	}

	@Test
	public void filesToCopy() throws Exception {
		chooseMain(mainJar);
		Dialogs.done();
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "notes".getBytes());
		File lib = TestFiles.jar(new File(dir, "lib.jar"), null, app);
		Dialogs.click(Dialogs.button(merge(), "Add\u2026"));
		Dialogs.choose(notes, lib);
		Dialogs.done();
		assertEquals("[$JAVAROOT/app.jar, $JAVAROOT/lib.jar]", classes().getClassPathVector().toString());

		File bundle = build("Files");
		assertTrue(new File(bundle, "Contents/Resources/Java/notes.txt").isFile());
		// Matches the exact tab and line layout the ClassPath array is written with.
		assertTrue(plist(bundle).contains("<key>ClassPath</key>\n\t\t\t<array>\n\t\t\t<string>$JAVAROOT/app.jar</string>\n"
				+ "\t\t\t<string>$JAVAROOT/lib.jar</string>\n\t\t\t</array>"));

		// Row 0 is the main jar, so Delete asks first; Yes clears the main class and disables
		// Create, while lib.jar's entry stays.
		select(Dialogs.find(merge(), JTable.class).get(0), 0);
		Dialogs.click(Dialogs.button(merge(), "Delete"));
		assertTrue(Dialogs.answer("Yes").startsWith(mainJar.getCanonicalPath() + " holds the main class"));
		Dialogs.done();
		assertEquals(0, mainCombo().getItemCount());
		assertFalse(createEnabled());
		assertFalse(merge().getMergeFilePathsVector().contains(mainJar.getCanonicalPath()));
		assertEquals("[$JAVAROOT/lib.jar]", classes().getClassPathVector().toString());
	}

	@Test
	public void classPathPanelAdd() throws Exception {
		// readme.txt in a subfolder is rejected on its own, and the Delete button stays off with
		// nothing selected.
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "notes".getBytes());
		File readme = new File(tmp.newFolder("docs"), "readme.txt");
		Files.write(readme.toPath(), "readme".getBytes());
		Dialogs.click(Dialogs.button(classes(), "Add\u2026"));
		Dialogs.choose(readme);
		assertTrue(Dialogs.answer("OK").startsWith("Only .jar, .zip and .class"));
		Dialogs.done();
		assertFalse(Dialogs.button(classes(), "Delete").isEnabled());

		chooseMain(mainJar);
		Dialogs.done();
		File lib = TestFiles.jar(new File(dir, "lib.jar"), null, app);
		Dialogs.click(Dialogs.button(classes(), "Add\u2026"));
		// Added directly to the class path, lib.jar goes in as its absolute path, the class file
		// as its folder with a trailing separator, and notes.txt is refused with a message. The
		// panel then reads "$JAVAROOT/app.jar", the lib path, then the folder.
		Dialogs.choose(lib, app, notes);
		assertTrue(Dialogs.answer("OK").startsWith("Only .jar, .zip and .class"));
		Dialogs.done();
		String folder = dir.getCanonicalPath() + File.separator;
		assertEquals("[$JAVAROOT/app.jar, " + lib.getCanonicalPath() + ", " + folder + "]",
				classes().getClassPathVector().toString());

		// Removing the main jar's entry needs a Yes first.
		select(Dialogs.find(classes(), JTable.class).get(0), 0);
		Dialogs.click(Dialogs.button(classes(), "Delete"));
		assertTrue(Dialogs.answer("Yes").startsWith("$JAVAROOT/app.jar is the main class's class path entry."));
		Dialogs.done();
		assertEquals("[" + lib.getCanonicalPath() + ", " + folder + "]", classes().getClassPathVector().toString());
	}

	@Test
	public void propertiesTabGoesIntoInfoPlist() throws Exception {
		chooseMain(mainJar);
		Dialogs.done();
		final AdvancedPropertiesPanel props = panel.propertiesPanel;
		// Add leaves the new row's cell in editing, so the editor is cancelled before values are
		// set directly on the model.
		Dialogs.click(Dialogs.button(props, "Add"));
		Dialogs.done();
		Dialogs.edt(new Callable<Object>() {
			public Object call() {
				JTable table = Dialogs.find(props, JTable.class).get(0);
				table.getCellEditor().cancelCellEditing();
				props.getMiscPropsTable().setValueAt("my.key", 0, 0);
				props.getMiscPropsTable().setValueAt("my value", 0, 1);
				props.vmOptionsField.setText("-server");
				props.heapMinField.setText("64");
				props.heapMaxField.setText("256");
				props.workingDirectoryCheckBox.setSelected(true);
				return null;
			}
		});
		JTable table = Dialogs.find(props, JTable.class).get(0);
		// A second row is added and deleted; deleting must also end the editing, leaving only
		// my.key.
		Dialogs.click(Dialogs.button(props, "Add"));
		Dialogs.done();
		Dialogs.click(Dialogs.button(props, "Delete"));
		Dialogs.done();
		assertFalse(table.isEditing());
		assertEquals(1, table.getRowCount());
		String plist = plist(build("Props"));
		// Heap sizes 64 and 256 become -Xms64m and -Xmx256m after the options typed in.
		assertEquals("-server -Xms64m -Xmx256m", value(plist, "VMOptions"));
		assertEquals("$APP_PACKAGE/Contents/Resources/Java", value(plist, "WorkingDirectory"));
		assertEquals("my value", value(plist, "my.key"));
	}

	@Test
	public void createWritesTheBundle() throws Exception {
		chooseMain(mainJar);
		Dialogs.done();
		Dialogs.edt(new Callable<Object>() {
			public Object call() {
				// The first text field on the Build Information tab holds the arguments to main.
				Dialogs.find(panel.buildPanel, JTextField.class).get(0).setText("-a b");
				return null;
			}
		});
		File bundle = build("Foo");
		String plist = plist(bundle);
		assertEquals("Tool", value(plist, "MainClass"));
		assertEquals("-a b", value(plist, "Arguments"));
		assertEquals("Foo", value(plist, "CFBundleName"));
		assertEquals("JavaApplicationStub", value(plist, "CFBundleExecutable"));
		assertEquals("APPL????", new String(Files.readAllBytes(new File(bundle, "Contents/PkgInfo").toPath())));
		File stub = new File(bundle, "Contents/MacOS/JavaApplicationStub");
		// The launcher stub must be executable, the default icon is used when none was chosen, and
		// the jar is copied byte for byte.
		assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(stub.toPath())));
		assertTrue(new File(bundle, "Contents/Resources/GenericApp.icns").isFile());
		assertArrayEquals(Files.readAllBytes(mainJar.toPath()),
				Files.readAllBytes(new File(bundle, "Contents/Resources/Java/app.jar").toPath()));
	}

	@Test
	public void createMistakes() throws Exception {
		// no main class
		Dialogs.edt(new Callable<Object>() { public Object call() { panel.setButtonEnabled(true); return null; } });
		create("NoMain");
		assertEquals("Choose a main class on the Build Information tab first.", Dialogs.answer("OK"));
		Dialogs.done();
		assertFalse(new File(dir, "NoMain.app").exists());

		chooseMain(mainJar);
		Dialogs.done();
		// a folder that does not exist
		Dialogs.click(Dialogs.button(panel, "Create Application\u2026"));
		// The parent folder missing does not exist, so the build stops before writing.
		Dialogs.choose(new File(dir, "missing/App"));
		assertEquals("The folder chosen for the application does not exist.", Dialogs.answer("OK"));
		Dialogs.done();

		// an existing bundle answered No
		File old = new File(dir, "Old.app/marker");
		old.getParentFile().mkdirs();
		old.createNewFile();
		create("Old");
		assertEquals("The application Old.app already exists. Replace it?", Dialogs.answer("No"));
		assertEquals("The build was cancelled.", Dialogs.answer("OK"));
		Dialogs.done();
		assertTrue(old.exists());

		// a file to copy that is gone from the disk
		assertTrue(mainJar.delete());
		create("Broken");
		assertTrue(Dialogs.answer("OK").startsWith("The application could not be created."));
		Dialogs.done();
		assertFalse(new File(dir, "Broken.app").exists());
	}

	@Test
	public void licenseWindow() throws Exception {
		JMenu help = frame.getJMenuBar().getMenu(1);
		Dialogs.click(Dialogs.button(help.getPopupMenu(), "License\u2026"));
		Dialogs.done();
		JFrame license = null;
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f.isShowing() && "JavaApplicationStub-License.rtf".equals(f.getTitle())) license = (JFrame) f;
		}
		JEditorPane text = Dialogs.find(license, JEditorPane.class).get(0);
		assertTrue(text.getDocument().getText(0, text.getDocument().getLength()).contains("stands in for the licence"));

		// A second License press must not open another window with the same title; Close then
		// disposes only the license window.
		Dialogs.click(Dialogs.button(help.getPopupMenu(), "License\u2026"));
		Dialogs.done();
		int shown = 0;
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f.isShowing() && f.getTitle().equals(license.getTitle())) shown++;
		}
		assertEquals(1, shown);

		Dialogs.click(Dialogs.button(license.getJMenuBar().getMenu(0).getPopupMenu(), "Close"));
		Dialogs.done();
		assertFalse(license.isDisplayable());
		assertTrue(frame.isShowing());
	}

	@Test
	public void helpReachesTheHelpViewer() {
		final JMenu help = frame.getJMenuBar().getMenu(1);
		String out = printed(new Runnable() {
			public void run() {
				try {
					Dialogs.click(Dialogs.button(help.getPopupMenu(), "Help"));
					Dialogs.done();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The help action only reports through System.out here, so the test reads what it printed.
		assertTrue(out.contains("help viewer was asked to open"));
	}

	@Test
	public void jarInspectorCommandLine() {
		// Run on a jar, JarInspector prints each main class it finds; with no arguments it prints
		// usage.
		String out = printed(new Runnable() {
			public void run() {
				JarInspector.main(new String[] { mainJar.getPath() });
			}
		});
		assertTrue(out.contains("Found one: App"));
		assertTrue(out.contains("Found one: Tool"));
		assertTrue(printed(new Runnable() {
			public void run() {
				JarInspector.main(new String[0]);
			}
		}).startsWith("Usage"));
	}
}
