import com.apple.mrj.tools.appbuilder.FileCopier;
import com.apple.mrj.tools.appbuilder.InfoPListGenerator;
import com.apple.mrj.tools.appbuilder.JavaAppPackageGenerator;
import com.apple.mrj.tools.appbuilder.PkgInfo;
import com.apple.mrj.tools.appbuilder.PkgInfoGenerator;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
	This controls buildings bundle by marshalling the various collector data
	and brining together the <code>JavaAppPackageGenerator</code> resource generators.
*/
public class BuildController {
	//Constants
	private static final String kDefaultIconName = "GenericApp.icns";
	/**
	 * A relative path, resolved against the working directory; it is used as the fallback icon
	 * source.
	 */
	private static final String kResourceDirName = "Contents" + File.separator + "Resources";

	boolean verboseBuildOption;

	// description is a human readable description of what happened.
	private String m_description = "";

	private String errorString = "";

	protected ResourceBundle resbundle = ResourceBundle.getBundle("BuildControllerStrings", Locale.getDefault());

	DataCollector collector;

	//-----------------------------------------------------------------------------------
   	public BuildController(DataCollector collector)
   	//-----------------------------------------------------------------------------------
   	{
   		this.collector = collector;
   		verboseBuildOption = false;
   	}

    public boolean getVerboseBuildOption () {
		return verboseBuildOption;
	}

    public void setVerboseBuildOption (boolean value) {
    	verboseBuildOption = value;
    }

	/*
	** This method checks that an output path is given, that it has a name,
	** and that its parent folder exists.
	*/
	private boolean verifyOutputFilePath ()
	{
		File 		outputFile, parentDir;
		String		shortName = "";
		String		outputPath = collector.getOutputPath();

		outputFile = new File(outputPath);

		if(outputPath == null || outputPath.length() == 0)
		{
		    JOptionPane.showMessageDialog(collector.mrjPanel,resbundle.getString("locationerror"));
		    return false;
		}

		// The name is empty for a root path such as "/".
		shortName = outputFile.getName();

		if(shortName.length() == 0)
		{
		    JOptionPane.showMessageDialog(null,resbundle.getString("novalidnameerror"));
		    return false;
		}

		// A bare name like "MyApp" has no parent, so it is rejected here.
		parentDir = outputFile.getParentFile();
		if(parentDir == null || parentDir.exists() == false)
		{
		    JOptionPane.showMessageDialog(collector.mrjPanel,resbundle.getString("outputnoexisterror"));
			return false;
		}

		if (verboseBuildOption) System.out.println ("verifyOutputFilePath () getOutputPath = "+outputPath+".");
		/*
		** We MUST have '.app' at the end of the bundle name.
		*/
		if ( ! outputPath.endsWith (".app")) {
		    // Written back to the collector, so buildApplication's later getOutputPath sees the
		    // suffixed path. The substring in createPackageGenerator depends on this suffix.
		    collector.setOutputPath(outputPath + ".app");
			if (verboseBuildOption) System.out.println ("verifyOutputFilePath () getOutputPath now = "+collector.getOutputPath()+".");
		}
		return true;
	}	// verifyOutputFilePath

	/*
	** Checks that the user has input a Main Class name.
	*/
	//----------------------------------------------------------------------------------
	protected boolean verifyMainClass ()	// verifyMainClass
		//----------------------------------------------------------------------------------
	{
	    String mainClass = collector.getMainClass();

	    if(mainClass == null || mainClass.length() == 0)
	    {
	        JOptionPane.showMessageDialog(null, resbundle.getString("nomainclasserror"));
			return false;
	    }

	    return true;
	}	// verifyMainClass

	/*
	** This just calls all of the other verifications.
	*/
	//----------------------------------------------------------------------------------
	protected boolean verifyFields() // verifyFields
	//----------------------------------------------------------------------------------
	{
		// The output path is checked first, so a bad path is reported before a missing main class.
		if (! verifyOutputFilePath()) return false;
		if (! verifyMainClass()) return false;
		return true;
	}	// verifyFields


	/*
	** Sets up the package generator for the Application Bundle: the Java
	** application stub, the Info.plist, the PkgInfo file, the java files and the icon.
	*/
	//  ----------------------------------------------------------------------------------
	protected JavaAppPackageGenerator createPackageGenerator(File output_file)	// createPackageGenerator
	//  ----------------------------------------------------------------------------------
	{
		JavaAppPackageGenerator pkgGen = new JavaAppPackageGenerator(output_file);

		// Handle the Java Application Stub
		pkgGen.addDefaultMacOSJavaStub();

		// Handle the PList
		JavaInfoPList mrjinfo = collector.getJavaInfoPlist();
		InfoPListGenerator plistGen = new InfoPListGenerator(mrjinfo);

		/*
		** Provide a default CFBundleName in the Info.plist, taken from the
		** bundle name without its ".app" suffix.
		*/
		String app_label = output_file.getName();
		// Strips the four characters of ".app". For example, "Foo.app" gives "Foo". The same
		// mrjinfo object was handed to plistGen above.
		if (mrjinfo.get("CFBundleName") == null)
			mrjinfo.put("CFBundleName", app_label.substring(0, app_label.length() - 4));
		pkgGen.addPListFile(plistGen);

		// Handle the PkgInfo file.
		String pkg_type = mrjinfo.get("CFBundlePackageType");
		String pkg_signature = mrjinfo.get("CFBundleSignature");
		PkgInfo pkg_info = new PkgInfo(pkg_type, pkg_signature);
		PkgInfoGenerator pkgInfoGen = new PkgInfoGenerator(pkg_info);
		pkgGen.addPkgInfoFile(pkgInfoGen);

		// Handle the classes and jars.
		Vector<String> files = collector.getMergeFilePaths();
		if (files != null) {
			Enumeration<String> enumer = files.elements();
			while (enumer.hasMoreElements()) {
				String path = enumer.nextElement();
				if (verboseBuildOption) System.out.println ("Found jar or class with name "+path+" in vector paths.");
				// Each merge file is copied under its bare file name; its directory is dropped.
				pkgGen.addJavaFile(new FileCopier(path, new File(path).getName()));
			}
		}

		String srcIconFileName = collector.getIconFromIconPanel(); //this grabs the src path from the icon panel
		if (verboseBuildOption) System.out.println ("srcIconFileName was gotten.  It is: "+srcIconFileName+".");

		//this gets what the Icon File Name would be from the PList
		String dstIconFileName = mrjinfo.get("CFBundleIconFile");
		if (verboseBuildOption) System.out.println ("dstIconFileName was gotten. It is: "+dstIconFileName+".");

		// If either name is missing, both are replaced. A chosen icon is therefore dropped when
		// the plist has no CFBundleIconFile.
		if((srcIconFileName == null) || (dstIconFileName == null))
		{
			srcIconFileName = kResourceDirName + File.separator + kDefaultIconName;
			dstIconFileName = kDefaultIconName;
		}

		File srcIconFile = new File(srcIconFileName);  //put our src path in a file

		if (verboseBuildOption) System.out.println ("File made from srcIconFileName has the name: "+srcIconFile.getName()+".");
		File dstIconFile = new File(dstIconFileName);  //put our dst path in a file

		if (verboseBuildOption)
		{
			System.out.println ("dstIconFileName: "+dstIconFile.getName()+".");
			System.out.println ("File made from jplist.get(InfoPList.CFBundleIconFile) is "+dstIconFile.getName()+".");
		}
		//now we put the Icon File name in the list
		mrjinfo.put("CFBundleIconFile",dstIconFile.getName());
		FileCopier	iconcopier = new FileCopier(srcIconFile, dstIconFile);
		pkgGen.addResource(iconcopier);
		return pkgGen;
	}	// createPackageGenerator

	/*
	** Main build method, verifies fields and then builds the Java Application Bundle file.
	** If the output file already exists, the user is asked to confirm before it is replaced.
    * @return 1 for sucessful, 0 for failed, -1 for cancelled.
	*/
	// ------------------------------------------------------------------
	public int buildApplication()	// buildApplication
   	// ------------------------------------------------------------------
	{
 		// Collects the UI state first so verification and generation see current values.
 		collector.collect();


		if (verboseBuildOption) System.out.println("JarBundler:buildApplication()");

		if(verifyFields() == false)
		{
			// Verification failures have already shown their own dialog, so they report -1 like a
			// cancel.
			return -1;
		}

 		String outputpath = collector.getOutputPath();
		File outputFile = new File(outputpath);
		String		fileLabel = outputFile.getName();
		if(outputFile.exists())
		{
			String msg = resbundle.getString("filealreadyexistserror1") + " "
	                + fileLabel + " "
	                + resbundle.getString("filealreadyexistserror2");

	        // Any answer other than YES, including No, Cancel or closing the dialog, cancels the
	        // build.
	        int result = JOptionPane.showConfirmDialog(collector.mrjPanel, msg);
	        if(result != JOptionPane.YES_OPTION) {
			    JOptionPane.showMessageDialog(collector.mrjPanel,
					            resbundle.getString("buildcancelledmessage"));
	            return -1;
	        }
		}

		JavaAppPackageGenerator pkgGen = createPackageGenerator(outputFile);
		try
		{
			// An existing bundle is not removed first; generation writes over the same path.
			pkgGen.generateFile();
		}
		catch(Exception e)
		{
		    if (verboseBuildOption) {
		        System.out.println("Exception generating output file");
				e.printStackTrace();
				// The error string is set only in verbose mode; otherwise the caller's failure
				// dialog shows only the localized message.
				setErrorString(e.toString());
		    }
			setDescription("Error creating file '" + outputFile.getName() + "'");
		    return 0;
		}
		return 1;
	}	// buildApplication


	public void setDescription(String description) {
		m_description = description;
	}

	public void setErrorString(String error) {
		errorString = error;
	}

	public String getErrorString() {
		return errorString;
	}

	public String getDescription() {
		return m_description;
	}
}	// class BuildController
