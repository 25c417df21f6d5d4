/*
 * Shows a one-column table of class path entries and keeps it in step with a DataCollector.
 * Entries come in through the Add button's file chooser or by dropping files on the table. Both
 * paths reject other file types, turn a .class file into its parent directory, and end directories
 * with the separator. They tell the collector about entries the table lacks, then place the row
 * through addFile. The Delete button goes through deleteAction, which updates the table and then
 * the collector, while removeFromClassPath updates only the table. A selection listener, with the
 * add and delete paths, enables the Delete button when a row is selected.
 */
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ClassesPanel extends javax.swing.JPanel implements DropTargetListener {

    public ClassesPanel(DataCollector collector) {
	this.collector = collector;
	enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
	// getBundle throws MissingResourceException if no bundle of this name exists, and every
	// getString below throws the same if its key is absent, so the bundle must define all keys
	// used in this class.
	resbundle = ResourceBundle.getBundle("ClassesAndFilesPanelStrings", Locale.getDefault());
	javax.swing.BoxLayout middlepanelLayout = new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS);
	setLayout(middlepanelLayout);

	setBorder(new TitledBorder(resbundle.getString("classscrollpaneTitle")));
	setOpaque(false);

	classTable = createTable();
	// The DropTarget attaches itself to the table and routes drag events to this panel's
	// DropTargetListener methods; only link drops are offered.
	new DropTarget(classTable, DnDConstants.ACTION_LINK, this);


	classScrollPane = new javax.swing.JScrollPane();
	classScrollPane.setViewportView(classTable);
	classScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	classScrollPane.setToolTipText(resbundle.getString("classscrollpaneTip"));

	// The cast holds because createTable always builds a DefaultTableModel.
	classTableModel = (DefaultTableModel) classTable.getModel();

	fileChooser = new JFileChooser();
	fileChooser.setMultiSelectionEnabled(true);
	// Multi-selection of files and directories lets one dialog add several jars, zips, class files
	// or directories at once.
	fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	JPanel tmpPanel = new JPanel();
	tmpPanel.setOpaque(false);
	javax.swing.BoxLayout buttonPanelLayout = new javax.swing.BoxLayout(tmpPanel, javax.swing.BoxLayout.X_AXIS);
	tmpPanel.setLayout(buttonPanelLayout);

	this.add(classScrollPane);


	JButton tableAddButton = new JButton();
	tableAddButton.setText(resbundle.getString("addButton"));
	tableAddButton.putClientProperty("JButton.buttonType", "gradient");
	tableAddButton.addActionListener(new TableAddButtonAdapter());
	tmpPanel.add(tableAddButton);

	// tableDeleteButton is built by its field initializer, which runs before this constructor
	// body, so it already exists here.
	tableDeleteButton.setEnabled(false);
	tableDeleteButton.setText(resbundle.getString("deleteButton"));
	tableDeleteButton.putClientProperty("JButton.buttonType", "gradient");
	tableDeleteButton.addActionListener(new TableDeleteButtonAdapter());
	tmpPanel.add(tableDeleteButton);

	tmpPanel.add(javax.swing.Box.createHorizontalGlue());


	this.add(tmpPanel);

    }
    private final ResourceBundle resbundle;
    final private DataCollector collector;
    private final JTable classTable;
    private final DefaultTableModel classTableModel;
    private final JFileChooser fileChooser;
    private final javax.swing.JScrollPane classScrollPane;
    /**
     * Shared by the constructor, both adapters, deleteAction and removeFromClassPath, which each
     * switch it on or off to follow the table selection.
     */
    private final JButton tableDeleteButton = new JButton();

    class TableAddButtonAdapter implements java.awt.event.ActionListener {

	TableAddButtonAdapter() {
	    super();
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {

	    fileChooser.setDialogTitle(resbundle.getString("classchooserTitle"));
	    // The dialog is parented to the collector's mrjPanel; any result other than
	    // APPROVE_OPTION, such as cancel or an error, takes the else branch and adds nothing.
	    int fileValue = fileChooser.showDialog(collector.mrjPanel, resbundle.getString("chooseButton"));
	    if (fileValue == JFileChooser.APPROVE_OPTION) {

		File[] selectedFiles = fileChooser.getSelectedFiles();

		String fileName = null;

		for (File selectedFile : selectedFiles) {

		    // Identify the selected file by its file name for the user.
		    if (JarBundler.VERBOSE_OPTION) {
			System.out.println("Opening: " + selectedFile.getName() + ".");
		    }

		    // Add the selected file to the classpath table.

		    fileName = "";
		    try {
			fileName = selectedFile.getCanonicalPath();
			// Anything not ending in .jar, .zip or .class and not a directory gets an error
			// dialog; the loop then continues with the next selected file.
			if (fileName.endsWith(".jar") == false && fileName.endsWith(".zip") == false && fileName.endsWith(".class") == false && selectedFile.isDirectory() == false) {
			    javax.swing.JOptionPane.showMessageDialog(collector.mrjPanel, resbundle.getString("classadderrormessage"), resbundle.getString("classadderrormessageTitle"), javax.swing.JOptionPane.ERROR_MESSAGE);
			} else {
			    if (fileName.endsWith(".class")) {
				// A class file stands for its containing directory, e.g. /work/app/Main.class
				// becomes "/work/app" plus the separator, so several classes from one directory
				// collapse into one entry.
				fileName = selectedFile.getParent() + File.separator;
			    }

			    // classes that are said to be directories must also end with the separator
			    if (selectedFile.isDirectory()) {
				fileName = fileName + File.separator;
			    }

			    // Checked before addFile so the collector is told only about keys the table lacks;
			    // addFile checks again and returns early on a duplicate.
			    if (getRowForKey(fileName) == -1) {
				collector.addFileToClasspathModel(fileName);
			    }

			    addFile(fileName);
			}
		    } catch (IOException ex) // canonical path error
		    {
			System.out.println("IOException: failed call to getCanonicalPath for file " + selectedFile.getName());
		    }

		}
		// addFile selects the row it adds, so after any successful add this enables the button; if
		// every file failed, the button follows whatever selection remains.
		tableDeleteButton.setEnabled(classTable.getSelectedRow() != -1);

	    } else {
		if (JarBundler.VERBOSE_OPTION) {
		    System.out.println("Open command cancelled by user.");
		}
	    }

	}
    }

    class TableDeleteButtonAdapter implements java.awt.event.ActionListener {

	TableDeleteButtonAdapter() {
	    super();
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {

	    // First, figure out which file is being deleted, and which
	    // row that file is being deleted from.
	    int selectedRow = classTable.getSelectedRow();
	    // Relies on a row being selected, which the Delete button's enabled state is meant to
	    // guarantee; with no selection the row index would be -1.
	    String removeKey = (String) classTableModel.getValueAt(selectedRow, KEY_COLUMN);

	    // Removing the entry the collector reports as its most recent main classpath addition
	    // needs confirmation. Only YES_OPTION removes it; No, Cancel or closing keep the row.
	    if (removeKey.equals(collector.getMostRecentMainClasspathAddition())) {
		int okToRemove = javax.swing.JOptionPane.showConfirmDialog(collector.mrjPanel, removeKey + resbundle.getString("classremoveerrormessage"));

		if (okToRemove == javax.swing.JOptionPane.YES_OPTION) {
		    if (JarBundler.VERBOSE_OPTION) {
			System.out.println("User chose to continue.");
		    }
		    deleteAction(removeKey, selectedRow);

		}
	    } else {
		deleteAction(removeKey, selectedRow);
	    }
	}
    }

    /**
     * Removes the row, moves the selection to the last row (or clears it when the table is empty),
     * and only then tells the collector, so the collector is updated even when the row check
     * fails.
     */
    private void deleteAction(String removeKey, int selectedRow) {
	// The model from createTable reports every cell editable, so this check passes for every row.
	if (classTable.isCellEditable(selectedRow, KEY_COLUMN)) {
	    classTableModel.removeRow(selectedRow);
	}

	int rowCount = classTableModel.getRowCount();
	if (JarBundler.VERBOSE_OPTION) {
	    System.out.println("Alert: Row count is now equal to " + rowCount + ".");
	}

	//Disable the Delete button so the user can't remove an
	//empty row.
	if (rowCount == 0) {
	    tableDeleteButton.setEnabled(false);
	    // The selection listener would also disable the button on an empty selection; both are
	    // done here so the state is set even if no event fires.
	    classTable.clearSelection();
	} else {
	    //Otherwise, select last row.
	    classTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
	}

	// Remove the file from the classpath model.
	collector.removeFileFromClassPathModel(removeKey);
    }

    class TableSelectionAdapter implements javax.swing.event.ListSelectionListener {

	TableSelectionAdapter() {
	    super();
	}

	@Override
	public void valueChanged(javax.swing.event.ListSelectionEvent e) {
	    //Ignore extra messages.
	    if (e.getValueIsAdjusting()) {
		return;
	    }

	    //Enable table's Delete button while a row is selected.
	    tableDeleteButton.setEnabled(classTable.getSelectedRow() != -1);
	}
    }
    private static final int KEY_COLUMN = 0;
    // The table has one column: a class path entry is its own value.
    private static final int VALUE_COLUMN = KEY_COLUMN;

    protected JTable createTable() {
	// One column with an empty header and no initial rows; overriding isCellEditable makes every
	// entry editable in place.
	DefaultTableModel model = new DefaultTableModel(new String[]{""}, 0) {
	    @Override
	    public boolean isCellEditable(int row, int column) {
		return true;
	    }
	};



	JTable table = new JTable(model);


	table.getSelectionModel().addListSelectionListener(new TableSelectionAdapter());
	// Single selection keeps getSelectedRow meaningful for deleting and for choosing where addFile
	// inserts.
	table.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

	return table;
    }

    public void addFile(String fileName) {
	File thisFile = new File(fileName);
	int destinationRow;
	// Duplicates are ignored silently, so a path appears at most once however often it is added or
	// dropped.
	if (getRowForKey(fileName) != -1) {
	    return;
	}

	if (JarBundler.VERBOSE_OPTION) {
	    System.out.println("GetRowForKey did not find the key: " + fileName + ".");
	}


	destinationRow = classTable.getSelectedRow();
	if (JarBundler.VERBOSE_OPTION) {
	    System.out.println("getSelectedRow returned " + destinationRow + ".");
	}

	int rowCount = classTableModel.getRowCount();
	if (JarBundler.VERBOSE_OPTION) {
	    System.out.println("getRowCount returned " + rowCount + ".");
	}

	// Append when nothing is selected or the last row is; otherwise insert just below the
	// selection. Example: with three rows and row 0 selected, the entry goes to row 1; with row 2
	// selected, 2 + 1 equals the count of 3, so it is appended as row 3.
	if (destinationRow == -1 || destinationRow + 1 == rowCount) {
	    // Add the file to a new row at the end of the list.
	    Vector<String> newRow = new Vector<String>(1);
	    newRow.add(fileName);
	    classTableModel.addRow(newRow);
	    // rowCount was read before addRow, so it is the index of the new last row; selecting it
	    // lets the next add land after it.
	    classTable.changeSelection(rowCount, KEY_COLUMN, false, false);
	} else {
	    // Insert the file after the currently selected row.
	    Vector<String> newRow = new Vector<String>(1);
	    newRow.add(fileName);
	    classTableModel.insertRow(destinationRow + 1, newRow);
	    classTable.changeSelection(destinationRow + 1, KEY_COLUMN, false, false);
	}

	if (!fileName.endsWith(".class") && !fileName.endsWith(".zip") && thisFile.isDirectory()) {
	}
    }

    /**
     * Collects the non-empty classpath entries listed in the table.
     *
     * @return The classpath entries in table order.
     */
    public Vector<String> getClassPathVector() {
	Vector<String> classPathVector = new Vector<String>();
	for (int i = 0; i < classTableModel.getRowCount(); i++) {
	    String element = (String) classTableModel.getValueAt(i, KEY_COLUMN);
	    // Rows edited to empty text, or left null, are skipped, so the vector can be shorter than
	    // the table.
	    if (element != null && !element.equals("")) {
		classPathVector.addElement(element);
	    }
	}

	return classPathVector;
    }

    /**
     * Unlike deleteAction, this does not notify the collector; it only drops the row and resets
     * the selection, and does nothing when the key is not present.
     */
    public void removeFromClassPath(String removeKey) {
	int row = getRowForKey(removeKey);

	if (row == -1) {
	    return;
	}

	if (classTable.isCellEditable(row, KEY_COLUMN)) {
	    classTableModel.removeRow(row);
	}

	int rowCount = classTableModel.getRowCount();
	if (JarBundler.VERBOSE_OPTION) {
	    System.out.println("Alert: Row count is now equal to " + rowCount + ".");
	}

	//Disable the Delete button so the user can't remove an
	//empty row.
	if (rowCount == 0) {
	    tableDeleteButton.setEnabled(false);
	    classTable.clearSelection();
	} else {
	    //Otherwise, select last row.
	    classTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
	}
    }
    //Drop Target
    private final Border m_emptyBorder = BorderFactory.createEmptyBorder();
    private final Border m_lineBorder = BorderFactory.createLineBorder(Color.blue);

    @Override
    public void dragEnter(DropTargetDragEvent event) {
	if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	    // A blue line border marks the table as accepting a file-list drag; other drags get the
	    // empty border, and dragExit restores it.
	    classScrollPane.setBorder(m_lineBorder);
	    classScrollPane.repaint();
	} else {
	    classScrollPane.setBorder(m_emptyBorder);
	    classScrollPane.repaint();
	}
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
	classScrollPane.setBorder(m_emptyBorder);
	classScrollPane.repaint();
    }

    @Override
    public void drop(DropTargetDropEvent event) {
	if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	    // Accepting as a link matches the DropTarget's allowed action set in the constructor.
	    event.acceptDrop(DnDConstants.ACTION_LINK);

	    Transferable tr = event.getTransferable();
	    List fList = null;
	    try {
		fList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
	    } catch (UnsupportedFlavorException ex) {
		ex.printStackTrace();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }

	    for (File file : (List<File>) fList) {
		String fileName = null;
		try {
		    fileName = file.getCanonicalPath();
		    // Same filter and normalisation as the Add button, except that a rejected file only
		    // prints a console message instead of showing a dialog.
		    if (fileName.endsWith(".jar") ||
			    fileName.endsWith(".zip") ||
			    fileName.endsWith(".class") ||
			    file.isDirectory()) {

			if (fileName.endsWith(".class")) {
			    fileName = file.getParent() + File.separator;
			}

			// classes that are said to be directories must end with the separator
			if (file.isDirectory()) {
			    fileName = fileName + File.separator;
			}

			if (getRowForKey(fileName) == -1) {
			    collector.addFileToClasspathModel(fileName);
			}
			addFile(fileName);
		    } else {
			System.out.println("Illegal file type for Drag and Drop");
		    }
		} catch (IOException ex) { // canonical path error
		    System.out.println("IOException: failed call to getCanonicalPath for file " + file.getName());
		}
	    }
	    // Reported as successful even if some files were rejected or their canonical path failed.
	    event.dropComplete(true);
	} else {
	    event.rejectDrop();
	}

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public String getProperty(String key) {

	int rowCount = classTableModel.getRowCount();
	for (int i = 0; i < rowCount; i++) {
	    // Since VALUE_COLUMN is KEY_COLUMN, a match returns the entry itself; null means no row
	    // holds that key.
	    if (key.equals(classTableModel.getValueAt(i, KEY_COLUMN))) {
		return (String) classTableModel.getValueAt(i, VALUE_COLUMN);
	    }
	}
	return null;
    }

    public void setProperty(String key, String classPathValue) {
	int rowCount = classTableModel.getRowCount();
	for (int i = 0; i < rowCount; i++) {
	    if (key.equals(classTableModel.getValueAt(i, KEY_COLUMN))) {
		// Replaces the text of the first matching row with the new value, which also changes the
		// key later lookups will match; a missing key changes nothing.
		classTableModel.setValueAt(classPathValue, i, VALUE_COLUMN);
		break;
	    }
	}
    }

    private int getRowForKey(String searchKey) {
	for (int i = 0; i < classTableModel.getRowCount(); i++) {
	    String element = (String) classTableModel.getValueAt(i, KEY_COLUMN);

	    // Returns the first matching row; addFile keeps keys unique, but in-place editing can
	    // still create duplicates.
	    if (element.equals(searchKey)) {
		return i;
	    }
	}
	return -1;
    }

    public boolean valueSetForKey(String fileName) {
	int row = getRowForKey(fileName);
	if (row < 0) {
	    // An absent key counts as set; false comes only from a found row whose text is empty.
	    return true;
	}
	String value = (String) classTableModel.getValueAt(row, VALUE_COLUMN);
	if (value.equals("")) {
	    return false;
	}
	return true;
    }
}
