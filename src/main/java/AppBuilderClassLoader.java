import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads class files from one flat directory by file name; package structure is not mapped to
 * subdirectories.
 */
public class AppBuilderClassLoader extends ClassLoader {
    private final String directory;
    
    /**
     * Creates a ClassLoader with the specified directory as it's base
     * load location.
     */
    public AppBuilderClassLoader(String directory) {
        this.directory = directory;
    }
    
    private byte[] loadClassData(String classname) {
        byte[] b = null;
        // Accepts a name with or without ".class"; "Foo" and "Foo.class" both read Foo.class.
        String filename = classname.endsWith(".class") ? 
                           classname : classname + ".class";
        try (FileInputStream fis = new FileInputStream(new File(directory + File.separator + filename))) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int currentByte = 0;
            byte[] buf = new byte[1024];
            // Copies the file through a 1024-byte buffer until read returns -1 at end of file.
            while (currentByte != -1) {
                currentByte = fis.read(buf, 0, buf.length);
                if (currentByte != -1) {
                    bo.write(buf, 0, currentByte);
                }
            }
            b = bo.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] b = loadClassData(name);
        // Passing a null name lets defineClass take the name from the class bytes. A file that
        // could not be read leaves b null, and the class is not found.
        if (b == null) throw new ClassNotFoundException(name);
        return defineClass(null, b, 0, b.length);        
    }
}
