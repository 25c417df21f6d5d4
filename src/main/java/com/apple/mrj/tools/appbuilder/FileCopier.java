package com.apple.mrj.tools.appbuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A <code>FileGenerator</code> that copies an existing file to the new file.
 */
public class FileCopier extends FileGenerator {
    /**
     * Copies are read and written in 64 KiB chunks.
     */
    private static final int BUFFER_SIZE_DEFAULT = 65536;

    protected File inputFile;
    
    int bufferSize = BUFFER_SIZE_DEFAULT;
    
    public FileCopier(String inputPathName, String outputPathName) {
        super(outputPathName);
        setInputFile(inputPathName);
    }
    
    public FileCopier(File inputFile, File outputFile) {
        super(outputFile);
        setInputFile(inputFile);
    }
    
    public void setInputFile(File inFile) {
        inputFile = inFile;
    }
    
    public void setInputFile(String inFileName) {
        setInputFile(new File(inFileName));
    }
    
    //
    //  Makes the given file readable and executable by running "chmod 555" on it.
    //  Returns the exit code of chmod, or -1 if it could not be run.
    //
    private int setPermissionBits(File theFile) {
        // -1 is returned when chmod could not be started or waited on. Otherwise the result is
        // chmod's exit code.
        int result = -1;
        
        try {
        	String[] cmdline = new String[3];
        	
	        int i = 0;
		    cmdline[i++] = "chmod";
		    cmdline[i++] = "555";
		    cmdline[i++] = theFile.getAbsolutePath();
	
		    Process theProcess = Runtime.getRuntime().exec(cmdline, null);
		    // The error stream is read only after the process has exited. A very large error
		    // output could therefore fill the pipe before it is read.
		    result = theProcess.waitFor();
		
		    // Echo any messages on the process's error stream to standard output.
		    InputStream err = theProcess.getErrorStream();
		    InputStreamReader errStreamReader = new InputStreamReader(err);
		    BufferedReader errorReader = new BufferedReader(errStreamReader);
		    String errorLine = null;
		
		    while ((errorLine = errorReader.readLine()) != null) {
		        System.out.println(errorLine);
		    }
        } catch (Exception e) {
            System.err.println("Threw exception trying to set permissions on file " + theFile.getAbsolutePath());
            e.printStackTrace();
        }
    
	    return result;
	}

	protected boolean permissionBitsHack = false;
	    
    public void setPermissionBitsHack(boolean val) {
        permissionBitsHack = val;
    }
    
	public void generateFile() throws IOException {
	    // The base class creates the parent directory first, so the output stream can be opened in
	    // a directory that did not exist yet.
	    super.generateFile();

	    FileInputStream reader = new FileInputStream(inputFile);
	    FileOutputStream writer;
	    try {
	        writer = new FileOutputStream(outputFile);
	    } catch (IOException e) {
	        reader.close();
	        throw e;
	    }
	    final byte[] content = new byte[bufferSize];
	    int numRead = 0;

	    try {
	        while ((numRead = reader.read(content)) != -1) writer.write(content, 0, numRead);
	    } catch (IOException e) {
	        // On a read or write failure both streams are closed and the partial output file is
	        // deleted before the exception is passed on.
	        reader.close();
	        writer.close();
	        outputFile.delete();
	        throw e;
	    }
	    reader.close();
	    writer.close();

	    // 555 gives read and execute permission but no write permission, which is what a launcher
	    // stub in the package needs. A chmod that fails or cannot run fails the copy.
	    if (permissionBitsHack && setPermissionBits(outputFile) != 0) {
	    	throw new IOException("Could not set the permissions of " + outputFile.getAbsolutePath());
	    }
	}
	
}
