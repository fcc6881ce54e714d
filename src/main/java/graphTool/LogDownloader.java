package graphTool;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.sftp.SftpFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class LogDownloader
{
	private static LogDownloader instance = null;
	private final int
		ONTEXT = 9,
		OFFTEXT = 10,
		DIRTEXT = 10;
	public static final int
		ONCAMPUS = 0,
		OFFCAMPUS = 1;
	
	//singleton accessor
	public static LogDownloader getInstance()
	{
		if (instance == null)
		{
			instance = new LogDownloader();
		}
		return instance;
	}
	
	private LogDownloader()
	{
	}

	/* downloadLogs - calls on SSHClient to download all log files from the TCRA server and
	 *		store them on the local machine
	 *
	 * parameters:
	 * parent - the JFrame involved in making the download request so that the system
	 *				can show the user if the download was successful or not
	 * source - tell the system by constant which of the lines in the config file to read
	 *				as the server location
	 */
	public void downloadLogs(JFrame parent, int source)
	{
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);
		String cwd = System.getProperty("user.dir");
		String os = System.getProperty("os.name");
		File dir = new File(month+"-"+day+"-"+year+"_logs");
		dir.mkdir();
		SshClient ssh = new SshClient();
		PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
		try
		{
			BufferedReader fr = new BufferedReader(new FileReader("tcra.config"));
			String directory = fr.readLine().substring(DIRTEXT);
			//Seek the proper line from the config file
			for (int i=0; i<source; i++)
			{
				fr.readLine();
			}
			String serverAddr = fr.readLine();
			fr.close();
			if (source == ONCAMPUS)
				serverAddr = serverAddr.substring(ONTEXT);
			else if (source == OFFCAMPUS)
				serverAddr = serverAddr.substring(OFFTEXT);
			//connect to server
			ssh.connect(serverAddr);
			pwd.setUsername(JOptionPane.showInputDialog("Enter User Name"));
			JPasswordField pwdf = new JPasswordField(10);
			int action = JOptionPane.showConfirmDialog(null, pwdf, "Enter Password", JOptionPane.OK_CANCEL_OPTION);
			if (action == JOptionPane.OK_OPTION)
			{
				pwd.setPassword(new String(pwdf.getPassword()));
				int result = ssh.authenticate(pwd);
				if (result == AuthenticationProtocolState.FAILED
					|| result == AuthenticationProtocolState.PARTIAL)
				{
					JOptionPane.showMessageDialog(parent, "Authentication Failed", "SFTP Failure", JOptionPane.ERROR_MESSAGE);
					ssh.disconnect();
					return;
				}
				SftpClient sftp = ssh.openSftpClient();
				if (os.contains("Windows"))
					sftp.lcd(cwd+"\\"+month+"-"+day+"-"+year+"_logs");
				else
					sftp.lcd(cwd+"/"+month+"-"+day+"-"+year+"_logs");
				sftp.cd(directory+"/tcraLogs");
				Vector<SftpFile> items = new Vector<SftpFile>(sftp.ls());
				int count=0;
				for (int i=0; i<items.size(); i++)
				{
					String name = items.elementAt(i).getFilename();
					if (!(name.equals(".") || name.equals("..")))
					{
						sftp.get(name);
						count++;
					}
				}
				sftp.quit();
				ssh.disconnect();
				JOptionPane.showMessageDialog(parent, count+" files retrieved", "Success", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ssh.disconnect();
			JOptionPane.showMessageDialog(parent, "Connection Aborted");
			return;
		}
		catch (IOException ioe)
		{
			System.out.println("IO error:");
			ioe.printStackTrace();
			ssh.disconnect();
			JOptionPane.showMessageDialog(parent, "Download Failed\n"+ioe.getMessage(), "SFTP Failure", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
}
