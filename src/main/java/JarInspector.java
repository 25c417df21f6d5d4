import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * This class will inspect a Jar file specified for classes and then inspect
 * the classes to see if they have or could have a main method.
 */
public class JarInspector {
    /**
     * A value above 0 prints progress and each class found, above 1 also prints manifest stack
     * traces, and exactly 2 adds one line per method. main sets it to 1.
     */
    private static int DEBUG = 0;

    protected JarFile jarFile = null;

    protected JarClassLoader jarClassLoader = null;

    /**
     * Creates an inspector for the given, already opened jar file.
     * @param jarFile given jarFile to initialize
     */
    public JarInspector(JarFile jarFile) {
        this.jarFile = jarFile;
        initWithJarFile(jarFile);
    }

    /**
     * If passed a File object, the file will be opened as a JarFile object
     * and inspected.
     * @param jarFile Jar File to be inspected
     * @throws IOException if an I/O error has occurred
     */
    public JarInspector(File jarFile) throws IOException {
        // The jar is opened here and held by this instance for its whole lifetime.
        this.jarFile = new JarFile(jarFile);
        initWithJarFile(this.jarFile);
    }

    /**
     * If passed a String filename, the named file will be opened as a JarFile object
     * and inspected.
     * @param jarFilename String name of a Jar File to be inspected
     * @throws IOException if an I/O error has occurred
     */
    public JarInspector(String jarFilename) throws IOException {
        this.jarFile = new JarFile(jarFilename);
        initWithJarFile(this.jarFile);
    }

    /**
     * Given a JarFile, this will construct the JarClassLoader for the given jar file.
     */
    private void initWithJarFile(JarFile jarFile) {
        // The loader is built from jarFile.getName(), so it reads the file at that path rather
        // than going through the opened JarFile.
        jarClassLoader = new JarClassLoader(jarFile);
    }

    /**
     * @return The jarClassLoader for this jarFile so that it may be used.
     */
    public JarClassLoader getClassLoader() {
        return jarClassLoader;
    }

    /**
     * @return The Jar file that has been opened.
     */
    public JarFile getJarFile() {
        return jarFile;
    }

    /**
     * Reads the manifest attribute "Main-Class" from the given jar file, if it exists.
     * @return Name of main class if it exists and null if it does not.
     */
    public String getManifestMainClass() {
        String mainClassName = null;
        try {
            // getManifest returns null when the jar has no manifest. The NullPointerException that
            // follows is caught below, so null is returned.
            Manifest manifest = jarFile.getManifest();
            Attributes mainAttributes = manifest.getMainAttributes();
            mainClassName = mainAttributes.getValue(Attributes.Name.MAIN_CLASS);
        }
        catch (IOException e) {
            if (DEBUG > 1) {
                e.printStackTrace();
            }
        }
        catch (java.lang.NullPointerException e) {
            if (DEBUG > 1) {
                e.printStackTrace();
            }
        }
        return mainClassName;
    }

    /**
     * This method inspects a jar file and gathers all of the classes
     * contained in it. Then, using the supplied (custom) Class Loader,
     * each class is examined using java.lang.reflection methods to see
     * if the "class" returned has any methods.
     * @return Result of inspection - A vector of classes which have
     * or could have main() methods.
     */
    public Vector<String> getMainClasses() {
        Vector<String> mainClasses = new Vector<>();

        if (DEBUG > 0) {
            System.out.println("locateClasses()");
        }

        Enumeration<JarEntry> jes = jarFile.entries();
        while (jes.hasMoreElements()) {
            ZipEntry ze = jes.nextElement();
            String className = ze.getName();

            if (className.endsWith(".class")) {
                // For example, "com/x/Foo.class" becomes "com.x.Foo" and "a/B$C.class" becomes
                // "a.B$C".
                className = className.substring(0, className.indexOf(".class"));
                className = className.replace('/', '.');
            }
            else {
                continue; // not a class file, so skip it
            }

            if (DEBUG > 0) {
                System.out.println("Examining " + className);
            }

            Class theClass = null;

            // Try to load the class using our ClassLoader class
            try {
                // Classes that fail to load are printed and skipped. loadClass does not initialize
                // the class, so no static initializer runs during inspection.
                theClass = jarClassLoader.loadClass(className);
            }
            catch (ClassNotFoundException e) {
                System.out.println(e);
            }
            catch (LinkageError e) {
                System.out.println(e);
            }
            if (theClass == null) {
                continue;
            }

            Method[] methods = null;

            try {
                // getMethods can fail when a type in some method signature is missing from the
                // jar.
                methods = theClass.getMethods();
            }
            catch (NoClassDefFoundError e) {
                System.out.println("Caught NoClassDefFoundError [" + className +
                                   "], Continuing...");
                continue;
            }
            for (Method m : methods) {
                Class[] params = m.getParameterTypes();
                if (DEBUG == 2) {
                    System.out.println("  Examining method " + m.getName());
                }
                // a static void main taking no arguments or a single String[]
                if ("main".equals(m.getName()) &&
                    Modifier.isStatic(m.getModifiers()) &&
                    "void".equals(m.getReturnType().getName()) &&
                    params.length <= 1 &&
                                     !(params.length == 1 &&
                                       !params[0].getName().equals("[Ljava.lang.String;"))) {
                    if (DEBUG > 0) {
                        System.out.println("*** Found one: " + className + " : " +
                                           m);
                    }
                    mainClasses.addElement(className);
                }
            }
        }
        return mainClasses;
    }

    /**
     * Command-line entry point that inspects the given jar file for main classes.
     */
    public static void main(String[] args) {
        // Enables printing, because the result of getMainClasses is discarded here.
        DEBUG = 1;
        JarInspector jarInspector = null;

        if (args.length != 1) {
            System.out.println("Usage: JarInspector < file>");
        }
        else {
            try {
                jarInspector = new JarInspector(args[0]);
            }
            catch (IOException e) {
                System.out.println(e);
                return;
            }
            jarInspector.getMainClasses();
        }
    }

    public void printEntries() {
        printEntries(System.out);
    }

    public void printEntries(OutputStream os) {
        Enumeration<JarEntry> enumeration = jarFile.entries();
        PrintStream ps = new PrintStream(os);
        while (enumeration.hasMoreElements()) {
            ps.println(enumeration.nextElement().getName());
        }
    }
}
