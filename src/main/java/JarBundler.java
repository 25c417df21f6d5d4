import com.apple.mrj.tools.appbuilder.FileGenerator;

import javax.swing.SwingUtilities;

/**
 * Starts the application: the argument <code>-verbose</code> turns on the console traces
 * of the panels and of the file generators.
 */
public class JarBundler {
	static boolean VERBOSE_OPTION = false;

	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.equals("-verbose")) {
				VERBOSE_OPTION = true;
				FileGenerator.verboseOption = true;
			}
		}
		// The window is built and shown on the event thread, where Swing components must be
		// created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppBuilderFrame frame = new AppBuilderFrame();
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
