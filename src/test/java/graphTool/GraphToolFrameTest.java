/*
 * Drives GraphToolFrame through Swing from the test thread. Each test builds the frame on the
 * event thread, picks the two example logs in its file chooser and selects every exercise and
 * method. It then sets the date window and plot kind and presses the generate button. Actions that
 * open a modal dialog are queued with invokeLater, because invokeAndWait would block until the
 * dialog closed, and the test thread then polls the open windows for that dialog by title. The
 * data files and PNG images land in the working directory and are removed after each test along
 * with the frame.
 */
package graphTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class GraphToolFrameTest
{
	/**
	 * These are the data files that generating writes: agg_plotOf for each method, ind_plotOf for
	 * each log id, and one combined file. Each also gets a .png image.
	 */
	private final String[] dataFiles = { "agg_plotOfadd", "agg_plotOfsubtract", "agg_plotOfreverse",
		"ind_plotOfalice", "ind_plotOfbob", "agg_plotOfAll" };

	private GraphToolFrame frame;

	@AfterEach
	public void cleanUp() throws Exception
	{
		// The frame is disposed on the event thread, like every other access to the frame here.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		for (int i=0; i<dataFiles.length; i++)
		{
			new File(dataFiles[i]).delete();
			new File(dataFiles[i]+".png").delete();
		}
	}

	@Test
	public void loadsLogsListsMethodsAndDrawsGraphs() throws Exception
	{
		loadAndSelectAll();
		assertEquals("alice.tcra_log", frame.fileTable.getValueAt(0,0));
		assertEquals("bob.tcra_log", frame.fileTable.getValueAt(1,0));
		assertEquals(2, frame.exerciseTable.getRowCount());
		assertEquals("Exercise1", frame.exerciseTable.getValueAt(0,0));
		assertEquals("Exercise2", frame.exerciseTable.getValueAt(1,0));
		String[][] methods = { { "Exercise1", "add" }, { "Exercise1", "subtract" }, { "Exercise2", "reverse" } };
		assertEquals(methods.length, frame.methodTable.getRowCount());
		for (int i=0; i<methods.length; i++)
		{
			assertEquals(methods[i][0], frame.methodTable.getValueAt(i,0));
			assertEquals(methods[i][1], frame.methodTable.getValueAt(i,1));
		}

		// leaves out alice's add at 10:03 and bob's add at 11:03
		SwingUtilities.invokeAndWait(() ->
		{
			frame.tf_dateFrom.setText("01/05/2009 12:00");
			frame.tf_dateTo.setText("01/07/2009 00:00");
			frame.allPlots.doClick();
			button(frame, "Generate graph(s).").doClick();
		});

		// Each data file starts with the header X True False, followed by one row per log id or
		// method giving counts of correct and incorrect runs. In the combined file each method row
		// is followed by a ~ row. The numbers show that the method row holds the first log's
		// counts and the ~ row the second log's; for add, 0 1 is followed by 1 0.
		String[] expected = {
			"X True False\nalice 0 1\nbob 1 0\n",
			"X True False\nalice 1 0\nbob 0 0\n",
			"X True False\nalice 1 0\nbob 0 1\n",
			"X True False\nadd 0 1\nsubtract 1 0\nreverse 1 0\n",
			"X True False\nadd 1 0\nsubtract 0 0\nreverse 0 1\n",
			"X True False\nadd 0 1\n~ 1 0\nsubtract 1 0\n~ 0 0\nreverse 1 0\n~ 0 1\n" };
		for (int i=0; i<dataFiles.length; i++)
		{
			assertEquals(expected[i], Files.readString(Path.of(dataFiles[i])), dataFiles[i]);
			// Only that each image is non-empty is checked, not what it draws.
			assertTrue(new File(dataFiles[i]+".png").length() > 0, dataFiles[i]+".png");
		}
	}

	@Test
	public void badDateShowsErrorAndWritesNothing() throws Exception
	{
		loadAndSelectAll();
		SwingUtilities.invokeAndWait(() ->
		{
			frame.tf_dateFrom.setText("01/05/2009 12:00");
			frame.tf_dateTo.setText("tomorrow");
			frame.allPlots.doClick();
		});
		// The click is queued because the error dialog is modal, and invokeAndWait would not
		// return until the dialog closed.
		SwingUtilities.invokeLater(() -> button(frame, "Generate graph(s).").doClick());
		JDialog dialog = waitForDialog("Error");
		JOptionPane pane = find(dialog, JOptionPane.class);
		// The dialog shows the date parser's own exception text for the To field.
		assertEquals("Unparseable date: \"tomorrow\"", pane.getMessage());
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
		// No data file may exist, so the dates must be rejected before anything is written.
		for (int i=0; i<dataFiles.length; i++)
		{
			assertFalse(new File(dataFiles[i]).exists(), dataFiles[i]);
		}
	}

	@Test
	public void failedPlotShowsError() throws Exception
	{
		loadAndSelectAll();
		SwingUtilities.invokeAndWait(() ->
		{
			frame.tf_dateFrom.setText("01/05/2009 12:00");
			frame.tf_dateTo.setText("01/07/2009 00:00");
			frame.t_method.clearSelection();
			frame.indiv.doClick();
		});
		// with no method chosen the data files hold only their header, which gnuplot cannot draw
		SwingUtilities.invokeLater(() -> button(frame, "Generate graph(s).").doClick());
		// One error dialog is expected for each log id, in this order, and each is closed before
		// waiting for the next.
		String[] ids = { "alice", "bob" };
		for (int i=0; i<ids.length; i++)
		{
			JDialog dialog = waitForDialog("Error");
			assertEquals("Could not plot ind_plotOf"+ids[i], find(dialog, JOptionPane.class).getMessage());
			SwingUtilities.invokeAndWait(() -> dialog.dispose());
		}
	}

	/* opens the frame, chooses both example logs, all exercises and all methods */
	private void loadAndSelectAll() throws Exception
	{
		// The frame is built on the event thread and its fields are then read from the test
		// thread.
		SwingUtilities.invokeAndWait(() -> frame = new GraphToolFrame());
		// The file chooser is modal, so the click is queued and the test waits for the window
		// titled Open.
		SwingUtilities.invokeLater(() -> button(frame, "Choose Files.").doClick());
		JFileChooser chooser = find(waitForDialog("Open"), JFileChooser.class);
		SwingUtilities.invokeAndWait(() ->
		{
			chooser.setSelectedFiles(new File[] {
				new File("examples/alice.tcra_log").getAbsoluteFile(),
				new File("examples/bob.tcra_log").getAbsoluteFile() });
			chooser.approveSelection();
		});
		// Loading continues after the chooser closes, so the test polls for up to ten seconds
		// until the first exercise row is filled. If the row never fills, the selections below run
		// on an empty table.
		long end = System.currentTimeMillis() + 10000;
		while (frame.exerciseTable.getValueAt(0,0) == null && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() ->
		{
			// Choose Exercises fills the method table from the selected exercises, so it must run
			// between the two selectAll calls.
			frame.t_exercise.selectAll();
			button(frame, "Choose Exercises.").doClick();
			frame.t_method.selectAll();
		});
	}

	/**
	 * Polls every 50 ms, for up to ten seconds, for a showing JDialog whose title matches exactly,
	 * and fails the test with an AssertionError otherwise. The first match in Window.getWindows
	 * order is returned.
	 */
	static JDialog waitForDialog(String title) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			Window[] windows = Window.getWindows();
			for (int i=0; i<windows.length; i++)
			{
				if (windows[i] instanceof JDialog && windows[i].isShowing()
					&& title.equals(((JDialog)windows[i]).getTitle()))
				{
					return (JDialog)windows[i];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Returns the first button, menu items included, whose text equals the given text. If none
	 * matches it returns null, so a following doClick throws NullPointerException.
	 */
	static AbstractButton button(Container root, String text)
	{
		Vector<AbstractButton> buttons = all(root, AbstractButton.class);
		for (int i=0; i<buttons.size(); i++)
		{
			if (text.equals(buttons.elementAt(i).getText()))
			{
				return buttons.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Vector.firstElement throws NoSuchElementException when no component of the type is found.
	 */
	static <T> T find(Container root, Class<T> type)
	{
		return all(root, type).firstElement();
	}

	/* every component of that type below root, menu items included, in tree order */
	private static <T> Vector<T> all(Container root, Class<T> type)
	{
		Vector<T> found = new Vector<T>();
		Component[] children = root.getComponents();
		for (int i=0; i<children.length; i++)
		{
			if (type.isInstance(children[i]))
			{
				found.add(type.cast(children[i]));
			}
			if (children[i] instanceof Container)
			{
				Container next = (Container)children[i];
				// A JMenu keeps its items in its popup menu, not among its child components, so
				// the search passes through the popup to reach items such as Download Logs.
				if (next instanceof JMenu)
				{
					next = ((JMenu)next).getPopupMenu();
				}
				found.addAll(all(next, type));
			}
		}
		return found;
	}
}
