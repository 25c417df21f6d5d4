package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.Writer;

/**
 * Something that writes itself as text, such as a property list or a PkgInfo;
 * <code>TextFileGenerator</code> hands it the file's writer.
 */
public interface TextWriter {
    /**
     * Writes the whole text to the given writer; I/O errors go to the caller.
     */
    public void writeText(Writer aWriter) throws IOException;
}
