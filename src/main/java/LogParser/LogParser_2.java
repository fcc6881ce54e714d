package LogParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns a text log into an XMLLog tree of sessions, files, methods and test cases. The first three
 * characters of each line give its type.
 */
public class LogParser_2 
{
	private final int TYPE_END = 3;
	/**
	 * Dates start after the three type digits and one separator character.
	 */
	private final int DATE_START = 4;
	
	//hack to retrieve the right substring when the date length is different than expected
	private int ACTUAL_DATE_END = DATE_START;
	private int ACTUAL_FILE_START = DATE_START;
	private int ACTUAL_METHOD_START = DATE_START;
	
	/**
	 * In a result line, the text from index 21 on is compared with "true".
	 */
	private final int CORRECT_START = 21;

	private String filename;
	private XMLLog xml_out;
	
	public LogParser_2(String name)
	{
		filename = name;
		xml_out = null;
	}
	
	public void read()
	{
		try
		{
			//create buffered reader
			BufferedReader in = new BufferedReader(new FileReader(filename));
			
			XMLLog_SessionEntry xml_se = null;
			XMLLog_FileEntry xml_fe = null;
			XMLLog_MethodEntry xml_me = null;
			XMLLog_TestCaseEntry xml_tce = null;
			
			String id = in.readLine();
			// The id is the first line minus its first four characters.
			id = id.substring(4); //extract id number from first line
			
			String currentLine = in.readLine();
			
			ACTUAL_DATE_END = DATE_START;
			// The date end is measured once, on the first entry line, and reused for every line,
			// so all dates must have the same length.
			findRealDateEnd(currentLine);
			
			int type = -1;
			int last_type = -1;
			
			xml_out = new XMLLog(id);
			
			// An entry is attached to its parent only when a sibling or higher-level line starts
			// or the input ends. last_type tells which entries are still open.
			while( currentLine != null )
			{
				//get type of the line
				type = Integer.parseInt(currentLine.substring(0,TYPE_END));
				
				if(type == 0) //session
				{
					//don't need to worry about the first case
					if(last_type == 0)
					{
						xml_out.addEntry(xml_se);
						xml_se = null;
					}
					else if(last_type == 1)
					{
						xml_se.addEntry(xml_fe);
						xml_out.addEntry(xml_se);
						xml_se = null;
						xml_fe = null;
					}
					else if( (last_type == 10) || (last_type > 100) )
					{
						xml_fe.addEntry(xml_me);
						xml_se.addEntry(xml_fe);
						xml_out.addEntry(xml_se);
						xml_se = null;
						xml_fe = null;
						xml_me = null;
					}

					xml_se = new XMLLog_SessionEntry();
					xml_se.setTimestamp(parseDate(currentLine));
					
				}
				else if(type == 1) //file
				{
					// A file after a session line has nothing to flush; the new file joins the
					// open session.
					if(last_type == 1) //files in a row
					{
						xml_se.addEntry(xml_fe);
						xml_fe = null;
					}
					else if( (last_type == 10) || (last_type > 100) )
					{
						xml_fe.addEntry(xml_me);
						xml_se.addEntry(xml_fe);
						xml_fe = null;
						xml_me = null;
					}
					
					xml_fe = new XMLLog_FileEntry();
					xml_fe.setTimestamp(parseDate(currentLine));
					xml_fe.setName(currentLine.substring(ACTUAL_FILE_START, currentLine.length() ) );
					
					
				}
				else if(type == 10) //method
				{
					if ( (last_type == 10) || (last_type > 100) )
					{
						xml_fe.addEntry(xml_me);
						xml_me = null;
					}
					
					xml_me = new XMLLog_MethodEntry();
					xml_me.setTimestamp(parseDate(currentLine));
					xml_me.setName(currentLine.substring(ACTUAL_METHOD_START, currentLine.length() ) );
					
				}
				else if(type > 100) //test case
				{
					xml_tce = new XMLLog_TestCaseEntry();
					xml_tce.setTimestamp(parseDate(currentLine));
					
					// The last two digits give the number of argument lines that follow, e.g. type
					// 103 means three.
					int numArgs = type % 100;
					
					for(int i = 0; i < numArgs; i++)
					{
						String reformatted = "";
						String temp = in.readLine();
						
						for(int j = 0; j < temp.length(); j++)
						{
							//escape markup characters for the XML output
							if(temp.charAt(j) == '&')
								reformatted += "&amp;";
							else if(temp.charAt(j) == '<')
								reformatted += "&lt;";
							else if(temp.charAt(j) == '>')
								reformatted += "&gt;";
							else
								reformatted += temp.charAt(j);
						}
						xml_tce.addArg(reformatted);
					}

					// The result line is consumed here so the read at the end of the loop moves
					// past it.
					currentLine = in.readLine();
					
					if( currentLine.subSequence(CORRECT_START, currentLine.length()).equals("true") )
					{
						xml_tce.setCorrect(true);
					}
					else
					{
						xml_tce.setCorrect(false);
					}
					
					// Test cases go straight into the open method; one without a preceding method
					// line fails.
					xml_me.addEntry(xml_tce);
				}
				
				last_type = type;
				currentLine = in.readLine();
			}
			
			//pick up any unconsumed stuff
			if(last_type == 0)
			{
				xml_out.addEntry(xml_se);
				xml_se = null;
			}
			else if(last_type == 1)
			{
				xml_se.addEntry(xml_fe);
				xml_out.addEntry(xml_se);
				xml_se = null;
				xml_fe = null;
			}
			else if( (last_type == 10) || (last_type > 100) )
			{
				xml_fe.addEntry(xml_me);
				xml_se.addEntry(xml_fe);
				xml_out.addEntry(xml_se);
				xml_se = null;
				xml_fe = null;
				xml_me = null;
			}
			
			//done reading the file
			in.close();
			
		 } catch (FileNotFoundException fnfe)
		 {
			 System.out.println("Error 1");
			 
		 } catch (IOException ioe)
		 {
			System.out.println("Error 2");
			 
		 } catch (Throwable t)
		 {
			 System.out.println("Malformed log file " + filename);
			 t.printStackTrace();
			 
		 }
	}

	/**
	 * Returns null when the date text does not match the pattern. Day and month names use the
	 * default locale.
	 */
	private Date parseDate(String date)
	{
		Date timestamp = null;
			//strip everything up through the type digits and following separator
			date = date.substring(DATE_START, ACTUAL_DATE_END);

            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern("EEE MMM dd HH:mm:ss z yyyy");
                timestamp = sdf.parse(date);
            }
            catch (ParseException pe)
            {
            	System.out.println(pe);
            }
			
		return timestamp;
	}

	/**
	 * Finds the first ": " after the date. ACTUAL_DATE_END ends on the colon, so the colon is left
	 * out of the date. File names start 19 and method names 23 characters past it.
	 */
	private void findRealDateEnd(String search)
	{
		while( !(search.charAt(ACTUAL_DATE_END+1) == ':' && search.charAt(ACTUAL_DATE_END+2) == ' ') )
		{
			ACTUAL_DATE_END++;
		}
		
		ACTUAL_DATE_END++;
		//this is the correct offset to the start of the string to get the filename
		ACTUAL_FILE_START = ACTUAL_DATE_END + 19;
		//and this is the correct offset to the start of the method 
		ACTUAL_METHOD_START = ACTUAL_DATE_END + 23;
	}

	/**
	 * Needs a prior read(); writes nothing if reading failed before the log was created.
	 */
	public void write()
	{
		if (xml_out == null)
			return;
		try
		{
			//store it beside the log in a file called "xml_<filename>.xml"
			File log = new File(filename);
			FileWriter fw = new FileWriter(new File(log.getParentFile(), "xml_" + log.getName() + ".xml"));
			
			fw.write(xml_out.toString());
		
			fw.flush();
			fw.close();
			
		} catch (IOException ioe)
		{
			System.out.println(ioe);
		}
	}

    /**
     * Re-reads from the new file. If that fails early, the previous log is returned.
     */
    public XMLLog getLog(String filename)
    {
    	this.filename = filename;
    	read();
    	return xml_out;
    }

	public static void main(String[] args)
	{
		if( args.length < 1)
		{
			System.out.println("Usage is java LogReader <tcra_log to parse>");
			return;
		}
		
		LogParser_2 lp = new LogParser_2( args[0] );
		lp.read();
		lp.write();
	}

}
