/*
 * Produces a file from a TextWriter: generateFile lets the base class ensure the parent directory,
 * then opens a FileWriter on the output path and hands it to the TextWriter.
 */
package com.apple.mrj.tools.appbuilder;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileGenerator extends FileGenerator {
    TextWriter writer;
    
    public TextFileGenerator(String outputFilePath, TextWriter textOutput ) {
        super(outputFilePath);
        setTextWriter(textOutput);
    }
    
    public void setTextWriter(TextWriter textOutput) {
        writer = textOutput;
    }
    
    public void generateFile() throws IOException {
        super.generateFile();

        FileWriter fileOutput = new FileWriter(outputFile);
        writer.writeText(fileOutput);
        fileOutput.close();
    }
    
}
