import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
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
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A simple panel that displays the icon file specified.
 */
public class IconPanel extends JPanel implements DropTargetListener {
    /**
     * Shown only after setIconFilename is called; the constructor never loads it, so the label
     * starts with no icon.
     */
    private String      iconFilename = "GenericApp.icns";
    private final JLabel iconHolder = new JLabel();

    /**
     * Creates a <code>IconPanel</code> object.
     */
    public IconPanel() {
        // The panel is its own drop listener and offers only the link action, so the dropped files
        // are referenced where they are, not copied or moved.
        new DropTarget(this, DnDConstants.ACTION_LINK, this);
        // Minimum, preferred and maximum are all fixed so layouts cannot resize the panel. The
        // 128x128 image requested in getCImageFor leaves (144 - 128) / 2 = 8 pixels on each side.
        Dimension size = new Dimension(144, 144);
        setMinimumSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
        iconHolder.setHorizontalAlignment(SwingConstants.CENTER);
        iconHolder.setVerticalAlignment(SwingConstants.CENTER);
        setLayout(new BorderLayout());
        add(iconHolder, BorderLayout.CENTER);
        // m_loweredBorder is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        setBorder(m_loweredBorder);
    }

    /**
     * @return the name of the file currently displayed
     */
    public String getIconFilename() {
        return iconFilename;
    }

    /**
     * Sets the icon filename, causing this panel to update itself immediately.
     * @param iconFilename the icon file to use
     */
    public void setIconFilename(String iconFilename) {
        this.iconFilename = iconFilename;
        updateIcon();
    }

    private void updateIcon() {
        // getCImageFor wraps any failure in a RuntimeException. iconFilename has already been
        // changed when that exception reaches the caller of setIconFilename.
        iconHolder.setIcon(new ImageIcon(getCImageFor(iconFilename)));
        // Clears the drag highlight that dragEnter may have set.
        setBorder(m_loweredBorder);
    }

    //
    // Drag and Drop Support
    //

    private final Border m_loweredBorder = BorderFactory.createBevelBorder(
        BevelBorder.LOWERED);
    /**
     * Highlights the border if the dragged data is a file list.
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // A 2 pixel line in the look and feel's menu selection colour marks a drag that can be
            // dropped here.
            setBorder(BorderFactory.createLineBorder(
                          UIManager.getColor("Menu.selectionBackground"),
                          2));
            repaint();
        }else {
            setBorder(m_loweredBorder);
            repaint();
        }
    }
    /**
       * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
       */
    public void dragExit(DropTargetEvent event) {
        setBorder(m_loweredBorder);
        repaint();
    }
    /**
        * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
        */
    public void dragOver(DropTargetDragEvent event) {}
    /**
        * Invoked on a drop event.
        * Check that we have the right flavour and then pull the info if we do.
        */
    public void drop(DropTargetDropEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.acceptDrop(DnDConstants.ACTION_LINK);
            // Get the transfer which can provide the dropped item data
            Transferable transferable = event.getTransferable();
            List fileList;
            try {
                // Get all of the dropped files
                fileList = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
            }
            catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                setBorder(m_loweredBorder);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
                setBorder(m_loweredBorder);
                return;
            }
            // Loop them through
            for (Iterator i = fileList.iterator(); i.hasNext(); ) {
                File f = (File)i.next();
                // The suffix check is case-sensitive, so ".ICNS" does not match.
                if (f.getAbsolutePath().endsWith(".icns")) {
                    try {
                        setIconFilename(f.getAbsolutePath());
                    }
                    catch (RuntimeException e) {
                        // The icon could not be read: the drop is reported as failed.
                        e.printStackTrace();
                        event.dropComplete(false);
                        setBorder(m_loweredBorder);
                        return;
                    }
                }
            }
            // Inform that the drop is complete
            event.dropComplete(true);
            setBorder(m_loweredBorder);
        }else {
            event.rejectDrop();
            setBorder(m_loweredBorder);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent event) {}

    private Image getCImageFor(String filename) {
        try {
            // apple.awt.CImage is reached only through reflection, so this class compiles without
            // it. Where the class is missing, the ClassNotFoundException comes back wrapped in a
            // RuntimeException.
            Class cImage = Class.forName("apple.awt.CImage");
            Method getCreatorMethod = cImage.getDeclaredMethod("getCreator", new Class[] {
            });
            // getDeclaredMethod also returns non-public methods, and setAccessible lets them be
            // invoked.
            getCreatorMethod.setAccessible(true);
            Object creatorImpl = getCreatorMethod.invoke(null, new Object[] {
            });
            Method createImageMethod = Class
                .forName("apple.awt.CImage$Creator")
                .getDeclaredMethod("createImageFromFile",
                                   new Class[] { String.class, int.class, int.class });
            createImageMethod.setAccessible(true);
            // The image is requested at a fixed 128x128.
            return (Image)createImageMethod.invoke(creatorImpl,
                                                   new Object[] { filename, new Integer(128),
                                                                  new Integer(128) });
        }
        catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
