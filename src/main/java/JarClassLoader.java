import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * Inheriting custom class loader, which offers the possibilitiy of inspecting a
jar file for classes and inspecting those to decide if they have or could have
a main method.
 */
class JarClassLoader extends URLClassLoader {
    private URL url;

    /**
* Loads a jar through a URL into the classpath
* @param url The URL of the jar to be examined
*/
    public JarClassLoader(URL url) {
        // Keeps the URL so getManifestMainClassName can build a jar: URL from it.
        super(new URL[] { url });
        this.url = url;
    }

    /**
* Constructor which accepts a File object and simply converts it into a
URL for contructing the URLClassLoader
* @param file The jar file to be examined
*/
    public JarClassLoader(File file) {
        super(new URL[] { });
        try {
            // The path is used as given, so a relative path stays relative in the URL. If
            // construction fails, url stays null and no URL is added.
            url = new URL("file", "", file.getPath());
            this.addURL(url);
        }
        catch (MalformedURLException e) {
            ;
        }
    }

    /**
* Constructor which accepts a JarFile object and simply converts it into a
URL for contructing the URLClassLoader
* @param jarFile The jar file to be examined
*/
    public JarClassLoader(JarFile jarFile) {
        super(new URL[] { });
        try {
            url = new URL("file", "", jarFile.getName());
            this.addURL(url);
        }
        catch (MalformedURLException e) {
            ;
        }
    }

    /**
* Reads the manifest attribute "Main-Class" from the given jar file, if it exists.
* @return Name of main class if it exists and null if it does not.
*/
    public String getManifestMainClassName() throws IOException {
        // The jar root URL has the form "jar:" + url + "!/", for example jar:file:/tmp/a.jar!/.
        // getMainAttributes returns null when the jar has no manifest.
        JarURLConnection jarConnection = (JarURLConnection)new URL("jar", "",
                                                                   url + "!/")
            .openConnection();
        // Not cached, so the jar opened here can be closed once its manifest is read.
        jarConnection.setUseCaches(false);
        Attributes mainAttributes = jarConnection.getMainAttributes();
        jarConnection.getJarFile().close();
        if (mainAttributes != null) {
            return mainAttributes.getValue(Attributes.Name.MAIN_CLASS);
        }
        else {
            return null;
        }
    }

    /**
* Using the custom Class Loader, this method loads the class specified,
attempts to find the correct signature of the main() method and invokes
it, providing the options in the string array.
* @param className Name of the class to be invoked
* @param args Any argument to be passed in to the main() method of the class
*/
    public void invokeClass(String className, String[] args)
        throws ClassNotFoundException, NoSuchMethodException,
               InvocationTargetException {
        Class theClass = loadClass(className);
        // getMethod finds only public methods whose single parameter is String[]. args must not be
        // null, because its class supplies that parameter type.
        Method m = theClass.getMethod("main", new Class[] { args.getClass() });
        m.setAccessible(true);
        int mods = m.getModifiers();
        if (m.getReturnType() != void.class || !Modifier.isStatic(mods) ||
            !Modifier.isPublic(mods)) {
            throw new NoSuchMethodException("main");
        }
        try {
            // The receiver is null because main is static. args is wrapped so the array becomes
            // the single argument instead of being spread. Exceptions thrown by main arrive as
            // InvocationTargetException.
            m.invoke(null, new Object[] { args });
        }
        catch (IllegalAccessException e) {
            ;
        }
        return;
    }
}
