import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Utility class for FileChooser.
 * <p>
 * This class is used to filter the files in a FileChooser.
 */
public class GeneralFileFilter extends FileFilter {

  /**
   * Matched with String.endsWith, case-sensitive and with no dot added. E.g. "txt" accepts
   * "notes.txt" and also "atxt".
   */
  Vector<String> m_extensions;

  /**
   * Starts empty so getDescription never returns null unless null is passed in.
   */
  String m_description = "";


  /**
   * Constructs a <b>GeneralFileFilter</b> object.
   * <p>
   * The Filter has no file extensions, so only directories are accepted.
   */
  public GeneralFileFilter() {
    // With no extensions, only directories other than .app bundles pass accept.
    m_extensions = new Vector<String>();
  }


  /**
   * Constructs a <b>GeneralFileFilter</b> object.
   * <p>
   * The Filter will filter on file extension.
   *
   * @param extension
   *          the extension to filter on
   */
  public GeneralFileFilter(final String extension) {
    m_extensions = new Vector<String>();
    m_extensions.addElement(extension);
  }


  /**
   * Constructs a <b>GeneralFileFilter</b> object.
   * <p>
   * The Filter will filter on file extension.
   *
   * @param extensions
   *          the extensions to filter on
   */
  public GeneralFileFilter(final String[] extensions) {
    m_extensions = new Vector<String>();
    for (final String extension : extensions)
      m_extensions.addElement(extension);
  }


  /**
   * Constructs a <b>GeneralFileFilter</b> object.
   * <p>
   * The Filter will filter on file extension and description.
   *
   * @param extension
   * @param description
   */
  public GeneralFileFilter(final String extension, final String description) {
    m_extensions = new Vector<String>();
    m_extensions.addElement(extension);
    setDescription(description);
  }


  /**
   * Constructs a <b>GeneralFileFilter</b> object.
   * <p>
   * The Filter will filter on file extension and description.
   *
   * @param extensions
   * @param description
   */
  public GeneralFileFilter(final String[] extensions, final String description) {
    m_extensions = new Vector<String>();
    for (final String extension : extensions)
      m_extensions.addElement(extension);
    setDescription(description);
  }


  /**
   * Accept all directories except .app bundles, and all files whose name
   * ends with one of the extensions of this Filter.
   *
   * @param f
   *          a File object to test
   *
   * @return <code>true</code> if the <code>File</code> should be included in
   *         the <code>FileChooser</code>.
   *
   * @see javax.swing.filechooser.FileFilter#accept(File)
   */
  public boolean accept(final File f) {
    boolean accept = false;
    // .app bundles are directories, but they are treated like files here. They are accepted only
    // if the name ends with one of the extensions, e.g. ".app".
    if (f.isDirectory() && !f.getName().endsWith(".app"))
      accept = true;
    else {
      // Any single matching extension is enough to accept the file. Later matches leave the result
      // true.
      for (final String ext : m_extensions) {
        if (f.getName().endsWith(ext)) {
          accept = true;
        }
      }
    }
    return accept;
  }


  /**
   * Set the description of this filter.
   *
   * @param description
   *          the new description.
   */
  public void setDescription(final String description) {
    m_description = description;
  }


  /**
   * Return the description of this filter.
   *
   * @return the description.
   */
  public String getDescription() {
    return m_description;
  }

}
