/*
 * Root of a tree of session, file, method and test-case entries, filled by addEntry in arrival
 * order. Queries and rendering are passed down to each session in turn. Query results merge the
 * per-session answers, dropping duplicate names while keeping first-seen order.
 */
package LogParser;

import java.util.Date;
import java.util.Vector;

public class XMLLog {
	
	private Vector<XMLLog_SessionEntry> entries;
	private String id;
	
	public XMLLog(String id)
	{
		this.id = id;
		entries = new Vector<XMLLog_SessionEntry>();
	}
	
	public void addEntry(XMLLog_SessionEntry se)
	{
		entries.add(se);
	}
	
	public Vector<String> getUniqueFilenames()
	{
		
		// Needs at least one session, since elementAt(0) throws on an empty list; the first
		// session's names seed the result.
		Vector<String> files = new Vector<String>( entries.elementAt(0).getUniqueFilenames() );
		
		for(int i = 1; i < entries.size(); i++)
		{
			Vector<String> temp = entries.elementAt(i).getUniqueFilenames();
			for(int j = 0; j < temp.size(); j++)
			{
				if( !files.contains( temp.elementAt(j) ) )
				{
					files.add( temp.elementAt(j) );
				}
			}
		}
		
		return files;
		
	}
	
	public Vector<String> getMethods(String filename)
	{
		Vector<String> results = new Vector<String>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			Vector<String> temp = entries.elementAt(i).getMethods(filename);
			for(int j = 0; j < temp.size(); j++)
			{
				if( !results.contains( temp.elementAt(j) ) )
				{
					results.add( temp.elementAt(j) );
				}
			}
		}
		
		return results;
		
	}
	
	/**
	 * Total is the sum of each session's count; with no sessions it is 0.
	 */
	public int correctnessQuery(String exercise, String method, boolean correctness, Date from, Date to)
	{
		int count = 0;
		for(int i = 0; i < entries.size(); i++)
		{
			count += entries.elementAt(i).correctnessQuery(exercise, method, correctness, from, to);
		}
		return count;
	}
	
	public String getID()
	{
		return id;
	}
	
	public String toString()
	{
		String temp = "<TCRA_Log id=\"" + id + "\">\n";
		
		for(int i = 0; i < entries.size(); i++)
		{
			temp += ( entries.elementAt(i) + "\n");
		}
		
		temp += "</TCRA_Log>\n";
		return temp;
	}
}
