import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Presses the program's buttons on the event thread and answers the modal dialogs they open:
 * it finds the showing dialog, reads its message and presses its button, or sets the
 * chooser's files and approves them.
 */
class Dialogs {
	/**
	 * Starts at zero, so done() before any click returns at once.
	 */
	private static CountDownLatch running = new CountDownLatch(0);

	static <T> T edt(final Callable<T> task) throws Exception {
		final List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.add(task.call());
				} catch (Exception e) {
					// invokeAndWait would wrap this in an InvocationTargetException, which is then
					// thrown here.
					throw new RuntimeException(e);
				}
			}
		});
		return result.get(0);
	}

	/** Clicks the button later on the event thread; done() waits for its action to end. */
	static void click(final AbstractButton button) {
		// invokeLater, not invokeAndWait: a modal dialog opened by the button blocks doClick until
		// it is answered, and the test thread must stay free to answer it.
		running = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					button.doClick(0);
				} finally {
					running.countDown();
				}
			}
		});
	}

	static void done() throws Exception {
		assertTrue("the action did not end", running.await(30, TimeUnit.SECONDS));
		// The empty task runs after events the action queued, so their effects are visible.
		edt(new Callable<Object>() { public Object call() { return null; } });
	}

	/** Presses the button of the showing message or confirm dialog and returns its message. */
	static String answer(final String buttonText) throws Exception {
		final JOptionPane pane = showing(JOptionPane.class);
		return edt(new Callable<String>() {
			public String call() {
				for (AbstractButton button : find(pane, AbstractButton.class)) {
					if (button.getText().equals(buttonText)) button.doClick(0);
				}
				// The message is still held by the pane after the press closes the dialog.
				return String.valueOf(pane.getMessage());
			}
		});
	}

	/** Approves the showing file chooser with the given files. */
	static void choose(final File... files) throws Exception {
		final JFileChooser chooser = showing(JFileChooser.class);
		edt(new Callable<Object>() {
			public Object call() {
				if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
				else chooser.setSelectedFile(files[0]);
				chooser.approveSelection();
				return null;
			}
		});
	}

	private static <T extends Component> T showing(Class<T> type) throws Exception {
		// Polls for up to 300 × 100 ms = 30 s.
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, type).isEmpty()) {
					return find(window, type).get(0);
				}
			}
			Thread.sleep(100);
		}
		fail("no dialog with a " + type.getSimpleName() + " showed");
		return null;
	}

	/** The components of the type inside the container, in the order of the tree. */
	static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root counts too; the order is depth first, parents before children.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * First button in tree order whose text matches exactly; an AssertionError if none does.
	 */
	static AbstractButton button(Component root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) return button;
		}
		throw new AssertionError("no button " + text);
	}
}
