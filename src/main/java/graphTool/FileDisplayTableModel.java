package graphTool;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the tool's tables: they only display what the tool loads, so no cell is
 * editable.
 */
public class FileDisplayTableModel extends DefaultTableModel
{
	public FileDisplayTableModel(String[][] data, String[] headers)
	{
		super(data, headers);
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
