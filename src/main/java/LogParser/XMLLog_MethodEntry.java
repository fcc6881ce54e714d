/*
 * Collects the test cases recorded for one method and counts them by their correct flag, either
 * over all cases or within a time window.
 */
package LogParser;

import java.util.Date;
import java.util.Vector;

public class XMLLog_MethodEntry {
	
	private String name;
	private Date timestamp;
	private Vector<XMLLog_TestCaseEntry> entries;
	
	public XMLLog_MethodEntry()
	{
		entries = new Vector<XMLLog_TestCaseEntry>();
	}
	
	public void addEntry(XMLLog_TestCaseEntry tce)
	{
		entries.add(tce);
	}
	
	/**
	 * Counts the cases whose flag equals correctness, so passing false counts the incorrect ones.
	 */
	public int countAllCases(boolean correctness)
	{
		int count = 0;
		
		for(int i = 0; i < entries.size(); i++)
		{
			if( entries.elementAt(i).isCorrect() == correctness)
			{
				count++;
			}
		}
		
		return count;
	}
	
	
	public int correctnessQuery(boolean correctness, Date from, Date to)
	{
		int count = 0;
		
				for(int i = 0; i < entries.size(); i++)
		{
					XMLLog_TestCaseEntry entry = entries.elementAt(i);
					Date temp = entry.getTimestamp();
					// Both bounds are exclusive, so a case stamped exactly at from or to is not
					// counted. Each case needs a timestamp, or temp.after throws.
					if( temp.after(from) && temp.before(to) )
					{
						if( entry.isCorrect() == correctness)
						{
							count++;
						}
					}		
		}
		
		return count;
	}
	
	public void setTimestamp(Date date)
	{
		timestamp = date;
	}
	
	public Date getTimestamp()
	{
		return timestamp;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String toString()
	{
		String temp = "<Method name=\"" + name + "\" timestamp=\"" + timestamp + "\">\n";
		
		for(int i = 0; i < entries.size(); i++)
		{
			temp += entries.elementAt(i) + "\n";
		}
		
		temp += "</Method>\n";
		return temp;
	}

}
