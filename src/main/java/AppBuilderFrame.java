/*
 * Builds the application's main window, which holds an AppBuilderPanel under File and Help menus,
 * and a separate window that shows a license document read as RTF. Closing the main window, by its
 * close box or by the Close menu item, disposes it, and its windowClosed handler then ends the VM.
 * Only one license window is open at a time: the licenseWindow field holds it while it is open, a
 * second request brings it to the front, and its close handler clears the field. The license
 * window's position and size are stored in user preferences as it moves and restored the next time
 * it opens.
 */
import com.apple.eawt.Application;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.EditorKit;
import javax.swing.text.rtf.RTFEditorKit;

public class AppBuilderFrame extends JFrame {
    /**
     * Menu and title strings come from the JarBundlerStrings resource bundle; if that bundle
     * cannot be found, getBundle throws MissingResourceException while the frame is being
     * constructed.
     */
    final ResourceBundle resbundle = ResourceBundle.getBundle("JarBundlerStrings");
    // keeps track of our license window instance.
    private JFrame licenseWindow;
    
    public AppBuilderFrame() {
        // Disposing rather than exiting on close lets windowClosed fire, and the listener below
        // then calls System.exit.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(resbundle.getString("frameTitle"));
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        
        
        JPanel contentpane = (JPanel) getContentPane();
        contentpane.setLayout(new BorderLayout());
        contentpane.add(new AppBuilderPanel(), BorderLayout.CENTER);
        JMenuBar menubar = new JMenuBar();
        menubar.add(createFileMenu(this));
        menubar.add(createHelpMenu());
        setJMenuBar(menubar);
        
        Dimension size = new Dimension(650, 600);
        setMinimumSize(size);
        setPreferredSize(size);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent windowevent) {
                // shutdown the VM once the main window closes
                System.exit(0);
            }
        });
        // Runs after the panel is added, so the walk reaches its buttons, check boxes and combo
        // boxes.
        setButtonsTranslucent(getContentPane());
    }
    
    /**
     * Builds a File menu whose Close item hides and disposes the given window; both the main
     * window and the license window use it, so closing the license window leaves the main one
     * open.
     */
    private JMenu createFileMenu(JFrame window) {
        // close action
        AbstractAction closeAction = new AbstractAction(resbundle.getString("closeItem")) {
            public void actionPerformed(ActionEvent actionevent) {
                window.setVisible(false);
                window.dispose();
            }
        };
        JMenuItem closeMenuItem = new JMenuItem(closeAction);
        // getMenuShortcutKeyMask supplies the platform's menu modifier, making the shortcut
        // Command-W on macOS and Control-W on most other systems.
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        JMenu fileMenu = new JMenu(resbundle.getString("fileMenu"));
        fileMenu.add(closeMenuItem);
        
        return fileMenu;
    }
    
    private JMenu createHelpMenu() {
        JMenu helpMenu = new JMenu(resbundle.getString("helpMenu"));
        JMenuItem helpMenuItem = helpMenu.add(resbundle.getString("helpMenuItem"));
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Application app = Application.getApplication();
        		app.openHelpViewer();
            }
        });
        helpMenu.addSeparator();
        JMenuItem licenseMenuItem = helpMenu.add(new JMenuItem(resbundle.getString("licenseMenuItem")));
        licenseMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLicense();
            }
        });
        return helpMenu;        
    }
    
    private void showLicense() {
		try {
		    // A license window that is already open is reused instead of a second one being
		    // created.
		    if (licenseWindow != null) {
		        licenseWindow.toFront();
		        return;
		    }
		    File licenseFile = new File("/System/Library/Frameworks/JavaVM.framework/Resources/Documentation/JavaApplicationStub-License.rtf");
		    
			JEditorPane editorPane = new JEditorPane();
		    EditorKit editorKit = new RTFEditorKit();
		    editorPane.setEditorKit(editorKit);
		    // The stream is closed once reading ends. A missing or unreadable file throws here,
		    // the catch below prints it, and licenseWindow stays null, so the next request tries
		    // again.
		    try (FileInputStream licenseStream = new FileInputStream(licenseFile)) {
		        editorPane.read(licenseStream, null);
		    }
		    editorPane.setEditable(false);
	
		    // configure and show window
			Dimension size = new Dimension(640, 480);
			editorPane.setMinimumSize(size);
			editorPane.setPreferredSize(size);    
		    final JFrame frame = new JFrame(licenseFile.getName());
		    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	
		    // misc niceties
		    frame.getRootPane().putClientProperty("Window.documentFile", licenseFile);
		    
		    frame.getContentPane().add(new JScrollPane(editorPane));
		    JMenuBar menuBar = new JMenuBar();
	  	    menuBar.add(createFileMenu(frame));
		    menuBar.add(createHelpMenu());
		    frame.setJMenuBar(menuBar);
	
		    // associate the location prefs with the license.rtf
		    final Preferences prefs = Preferences.userRoot().node("com/apple/JarBundler").node("license").node("window");
		    // Bounds are saved on each move only; a resize alone fires componentResized, which is
		    // not handled, so a new size is stored with the next move.
		    frame.addComponentListener(new ComponentAdapter() {
		        public void componentMoved(ComponentEvent componentevent) {
		            Rectangle rect = frame.getBounds();
		            prefs.putInt("x", rect.x);
		            prefs.putInt("y", rect.y);
		            prefs.putInt("w", rect.width);
		            prefs.putInt("h", rect.height);
		        }
		    });
		    
		    // restore the saved window bounds, if any
		    Rectangle rect = new Rectangle(prefs.getInt("x", 0), prefs.getInt("y", 0), prefs.getInt("w", 0), prefs.getInt("h", 0));
		    // With nothing saved, every value defaults to 0, the rectangle is empty, and the
		    // window is packed and centered on screen; otherwise it takes back its stored place
		    // and size.
		    if (rect.isEmpty()) {
		        frame.pack();  // make new windows look nice
		        frame.setLocationRelativeTo(null);
		    } else {
		        frame.setBounds(rect);
		    }
		    
		    frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent windowevent) {
					// Clearing the field lets the next request build a new window. The flush
					// writes the saved bounds to the backing store, and any failure there is
					// ignored.
					licenseWindow = null;
		            try { 
		                prefs.flush(); 
		            } catch (BackingStoreException ex) {
		            }
				}            
			});
		    frame.setVisible(true);
		    // Set only after the window is shown, so an exception thrown above never leaves a
		    // half-built window recorded.
		    licenseWindow = frame;  // update our variable
		} catch (Throwable t) {
		    t.printStackTrace();
		}
    }
      
    /**
     * Finds and sets all buttons, check boxes and combo boxes to a non-opaque state.
     */
    static void setButtonsTranslucent(Component component) {
        Component[] components;
        if (component instanceof JButton || component instanceof JCheckBox || component instanceof JComboBox) {
            ((JComponent)component).setOpaque(false);
        }
        if (component instanceof Container) {
            components = ((Container)component).getComponents();
        } else {
            return;
        }
        for (int i = 0; i < components.length; i++) {
            setButtonsTranslucent(components[i]);
        }
    }
}
