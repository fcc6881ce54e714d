/*
 * Groups the file entries of one session. Queries are narrowed to files whose trimmed name, from
 * getName, equals the requested name. Several entries may share a name, so each query walks all of
 * them and merges or sums the results.
 */
package LogParser;

import java.util.Date;
import java.util.Vector;

public class XMLLog_SessionEntry {
	
	private Date timestamp;
	private Vector<XMLLog_FileEntry> entries;
	
	public XMLLog_SessionEntry()
	{
		entries = new Vector<XMLLog_FileEntry>();
	}
	
	public void setTimestamp(Date date)
	{
		timestamp = date;
	}
	
	public Date getTimestamp()
	{
		return timestamp;
	}
	
	public void addEntry(XMLLog_FileEntry fe)
	{
		entries.add(fe);
	}
	
	/**
	 * Names come from getName, so stored names that differ only in their last six characters
	 * collapse into one.
	 */
	public Vector<String> getUniqueFilenames()
	{
		Vector<String> uniqueNames = new Vector<String>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			if( !uniqueNames.contains( entries.elementAt(i).getName() ) )
			{
				uniqueNames.add( entries.elementAt(i).getName() );
			}
		}
		
		return uniqueNames;
	}
	
	public Vector<String> getMethods(String filename)
	{
		Vector<String> results = new Vector<String>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			
			if( entries.elementAt(i).getName().equals(filename) )
			{
				Vector<String> temp = entries.elementAt(i).getMethods();
				
				for(int j = 0; j < temp.size(); j++)
				{
					if( !results.contains( temp.elementAt(j) ) )
					{
						results.add( temp.elementAt(j) );
					}
				}


			}
		}
		
		return results;
	}

	
	/**
	 * exercise is matched against file names and method against method names; counts from every
	 * matching file are added.
	 */
	public int correctnessQuery(String exercise, String method, boolean correctness, Date from, Date to)
	{
		int count = 0;		
		
		for(int i = 0; i < entries.size(); i++)
		{
			if( entries.elementAt(i).getName().equals(exercise) )
			{
				count += entries.elementAt(i).correctnessQuery(method, correctness, from, to);
			}
		}
		return count;
	}
	
	public String toString()
	{
		String temp = "<Session timestamp=\"" + timestamp + "\">\n";
		for(int i = 0; i < entries.size(); i++)
		{
			temp += entries.elementAt(i) + "\n";
		}
		
		temp += "</Session>\n";
		return temp;
	}

}
