/*
 * Records one test case's timestamp, its correct flag and its argument lines, and renders them as
 * a TestCase element.
 */
package LogParser;

import java.util.Date;
import java.util.Vector;

public class XMLLog_TestCaseEntry {
	
	private Date timestamp;
	/**
	 * Defaults to false until setCorrect is called.
	 */
	private boolean correct;
	private Vector<String> args;

	public XMLLog_TestCaseEntry()
	{
		args = new Vector<String>();
	}
	
	public void addArg(String arg)
	{
		args.add(arg);
	}
	
	public void setTimestamp(Date date)
	{
		timestamp = date;
	}
	
	public Date getTimestamp()
	{
		return timestamp;
	}
	
	public void setCorrect(boolean b)
	{
		correct = b;
	}
	
	public boolean isCorrect()
	{
		return correct;
	}
	
	public String toString()
	{
		// timestamp must be set first; each argument line is followed by a line-break tag.
		String temp = "<TestCase timestamp=\"" + timestamp.toString() + "\" correct=\"" + correct +  "\">\n";
		for(int i = 0; i < args.size(); i++)
		{
			temp += (args.elementAt(i) + "<br/>\n");
		}
		temp += "</TestCase>\n";
		return temp;
	}


}
