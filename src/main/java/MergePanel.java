import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 *	The list of files that are copied into Contents/Resources/Java of the bundle. A jar, zip or
 *	class file among them also gets its entry on the class path.
 */
public class MergePanel extends JPanel {
	private final ResourceBundle resbundle;
	private final DataCollector collector;
	/**
	 * One column with an empty header; each row holds one path as a String, which getMergeFilePath
	 * casts back.
	 */
	private final DefaultTableModel mergeTableModel = new DefaultTableModel(new String[] { "" }, 0);
	private final JTable mergeTable = new JTable(mergeTableModel);
	private final JFileChooser fileChooser = new JFileChooser();
	private final JButton deleteButton = new JButton();

	public MergePanel(DataCollector collector) {
		this.collector = collector;
		resbundle = ResourceBundle.getBundle("ClassesAndFilesPanelStrings", Locale.getDefault());
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new TitledBorder(resbundle.getString("mergescrollpaneTitle")));
		setOpaque(false);

		// The rows are the paths the collector holds, so they are not edited in place.
		mergeTable.setDefaultEditor(Object.class, null);
		mergeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mergeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				deleteButton.setEnabled(mergeTable.getSelectedRow() != -1);
			}
		});
		JScrollPane mergeScrollPane = new JScrollPane(mergeTable);
		mergeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mergeScrollPane.setToolTipText(resbundle.getString("mergescrollpaneTip"));
		add(mergeScrollPane);

		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton addButton = new JButton(resbundle.getString("addButton"));
		addButton.putClientProperty("JButton.buttonType", "gradient");
		addButton.addActionListener(new AddButtonAdapter());
		buttonPanel.add(addButton);
		deleteButton.setText(resbundle.getString("deleteButton"));
		deleteButton.putClientProperty("JButton.buttonType", "gradient");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new DeleteButtonAdapter());
		buttonPanel.add(deleteButton);
		buttonPanel.add(Box.createHorizontalGlue());
		add(buttonPanel);
	}

	/**
	 * Each chosen file goes to the collector, the table and, by its suffix, the class path. A file
	 * whose canonical path fails is skipped, and the other files still go on.
	 */
	class AddButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			fileChooser.setDialogTitle(resbundle.getString("mergechooserTitle"));
			if (fileChooser.showDialog(collector.mrjPanel, resbundle.getString("chooseButton")) != JFileChooser.APPROVE_OPTION) {
				if (JarBundler.VERBOSE_OPTION) System.out.println("Open command cancelled by user.");
				return;
			}
			for (File file : fileChooser.getSelectedFiles()) {
				try {
					String path = file.getCanonicalPath();
					if (JarBundler.VERBOSE_OPTION) System.out.println("Adding file to copy: " + path + ".");
					collector.addFileToMergeModel(path);
					addFile(path);
					smartAddToClassPath(path);
				} catch (IOException ex) {
					System.out.println("IOException: failed call to getCanonicalPath for file " + file.getName());
				}
			}
		}
	}

	/**
	 * Removes the selected row, its copy and its class path entry. Deleting the main class's file
	 * needs a Yes first, then clears the main class and turns Create off.
	 */
	class DeleteButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selectedRow = mergeTable.getSelectedRow();
			if (selectedRow == -1) return;
			String path = getMergeFilePath(selectedRow);
			// Removing the main class's file clears the main class too, so the user is asked
			// first; only Yes goes on.
			boolean mainClassFile = path.equals(collector.getMostRecentMainClassFilePath());
			if (mainClassFile && JOptionPane.showConfirmDialog(collector.mrjPanel,
					path + resbundle.getString("mergeremovemessage")) != JOptionPane.YES_OPTION) {
				return;
			}
			removeFromMerge(path);
			collector.removeFileFromMergeModel(path);
			// Runs after the row is gone, because otherwise the path's own row would still match
			// and its entry would never leave the class path.
			removeMergeClassPathEntry(path);
			if (mainClassFile) {
				if (JarBundler.VERBOSE_OPTION) System.out.println("Main class file removed: " + path + ".");
				collector.resetMainClassComboBox();
				collector.setMostRecentMainClassFilePath("");
				collector.setMostRecentMainClasspathAddition("");
				// Create stays off until a new main class is chosen.
				collector.setBuildButtonEnabled(false);
			}
		}
	}

	/**
	 * The class path entry of a file copied into the bundle: "$JAVAROOT/name" for a jar or zip,
	 * "$JAVAROOT/" for a class file, null for any other file. The launcher expands $JAVAROOT to
	 * the bundle's Contents/Resources/Java.
	 */
	static String classPathEntryFor(String path) {
		// Suffixes match case-sensitively, so "App.JAR" gets null. Only the name is kept, e.g.
		// "/work/lib/app.jar" gives "$JAVAROOT/app.jar", so two app.jar files from different
		// folders share one entry.
		if (path.endsWith(".jar") || path.endsWith(".zip")) return "$JAVAROOT/" + new File(path).getName();
		if (path.endsWith(".class")) return "$JAVAROOT/";
		return null;
	}

	/**
	 * Files other than jar, zip or class leave the class path alone.
	 */
	public void smartAddToClassPath(String path) {
		String entry = classPathEntryFor(path);
		if (entry == null) return;
		collector.addFileToClasspathModel(entry);
		collector.echoClassPathToPanel(entry);
	}

	/**
	 * Removes the class path entry of the file, unless a file still listed has the same entry,
	 * as two class files share "$JAVAROOT/".
	 */
	public void removeMergeClassPathEntry(String path) {
		String entry = classPathEntryFor(path);
		if (entry == null) return;
		// For example, with a.class and b.class both listed, deleting a.class keeps "$JAVAROOT/"
		// because b.class still needs it.
		for (String listed : getMergeFilePathsVector()) {
			if (entry.equals(classPathEntryFor(listed))) return;
		}
		collector.removeFileFromClassPathModel(entry);
		collector.removeEntryFromClassPathPanel(entry);
	}

	/**
	 * Adds a row for the path unless it is listed already; the collector is not told.
	 */
	public void addFile(String path) {
		// Exact string match, so a path already listed adds no second row.
		if (getMergeFilePathsVector().contains(path)) return;
		mergeTableModel.addRow(new Object[] { path });
	}

	/**
	 * Removes the path's row; the collector is not told.
	 */
	public void removeFromMerge(String path) {
		// Only the first equal row goes; a path not listed changes nothing.
		int row = getMergeFilePathsVector().indexOf(path);
		if (row != -1) mergeTableModel.removeRow(row);
	}

	public int getListSize() {
		return mergeTableModel.getRowCount();
	}

	/**
	 * A new copy on each call: changing it does not change the table.
	 */
	public Vector<String> getMergeFilePathsVector() {
		Vector<String> paths = new Vector<String>();
		for (int i = 0; i < getListSize(); i++) {
			paths.addElement(getMergeFilePath(i));
		}
		return paths;
	}

	public String getMergeFilePath(int index) {
		return (String) mergeTableModel.getValueAt(index, 0);
	}
}
