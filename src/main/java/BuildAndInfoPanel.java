/*
 * Builds the tab where the main class, program arguments, JVM version, Mac menu bar and
 * anti-aliasing options and a custom icon are chosen, and answers the build's queries for those
 * values. A top panel made from the shared DataCollector holds the main class and arguments, and
 * several getters here only forward to it. The JVM version combo drives versionCheckBoxes, which
 * enables or disables the three option boxes and swaps their tooltips. The icon button opens a
 * chooser limited to .icns files and stores the picked path in iconPanel.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 *This is the "most common properties" page in the GUI. It is where you
 *set the MainClass, specify the iconFilename, and set the application behavior.
 */
public class BuildAndInfoPanel extends JPanel {
	private final ResourceBundle resbundle;

	//components;
	private final TopComboPanel topPanel;

	/**
	 * The blank first entry means no version is requested; versionCheckBoxes disables the three
	 * option boxes for it.
	 */
	private final String[] jvmitems = { "", "1.5*", "1.5+", "1.6*", "1.6+"};

	final JCheckBox useMacOSMenuBarBox	= new JCheckBox();
	final JCheckBox antiAliasGraphicsBox  = new JCheckBox();
	final JCheckBox antiAliasTextBox = new JCheckBox();
	final JComboBox jvmversion = new JComboBox(jvmitems);
	final JLabel jvmversionLabel = new JLabel();



	private final JButton iconButton;
	/**
	 * Holds the icon path; the icon chooser reads its current value as a starting point and writes
	 * the new choice back.
	 */
	final IconPanel iconPanel = new IconPanel();


	//-----------------------------------------------------------------------------------
	public BuildAndInfoPanel(DataCollector collector)
	//-----------------------------------------------------------------------------------
	{
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
           setLayout (new BorderLayout ());

		// Transparent so the background of the enclosing tab shows through; the wrapper panels
		// below are made transparent the same way.
		setOpaque(false);

		// Init the ResourceBundle for Locale Support.
		resbundle = ResourceBundle.getBundle("BuildAndInfoPanelStrings", Locale.getDefault());

		// Built from the same collector, so the main class and arguments shown here are the ones
		// the collector reads.
		topPanel = new TopComboPanel(collector);

		add(topPanel, BorderLayout.NORTH);

		// Setup the gui for the main panel.
		iconButton = createIconButton();

        JPanel iconPanelWrapper = new JPanel();
        iconPanelWrapper.setOpaque (false);
        iconPanelWrapper.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), resbundle.getString("customIcon")));

		iconPanel.setToolTipText(resbundle.getString ("iconTip"));
		File	bestIconFile;
		String iconLoc = System.getProperties().getProperty ("user.dir");	// get the control panel's folder
		if (iconLoc.endsWith ("Java"))
			iconLoc = iconLoc.substring (0, iconLoc.lastIndexOf ("Java"));
		// The default icon comes from a fixed system path; if that file is absent, setIconFilename
		// is not called and only an error line is printed.
		bestIconFile = new File ("/System/Library/Frameworks/JavaVM.framework/Resources/GenericApp.icns");
		System.err.println(bestIconFile.toString());
		if (bestIconFile.exists ())
			iconPanel.setIconFilename(bestIconFile.toString());
		else System.err.println("Cannot find default icon : " + bestIconFile.toString());

        GridBagLayout gridBag = new GridBagLayout();
		iconPanelWrapper.setLayout(gridBag);
                iconPanelWrapper.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the button takes
		// the rest of its row and column, anchored below the icon in row 0.
		iconPanelWrapper.add(iconButton, new GridBagConstraints(0, 1, 0, 0, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));

		// Capping the maximum size at the preferred size stops the X_AXIS BoxLayout in
		// optionsPanel from stretching this wrapper; the glue components take the spare width
		// instead.
		iconPanelWrapper.setMaximumSize (iconPanelWrapper.getPreferredSize());


		// MacOSMenuBar label, checkbox, tip.
    	useMacOSMenuBarBox.setToolTipText(resbundle.getString ("macosmenubarTip"));
		useMacOSMenuBarBox.setText(resbundle.getString ("macosmenubar"));

		// Set before the listener is attached below, so it does not fire versionCheckBoxes;
		// the explicit call at the end of the constructor applies the initial state.
		jvmversion.setSelectedItem (resbundle.getString("selectedvm"));
		jvmversion.setToolTipText (resbundle.getString("jvmversionTip"));
		// Editable, so a user can type a version that is not in jvmitems; the listener and
		// getJVMVersion then see the typed text.
		jvmversion.setEditable(true);
		jvmversion.addActionListener(new ActionListener() {
			@Override
                    public void actionPerformed(ActionEvent e) {
		        versionCheckBoxes ((String)(jvmversion.getSelectedItem()));
		    }});

		jvmversionLabel.setToolTipText(resbundle.getString ("jvmversionTip"));
		jvmversionLabel.setText(resbundle.getString("jvmversionLabel"));

		antiAliasGraphicsBox.setToolTipText (resbundle.getString ("antialiasgraphicsTip"));
		antiAliasGraphicsBox.setSelected (true);
	    	antiAliasGraphicsBox.setText(resbundle.getString ("antialiasgraphics"));

	    	antiAliasTextBox.setToolTipText (resbundle.getString ("antialiastextTip"));
		antiAliasTextBox.setSelected (true);
	    	antiAliasTextBox.setText(resbundle.getString("antialiastext"));

	   	JPanel checkboxPanelWrapper = new JPanel();
                checkboxPanelWrapper.setOpaque(false);
		 {
			checkboxPanelWrapper.setLayout (new GridBagLayout ());
			int	line = 0;
			// Rows 0, 1 and 2 come from line++, and each box spans both columns so the label and
			// combo row below sit under them; the last int argument pads each box's width.
			checkboxPanelWrapper.add (useMacOSMenuBarBox, new GridBagConstraints (0, line++, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (26, 13, 2, 13), 88, 0));
			checkboxPanelWrapper.add (antiAliasTextBox, new GridBagConstraints (0, line++, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (2, 13, 2, 13), 118, 0));
			checkboxPanelWrapper.add (antiAliasGraphicsBox, new GridBagConstraints (0, line++, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (2, 13, 2, 13), 91, 0));

			// Row 8 just puts the combo below the checkboxes, since empty rows 3 to 7 take no
			// space in GridBagLayout; column 1 holds the combo and column 0 its label.
			checkboxPanelWrapper.add (jvmversion, new GridBagConstraints (1, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (2, 13, 18, 13), 10, 0));
			checkboxPanelWrapper.add (jvmversionLabel, new GridBagConstraints (0, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (2, 13, 18, 13), 10, 0));
		}
		checkboxPanelWrapper.setMaximumSize (checkboxPanelWrapper.getPreferredSize());

        JPanel optionsPanel = new JPanel();                         // so as to lay the two panels side-by-side
        optionsPanel.setLayout(new javax.swing.BoxLayout(optionsPanel, javax.swing.BoxLayout.X_AXIS));
        optionsPanel.setBorder(new TitledBorder(resbundle.getString("options")));

        optionsPanel.add(checkboxPanelWrapper);
		optionsPanel.add(Box.createHorizontalGlue());
        optionsPanel.add(iconPanelWrapper);
		optionsPanel.add(Box.createHorizontalGlue());

		optionsPanel.setOpaque(false);

		add(optionsPanel, BorderLayout.CENTER);

		versionCheckBoxes(resbundle.getString("selectedvm"));
	}

	/**
	 * Matches by prefix: a blank string disables the three boxes and gives each disabledTip, while
	 * a value starting with 1.4 or 1.5 enables them and restores their normal tips. Any other
	 * value, such as 1.6+ from jvmitems, changes nothing, so the boxes keep the state left by the
	 * previous selection.
	 */
	private void versionCheckBoxes ( String version) {

		if  ( version.equals(""))   {
		    jvmversion.setToolTipText (resbundle.getString ("Blank*Tip"));

		    useMacOSMenuBarBox.setEnabled(false);
		    useMacOSMenuBarBox.setToolTipText (resbundle.getString("disabledTip"));

		    antiAliasTextBox.setEnabled(false);
		    antiAliasTextBox.setToolTipText (resbundle.getString("disabledTip"));

		    antiAliasGraphicsBox.setEnabled(false);
		    antiAliasGraphicsBox.setToolTipText (resbundle.getString("disabledTip"));

		   	}
		 else {
			// The combo's own tooltip is replaced only when the version is followed by * or +; a
			// plain 1.4 enables the boxes but keeps the old combo tip.
			if (version.startsWith("1.4")) {
			    if (version.startsWith("1.4*")) jvmversion.setToolTipText (resbundle.getString ("1.4*Tip"));
			    else if (version.startsWith("1.4+")) jvmversion.setToolTipText (resbundle.getString ("1.4+Tip"));

			    useMacOSMenuBarBox.setEnabled(true);
			    useMacOSMenuBarBox.setToolTipText (resbundle.getString ("macosmenubarTip"));

			    antiAliasTextBox.setEnabled(true);
			    antiAliasTextBox.setToolTipText (resbundle.getString ("antialiastextTip"));

			    antiAliasGraphicsBox.setEnabled(true);
			    antiAliasGraphicsBox.setToolTipText (resbundle.getString ("antialiasgraphicsTip"));
		   	}
		   	else if (version.startsWith("1.5"))   {
			    // For example, 1.5+ is not blank and does not start with 1.4, so it lands here,
			    // gets the 1.5+Tip tooltip and enables all three boxes.
			    if (version.startsWith("1.5*")) jvmversion.setToolTipText (resbundle.getString ("1.5*Tip"));
			    else if (version.startsWith("1.5+")) jvmversion.setToolTipText (resbundle.getString ("1.5+Tip"));
			    useMacOSMenuBarBox.setEnabled(true);
			    useMacOSMenuBarBox.setToolTipText (resbundle.getString ("macosmenubarTip"));

			    antiAliasTextBox.setEnabled(true);
			    antiAliasTextBox.setToolTipText (resbundle.getString ("antialiastextTip"));

			    antiAliasGraphicsBox.setEnabled(true);
			    antiAliasGraphicsBox.setToolTipText (resbundle.getString ("antialiasgraphicsTip"));
			}

		}
		return;
	}


	public String getArgsToMain (){
		return topPanel.getArgsToMain();
	}

	// ------------------------------------------------------------------
	// Icon View code.
	// ------------------------------------------------------------------

	/**
		Makes the JButton that calls up the JFileChooser for choosing icon files.
		@return the created button
	*/
	// ------------------------------------------------------------------
        public JButton createIconButton ()
        // ------------------------------------------------------------------
        {
            // The AbstractAction name becomes the button label; each click builds a fresh chooser,
            // so the only starting folder it gets comes from the current icon path.
            return new JButton (new AbstractAction(resbundle.getString("iconButtonText"))
            {
                @Override
                public void actionPerformed (final ActionEvent action_event) {

					final JFileChooser chooser = new JFileChooser();
					chooser.setFileFilter(new FileFilter() {
						@Override
						public boolean accept(File file) {
							// Directories pass so the user can browse into them; other files pass
							// only when the absolute path ends in .icns, case-sensitively, so
							// Foo.ICNS stays hidden.
							if (file == null) return false;
							if (file.isDirectory()) return true;
							if (file.getAbsolutePath().endsWith(".icns")) return true;
							return false;
						}
						@Override
						public String getDescription(){
							return "Icon Files (*.icns)";
						}
					});
					// Preselects the current icon when it exists on disk; given a file,
					// JFileChooser.setCurrentDirectory opens that file's parent folder.
					File currentFile = new File(iconPanel.getIconFilename());
					if (currentFile.exists()) {
						chooser.setCurrentDirectory(currentFile);
						chooser.setSelectedFile(currentFile);
					}
					// Parenting on the root pane places the dialog over this window.
					final int rv = chooser.showOpenDialog(getRootPane());
					if (rv == JFileChooser.APPROVE_OPTION) {
						// Only an approved choice replaces the icon; cancelling keeps the previous
						// path.
						iconPanel.setIconFilename(chooser.getSelectedFile().getPath());
                    }
                }
            });
        }


		/**
		 * Like getArgsToMain and the combo and replace-button methods below, this only forwards to
		 * the top panel, which keeps these values.
		 */
		public String getMainClassName(){
			return topPanel.getMainClassName();
		}

		public String getJVMVersion(){
			// Returns the selected or typed version text; an empty string means no version was
			// chosen.
			return (String)jvmversion.getSelectedItem();
		}

		public void resetComboBox(){
			topPanel.resetComboBox();
		}

        public void enableReplaceButton(){
            topPanel.enableReplaceButton();
        }

        public void disableReplaceButton(){
            topPanel.disableReplaceButton();
        }
}
