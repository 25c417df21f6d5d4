/*
 * Writes an MRJAppProperties set to a file named MRJApp.properties through TextFileGenerator.
 */
package com.apple.mrj.tools.appbuilder;

public class MRJAppPropertiesGenerator extends TextFileGenerator {
    public MRJAppPropertiesGenerator(MRJAppProperties theProperties) {
        super("MRJApp.properties", theProperties);
    }
}
