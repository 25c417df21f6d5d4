package com.apple.mrj.tools.appbuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The <code>MRJAppProperties</code> class strives to behave like the
 * <code>Properties</code> class.
 * 
 * <p>However, each element can have only a single value, and therefore put()
 * needs the key and the value, and get() needs only the property key.
 * 
 * <p>Also, unlike the <code>Properties</code> class, there are no
 * default properties.
 */
public class MRJAppProperties implements TextWriter {
    /**
     * Hashtable rejects null keys and values, so put throws on either one, and each key holds a
     * single value.
     */
    protected Hashtable<String, String> props = new Hashtable<String, String>();
    
    public String get(String property) {
    	return props.get(property);
	}
        
	public void put(String property, String value) {
	    props.put(property, value);
	}
	
	public Enumeration<String> keys() {
	    return props.keys();
	}
	
	/**
	 * The PrintWriter wraps the given writer without closing it; checkError flushes it and
	 * reports a failed write, which PrintWriter itself keeps silent. The caller closes aWriter,
	 * as TextFileGenerator does.
	 */
	public void writeText(Writer aWriter) throws IOException {
	    PrintWriter writer = new PrintWriter(aWriter);

        // Start with an explanatory comment header.
        writer.println("# This file is loaded by the Java Virtual Machine on MacOS.");
        writer.println("# Most information herein is loaded into the JVM System properties upon launch.");
        writer.println("# The '#' character denotes a comment that occupies the rest of the line.");
        writer.println("# Each property should occupy a single line. For example:");
        writer.println("#com.apple.mrj.application.classpath=MyApplication.jar");
        writer.println("#com.apple.mrj.application.main=MyMainClass");
        writer.println();

        // Then output the properties.
        Enumeration<String> e = keys();
        // Hashtable enumeration order is not defined, so the order of lines in the file can differ
        // from the order of the put calls.
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            writer.println(key + "=" + props.get(key));
        }
        if (writer.checkError()) throw new IOException("The properties could not be written.");
	}

}
