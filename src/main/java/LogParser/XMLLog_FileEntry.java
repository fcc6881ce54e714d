/*
 * Holds one file's method entries and answers name lookups and correctness counts over them.
 * Lookups compare method names by exact equals. Callers see the file through getName, which trims
 * the stored name, while toString prints the untrimmed name.
 */
package LogParser;

import java.util.Date;
import java.util.Vector;

public class XMLLog_FileEntry {
	
	private Date timestamp;
	private String filename;
	private Vector<XMLLog_MethodEntry> entries;
	
	public XMLLog_FileEntry()
	{
		entries = new Vector<XMLLog_MethodEntry>();
	}
	
	public void setTimestamp(Date date)
	{
		timestamp = date;
	}
	
	public Date getTimestamp()
	{
		return timestamp;
	}
	
	public void addEntry(XMLLog_MethodEntry me)
	{
		entries.add(me);
	}
	
	/**
	 * Distinct method names in first-seen order, so a method logged twice appears once.
	 */
	public Vector<String> getMethods()
	{
		Vector<String> methods = new Vector<String>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			if( !methods.contains( entries.elementAt(i).getName() ) )
			{
				methods.add( entries.elementAt(i).getName() );
			}
		}
		
		return methods;
	}
	
	/**
	 * Unlike getMethods, this returns every entry with that name, repeats included.
	 */
	public Vector<XMLLog_MethodEntry> getEntriesOf(String name)
	{
		Vector<XMLLog_MethodEntry> temp = new Vector<XMLLog_MethodEntry>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			if(entries.elementAt(i).getName().equals(name))
			{
				temp.add( entries.elementAt(i) );
			}
		}
		
		return temp;
	}
	
	/**
	 * Repeated entries for one method add their counts together.
	 */
	public int correctnessQuery(String method, boolean correctness, Date from, Date to)
	{
		int count = 0;
		for(int i = 0; i < entries.size(); i++)
		{
			if( entries.elementAt(i).getName().equals(method) )
			{
				count += entries.elementAt(i).correctnessQuery(correctness, from, to);
			}
			
		}
		
		return count;
	}

	
	public void setName(String name)
	{
		filename = name;
	}
	
	//strip the trailing six characters (the extension) from filename
	public String getName()
	{
		// A 10-character name yields its first 4 characters. A name under six characters throws
		// StringIndexOutOfBoundsException.
		return filename.substring(0, filename.length() - 6);
	}
	
	public String toString()
	{
		String temp = "<File name=\"" + filename + "\" timestamp=\"" + timestamp + "\">\n";
		for(int i = 0; i < entries.size(); i++)
		{
			temp += entries.elementAt(i) + "\n";
		}
		
		temp += "</File>\n";
		return temp;
	}

}
