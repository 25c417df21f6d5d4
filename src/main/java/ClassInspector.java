/*
 * Decides whether a compiled .class file can serve as an application entry point. hasMain loads
 * the file through an AppBuilderClassLoader rooted at its folder and scans its public methods by
 * reflection for a static void main taking no arguments or a String array; when one is found,
 * getFullClassname returns the fully qualified class name, otherwise null.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassInspector {
	private String classFilePath = null;
	private String fullClassName = null;
	private static final int DEBUG = 0;
	
	public ClassInspector(String classFilePath) {
		this.classFilePath = classFilePath;
	}

	public boolean hasMain() {
		boolean result = false;
		Class theClass=null;
		if (classFilePath.endsWith(".class")) {
			try {
				// For /a/b/Foo.class the loader gets /a/b and the name Foo.class; load failures
				// are printed and leave the result false.
				AppBuilderClassLoader loader = new AppBuilderClassLoader(classFilePath.substring(0, classFilePath.lastIndexOf(File.separator)));
				theClass = loader.loadClass(classFilePath.substring(classFilePath.lastIndexOf(File.separator)+1));
			} catch (ClassNotFoundException e) {
				System.out.println(e);
			}catch (NoClassDefFoundError e) {
				System.out.println(e);
			}
			if (theClass != null) {
				Method[] methods = theClass.getMethods();
				for (Method method : methods) {
					Class[] paramTypes = method.getParameterTypes();
					// accept a static void main taking no arguments or a String[]
					if (method.getName().equals("main") && 
							Modifier.isStatic(method.getModifiers()) && 
							method.getReturnType().getName().equals("void") && 
							(paramTypes.length <= 1) &&
							!((paramTypes.length == 1) && (!paramTypes[0].getName().equals("[Ljava.lang.String;")))	
					) {
						result = true;
						fullClassName = theClass.getName();
					}
				}
			}
		}
		return result;
	}
	
	public String getFullClassname() {
		return fullClassName;
	}
}
