import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Handles the gathering of data from the views and organizes its storage in tables for fast retrieval when we write the model
 * to the info.plist.
 */
public class DataCollector {
	/**
	 * Column indexes shared by both DefaultTableModels and by the misc table from the properties
	 * panel. Every model read here must keep the key in column 0 and the value in column 1.
	 */
	private static final int KEY_COLUMN = 0;
	private static final int VALUE_COLUMN = 1;
	
	/**
	 * Always written as CFBundleExecutable. No panel field is read for this value.
	 */
	private static final String SYSTEM_JAVA_APP_STUB_NAME = "JavaApplicationStub";
		
//	JavaPropertiesConstants	
	private static final String CFBundleName = "CFBundleName";
	private static final String CFBundleIconFile  = "CFBundleIconFile";
	private static final String CFBundleInfoDictionaryVersion  = "CFBundleInfoDictionaryVersion";
	private static final String CFBundlePackageType  = "CFBundlePackageType";
	private static final String CFBundleSignature  = "CFBundleSignature";
	private static final String CFBundleVersion  = "CFBundleVersion";
	private static final String CFBundleIdentifier  = "CFBundleIdentifier";
	private static final String CFBundleDevelopmentRegion  = "CFBundleDevelopmentRegion";
	private static final String CFBundleShortVersionString  = "CFBundleShortVersionString";
	private static final String CFBundleExecutable  = "CFBundleExecutable";
	private static final String CFBundleGetInfoString  = "CFBundleGetInfoString";
	private static final String CFBundleAllowMixedLocalizations  = "CFBundleAllowMixedLocalizations";
		
	private static final String MainClassKey  = "MainClass";
	private static final String JVMVersionKey  = "JVMVersion";
	/**
	 * Set by collect(): both are empty when classPath is empty, otherwise "ClassPath" and
	 * "ARRAY_FLAG". An empty key matches no row, so setProperty then leaves the java dictionary
	 * unchanged.
	 */
	private String classPathKey;
	private String classPathFlag;
	private static final String ArgumentsToMainKey  = "Arguments"; 
	private static final String WorkingDirectoryKey  = "WorkingDirectory";
	private static final String VMOptionsKey  = "VMOptions";
	
	/**
	 * Each maps a JVM version string to a system property name. Only the "1.4" entry is ever read,
	 * and setUpHashes is what fills it.
	 */
	private final Hashtable<String,String> useMenuBar = new Hashtable<String, String>();
	private final Hashtable<String,String> textAntialiasing = new Hashtable<String, String>();	
	private final Hashtable<String, String> graphicsAntialiasing = new Hashtable<String, String>();
	
	private String typeData, versionData, getInfoData, devRegionData, dictVersionData, signatureFieldData,
		identifierFieldData, shortVersionFieldData, CFBundleIconData, AllowMixedLocalizationsData, bundleNameFieldData,
		bundleExecFieldData, useMacOSMenuBarBoxData, antiAliasGraphicsBoxData, antiAliasTextBoxData,vmOptionsData,
		heapMinFieldData, heapMaxFieldData, argsToMainData, workingDirData;
	
	private final Vector<String> classPath = new Vector<String>();
	private String mainClassName = "";
	private String jvmVersionName = "";	
	private String mostRecentMainClassFilePath = "";
	private String mostRecentMainClasspathAddition = "";
	
	private final DefaultTableModel plistTableModel;
	private final DefaultTableModel javaDictTableModel;
	/**
	 * Keyed by the property name itself, not by version. addProperty removes a key before it puts
	 * it again.
	 */
	private final Hashtable<String, String> propsDict = new Hashtable<String, String>();
					
	private String outputPath = "";
	private final Vector<String> mergeFilePaths = new Vector<String>();
	
	final AppBuilderPanel mrjPanel;
	BuildAndInfoPanel buildInfoPanel;
	ClassesAndFilesPanel classFilesPanel;
	AdvancedPropertiesPanel propsPanel;
		
	public DataCollector(AppBuilderPanel parent){
		mrjPanel = parent;
		// These default rows fix which keys can exist. setProperty only updates rows already
		// present, so a key missing here is never written. Rows left empty are skipped by
		// getJavaInfoPlist.
		final Object[][] plistDefaults = { {CFBundleName,""},{CFBundleExecutable,""},{CFBundleIconFile,"GenericApp.icns"},
							 {CFBundleInfoDictionaryVersion,"6.0"}, { CFBundlePackageType,"APPL"},{ CFBundleSignature,"????"},
							 { CFBundleVersion,"1.0d1"}, { CFBundleIdentifier,""}, { CFBundleDevelopmentRegion,"English"},
                             { CFBundleShortVersionString,""}, {CFBundleAllowMixedLocalizations, "true"}, {CFBundleGetInfoString, ""} };
		final Object[][] javaDictDefaults = { {MainClassKey,""},{ "ClassPath",""},{ ArgumentsToMainKey,""},{ WorkingDirectoryKey,""},{ VMOptionsKey,""},
								{ JVMVersionKey,""} };
		final String[] columnNames = {"Key","Value"};
				
		// All cells are editable, so a row can be changed through the table as well as through
		// setProperty.
		plistTableModel= new DefaultTableModel(plistDefaults, columnNames){
			public boolean isCellEditable(int rowIndex, int columnIndex){			
				return true;			
			}
		};
		
		javaDictTableModel = new DefaultTableModel(javaDictDefaults, columnNames){
			public boolean isCellEditable(int rowIndex, int columnIndex){			
				return true;			
			}
		};
	}
	
	/**
	 *  Collects the data from the panels and populates the tablemodels
	 *  
	 */
	public void collect(){
		// Putting the same keys again leaves the same contents, so collect() can run any number of
		// times.
		setUpHashes();		
        
		// The panel references are read again on every call, so each collect reflects the panels
		// the AppBuilderPanel currently holds.
		try{
			buildInfoPanel = mrjPanel.buildPanel;
			classFilesPanel = mrjPanel.classPanel;
			propsPanel = mrjPanel.propertiesPanel;
		}catch(Exception e){
			e.printStackTrace();			
		}
		
        // Populate the plist dictionary thru the plistTableModel
		if (JarBundler.VERBOSE_OPTION){
			System.out.println("Attempting to collect Data from the views:");
			System.out.println("Values for the info.plist");
			System.out.println("---------------------");
			System.out.println(" "); 
		}		
		
		bundleNameFieldData = propsPanel.bundleNameField.getText();
		setProperty(CFBundleName, bundleNameFieldData, plistTableModel);
                
		bundleExecFieldData = SYSTEM_JAVA_APP_STUB_NAME;
		setProperty(CFBundleExecutable, bundleExecFieldData, plistTableModel);
                
		// Icon name comes from the build panel's icon panel, not from the properties panel.
		CFBundleIconData = getIconFromIconPanel();
		setProperty(CFBundleIconFile, CFBundleIconData, plistTableModel);
                
		dictVersionData = propsPanel.dictVersionField.getText();           
		setProperty(CFBundleInfoDictionaryVersion, dictVersionData, plistTableModel);
                
		typeData = propsPanel.typeField.getText();
		setProperty(CFBundlePackageType, typeData, plistTableModel);
                
		signatureFieldData = propsPanel.signatureField.getText();
		setProperty(CFBundleSignature, signatureFieldData, plistTableModel);
                
		versionData = propsPanel.versionField.getText();
		setProperty(CFBundleVersion, versionData, plistTableModel);
                
		identifierFieldData = propsPanel.identifierField.getText();
		setProperty(CFBundleIdentifier, identifierFieldData, plistTableModel);
                
		devRegionData = propsPanel.devRegionField.getText();
		setProperty(CFBundleDevelopmentRegion, devRegionData, plistTableModel);
                
		shortVersionFieldData = propsPanel.shortVersionField.getText();
		setProperty(CFBundleShortVersionString, shortVersionFieldData, plistTableModel);
        		
		// Stored as the strings "true" and "false" because every table value is a String.
		if(propsPanel.allowMixedLocalizationsBox.isSelected()){
			AllowMixedLocalizationsData = "true";
		}else{
			AllowMixedLocalizationsData = "false";
		}
		setProperty(CFBundleAllowMixedLocalizations, AllowMixedLocalizationsData, plistTableModel);
		
		getInfoData = propsPanel.getInfoField.getText();
		setProperty(CFBundleGetInfoString, getInfoData, plistTableModel);
		
		
		if (JarBundler.VERBOSE_OPTION){
			System.out.println("bundleNameFieldData is : "    	+ bundleNameFieldData +".");
			System.out.println("bundleExecFieldData is : JavaApplicationStub.");
			System.out.println("CFBundleIconData is : " 	+ CFBundleIconData +".");
			System.out.println("dictVersionData is : "    	+ dictVersionData +".");
			System.out.println("typeData is : "              	+ typeData +".");
			System.out.println("signatureFieldData is : " 	+ signatureFieldData +".");	
			System.out.println("versionData is : " 		+ versionData +".");
			System.out.println("identifierFieldData is : " 	+ identifierFieldData +".");
			System.out.println("devRegionData is : " 		+ devRegionData +".");
			System.out.println("shortVersionFieldData is : " 	+ shortVersionFieldData +".");
			System.out.println("AllowMixedLocalizationsData is : " 	+ AllowMixedLocalizationsData +".");       
			System.out.println("getInfoData is : " 		+ getInfoData +".");
			System.out.println(""); 
			System.out.println("---------------"); 
			System.out.println("The whole table, populated:");
			System.out.println("");	
			printDebugData(plistTableModel);
			System.out.println(" ");
			System.out.println("Properties Dictionary"); 
			System.out.println("---------------------");           
		}
		
		// The selected state writes "true"; otherwise the value is null, which makes addProperty
		// drop the key.
		useMacOSMenuBarBoxData = buildInfoPanel.useMacOSMenuBarBox.isSelected() ? "true" : null;
		setProperty(useMenuBar, useMacOSMenuBarBoxData, propsDict);
		
		// The cleared state writes "false"; otherwise the null value removes the key instead of
		// writing it.
		antiAliasTextBoxData = buildInfoPanel.antiAliasTextBox.isSelected() ? null : "false";
		setProperty(textAntialiasing, antiAliasTextBoxData, propsDict);
		
		antiAliasGraphicsBoxData = buildInfoPanel.antiAliasGraphicsBox.isSelected() ? null : "false";
		setProperty(graphicsAntialiasing,antiAliasGraphicsBoxData, propsDict);
		
		if (JarBundler.VERBOSE_OPTION){
			System.out.println("useMacOSMenuBarBoxData is : " 	+ useMacOSMenuBarBoxData +".");
			System.out.println("antiAliasTextBoxData is : " 	+ antiAliasTextBoxData +".");
			System.out.println("antiAliasGraphicsBoxData is : "	+ antiAliasGraphicsBoxData +".");
			System.out.println(""); 
			System.out.println("---------------"); 
			System.out.println("The whole table, populated:");
			System.out.println("");			
		}
		
		// Populate the java Dictionary thru the javaDictTableModel
		heapMinFieldData = propsPanel.heapMinField.getText();
		heapMaxFieldData = propsPanel.heapMaxField.getText();
		// Set before the identifier fallback below, which reuses this name.
		mainClassName = buildInfoPanel.getMainClassName();
		setProperty(MainClassKey, mainClassName, javaDictTableModel);
				
		// An empty bundle identifier falls back to the main class name, e.g. "Main" becomes the
		// CFBundleIdentifier.
		if ("".equals(identifierFieldData) ){
			identifierFieldData = mainClassName;
			setProperty(CFBundleIdentifier, identifierFieldData, plistTableModel);
		}
						
		jvmVersionName = buildInfoPanel.getJVMVersion();
		setProperty(JVMVersionKey, jvmVersionName, javaDictTableModel);
		
		// The table row holds only a marker. The real entries come from the classPath vector when
		// getJavaInfoPlist runs.
		if(classPath.isEmpty()){
			classPathKey =  "";
			classPathFlag = "";
		}else{
			classPathKey = "ClassPath";
			classPathFlag = "ARRAY_FLAG";
		}
		setProperty(classPathKey, classPathFlag, javaDictTableModel);

		argsToMainData = buildInfoPanel.getArgsToMain();
		setProperty(ArgumentsToMainKey, argsToMainData, javaDictTableModel);
		
		if(propsPanel.workingDirectoryCheckBox.isSelected()){
			// Written literally with "$APP_PACKAGE"; nothing here expands it.
			workingDirData = "$APP_PACKAGE/Contents/Resources/Java";
		}else{
			workingDirData = "";
		}
		setProperty(WorkingDirectoryKey, workingDirData, javaDictTableModel);
		vmOptionsData = propsPanel.vmOptionsField.getText();
		
		// Heap sizes are appended in megabytes, with a space only when text already precedes. E.g.
		// options "-server", min "64", max "256" give "-server -Xms64m -Xmx256m"; no options and
		// only max "256" give "-Xmx256m". The field text is used as typed.
		if(!propsPanel.heapMinField.getText().equals("")){
			if(!vmOptionsData.equals("")){
				vmOptionsData += " -Xms"+propsPanel.heapMinField.getText()+"m";
			}else{
				vmOptionsData += ("-Xms"+propsPanel.heapMinField.getText()+"m");
			}
		}
		if(!propsPanel.heapMaxField.getText().equals("")){
			if(!vmOptionsData.equals("")){
				vmOptionsData += " -Xmx"+propsPanel.heapMaxField.getText()+"m";
			}else{
				vmOptionsData += ("-Xmx"+propsPanel.heapMaxField.getText()+"m");
			}
		}
		setProperty(VMOptionsKey, vmOptionsData, javaDictTableModel);		
		// Overwrites any path set earlier through setOutputPath.
		outputPath = mrjPanel.getBuildLocation();
		
		if (JarBundler.VERBOSE_OPTION){
						
			System.out.println("heapMinFieldData : "   		+    heapMinFieldData +".");
			System.out.println("heapMaxFieldData : "   		+    heapMaxFieldData +".");			 
			System.out.println("Main Class Name is : "    		+    mainClassName +".");
			System.out.println("ClassPathKey now equals: "    		+    classPathKey +".");                
			System.out.println("Args to main are : "  		+    argsToMainData +".");
			System.out.println("Working directory is: "       			 +    workingDirData +".");			
			System.out.println("vmOptionsData : "    			+    vmOptionsData +".");	
			System.out.println("Build Location is : " 		+    outputPath +".");
						
			System.out.println("Files to be merged:"); 
			for (int i=0; i < mergeFilePaths.size(); i++){
				System.out.println("File"+ i +" = "+ mergeFilePaths.get(i) +".");
			} 
			System.out.println("ClassPath to be written"); 
			for (int i=0; i < classPath.size(); i++){
				System.out.println("File"+ i +" = "+ classPath.get(i) +".");
			} 					
		}		
	}
		
	/**
	 *  Used for finding the row of a key within the plistTableModel
	 *
	 * @param key      String key to spec row for
	 * @return		int row number, or -1 if the key is not found
	 */
	private int getRowForKey(final String key){
		// Linear scan of the plist table only; the first matching row wins. Keys are cast to
		// String.
		for (int i=0 ; i < plistTableModel.getRowCount(); i++){
			if (((String) plistTableModel.getValueAt(i,KEY_COLUMN)).equals(key)){
				return i;
			}
		}
		return -1;
	}

	
	/**
	 *  controls the underlying jvm dependent magic strings
	 */
	private void setUpHashes(){		
		useMenuBar.put("1.4","apple.laf.useScreenMenuBar" );
		textAntialiasing.put("1.4", "apple.awt.textantialiasing");
		graphicsAntialiasing.put("1.4","apple.awt.antialiasing");
	}


	/**
	 *  Used to see whether an entry is necessary for a given key,
	 *  eg VMOptions should be set only if there is at least 1 option
	 *
	 * @param key      key to query table
	 * @return		true if a value exists for a given key 
	 */
	public boolean valueSetForKey(final String key){
		// A key with no row counts as set. Only a present row whose value is "" returns false.
		final int row = getRowForKey(key);
		if (row >= 0){
			if (((String) plistTableModel.getValueAt(row,VALUE_COLUMN)).equals("")){
				return false;
			}
		}
		return true;
	}

	/**
	 *  Returns a JavaInfoPList instance that contains the data necessary to write out
	 *  the info.plist file
	 *
	 * @return 		the JavaInfoPList object
	 */
	public JavaInfoPList getJavaInfoPlist(){
		// Sections are filled in a fixed order: plist, java dictionary, generated properties, then
		// the misc table. Misc rows therefore reach putIntoPropsDict after the generated ones.
		final JavaInfoPList plist = new JavaInfoPList();
		String key, value;		

		// first let's output the plist (info.plist)
		for (int i = 0; i < plistTableModel.getRowCount() ; i++){
			key = (String) plistTableModel.getValueAt(i,KEY_COLUMN);
                        if(key == null || key.equals("")){
                            // we don't write null or empty
                            continue;
                        }
			value = (String) plistTableModel.getValueAt(i,VALUE_COLUMN);
                        if(value == null || value.equals("")){
                            // we don't write null or empty
                            continue;
                        }
			plist.put(key,value);            
		}
		
		// then the javadict
		for (int i = 0; i < javaDictTableModel.getRowCount() ; i++){
			key = (String) javaDictTableModel.getValueAt(i,KEY_COLUMN);
			// The ClassPath row's value is ignored. The entry is written only when classPath is
			// non-empty, with the vector's items added before the "ARRAY_CONST" marker.
			if (key.equals("ClassPath")) {
				if (!classPath.isEmpty()){
					addClassPathVector(plist);
					plist.putIntoJavaPropsDict(key, "ARRAY_CONST");
				}
			}else if(key == null || key.equals("")){		
										
				// we don't write null or empty
				continue;
			}else{
                        value = (String) javaDictTableModel.getValueAt(i,VALUE_COLUMN);
                        if(value == null || value.equals("")){
                            // we don't want to write empty
                            continue;
                        }
                        plist.putIntoJavaPropsDict(key, value);
				
			}                                    
		}
		
               
		//  then the propsdict
		final Enumeration<String> keys = propsDict.keys();
		while(keys.hasMoreElements()){
			key = keys.nextElement();
			value = propsDict.get(key);
                        if(key == null || key.equals("")){
                            continue;
                        }else if(value == null || value.equals("")){
                             continue;
                         }                   
			// add the key, value as an entry
			plist.putIntoPropsDict(key, value);
		}
	 
		
		final DefaultTableModel miscTable = propsPanel.getMiscPropsTable();
		for (int i = 0; i < miscTable.getRowCount() ; i++){
			key = (String) miscTable.getValueAt(i,KEY_COLUMN);
                        if(key == null || key.equals("")){
                            continue;
                        }
			value = (String) miscTable.getValueAt(i,VALUE_COLUMN);
                        if(value == null || value.equals("")){
                            // we don't want to write empty or null String
                            continue;
                        }                                     
			// add the key, value as an entry
			plist.putIntoPropsDict(key, value);
		}

		if (JarBundler.VERBOSE_OPTION){ // print the additional misc props
			System.out.println("---------------");
			System.out.println("Added the following additional properties to the Properties dictionary");
			System.out.println("---------------");
			printDebugData(miscTable);
			System.out.println("---------------");
		}
									
		return plist;
	}	
	
	/**
	 *  Adds the classPath entries to the given dictionary's "ClassPath".
	 *
	 * @param dict      The dictionary to add the data to.
	 */
	private void addClassPathVector (final JavaInfoPList dict){
		// Items are added in vector order, which is the order they were added to the model.
		for (final String item : classPath){
			dict.addToClassPath(item);
		}
	}


	/**
	 *  Prints out the values of all the keys in the table in the order of row, key, val.
	 *  Used for debugging. 
	 *
	 * @param table      takes a tablemodel data structure and prints its contents.
	 */
	private void printDebugData(final DefaultTableModel table){
		final int rows = table.getRowCount();
		final int cols = table.getColumnCount();
		System.out.println("Value of data: ");
		for (int i = 0; i < rows; i++) {
			System.out.print("   " + "row " + i + ":");
			for (int j = 0; j < cols; j++) {
				System.out.print("   " + table.getValueAt(i, j));
				
			}
			System.out.println();
		}
		System.out.println("--------------------------------");
	}

	/**
	 *  Sets a property key-value pair, removing the existing value if it exists.
	 *  
	 * @param key      the String key of the property
	 * @param value    the String value of the property
	 * @param table      the hashtable model we are adding to
	 */
	private void addProperty(final String key, final String value, final Hashtable<String,String> table){
	   // Removing first means a null value clears the key. The null check is needed because
	   // Hashtable.put rejects null.
	   table.remove(key);
	   if (!(value == null || key == null)){
		   table.put(key, value);	 
	   }
	}

	/**
	 *  Sets the jvm dependent properties, ie : the macos menubar, etc. this function queries the view to find out the jvmversion selected
	 *  (1.4 or 1.5) at this point.
	 *
	 * @param dictKey      Hashtable for key lookups
	 * @param dictVal      value to add
	 * @param table        the table model we are adding the properties to
	 */
	private void setProperty(final Hashtable<String,String> dictKey, final String dictVal, final Hashtable<String,String> table){
				
		// Entries are written only when the selected version starts with "1.4" or "1.5". Any other
		// version leaves the table as it was, and a looked-up name must be non-empty.
		final String jvmversion = (String)buildInfoPanel.jvmversion.getSelectedItem();
		final String key14 = dictKey.get("1.4");

		if (jvmversion.startsWith("1.4") || jvmversion.startsWith("1.5")) {
			if (key14.length() >= 1) {
				addProperty(key14, dictVal, table );
			}
		}
	}

	/**
	 *  Sets the value of the first row whose key matches; keys without a row are ignored.
	 *
	 * @param key      the key to look for
	 * @param val      value to add
	 * @param table      the table model we are adding the properties to
	 */
	private void setProperty(final String key, final String val, final DefaultTableModel table){
		// Only the first matching row is updated. Calling equals on the key means a null cell in
		// the table does not throw, and keys with no row are ignored.
		final int rows = table.getRowCount();

		for (int i=0; i< rows ; i++){			
			if ((key.equals(table.getValueAt(i,KEY_COLUMN)))){
				table.setValueAt(val,i,VALUE_COLUMN);
				return;
			}
			
		}	
	}
		
	/**
	 *  Setter for outputPath (eg local path to APPNAME.app file)
	 *
	 * @param thePath 
	 */  
	public void setOutputPath(final String thePath){
		outputPath = thePath;
		if (JarBundler.VERBOSE_OPTION)
			System.out.println("outputPath now set to " + outputPath +".");
	}
	
	/**
	 *  Returns outputPath (ie local path to APPNAME.app file).
	 *
	 * @return 		the local path String of the build location for APPNAME.app
	 */  
	public String getOutputPath(){
		return outputPath;
	}
	
	/**
	 *  Returns the icon file name from the icon panel.
	 *
	 * @return 		the icon file name
	 */  
	public String getIconFromIconPanel(){
		return buildInfoPanel.iconPanel.getIconFilename();
	}
	
	/**
	 *  Returns the paths of the files to be merged
	 *
	 * @return 		the Vector of file paths
	 */  
	public Vector<String> getMergeFilePaths(){
		// Returns the internal vector itself, so a caller's changes alter the merge list.
		return mergeFilePaths;
	}
	
	/**
	 *  Returns the named java entry point
	 *
	 * @return 		the String name for the app entry point
	 */  
	public String getMainClass(){
		return mainClassName;
	}

	/**
	 *  Tells the ClasspathPanel to add an item to the list.
	 *
	 * @param file  String of selected file.
	 */ 
	public void echoClassPathToPanel(final String file){
		mrjPanel.classPanel.addEntryToClassPath(file);
	}

	/**
	 *  Tells the ClasspathPanel to remove an item from the list.
	 *
	 * @param file  String of selected file.
	 */
	public void removeEntryFromClassPathPanel(final String file){
		mrjPanel.classPanel.removeEntryFromClassPath(file);
	}

	/**
	 *  Tells the ClasspathPanel to add an item to the list of files to be merged.
	 *
	 * @param file  String of selected file.
	 */
	public void echoFileToMergePanel(final String file){
		mrjPanel.classPanel.addFileToMergePanel(file);
	}

	/**
	 *  Tells the ClasspathPanel to remove an item from the list of files to be merged.
	 *
	 * @param file  String of selected file.
	 */
	public void removeFileFromMergePanel(final String file){
		mrjPanel.classPanel.removeFileFromMergePanel(file);
	}

	/**
	 *  Tells the ClasspathPanel to remove a string representation of a file to 
	 *  be added to the ClassPath.
     *
	 * @param file  String of selected file.
	 */
	public void removeMergeClassPathEntry(final String file){
		mrjPanel.classPanel.removeMergeClassPathEntry(file);
	}

	/**
	 *  Tells the ClasspathPanel to add an item to the classpath.
	 *
	 * @param file  String of selected file.
	 */
	public void smartAddToClassPath(final String file){
		mrjPanel.classPanel.smartAddToClassPath(file);
	}
		
	/**
	 *  Adds an item to the FileMerger model
	 *
	 * @param file  String of selected file.
	 */
	public void addFileToMergeModel(final String file){
		// Keeps the list free of duplicates. Vector.contains compares with equals.
		if (mergeFilePaths.contains(file)){
			return;
	}
	mergeFilePaths.addElement(file);
        if (JarBundler.VERBOSE_OPTION){
		System.out.println("Added  file: " + file + " to the MergeFilePaths vector.");
        }
	}
	
	/**
	 *  Remove an item from the FileMerger model
	 *
	 * @param file  String of selected file.
	 */
	public void removeFileFromMergeModel(final String file){
		if (!mergeFilePaths.contains(file))
			return;
		// Vector.remove(Object) drops only the first occurrence. That is enough because the add
		// methods allow no duplicates.
		mergeFilePaths.remove(file);
                if (JarBundler.VERBOSE_OPTION){
                    System.out.println("Removed file: " + file + " from the MergeFilePaths vector.");
                }           	
	}
	
        
	/**
	 *  Adds an item to the Classpath
	 *
	 * @param file  String of selected file.
	 */
	public void addFileToClasspathModel(final String file){
            // Duplicate entries are ignored so that each classpath item is written once.
            if (classPath.contains(file)){
            	return;
            }
              classPath.addElement(file);
            if (JarBundler.VERBOSE_OPTION){
		System.out.println("Added  file: " + file + " to the ClassPath vector.");
            }
	}
	
	/**
	 *  Removes an item from the Classpath
	 *
	 * @param file  String of selected file.
	 */
	public void removeFileFromClassPathModel(final String file){
	    if (!classPath.contains(file)){
	    	return;
	    }
	    classPath.remove(file);
            if (JarBundler.VERBOSE_OPTION){       
		System.out.println("Removed file: " + file + " from the ClassPath vector.");
        }        
	}
		
	/**
	 *  Returns the classpath as shown in the ClasspathPanel.
	 *
	 * @return 		the classpath entries
	 */
	public Vector<String> getClassPathFromView(){
		// This is the panel's own list, which is separate from the classPath vector written to the
		// plist.
		return mrjPanel.classPanel.getClassPath();
	}
		
	/**
	 *  returns the most recent main class file path.
	 *
	 * @return 		file
	 */
	public String getMostRecentMainClassFilePath(){
		return mostRecentMainClassFilePath;
	}
		
	/**
	 *  returns the most recent classpath additions.
	 *
	 * @return 		file
	 */
	public String getMostRecentMainClasspathAddition(){
		return mostRecentMainClasspathAddition;
	}
		
	/**
	 *  sets the most recent main class file path.
	 *
	 */	
	public void setMostRecentMainClassFilePath(final String mrMainClass){
		mostRecentMainClassFilePath = mrMainClass;
	}
		
	/**
	 *  sets the most recent classpath addition.
	 *
	 */	
	public void setMostRecentMainClasspathAddition(final String mrMainClasspath){
		mostRecentMainClasspathAddition= mrMainClasspath;
	}
		
	/**
	 *  reset the BuildPanel's combo of possible Main Class entry points.
	 *
	 */	
	public void resetMainClassComboBox(){
		mrjPanel.buildPanel.resetComboBox();
	}
		
	/**
	 *  Sets whether the build button (in AppBuilderPanel) is enabled.
	 *
	 */	
	public void setBuildButtonEnabled(final boolean enabled){
		mrjPanel.setButtonEnabled(enabled);
	}
}
