package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * The PkgInfo class is responsible for writing the PkgInfo file,
 * typically created when the app package's contents are created.
 * <P>
 * The contents of a PkgInfo file is the application's type
 * followed by its signature, without any terminator.
 */
public class PkgInfo implements TextWriter {
    private final String type;
    private final String signature;

    public PkgInfo(String type, String signature) {
        this.type = type;
        this.signature = signature;
    }

    public void writeText(Writer aWriter) throws IOException {
        PrintWriter writer = new PrintWriter(aWriter);

        // No separator or newline is written. For example, "APPL" and "????" produce "APPL????".
        writer.print(type + signature);
    }
    
}
