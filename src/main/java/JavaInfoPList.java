/*
 * Collects Java launch settings in three collections and writes them as an XML property list.
 * writeText emits the header, lets writePListBody write the inherited body, then nests a Java
 * dictionary holding the javaPropsDict entries, the class path wherever the key "ClassPath"
 * appears, and, when any exist, a Properties dictionary. Callers fill the collections through the
 * put and add methods before calling writeText.
 */
import com.apple.mrj.tools.appbuilder.PList;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a property list. Write the property list in XML form.
 */
public class JavaInfoPList
    extends PList {
    protected Hashtable<String, String>  javaPropsDict = new Hashtable<>();
    protected Hashtable<String, String>  propsDict = new Hashtable<>();
    protected Vector<String>  classPathVector = new Vector<>();

    /**
     * Writes the property list as an XML file.
     *
     * @param out the output writer
     */
    @Override
    public void writeText(Writer out)
        throws IOException {
        PrintWriter pw = new PrintWriter(out);
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        pw.println("<plist version=\"0.9\">");
        pw.println("<dict>");
        writePListBody(pw);
        // The Java dictionary is always written, even when javaPropsDict is empty.
        pw.println("\t<key>Java</key>");
        pw.println("\t<dict>");
        writeJavaDictionary(pw);
        // The Properties key is left out entirely when propsDict is empty, rather than written as
        // an empty dictionary.
        if (propertiesExist()) {
            pw.println("\t\t<key>Properties</key>");
            pw.println("\t\t<dict>");
            writePropertiesDictionary(pw);
            pw.println("\t\t</dict>");
        }
        pw.println("\t</dict>");
        pw.println("</dict>");
        pw.println("</plist>");
        // PrintWriter throws no IOException of its own; checkError flushes and reports whether any
        // earlier write failed, so a failure only surfaces here.
        if (pw.checkError()) throw new IOException("The property list could not be written.");
    }

    protected void writeJavaDictionary(PrintWriter out) {
        Enumeration<String> javaDEnum = javaDictKeys();
        while (javaDEnum.hasMoreElements()) {
            String element = javaDEnum.nextElement();
            // The value stored under "ClassPath" is never written; the key only marks where
            // classPathVector is emitted, so without it the class path is not written at all.
            if (element.equals("ClassPath")) {
                out.println("\t\t<key>ClassPath</key>");
                writeClassPathDictionary(out);
            }
            else {
                out.println("\t\t<key>" + escape(element) + "</key>");
                out.println("\t\t<string>" + escape(javaPropsDict.get(element)) +
                            "</string>");
            }
        }
    }

    protected void writePropertiesDictionary(PrintWriter out) {
        Enumeration<String> propDEnum = propsDictKeys();
        while (propDEnum.hasMoreElements()) {
            String key = propDEnum.nextElement();
            out.println("\t\t\t<key>" + escape(key) + "</key>");
            out.println("\t\t\t<string>" + escape(propsDict.get(key)) + "</string>");
        }
    }

    protected void writeClassPathDictionary(PrintWriter out) {
        int vectorSize = classPathVector.size();
        // One entry is written as a plain string; several, or none, are wrapped in an array.
        if (vectorSize != 1)
            out.println("\t\t\t<array>");
        // Entries keep the order of addToClassPath calls: adding "a.jar" then "b.jar" gives an
        // array of two strings, while no entries give an empty array.
        for (Enumeration<String> classPathEnum = classPathVectorKeys();
                classPathEnum.hasMoreElements(); ) {
            String element = classPathEnum.nextElement();
            out.println("\t\t\t<string>" + escape(element) + "</string>");
        }
        if (vectorSize != 1)
            out.println("\t\t\t</array>");
    }

    private boolean propertiesExist() {
        if (propsDict.isEmpty())
            return false;
        else
            return true;
    }

    public void putIntoJavaPropsDict(String key,
                                     String value) {
        // Hashtable rejects a null key or value with NullPointerException, and a repeated key
        // replaces the earlier value.
        javaPropsDict.put(key, value);

    }

    public void putIntoPropsDict(String key,
                                 String value) {
        propsDict.put(key, value);

    }

    public void addToClassPath(String aClassPath) {
        classPathVector.add(aClassPath);
    }

    /**
     * Hashtable enumerates keys in no defined order, so written keys may not follow insertion
     * order.
     */
    public Enumeration<String> javaDictKeys() {
        return javaPropsDict.keys();
    }

    public Enumeration<String> propsDictKeys() {
        return propsDict.keys();
    }

    public Enumeration<String> classPathVectorKeys() {
        return classPathVector.elements();
    }


}
