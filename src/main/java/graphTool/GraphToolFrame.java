/*
 * Swing window that turns log files into plots of true and false counts. The user picks log files,
 * which are parsed into XMLLog objects, and the window lists their distinct exercises. Selecting
 * exercises lists their methods, and selecting methods plus a date range queries every log for
 * true and false counts. Depending on the Graph Options radio button, those counts are written to
 * text data files in the working directory and passed to an external plot script, after which a
 * thread opens the PNG images there. The tables must be filled in order (files, then exercises,
 * then methods), since each step reads the previous step's selection and the shared logs vector.
 */
package graphTool;

import LogParser.LogParser_2;
import LogParser.XMLLog;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class GraphToolFrame extends JFrame
{
	/**
	 * Date range fields; their text must match the MM/dd/yyyy HH:mm pattern parsed in makeGraphs.
	 */
	JTextField tf_dateFrom, tf_dateTo;

	/**
	 * Models behind the three tables; the method model keeps the exercise name in column 0 and the
	 * method name in column 1, which makeGraphs and the output methods read back by selected row.
	 */
	FileDisplayTableModel fileTable;
	FileDisplayTableModel exerciseTable;
	FileDisplayTableModel methodTable;

	JTable t_exercise, t_method;
	
	/**
	 * Plot modes, kept mutually exclusive by a ButtonGroup in makeMenuBar; makeGraphs tests them
	 * in this order.
	 */
	JRadioButton agg, indiv, agg_agg, allPlots;
	/**
	 * Decide which server constant the Download Logs item passes to LogDownloader.
	 */
	JRadioButton oncampus, offcampus;

	/**
	 * One parsed log per chosen file, in file-chooser order; a log's index is the first index of
	 * the counts array and fixes the row order in the data files. Null until files are chosen.
	 */
	Vector<XMLLog> logs;

	public GraphToolFrame()
	{
		super("TCRA Graph Generator");
		setIconImage(new ImageIcon("graphIcon.gif").getImage());
		// Five rows, filled by addComponents with panels in order: files, exercises, methods,
		// dates, generate button.
		getContentPane().setLayout(new GridLayout(5,1));
		setSize(640,480);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		makeMenuBar();
		addComponents();
		// Shown last so the frame appears with its menu and components already in place.
		setVisible(true);
	}

	public static void main(String[] args)
	{
		new GraphToolFrame();
	}

	/* loadFileTable - fills the file table with filenames gotten from the file loading button
	 *
	 * parameters:
	 * names			-	the names of the files
	 */
	private void loadFileTable(String[] names)
	{
		String fileheaders[] = { "Loaded Files" };
		String data[][] = new String[names.length][1];
		for (int i=0; i<names.length; i++)
		{
			data[i][0] = names[i];
		}	
		fileTable.setDataVector(data, fileheaders);
		// New files clear the exercise and method tables to one blank row, so rows from earlier
		// files can't be selected against the new logs.
		String exercise_header[] = { "Availables Exercises" };
		exerciseTable.setDataVector(new String[1][1], exercise_header);
		String method_header[] = { "Exercise", "Available Methods" };
		methodTable.setDataVector(new String[1][2], method_header);
	}

	/* loadExerciseTable - fills the exercise table with a list of exercises as the result
	 *		of the user choosing XMLLog files
	 */
	private void loadExerciseTable()
	{
		String header[] = { "Availables Exercises" };
		Vector<String> dataVector;
		// Starts from the first log's exercise list, so logs needs at least one element; later
		// logs only add names not yet present, keeping first-seen order. Logs giving [e1, e2] and
		// [e2, e3] yield [e1, e2, e3].
		dataVector = logs.elementAt(0).getUniqueFilenames();
		Vector<String> temp;
		for (int i=1; i<logs.size(); i++)
		{
			temp = logs.elementAt(i).getUniqueFilenames();
			int j = 0;
			for (j=0; j<temp.size(); j++)
			{
				if (!dataVector.contains(temp.elementAt(j)))
				{
					dataVector.add(temp.elementAt(j));
				}
			}
		}
		String data[][] = new String[dataVector.size()][1];
		for (int i=0; i<dataVector.size(); i++)
		{
			data[i][0] = dataVector.elementAt(i);
		}
		exerciseTable.setDataVector(data, header);
	}

	/* loadMethodTable - fills the method table with a list of methods available to be
	 *		plotted on a graph
	 */
	private void loadMethodTable()
	{
		int count = 0;
		// Selected exercise rows; with nothing selected the method table is set to zero rows.
		int selected[] = t_exercise.getSelectedRows();
		String exercises[] = new String[selected.length];
		Vector<Vector<String>> methods = new Vector<Vector<String>>(selected.length);
		for (int i=0; i<selected.length; i++)
		{
			methods.add(new Vector<String>());
			exercises[i] = (String)exerciseTable.getValueAt(selected[i],0);
			for (int j=0; j<logs.size(); j++)
			{
				// Merges this exercise's methods from every log, dropping duplicates within the
				// exercise; count totals the distinct exercise/method pairs to size the table.
				Vector<String> temp = logs.elementAt(j).getMethods(exercises[i]);
				for (int k=0; k<temp.size(); k++)
				{
					if (!methods.elementAt(i).contains(temp.elementAt(k)))
					{
						count++;
						methods.elementAt(i).add(temp.elementAt(k));
					}
				}
			}
		}
		String header[] = { "Exercise", "Available Methods" };
		String table[][] = new String[count][2];
		// count is reused as the first row of each exercise's block and grows by the previous
		// exercise's method count. For exercise A with m1, m2 and B with m3, rows are A m1, A m2,
		// B m3, and B starts at row 2.
		count=0;
		for (int i=0; i<selected.length; i++)
		{
			if (i>0)
			{
				count += methods.elementAt(i-1).size();
			}
			for (int j=0; j<methods.elementAt(i).size(); j++)
			{
				table[j+count][0] = exercises[i];
				table[j+count][1] = methods.elementAt(i).elementAt(j);
			}
		}
		methodTable.setDataVector(table, header);
	}

	/* makeGraphs - creates a graph or series of graphs depending on what options the
	 *		user has selected if there are problems with the date entries, then the 
	 *		function returns back without doing anything because a dialog will be 
	 *		displayed notify the user to fix the dates and try again
	 */
	private void makeGraphs()
	{
		Date from=null, to=null;
		// Selected method rows; a row's position j here is the second index of counts and must
		// match the order the output methods read from getSelectedRows.
		int choices[] = t_method.getSelectedRows();
		SimpleDateFormat sdf = new SimpleDateFormat();
		// Both fields must parse with this pattern; the first failure shows its message and
		// returns before any query runs or any file is written.
		sdf.applyPattern("MM/dd/yyyy HH:mm");
		try
		{
			from = sdf.parse(tf_dateFrom.getText());
			to = sdf.parse(tf_dateTo.getText());
		}
		catch (ParseException pe)
		{
			JOptionPane.showMessageDialog(
				this, 
				pe.getMessage(), 
				"Error", 
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// counts[log][choice][0] holds the query with true, [1] the query with false; for 2 logs
		// and 3 selected methods the array is 2 by 3 by 2.
		int counts[][][] = new int[logs.size()][choices.length][2];
		for (int i=0; i<logs.size(); i++)
		{
			for (int j=0; j<choices.length; j++)
			{
				String exercise = (String)methodTable.getValueAt(choices[j],0);
				String method = (String)methodTable.getValueAt(choices[j],1);
				counts[i][j][0] = logs.elementAt(i).correctnessQuery(exercise, method, true, from, to);
				counts[i][j][1] = logs.elementAt(i).correctnessQuery(exercise, method, false, from, to);
			}
		}
		if (agg.isSelected())
		{
			outputAggregate(counts);
		}
		else if (indiv.isSelected())
		{
			outputIndividual(counts);
		}
		else if (agg_agg.isSelected())
		{
			outputAggregateAll(counts);
		}
		else if (allPlots.isSelected())
		{
			// All Available Graphs runs the three outputs in turn, producing every data file and
			// plot of the other modes.
			outputAggregate(counts);
			outputIndividual(counts);
			outputAggregateAll(counts);
		}
		// The output methods wait on each plot process, so the viewer is launched only after
		// plotting has ended.
		new Thread(new GraphDisplayThread()).start();
	}

	/* outputAggregate - writes the request into data files for the plot script, and runs
	 *		the plot script to create the images
	 *
	 * parameters:
	 * counts			-	an array where the contents are the true/false counts for a set
	 *			of XMLfile/method pairs
	 */
	private void outputAggregate(int[][][] counts)
	{
		// Writes one file per selected method, agg_plotOf plus the method name, with a header and
		// one row per log. Index i must equal the choice index used when counts was built.
		for (int i=0; i<t_method.getSelectedRows().length; i++)
		{
			try
			{
				FileWriter fw = new FileWriter("agg_plotOf"+t_method.getValueAt(t_method.getSelectedRows()[i],1));
				fw.write("X True False\n");
				for (int j=0; j<logs.size(); j++)
				{
					// Row is log ID, true count, false count; two logs with IDs s1 and s2 give
					// lines like s1 3 1 and s2 0 2.
					fw.write(logs.elementAt(j).getID()+" "+counts[j][i][0]+" "+counts[j][i][1]+"\n");
				}
				fw.flush();
				fw.close();
			}
			catch (IOException ioe)
			{
				System.out.println("Could not write plot file\n"+ioe.getMessage());
			}
			catch (Exception e)
			{
				System.out.println("Could not do something\n"+e.getMessage());
			}
		}
		// Plotting starts only after all data files are written; each run gets the data file and
		// the method name, and a nonzero exit status shows an error dialog without stopping the
		// remaining plots.
		for (int i=0; i<t_method.getSelectedRows().length; i++)
		{ 
			try
			{
				Runtime rt = Runtime.getRuntime();
				String os = System.getProperty("os.name");
				Object method = t_method.getValueAt(t_method.getSelectedRows()[i],1);
				Process proc;
				// Windows runs the batch script, other systems the plot script in the working
				// directory.
				if (os.contains("Windows"))
					proc = rt.exec("plot.bat"+" agg_plotOf"+method+" "+method);
				else
					proc = rt.exec("./plot"+" agg_plotOf"+method+" "+method);
				if (proc.waitFor() != 0)
					JOptionPane.showMessageDialog(this, "Could not plot agg_plotOf"+method, "Error", JOptionPane.ERROR_MESSAGE);
			}
			catch (Throwable e)
			{
				JOptionPane.showMessageDialog(this, "Could not plot\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/* outputIndividual - writes the request into data files for the plot script, and runs
	 *		the plot script to create the images
	 *
	 * parameters:
	 * counts			-	an array where the contents are the true/false counts for a set
	 *			of XMLfile/method pairs
	 */
	private void outputIndividual(int[][][] counts)
	{
		// One file per log, ind_plotOf plus its ID, with one row per selected method. A single try
		// wraps every file, so an exception stops writing the remaining logs' files, while the
		// plot loop below still runs for every log.
		try
		{
			for (int j=0; j<logs.size(); j++)
			{
				FileWriter fw = new FileWriter("ind_plotOf"+logs.elementAt(j).getID());
				fw.write("X True False\n");
				for (int i=0; i<t_method.getSelectedRows().length; i++)
				{
					String temp = (String)methodTable.getValueAt(t_method.getSelectedRows()[i],1);
					fw.write(temp);
					fw.write(" "+counts[j][i][0]+" "+counts[j][i][1]+"\n");
				}
				fw.flush();
				fw.close();
			}
		}
		catch (IOException ioe)
		{
			System.out.println("Could not write plot file\n"+ioe.getMessage());
		}
		catch (Exception e)
		{
			System.out.println("Could not do something\n"+e.getMessage());
		}
		// Runs the plot script once per log with its data file and ID; a failed start or nonzero
		// exit only shows a dialog and moves on to the next log.
		for (int i=0; i<logs.size(); i++)
		{ 
			try
			{
				Runtime rt = Runtime.getRuntime();
				String os = System.getProperty("os.name");
				Process proc;
				if (os.contains("Windows"))
					proc = rt.exec("plot.bat"+" ind_plotOf"+logs.elementAt(i).getID()+" "+logs.elementAt(i).getID());
				else
					proc = rt.exec("./plot"+" ind_plotOf"+logs.elementAt(i).getID()+" "+logs.elementAt(i).getID());
				if (proc.waitFor() != 0)
					JOptionPane.showMessageDialog(this, "Could not plot ind_plotOf"+logs.elementAt(i).getID(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			catch (Throwable e)
			{
				JOptionPane.showMessageDialog(this, "Could not plot\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/* outputAggregateAll - writes the request into a data file for the plot script, and runs
	 *		the plot script to create the image
	 *
	 * parameters:
	 * counts			-	an array where the contents are the true/false counts for a set
	 *			of XMLfile/method pairs
	 */
	private void outputAggregateAll(int[][][] counts)
	{
		try
		{
			// All selected methods go into a single file: each method's rows come in log order,
			// and only the first row of a group carries the method name, later rows carry ~. With
			// two logs and methods m1, m2 the rows begin m1, ~, m2, ~, each followed by that log's
			// true and false counts.
			FileWriter fw = new FileWriter("agg_plotOfAll");
			fw.write("X True False\n");
			for (int i=0; i<t_method.getSelectedRows().length; i++)
			{
				String temp = (String)methodTable.getValueAt(t_method.getSelectedRows()[i],1);
				for (int j=0; j<logs.size(); j++)
				{
					// temp is overwritten after the first log, so the name is read again at the
					// start of each method.
					if (j>0)
						temp="~";
					fw.write(temp+" "+counts[j][i][0]+" "+counts[j][i][1]+"\n");
				}
			}
			fw.flush();
			fw.close();
			// The script runs once, after the file is closed; a failure while waiting on it is
			// only printed to the console.
			Runtime rt = Runtime.getRuntime();
			String os = System.getProperty("os.name");
			Process proc;
			if (os.contains("Windows"))
				proc = rt.exec("plot.bat"+" agg_plotOfAll AllMethods");
			else
				proc = rt.exec("./plot"+" agg_plotOfAll AllMethods");
			if (proc.waitFor() != 0)
				JOptionPane.showMessageDialog(this, "Could not plot agg_plotOfAll", "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException ioe)
		{
			System.out.println("Could not write plot file\n"+ioe.getMessage());
		}
		catch (Exception e)
		{
			System.out.println("Could not do something\n"+e.getMessage());
		}
	}

	/* addComponents - put all the graphical objects in a set position relative to their group
	 *		of similar items.  The ordering of the items is dependent on the order the groups 
	 *		are added to the frame.
	 */
	private void addComponents()
	{
		JButton b_files = new JButton("Choose Files.");
		b_files.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// loadFile returns null on cancel or when any chosen file fails its checks; the
				// current logs and tables then stay as they were.
				File files[] = LogUtilities.loadFile();
				if (files == null)
					return;
				String names[] = new String[files.length];
				for (int i=0; i<names.length; i++)
				{
					names[i] = files[i].getName();
				}
				// Filling the file table also clears the exercise and method tables before the
				// logs are replaced.
				loadFileTable(names);
				// One parser reads every file; logs is replaced rather than appended, so earlier
				// files are dropped. loadExerciseTable must run after logs is filled.
				LogParser_2 lp = new LogParser_2(null);
				logs = new Vector<XMLLog>(files.length);
				for (int i=0; i<files.length; i++)
				{
					logs.add(lp.getLog(files[i].getPath()));
				}
				loadExerciseTable();
			}
		});
		b_files.setPreferredSize(new Dimension(150,30));
		JButton b_exercises = new JButton("Choose Exercises.");
		b_exercises.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Needs files already loaded, since it reads logs and the current exercise
				// selection.
				loadMethodTable();
			}
		});
		b_exercises.setPreferredSize(new Dimension(150,30));
		JLabel lb_date = new JLabel("Enter Date Range (MM/DD/YYYY HH:MM)");
		lb_date.setPreferredSize(new Dimension(500,30));
		lb_date.setHorizontalAlignment(SwingConstants.CENTER);
		tf_dateFrom = new JTextField("Beginning Date");
		tf_dateFrom.setPreferredSize(new Dimension(300,30));
		tf_dateTo = new JTextField("Ending Date");
		tf_dateTo.setPreferredSize(new Dimension(300,30));
		String[] fileheaders = { "Loaded Files" };
		// Each table starts with one blank row so its header shows before any file is loaded.
		fileTable = new FileDisplayTableModel(new String[1][1], fileheaders);
		JTable t_file = new JTable(fileTable);
		t_file.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The file table only lists names; its rows can't be selected.
		t_file.setRowSelectionAllowed(false);
		t_file.setColumnSelectionAllowed(false);
		t_file.setPreferredScrollableViewportSize(new Dimension(100,80));
		JScrollPane sp_file = new JScrollPane(t_file);
		sp_file.setPreferredSize(new Dimension(150,80));
		String[] exerciseheaders = { "Available Exercises" };
		exerciseTable = new FileDisplayTableModel(new String[1][1], exerciseheaders);
		t_exercise = new JTable(exerciseTable);
		// Exercise and method tables allow several non-adjacent rows, which loadMethodTable and
		// makeGraphs read through getSelectedRows.
		t_exercise.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		t_exercise.setRowSelectionAllowed(true);
		t_exercise.setColumnSelectionAllowed(false);
		t_exercise.setPreferredScrollableViewportSize(new Dimension(250,80));
		JScrollPane sp_exercise = new JScrollPane(t_exercise);
		sp_exercise.setPreferredSize(new Dimension(250,80));
		String[] methodheaders = { "Exercise", "Available Methods" };
		methodTable = new FileDisplayTableModel(new String[1][2], methodheaders);
		t_method = new JTable(methodTable);
		t_method.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		t_method.setRowSelectionAllowed(true);
		t_method.setColumnSelectionAllowed(false);
		t_method.setPreferredScrollableViewportSize(new Dimension(400,80));
		JScrollPane sp_method = new JScrollPane(t_method);
		sp_method.setPreferredSize(new Dimension(400,80));

		// Each panel fills one row of the five-row grid in the order added at the end; buttons sit
		// in inner panels so they keep their preferred size rather than stretching over a grid
		// cell.
		JPanel p1 = new JPanel();
		p1.setLayout(new GridLayout(1,2));
		JPanel p1_1 = new JPanel();
		p1_1.add(b_files);
		p1.add(p1_1);
		p1.add(sp_file);
		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(1,2));
		JPanel p2_1 = new JPanel();
		p2_1.add(b_exercises);
		p2.add(p2_1);
		p2.add(sp_exercise);
		JPanel p2_5 = new JPanel();
		p2_5.add(sp_method);
		JPanel p3 = new JPanel();
		p3.add(lb_date);
		p3.add(tf_dateFrom);
		p3.add(tf_dateTo);
		JPanel p4 = new JPanel();
		JButton b_generate = new JButton("Generate graph(s).");
		b_generate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				makeGraphs();
			}
		});
		p4.add(b_generate);

		getContentPane().add(p1);
		getContentPane().add(p2);
		getContentPane().add(p2_5);
		getContentPane().add(p3);
		getContentPane().add(p4);
	}

	/* makeMenuBar - prepare the menu and add all the items in the menu
	 */
	private void makeMenuBar()
	{
		JMenuBar mb_main = new JMenuBar();

		JMenu m_file = new JMenu("File");
		m_file.setMnemonic(KeyEvent.VK_F);
		JMenuItem mi_exit = new JMenuItem("Exit");
		mi_exit.setMnemonic(KeyEvent.VK_X);
		mi_exit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				System.exit(0);
			}
		});
		m_file.add(mi_exit);
		
		JMenu m_graph = new JMenu("Graph Options");
		m_graph.setMnemonic(KeyEvent.VK_G);
		agg = new JRadioButton("Aggregate Results per Method", true);
		indiv = new JRadioButton("Individual Results per Student");
		agg_agg = new JRadioButton("Aggregate Results for all Methods");
		allPlots = new JRadioButton("All Available Graphs");
		// The group keeps exactly one plot mode selected, and agg starts selected, so makeGraphs
		// always finds a mode.
		ButtonGroup plots = new ButtonGroup();
		plots.add(agg);
		plots.add(indiv);
		plots.add(agg_agg);
		plots.add(allPlots);
		m_graph.add(agg);
		m_graph.add(indiv);
		m_graph.add(agg_agg);
		m_graph.add(allPlots);
		
		JMenu m_tools = new JMenu("Tools");
		m_tools.setMnemonic(KeyEvent.VK_T);
		JMenuItem mi_logs = new JMenuItem("Download Logs");
		mi_logs.setMnemonic(KeyEvent.VK_D);
		// Copy of this for the anonymous listener, which passes the frame to LogDownloader for its
		// dialogs.
		final JFrame parent = this;
		mi_logs.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// oncampus and offcampus are created after this listener, but it reads them only
				// on a click, after makeMenuBar has finished.
				if (oncampus.isSelected())
				{
					LogDownloader
					.getInstance()
					.downloadLogs(
							parent,
							LogDownloader.ONCAMPUS
					);
				}
				else if (offcampus.isSelected())
				{
					LogDownloader
					.getInstance()
					.downloadLogs(
							parent,
							LogDownloader.OFFCAMPUS
					);
				}
			}
		});
		// On-campus access is selected by default; the shared group keeps one of the two chosen.
		oncampus = new JRadioButton("On Campus Access", true);
		offcampus = new JRadioButton("Off Campus Access");
		ButtonGroup network = new ButtonGroup();
		network.add(oncampus);
		network.add(offcampus);
		m_tools.add(oncampus);
		m_tools.add(offcampus);
		m_tools.add(mi_logs);
		
		mb_main.add(m_file);
		mb_main.add(m_graph);
		mb_main.add(m_tools);
		setJMenuBar(mb_main);
	}
}
