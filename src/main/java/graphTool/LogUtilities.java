/*
 * Shows a multi-select open dialog and returns the chosen files only if every one exists and its
 * name ends in tcra_log; cancel or any failing file yields null.
 */
package graphTool;

import java.io.File;

import javax.swing.JFileChooser;

public class LogUtilities
{
	private LogUtilities()
	{}

	public static File[] loadFile()
	{
		JFileChooser fc_open = new JFileChooser();
		fc_open.setMultiSelectionEnabled(true);
		int choice = fc_open.showOpenDialog(null);
		if (choice == JFileChooser.APPROVE_OPTION)
		{
			File files[] = fc_open.getSelectedFiles();
			for (int i=0; i<files.length; i++)
				if (!files[i].exists()
					|| !files[i].getName().endsWith("tcra_log"))
				{
					return null;
				}
			return files;
		}
		return null;
	}
}
