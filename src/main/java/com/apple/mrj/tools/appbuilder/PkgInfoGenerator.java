package com.apple.mrj.tools.appbuilder;

/**
 *  Class PkgInfoGenerator writes the PkgInfo file of an app package
 *  from a PkgInfo.
 *
 */
public class PkgInfoGenerator extends TextFileGenerator {
    
    public PkgInfoGenerator(PkgInfo thePkgInfo) {
        // The file is named "PkgInfo" and must be added through addPkgInfoFile so that it lands in
        // Contents.
        super("PkgInfo", thePkgInfo);
    }

}
