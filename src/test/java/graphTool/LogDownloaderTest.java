/*
 * Exercises the frame's Download Logs menu action against an SFTP server. Each test opens a new
 * frame, clicks the menu item, fills the user-name and password dialogs and returns the message of
 * the dialog that ends the download. Downloaded logs go to a directory named after the current
 * month, day and year, which is emptied and deleted after each test. System.in is restored
 * afterwards, because each download feeds a yes answer through standard input.
 */
package graphTool;

import static graphTool.GraphToolFrameTest.button;
import static graphTool.GraphToolFrameTest.find;
import static graphTool.GraphToolFrameTest.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Needs the local SFTP server of .ci/sftp-server (user tcra, password tcra) and tcra.config.
 */
public class LogDownloaderTest
{
	private GraphToolFrame frame;
	private File dir;
	/**
	 * Standard input as it was when the test was built, kept so that cleanUp can restore it after
	 * download replaces it.
	 */
	private final InputStream console = System.in;

	@BeforeEach
	public void openFrame() throws Exception
	{
		Calendar cal = Calendar.getInstance();
		// This builds the same unpadded month-day-year_logs name as the download directory.
		// Calendar counts months from zero, hence the +1; month index 0 gives 1.
		dir = new File((cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.YEAR)+"_logs");
		SwingUtilities.invokeAndWait(() -> frame = new GraphToolFrame());
	}

	@AfterEach
	public void cleanUp() throws Exception
	{
		System.setIn(console);
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		// listFiles returns null if the directory was never created, which the loop condition
		// handles. The directory must be empty before delete can remove it.
		File[] files = dir.listFiles();
		for (int i=0; files != null && i<files.length; i++)
		{
			files[i].delete();
		}
		dir.delete();
	}

	@Test
	public void downloadsTheLogs() throws Exception
	{
		assertEquals("2 files retrieved", download("tcra", "OK", "Success"));
		String[] names = { "alice.tcra_log", "bob.tcra_log" };
		// Exactly the two example logs must arrive, each byte-for-byte equal to its copy under
		// examples.
		assertEquals(2, dir.list().length);
		for (int i=0; i<names.length; i++)
		{
			assertArrayEquals(Files.readAllBytes(new File("examples", names[i]).toPath()),
				Files.readAllBytes(new File(dir, names[i]).toPath()), names[i]);
		}
	}

	@Test
	public void reportsFailedAndCancelledLogins() throws Exception
	{
		// Both login attempts below run with the offcampus option clicked.
		SwingUtilities.invokeAndWait(() -> frame.offcampus.doClick());
		assertEquals("Authentication Failed", download("wrong", "OK", "SFTP Failure"));
		assertEquals("Connection Aborted", download("tcra", "Cancel", "Message"));
		// Neither the failed nor the cancelled attempt may leave a file in the download directory.
		assertEquals(0, dir.list().length);
	}

	/* runs Tools > Download Logs as user tcra, answers the dialogs and returns the closing message */
	private Object download(String password, String answer, String resultTitle) throws Exception
	{
		// j2ssh asks on the console whether to accept the server's host key
		System.setIn(new ByteArrayInputStream("yes\n".getBytes()));
		// The click is queued because the first input dialog is modal. Its answers are then typed,
		// and its buttons pressed, on the event thread.
		SwingUtilities.invokeLater(() -> button(frame.getJMenuBar(), "Download Logs").doClick());
		JDialog user = waitForDialog("Input");
		SwingUtilities.invokeAndWait(() ->
		{
			find(user, JTextField.class).setText("tcra");
			button(user, "OK").doClick();
		});
		JDialog pwd = waitForDialog("Enter Password");
		SwingUtilities.invokeAndWait(() ->
		{
			find(pwd, JPasswordField.class).setText(password);
			button(pwd, answer).doClick();
		});
		// The title of the closing dialog differs by outcome, so the caller passes it in. The
		// message is read before the dialog is disposed.
		JDialog result = waitForDialog(resultTitle);
		Object message = find(result, JOptionPane.class).getMessage();
		SwingUtilities.invokeAndWait(() -> result.dispose());
		return message;
	}
}
