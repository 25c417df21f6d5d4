import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *	This is the main UI panel for creating a Bundle. It collects the user input from its
 *	three child screens <code>BuildAndInfoPanel</code>, <code>ClassesAndFilesPanel</code>
 *	and <code>AdvancedPropertiesPanel</code>
 *	and centralizes the building of the bundle in a <code>BuildController</code>
 *
 * @see BuildAndInfoPanel
 * @see ClassesAndFilesPanel
 * @see AdvancedPropertiesPanel
 * @see BuildController
 */
public class AppBuilderPanel extends JPanel {
	/**
	 * Looked up once for the default locale; every visible string on this panel and the save
	 * dialog comes from it.
	 */
	private final ResourceBundle resbundle;
	// Refs to major pieces of the GUI
	private final DataCollector collector;
	private final JButton createButton = new JButton();

	// State control objects
	// build helpers, this keeps track of what folder the output goes into.
	private	String	 buildLocation = "";
	private BuildController builder;


	/**
		Create the AppBuilderPanel to go inside the main window.
		It contains the three tabbed views and the 'Create' button
		for making new Java applications.
	*/
	// ------------------------------------------------------------------
	public AppBuilderPanel()
	// ------------------------------------------------------------------
	{
		final JPanel create_button_panel;
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);

		setLayout (new BorderLayout ());

		resbundle = ResourceBundle.getBundle("AppBuilderPanelStrings", Locale.getDefault());
		collector = new DataCollector (this);

        JTabbedPane mainTabbedPane = new JTabbedPane();

        buildPanel = new BuildAndInfoPanel(collector);
        mainTabbedPane.add(buildPanel, resbundle.getString ("buildInfoTitle"));


        classPanel = new ClassesAndFilesPanel(collector);
        mainTabbedPane.add(classPanel, resbundle.getString ("classesAndFilesTitle"));


        propertiesPanel = new AdvancedPropertiesPanel();
        mainTabbedPane.add(propertiesPanel, resbundle.getString ("propertiesTitle"));

		add (mainTabbedPane, BorderLayout.CENTER);

		createButton.setToolTipText(resbundle.getString ("createButtonTip"));
		createButton.setText(resbundle.getString ("createButton"));
		// The button starts disabled; setButtonEnabled is the only method here that turns it on.
		createButton.setEnabled (false);
		createButton.addActionListener (new BuildActionAdapter());	// "Create..."
		create_button_panel = new JPanel();
		create_button_panel.setBorder (BorderFactory.createEmptyBorder (0, 12, 10, 12));
		create_button_panel.setLayout (new BorderLayout ());
		create_button_panel.add (createButton, BorderLayout.EAST);
		add (create_button_panel, BorderLayout.SOUTH);
	}

    final BuildAndInfoPanel buildPanel;
    final ClassesAndFilesPanel classPanel;
    final AdvancedPropertiesPanel propertiesPanel;


// ------------------------------------------------------------------
	public String getBuildLocation () { return buildLocation; }	// getBuildLocation
// ------------------------------------------------------------------

	class BuildActionAdapter implements ActionListener {
		/**
		 * Filter and chooser are created once per adapter, so the chooser keeps its last directory
		 * between clicks.
		 */
		private final GeneralFileFilter appFilter = new GeneralFileFilter(".app", "Application Bundles");
		private final JFileChooser bundleChooser = new JFileChooser();

		public void actionPerformed (ActionEvent e) {
			bundleChooser.setDialogTitle(resbundle.getString("jFileChooser2Title"));
			bundleChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			bundleChooser.addChoosableFileFilter(appFilter);
			int rv = bundleChooser.showDialog(null, resbundle.getString("jFileChooserButtonString"));
			if (rv != JFileChooser.APPROVE_OPTION) {
				if (JarBundler.VERBOSE_OPTION) System.out.println("cancelled.");
				return;
			}
			File selectedFile = bundleChooser.getSelectedFile();
			try {
				// If the canonical path cannot be resolved, the IOException skips the build
				// entirely and only logs to the console.
				buildLocation = selectedFile.getCanonicalPath();
				if (JarBundler.VERBOSE_OPTION) System.out.println("Got BuildLocation: " + buildLocation + ".");

				// A fresh controller per click, so an error string from an earlier failed build is
				// never shown again.
				builder = new BuildController(collector);
				builder.setVerboseBuildOption(JarBundler.VERBOSE_OPTION);
				int result = builder.buildApplication();
				// Result codes: -1 means verification failed or the user cancelled, 1 means built,
				// 0 means generation failed.
				if (result == -1) {
					// cancelled
					return;
				}
				if (result == 1) {
					if (JarBundler.VERBOSE_OPTION) System.out.println("A new Java Application is born...");
					return;
				}
				if (result == 0) {
					JOptionPane.showMessageDialog(null,
							resbundle.getString("failedToBuildError") + "\n" + builder.getErrorString());

					// remove the partially built bundle
					File bundleFile;
					// Uses the same ".app" suffix rule as the controller's output path check, so
					// the path removed here is the bundle that was being written.
					if (selectedFile.toString().endsWith(".app"))
						bundleFile = selectedFile;
					else
						bundleFile = new File(selectedFile.toString() + ".app");
					removeFiles(bundleFile);
					// File.delete results are ignored; success is judged only by whether the
					// bundle still exists afterwards.
					if (!bundleFile.exists() && JarBundler.VERBOSE_OPTION)
						System.out.println("Cleanup of " + bundleFile.toString() + " succeeded.");
					else if (JarBundler.VERBOSE_OPTION)
						System.out.println("Cleanup of " + bundleFile.toString() + " failed.");
				}
			} catch (IOException ex) {
				System.out.println("IOException: failed called to getCanonicalPath.");
			}
		}
	}

	/**
		Recursively deletes the given file or directory, but only if its path contains ".app".
	*/
	public void removeFiles (File file) {
		// Guard: nothing is deleted unless ".app" appears somewhere in the path. It only needs to
		// be contained, not be the suffix.
		if (file.toString().indexOf(".app") < 0) return;
		if (!file.isDirectory()) {
			file.delete();
			return;
		}
		// Children go first because File.delete cannot remove a non-empty directory.
		File[] children = file.listFiles();
		for (File child : children) {
			removeFiles(child);
		}
		file.delete();
	}

	public void setButtonEnabled (boolean enabled) {
		createButton.setEnabled(enabled);
	}
}
