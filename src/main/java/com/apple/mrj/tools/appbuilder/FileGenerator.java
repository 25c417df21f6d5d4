package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.io.IOException;

/**
 *  Class <code>FileGenerator</code> is the base for generators that create a file of an application package.
 */
public abstract class FileGenerator {
    protected File outputFile;

    /**
     * When this is false, generateFile makes no directory check, and the output's parent must
     * already exist.
     */
    protected boolean ensuringParentDirectory = true;
    
    // Make the verbose option global so we don't have to make sure everyone is set.
	public static boolean verboseOption = false;

    public FileGenerator(String outputPath) {
        setOutputFile(new File(outputPath));
    }
    
    public FileGenerator(File outputFile) {
        setOutputFile(outputFile);
    }

    public void setOutputFile(File outFile) {
        outputFile = outFile;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Ensure that the directory containing the output file exists. If necessary, this method will
     * create it. 
     *
     * @return success<br>
     *          <code>true</code> - directory exists.<br>
     *          <code>false</code> - there is no output file or the directory's creation failed.
     */
    protected boolean ensureParentDirectory() {
    	if (outputFile == null) {
    		return false;
    	}
        File directory = outputFile.getParentFile();

        if ((directory != null) && (!directory.isDirectory())) {
            if (verboseOption) System.out.println("Parent directory doesn't exist; creating " + directory);
                // mkdirs creates any missing ancestors as well, and returns false if the directory
                // still could not be made.
                return directory.mkdirs();
        }

        return true;
    }

    public void generateFile() throws IOException {
        if (!ensuringParentDirectory) return;

        if (!ensureParentDirectory()) {
            throw new IOException("Parent directory of output file does not exist.");
        }
    }

}
