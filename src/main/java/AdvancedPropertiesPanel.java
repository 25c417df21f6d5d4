/*
 * Builds an editor panel for bundle properties: a titled group of text fields and check boxes
 * preset with default values, and below it a two-column Key/Value table that the user grows and
 * shrinks with Add and Delete buttons. The constructor lays out both groups, creates the table
 * through createTable, and then takes the table's DefaultTableModel into a field that the button
 * listeners, the key lookups and getMiscPropsTable all share. Add appends a blank row and opens
 * its key cell for editing, and the selection listener turns Delete on or off as rows are
 * selected. Delete removes the selected row and moves the selection to the last remaining row,
 * while valueSetForKey reports whether a key's row, if present, holds a non-empty value.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Every component field is final and is built once, in its initializer or in the constructor, so
 * the inner listener classes can rely on the same table, model and buttons for the panel's whole
 * life.
 */
public class AdvancedPropertiesPanel extends JPanel {
	
    /**
     * Index of the Key column in both the view and the model; the Value column is index 1, which
     * valueSetForKey uses as a literal.
     */
    private final static int KEY_COLUMN = 0;

	/**
	 * Text fields and check boxes for the basic properties; the constructor gives each one a tool
	 * tip and gives some of them starting text, leaving the others empty.
	 */
	protected final JTextField typeField = new JTextField();
    
    protected final JTextField versionField = new JTextField();
    
    protected final JTextField getInfoField = new JTextField();
    
    protected final JTextField vmOptionsField = new JTextField();
    
    protected final JTextField devRegionField = new JTextField();
    
    protected final JTextField dictVersionField = new JTextField();
    
    protected final JTextField signatureField = new JTextField();
    
    protected final JTextField identifierField = new JTextField();
    
    protected final JTextField shortVersionField = new JTextField();
    
    protected final JTextField heapMinField = new JTextField();
    
    protected final JTextField heapMaxField = new JTextField();
    
	protected final JCheckBox allowMixedLocalizationsBox = new JCheckBox();
	
	protected final JCheckBox workingDirectoryCheckBox = new JCheckBox();
		
	protected final JTextField bundleNameField = new JTextField();
	
    /**
     * Assigned in the constructor rather than at declaration, because the table comes from the
     * overridable createTable and the model is then taken from that table.
     */
    private final JScrollPane advancedPropsScrollPane;
    
    private final DefaultTableModel advancedPropsTableModel;
    
	private final JTable advancedPropsTable;
    
	/**
	 * Delete starts disabled and is switched on by PropertiesSelectionAdapter once an editable row
	 * is selected.
	 */
	private final JButton deleteButton = new JButton();
	
	private final JButton addButton = new JButton();
	
    /**
     * Default constructor
     */
    public AdvancedPropertiesPanel() {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setOpaque(false);
        
        typeField.setToolTipText("Package type.");
        typeField.setText("APPL");
        
        versionField.setToolTipText("Version string of the form #.#.#.");
        versionField.setText("100.0");
        
        signatureField.setToolTipText("The Macintosh style four letter creator code for the bundle.");
        signatureField.setText("????");
        
        identifierField.setToolTipText("A java package style name (like com.mycompany.mybundle) which can be used to uniquely identify the bundle and locate its CFBundleRef at runtime.");
        
        shortVersionField.setToolTipText("Human readable version string.");
        
        getInfoField.setToolTipText("Text that appears when a user does a \"Get Info\" on your application in the Finder.");
        
        vmOptionsField.setToolTipText("Additional options to be passed to the VM at application launch time.");
        
        heapMinField.setToolTipText("Miniumum VM memory size.");
        heapMinField.setText("");
         
        heapMaxField.setToolTipText("Maximum VM memory size.");
        heapMaxField.setText("");
        
        devRegionField.setToolTipText("The native region (or language) of this bundle.");
        devRegionField.setText("English");
        
        dictVersionField.setToolTipText("Version number for the Info.plist format.");
        dictVersionField.setText("6.0");
        
        bundleNameField.setToolTipText("The display name for the bundle.  This name appears in the menu bar.");
        
        allowMixedLocalizationsBox.setToolTipText("Allow different localizations to exist in the bundle.");
       	// Mixed localizations starts checked, while the working-directory box starts unchecked.
       	allowMixedLocalizationsBox.setSelected(true);
    	allowMixedLocalizationsBox.setText("Allow Mixed Localizations");
     	
      	workingDirectoryCheckBox.setToolTipText("Set the current working directory for your Application to Contents/Resources/Java.");
      	workingDirectoryCheckBox.setText("Set Working Directory to Inside Application Package");
        
        JPanel basicPanel = new JPanel();
        basicPanel.setOpaque(false);
        basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));
        basicPanel.setBorder(new TitledBorder("Basic Properties"));
        
        // basic1Panel is a seven-column grid: columns 0, 3 and 5 hold right-aligned labels, and
        // columns 1-2, 4 and 6 hold fields that share extra width (weightx 1.0). The ipadx value
        // widens each field's minimum, for example 79 pixels for type and signature but 37 for the
        // heap sizes.
        JPanel basic1Panel = new JPanel(new GridBagLayout());
        basic1Panel.setOpaque(false);
        basic1Panel.add(new JLabel("Type:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        basic1Panel.add(typeField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 79, 0));
        basic1Panel.add(new JLabel("Signature:"), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        basic1Panel.add(signatureField, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 79, 0));
        basic1Panel.add(new JLabel("Heap Minimum Size:"), new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        basic1Panel.add(heapMinField, new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 37, 0));
            
        // Top insets of 13 to 23 pixels space the rows apart, and labels take slightly larger top
        // insets than their fields, for example 21 against 18 on this row.
        basic1Panel.add(new JLabel("Version:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(21, 0, 0, 0), 0, 0));
        basic1Panel.add(versionField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 8, 0, 8), 79, 0));
        basic1Panel.add(new JLabel("Identifier:"), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(21, 0, 0, 0), 0, 0));
        basic1Panel.add(identifierField, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 8, 0, 8), 79, 0));
        basic1Panel.add(new JLabel("Heap Maximum Size:"), new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(23, 0, 0, 0), 0, 0));
        basic1Panel.add(heapMaxField, new GridBagConstraints(6, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 8, 0, 0), 37, 0));
            
        // The Get-Info String and VM Options labels span columns 0-1, and their fields span
        // columns 2-4 with ipadx 248, so these fields cover the width that the Type and Signature
        // pairs use in the rows above.
        basic1Panel.add(new JLabel("Get-Info String:"), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        basic1Panel.add(getInfoField, new GridBagConstraints(2, 2, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 8, 0, 8), 248, 0));
        basic1Panel.add(new JLabel("Short Version:"), new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(21, 0, 0, 0), 0, 0));
            basic1Panel.add(shortVersionField, new GridBagConstraints(6, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 8, 0, 0), 45, 0));
        
        basic1Panel.add(new JLabel("VM Options:"), new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 0, 0, 0), 0, 0));
        basic1Panel.add(vmOptionsField, new GridBagConstraints(2, 3, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 8, 0, 8), 248, 0));
        // The check box fills columns 5-6, right-aligned, in place of a label and field pair.
        basic1Panel.add(allowMixedLocalizationsBox, new GridBagConstraints(5, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(14, 0, 0, 0), 0, 0));
        
        basicPanel.add(basic1Panel);
        // basic2Panel is a separate four-column grid, so its columns line up with each other but
        // not with those of basic1Panel.
        JPanel basic2Panel = new JPanel(new GridBagLayout());
        basic2Panel.setOpaque(false);
        basic2Panel.add(new JLabel("Development Region:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(19, 0, 0, 0), 0, 0));
        basic2Panel.add(devRegionField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(17, 8, 0, 8), 64, 0));
        basic2Panel.add(new JLabel("Bundle Name:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(19, 10, 0, 0), 0, 0));
        basic2Panel.add(bundleNameField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(17, 8, 0, 0), 0, 0));    
        basic2Panel.add(new JLabel("Info Dictionary Version:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(16, 0, 0, 0), 0, 0));
        basic2Panel.add(dictVersionField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 8, 0, 8), 64, 0));
        // The working-directory box spans columns 2-3, under the Bundle Name pair.
        basic2Panel.add(workingDirectoryCheckBox, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 0, 0, 0), 16, 0));
        basicPanel.add(basic2Panel);
        
        add(basicPanel);
        // The table is built before the model field is set; createTable registers the selection
        // listener, which reads advancedPropsTable only when an event arrives, after this
        // assignment.
        advancedPropsTable = createTable();
        
        // debugging hack, only activated when verbose mode is on.
        if (JarBundler.VERBOSE_OPTION) {
            // Only in verbose mode: each click on the table prints all of its cells to standard
            // output.
            advancedPropsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    printDebugData(advancedPropsTable);
                }
            });
        }
        
        JPanel otherPropsPanel = new JPanel();
        otherPropsPanel.setOpaque(false);
        otherPropsPanel.setLayout(new BorderLayout());
        otherPropsPanel.setBorder(new TitledBorder("Additional Properties"));
        advancedPropsScrollPane = new JScrollPane(advancedPropsTable);
        // The vertical scroll bar is always shown, so the view width does not change once rows
        // start to overflow.
        advancedPropsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        advancedPropsScrollPane.setMinimumSize(new Dimension(300,50));
        advancedPropsScrollPane.setToolTipText("Manually add any additional properties to your application.");
        // The cast requires createTable, including any override, to return a table whose model is
        // a DefaultTableModel; any other model makes construction fail with ClassCastException.
        advancedPropsTableModel = (DefaultTableModel)advancedPropsTable.getModel();
        otherPropsPanel.add(advancedPropsScrollPane, BorderLayout.CENTER);
                
        JPanel otherPropsButtonPanel = new JPanel();
        otherPropsButtonPanel.setOpaque(false);
        otherPropsButtonPanel.setLayout(new BoxLayout(otherPropsButtonPanel, BoxLayout.X_AXIS));
        addButton.setText("Add");
        // JButton.buttonType is a client property read by the Mac Aqua look and feel; it has no
        // effect unless the installed look and feel reads it.
        addButton.putClientProperty("JButton.buttonType", "gradient");
        addButton.addActionListener(new AddButtonAdapter());
        otherPropsButtonPanel.add(addButton);
        deleteButton.setText("Delete");
        deleteButton.putClientProperty("JButton.buttonType", "gradient");
        deleteButton.addActionListener(new DeleteButtonAdapter());
        deleteButton.setEnabled(false);
        otherPropsButtonPanel.add(deleteButton);
        // The glue after the buttons takes the remaining width, keeping Add and Delete at the left
        // edge.
        otherPropsButtonPanel.add(Box.createHorizontalGlue());    
        otherPropsPanel.add(otherPropsButtonPanel, BorderLayout.SOUTH);
        
        add(otherPropsPanel);
    }
    
    // debugging method for dumping table contents
    private void printDebugData(JTable table) {
        // Row and column counts come from the table and the cells come from its model; each row
        // prints as its index followed by every cell value, with a null cell printed as null.
        int numRows = table.getRowCount();
        int numCols = table.getColumnCount();
        TableModel model = table.getModel();

        System.out.println("Value of data: ");
        for (int i=0; i < numRows; i++) {
            System.out.print("   row " + i + ":");
            for (int j=0; j < numCols; j++) {
                System.out.print("   " + model.getValueAt(i, j));
            }
            System.out.println();
        }
        System.out.println("--------------------------------");
    }
    
    class AddButtonAdapter implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent e) {
		    // The new row holds two empty strings rather than nulls, so getRowForKey and
		    // valueSetForKey can cast and compare its cells.
		    Vector rowData = new Vector(2);
		    rowData.add("");
		    rowData.add("");
		    advancedPropsTableModel.addRow(rowData);
		    
		    // After the add, the new row is the last one: with 2 rows before, getRowCount returns
		    // 3, so row 2 is selected, scrolled into view and opened for typing in its key cell,
		    // and the selection change enables Delete through PropertiesSelectionAdapter.
		    int rowNum = advancedPropsTable.getRowCount();
		    advancedPropsTable.changeSelection(rowNum - 1, KEY_COLUMN, false, false);
		    advancedPropsTable.editCellAt(rowNum - 1, KEY_COLUMN);
		}        
    }
    
    class DeleteButtonAdapter implements java.awt.event.ActionListener {
	    public void actionPerformed(ActionEvent e) {
		    // Removes only the selected row, and only when its key cell is editable; with no
		    // selection, getSelectedRow returns -1 and nothing is removed. An open edit is
		    // finished first, so it cannot write into a removed or shifted row.
		    if (advancedPropsTable.isEditing()) advancedPropsTable.getCellEditor().stopCellEditing();
		    int selRowNum = advancedPropsTable.getSelectedRow();
		    if (selRowNum >= 0 && advancedPropsTable.isCellEditable(selRowNum, KEY_COLUMN)) {
		        advancedPropsTableModel.removeRow(selRowNum);
		    }
		    // The count is read after the removal, so it matches what the table now shows.
		    int rowCount = advancedPropsTableModel.getRowCount();
		    if (JarBundler.VERBOSE_OPTION) {
		        System.out.println("Alert: Row count is now equal to " + rowCount + ".");
		    }		        
		    // This runs whether or not a row was removed. With rows left, the selection moves to
		    // the last row, not to the row after the deleted one: deleting row 0 of 3 leaves 2
		    // rows and selects row 1. With none left, Delete is turned off and the selection
		    // cleared.
		    if (rowCount == 0) {
		        deleteButton.setEnabled(false);
		        advancedPropsTable.clearSelection();
		    } else {
		        advancedPropsTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
		    }
	    }        
    }
    
    class PropertiesSelectionAdapter implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still changing, such as during a mouse drag, are
            // skipped, so the button is updated once for the final selection.
            if (e.getValueIsAdjusting()) return;
            
            int rowNum = advancedPropsTable.getSelectedRow();
            // Delete is enabled exactly when a row is selected and its key cell is editable; the
            // model returns true for every cell.
            boolean enable = rowNum >= 0 && advancedPropsTable.isCellEditable(rowNum, KEY_COLUMN);
            if (enable) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
            }
        }
    }
        
    protected JTable createTable() {
		// The model starts with the columns Key and Value and no rows, and it reports every cell
		// as editable, so the editability checks in the listeners pass for any selected row.
		final JTable table = new JTable(new DefaultTableModel(new String[] { "Key", "Value" }, 0) {
            public boolean isCellEditable(int row, int column) {
				return true;
			}
		});

		// The listener sits on the selection model, so it sees selection changes from the mouse,
		// the keyboard and the Add and Delete handlers alike; single selection makes
		// getSelectedRow the one selected row.
		table.getSelectionModel().addListSelectionListener(new PropertiesSelectionAdapter());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
        return table;
    }
    
    /**
     * Used for finding the first table row for a CFBundle property key.
     * Returns -1 if the key wasn't found.
     */
    private int getRowForKey(String key) {
        for (int i = 0; i < advancedPropsTableModel.getRowCount(); i++) {
            // Keys are compared with String.equals, so the match is exact and case-sensitive, and
            // a null key never matches and gives -1.
            if (((String)advancedPropsTableModel.getValueAt(i, KEY_COLUMN)).equals(key)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Used for determining if a property is set.  Returns false only if the key was found
     * and its value is a blank string.
     */
    public boolean valueSetForKey(String key) {
        int rowNum = getRowForKey(key);
        boolean valueSet = true;
        // A missing key counts as set, and so does a value made only of spaces, since only the
        // exact empty string fails. For example, a row with key CFBundleName and an empty value
        // gives false.
        if (rowNum >= 0 && ((String)advancedPropsTableModel.getValueAt(rowNum, 1)).equals("")) { 
            valueSet = false;
        }
        return valueSet;
    }

	/**
	 * Returns the live model, not a copy, so reading it gives the user's current edits and changes
	 * made through it show up in the table.
	 */
	public DefaultTableModel getMiscPropsTable() {
		return advancedPropsTableModel;
	}
}
