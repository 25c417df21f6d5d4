/*
 * Lets the user pick a jar or class file, lists the main classes found in it in a combo box, and
 * registers that file with the shared DataCollector as the current main file. A jar is searched
 * for its main classes and its manifest main class, while a class file adds at most its own name.
 * Before the new file is registered, the previous main file's copy entry, merge row and class path
 * entry are removed through the collector. The collector's most recent main class file path is the
 * state this panel shares with MergePanel, whose delete action reads it and clears it.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *	The top of the Build Information tab: the main class, found in a chosen jar or class file,
 *	and the arguments handed to its main method. The chosen file is copied into the bundle and
 *	put on its class path.
 */
public class TopComboPanel extends JPanel {
	private final ResourceBundle resbundle;
	private final DataCollector collector;

	private final JComboBox<String> mainClassComboBox = new JComboBox<String>();
	private final JButton chooseButton = new JButton();
	private final JTextField argsField = new JTextField();
	/**
	 * One chooser is reused for every choice, so it reopens in the folder of the last choice.
	 */
	private final JFileChooser chooser = new JFileChooser();

	public TopComboPanel(DataCollector collector) {
		this.collector = collector;
		resbundle = ResourceBundle.getBundle("BuildAndInfoPanelStrings", Locale.getDefault());
		setOpaque(false);
		setLayout(new GridBagLayout());

		chooser.setDialogTitle(resbundle.getString("mainClassChooserTitle"));
		// The filter only shapes the dialog; any chosen path not ending in .jar is handed to
		// ClassInspector below.
		chooser.setFileFilter(new GeneralFileFilter(new String[] { ".jar", ".class" }, resbundle.getString("mainClassFilter")));
		chooseButton.setText(resbundle.getString("mainClassButton"));
		chooseButton.addActionListener(new ChooseButtonAdapter());

		// Two rows on a three-column grid. The combo box column is the only one with horizontal
		// weight, so it takes any extra width, and the arguments field in row 1 spans columns 1
		// and 2.
		add(new JLabel(resbundle.getString("mainClassLabel")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(12, 13, 2, 4), 0, 0));
		add(mainClassComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(12, 4, 2, 4), 0, 0));
		add(chooseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(12, 4, 2, 13), 0, 0));
		add(new JLabel(resbundle.getString("argsLabel")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(2, 13, 12, 4), 0, 0));
		add(argsField, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(2, 4, 12, 13), 0, 0));
	}

	class ChooseButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Cancelling returns before anything changes, so the current main file and combo box
			// stay as they were.
			if (chooser.showOpenDialog(getRootPane()) != JFileChooser.APPROVE_OPTION) {
				if (JarBundler.VERBOSE_OPTION) System.out.println("Main class choice cancelled by user.");
				return;
			}
			File file = chooser.getSelectedFile();
			// The plain path is kept for the messages in case getCanonicalPath throws; in that
			// case the list stays empty and the method returns at the no-main-class check.
			String path = file.getPath();
			Vector<String> mainClasses = new Vector<String>();
			String selected = null;
			try {
				path = file.getCanonicalPath();
				// Example: for an app.jar holding App and Tool whose manifest names Tool, the
				// combo box gets both and Tool is selected.
				if (path.endsWith(".jar")) {
					JarInspector inspector = new JarInspector(file);
					mainClasses = inspector.getMainClasses();
					selected = inspector.getManifestMainClass();
					// The manifest's main class comes first when the inspection did not list it.
					if (selected != null && !mainClasses.contains(selected)) mainClasses.insertElementAt(selected, 0);
				} else {
					ClassInspector inspector = new ClassInspector(path);
					if (inspector.hasMain()) mainClasses.addElement(inspector.getFullClassname());
				}
			} catch (IOException ex) {
				System.out.println("IOException: failed to inspect " + path + ": " + ex);
			}
			if (JarBundler.VERBOSE_OPTION) System.out.println("Main classes in " + path + ": " + mainClasses + ".");
			// Returning here, before the previous main file is touched, leaves the earlier choice
			// fully in place after a file with no main class.
			if (mainClasses.isEmpty()) {
				JOptionPane.showMessageDialog(collector.mrjPanel, resbundle.getString("nomainclassmessage"));
				return;
			}

			// The earlier main file leaves the files to copy and the class path first.
			String previous = collector.getMostRecentMainClassFilePath();
			// An empty string means no main file is recorded; MergePanel's delete action sets it
			// back to that.
			if (!previous.equals("")) {
				collector.removeFileFromMergeModel(previous);
				collector.removeFileFromMergePanel(previous);
				collector.removeMergeClassPathEntry(previous);
			}
			mainClassComboBox.removeAllItems();
			for (String mainClass : mainClasses) {
				mainClassComboBox.addItem(mainClass);
			}
			// Overrides the default selection of the first added item; a class file leaves
			// selected null and keeps that default.
			if (selected != null) mainClassComboBox.setSelectedItem(selected);

			// The file is added to the copy list, then to the class path, then recorded as the
			// main file with its entry, e.g. "$JAVAROOT/app.jar" for a jar or "$JAVAROOT/" for a
			// class file. Building is enabled only after all of that.
			collector.addFileToMergeModel(path);
			collector.echoFileToMergePanel(path);
			collector.smartAddToClassPath(path);
			collector.setMostRecentMainClassFilePath(path);
			collector.setMostRecentMainClasspathAddition(MergePanel.classPathEntryFor(path));
			collector.setBuildButtonEnabled(true);
		}
	}

	/**
	 * Returns an empty string, not null, while the combo box is empty.
	 */
	public String getMainClassName() {
		Object mainClass = mainClassComboBox.getSelectedItem();
		return mainClass == null ? "" : (String) mainClass;
	}

	public String getArgsToMain() {
		return argsField.getText();
	}

	/**
	 * Empties only the combo box; the collector's main-file records are cleared by the caller, as
	 * MergePanel's delete action does.
	 */
	public void resetComboBox() {
		mainClassComboBox.removeAllItems();
	}

	public void enableReplaceButton() {
		chooseButton.setEnabled(true);
	}

	public void disableReplaceButton() {
		chooseButton.setEnabled(false);
	}
}
