package com.apple.mrj.tools.appbuilder;

import java.io.File;

public class JavaAppPackageGenerator extends AppPackageGenerator {
    /**
     * This is "Contents/Resources/Java", inside the Resources directory.
     */
    private static final String JAVA_DIR = RESOURCES_DIR + "/" + "Java";

    private static final String SYSTEM_JAVA_APP_STUB_DIR = "/System/Library/Frameworks/JavaVM.framework/Versions/Current/Resources";
    private static final String SYSTEM_JAVA_APP_STUB_NAME = "JavaApplicationStub";
    
    public JavaAppPackageGenerator(File outputFile) {
        super(outputFile);
    }

	/** 
	 * Create the app's directory structure, including the Java
	 * directory inside Resources. Returns false if any part of
	 * the folder hierarchy could not be created.
	 */
	protected boolean createAppFolderHierarchy(File outputDir) {
	    // The Java directory is made only if the base hierarchy succeeded. It is created with
	    // mkdir, so Resources must already exist.
	    boolean result = super.createAppFolderHierarchy(outputDir);

        if (verboseOption) System.out.println("Building Java-specific directories");

        // Create the Java folder inside Resources
        if (result) {
            File javaDir = new File(outputDir + "/" + JAVA_DIR);
            result = javaDir.mkdir();
        }
        
	    return result;
	}

	public void addDefaultMacOSJavaStub() {
		addDefaultJavaStub("MacOS");
	}
	
	/*
	 * Copies the default launching stub supplied with MacOS into the given
	 * directory of the app, making it executable.
	 */
    protected void addDefaultJavaStub(String directory) {
  		// The output path is only the stub's file name. addExecutable later moves it under
  		// Contents/<directory>.
  		FileCopier javaStubFile = new FileCopier(SYSTEM_JAVA_APP_STUB_DIR + "/" + directory + "/" + SYSTEM_JAVA_APP_STUB_NAME, SYSTEM_JAVA_APP_STUB_NAME);		
 		// The copied stub is chmod'ed to 555 so that it can be executed.
 		javaStubFile.setPermissionBitsHack(true);
		addExecutable(directory, javaStubFile);	    
	}
	
	public void addJavaFile(FileGenerator javaFileGenerator) {
        addFile(JAVA_DIR, javaFileGenerator);
    }

    public void addMRJAppPropertiesFile(MRJAppPropertiesGenerator mrjAppPropertiesGen) {
        addFile(RESOURCES_DIR, mrjAppPropertiesGen);
    }
}
