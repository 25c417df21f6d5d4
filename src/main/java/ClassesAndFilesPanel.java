import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
	This is the UI Panel which contains the <code>ClassesPanel</code> and the <code>MergePanel</code>.
	Used both panels to see the editable list of set class or jar paths.
	@see MergePanel
	@see ClassesPanel
	
 */
public class ClassesAndFilesPanel extends JPanel
{

	//---private variables
	private final ClassesPanel classPathPanel;
	private final MergePanel mergeFilesPanel;

	// --------------------------------------------------------
	public ClassesAndFilesPanel(DataCollector collector)

	// --------------------------------------------------------
	{
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		setOpaque(false);

		// Two equal rows. The order of the add calls below places the merge panel on top and the
		// class path panel beneath it.
		setLayout(new GridLayout(2,1));

          mergeFilesPanel = new MergePanel(collector);

		add(mergeFilesPanel);

		classPathPanel = new ClassesPanel(collector);
		add(classPathPanel);

	}	// end ClassesAndFilesPanel

	public int getListSize()
	{
		return mergeFilesPanel.getListSize();
	}	// end getListSize

	public Vector<String> getMergeFilePaths()
	{
		return mergeFilesPanel.getMergeFilePathsVector();
	}	// end getMergeFilePaths

	public Vector<String> getClassPath()
	{
	return classPathPanel.getClassPathVector();
	}	// end getClassPath

	/**
	 * The index is zero-based and passed to the merge panel unchanged.
	 */
	public String getMergeFilePath(int zeroBasedIndex)
	{
	    return mergeFilesPanel.getMergeFilePath(zeroBasedIndex);
	}	// end getMergeFilePath

	public void addEntryToClassPath(String aString)
	{
			classPathPanel.addFile(aString);
	}	// end addEntryToClassPath

	public void addFileToMergePanel (String filename) {
		
		mergeFilesPanel.addFile(filename);
	}

	public void removeFileFromMergePanel (String filename) {
		
		mergeFilesPanel.removeFromMerge(filename);
	}


	public void removeEntryFromClassPath(String aString)
	{
		   classPathPanel.removeFromClassPath(aString);
	}	// end removeEntryFromClassPath

 	public void removeMergeClassPathEntry(String entry)
	{
		   mergeFilesPanel.removeMergeClassPathEntry(entry);
	}	// end removeMergeClassPathEntry

	/**
	 * Delegates to the merge panel, not the class path panel.
	 */
	public void smartAddToClassPath(String name)
	{
		mergeFilesPanel.smartAddToClassPath(name);
	}

  }	// end class ClassesAndFilesPanel
