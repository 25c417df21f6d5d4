/*
 * Turns the inherited key/value table into an XML property list: writeText writes the fixed header
 * and a dict element, writePListBody adds one key/string pair per entry, and escape guards both
 * keys and values.
 */
package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

public class PList extends MRJAppProperties {
    public void readText(Reader aReader, int length) throws IOException {
        throw new IOException("PList parsing not yet supported.");
    }

    public void writeText(Writer aWriter) throws IOException {
        PrintWriter writer = new PrintWriter(aWriter);

        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        writer.println("<plist version=\"0.9\">");
        writer.println("<dict>");
        writePListBody(writer);
        writer.println("</dict>");
        writer.println("</plist>");
        if (writer.checkError()) throw new IOException("The property list could not be written.");
    }

    /**
     * Keys and values are escaped for XML. Every value is written as a <string>.
     */
    protected void writePListBody(PrintWriter writer) {
        // Hashtable enumeration order is unspecified, so pairs may appear in any order, but each
        // key line is directly followed by its value line.
        Enumeration<String> e = keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            writer.println("\t<key>" + escape(key) + "</key>");
            writer.println("\t<string>" + escape(props.get(key)) + "</string>");
        }
    }

    /**
     * Makes text safe inside an XML element: "&", "<" and ">" become entity references.
     */
    protected static String escape(String text) {
        // Ampersands are replaced first; otherwise the "&" of a new "&lt;" would become
        // "&amp;lt;". For example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
