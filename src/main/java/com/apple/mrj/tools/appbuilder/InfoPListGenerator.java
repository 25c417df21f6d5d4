package com.apple.mrj.tools.appbuilder;

/**
 *  Class InfoPListGenerator handles creating the Info.plist file which is transferred 
 * into the app package by the AppBuilder.
  *
 */
public class InfoPListGenerator extends TextFileGenerator {
    public InfoPListGenerator(PList infoPList) {
        // The name "Info.plist" is only a file name. AppPackageGenerator.addFile later puts it
        // under its target directory.
        super("Info.plist", infoPList);
    }
}
