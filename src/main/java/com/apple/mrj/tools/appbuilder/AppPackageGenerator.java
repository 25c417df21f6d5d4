package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 *  Class AppPackageGenerator creates an application package directory and
 *  the files added to it by the client app.
 *
 */
public class AppPackageGenerator extends FileGenerator {
    private static final String CONTENTS_DIR = "Contents";
    protected static final String RESOURCES_DIR = CONTENTS_DIR + "/Resources";
    
    protected File contentsDir;
    protected File resourcesDir;
    
    protected Vector<FileGenerator> fileGenerators = new Vector<FileGenerator>();

    protected boolean allowDeletion = true;
    

    public AppPackageGenerator(File outputFile) {
        super(outputFile);
    }

	/**
	 *  Generate the app package by creating the folder structure and asking each 
	 *  fileGenerator according to its type to create the file.
	 */
    public void generateFile() throws IOException {
        if (!outputFile.getName().endsWith(".app")) {
            // Forcing the ".app" suffix makes "Foo" become "Foo.app", so every later path,
            // including any deletion, works on the suffixed name.
            outputFile = new File(outputFile.getPath() + ".app");
            if (verboseOption)
                System.out.println("Fixed output name");
        }
        if (verboseOption) 
            System.out.println("Generating AppPackage " + outputFile.getPath());
        ensureParentDirectory();

        // Create the app's folder hierarchy so we can put files into the directories we create.
        boolean existing = outputFile.exists();
        if (!createAppFolderHierarchy(outputFile)) {
            if (verboseOption) 
                System.out.println("Folder Hierarchy could not be created.");
            // This only removes a partly built package; an older package that deletion may not
            // replace is kept. The hierarchy step may already have deleted one it may replace.
            if (outputFile.isDirectory() && (allowDeletion || !existing)) FileUtils.deletePath(outputFile);
            throw new IOException("Couldn't create folder hierarchy");
        }

        // Generate each of the files
        if (verboseOption) 
            System.out.println("Generating application files...");
        for (int i = 0; i < fileGenerators.size(); i += 1) {
            FileGenerator fileGen = fileGenerators.get(i);
            // Files must be added to the app in the correct directories.
            fileGen.setOutputFile(new File(outputFile, fileGen.getOutputFile().getPath()));
            if (verboseOption) 
                System.out.println(Integer.toString(i) + ": " + fileGen.getOutputFile().getPath());
            // Generators run in the order they were added. An IOException from any of them stops
            // the loop and leaves the files already written in place.
            fileGen.generateFile();
        }
        
    }

	/** Create the app's directory structure. If allowed, this will
	 *  delete a folder hierarchy that is of the same name as outputDir.
	 *  This returns false if a folder hierarchy could not be created
	 *  or if it already exists and deletion is not allowed.
	 */
	protected boolean createAppFolderHierarchy(File outputDir) {
        if (verboseOption) System.out.println("Creating folder heirarchy...");
    
        // Start by removing the base folder hierarchy...
        if (outputDir.exists()) {
            if (allowDeletion) {
                // When deletion is allowed, an existing package of this name is removed completely
                // before the new one is built.
                FileUtils.deletePath(new File(outputDir.getAbsolutePath()));
                if (verboseOption) System.out.println("  Deleted target " + outputDir.getAbsolutePath());
            } else {
                if (verboseOption) System.out.println("  Target already exists");
                return false;
            }
        }
    
        String parentDirPath = outputDir.getAbsoluteFile().getParent();

        // Because of the verboseOption test, a missing parent directory returns false only in
        // verbose mode. Otherwise mkdir below simply fails and returns false.
        if (!(new File(parentDirPath)).isDirectory() && verboseOption) {
            System.out.println("  Error: target file's directory does not exist: " + parentDirPath);
            return false;
        }

        // Create the .app directory itself
        if (verboseOption) System.out.println("  Creating folder hierarchy for" + outputDir.getAbsolutePath());
        // mkdir creates one level only, so the parent must already exist. ensureParentDirectory
        // runs before this in generateFile to provide it.
        boolean result = outputDir.mkdir();

        // Create the Contents folder for the .app
        if (result) {
            // Contents is created only if the package directory was created, and Resources only if
            // Contents was. A failure at any level leaves result false.
            contentsDir = new File(outputDir + "/" + CONTENTS_DIR);
            result = contentsDir.mkdir();
        }
        
        // Create the Resources folder for the .app
        if (result) {
            resourcesDir = new File(outputDir + "/" + RESOURCES_DIR);
            result = resourcesDir.mkdir();
        }
    
        if (!result && verboseOption) System.out.println("  Error: Could not create the target application's folder hierarchy.");
    
        return result;
    }
    
	/**
	 *  Add the given filegenerator to the list in the correct place. 
	 *  The filegenerator will be called once the root directory is created.
	 */
    public void addExecutable(String theDirectory, FileGenerator fileGenerator) {
        // theDirectory is relative to Contents, so "MacOS" gives "Contents/MacOS". The hierarchy
        // does not create that directory, so the generator's own parent check must make it.
        addFile(CONTENTS_DIR + "/" + theDirectory, fileGenerator);
    }

	/**
	 *  Add the given filegenerator to the list in the correct place. 
	 *  The filegenerator will be called once the root directory is created.
	 */
    public void addResource(FileGenerator fileGenerator) {
        addFile(RESOURCES_DIR, fileGenerator);
    }

	/**
	 *  Add the given filegenerator to the list in the correct place. 
	 *  The filegenerator will be called once the root directory is created.
	 */
    public void addPListFile(FileGenerator fileGenerator) {
        addFile(CONTENTS_DIR, fileGenerator);
    }

	/**
	 *  Add the given filegenerator to the list in the correct place. 
	 *  The filegenerator will be called once the root directory is created.
	 */
    public void addPkgInfoFile(FileGenerator fileGenerator) {
        addFile(CONTENTS_DIR, fileGenerator);
    }

	/**
	 *  Add the given filegenerator to the list in the correct place. 
	 *  The filegenerator will be called once the root directory is created.
	 */
    public void addFile(String subDirectory, FileGenerator fileGenerator) {
    	// Only the file name of the current output path is kept. Any directory the caller gave is
    	// replaced by subDirectory.
    	fileGenerator.setOutputFile(new File(subDirectory + "/" + fileGenerator.getOutputFile().getName()));
        fileGenerators.add(fileGenerator);
    }
 
}
