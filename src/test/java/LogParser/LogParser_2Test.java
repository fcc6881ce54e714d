/*
 * Runs LogParser_2.main as a command-line program and checks what it produces. One test copies an
 * example log into the working directory, parses it, and reads the written XML back with the JDK's
 * DOM parser to check the nesting of sessions, files, methods and test cases. The other test
 * captures standard output to check the messages for no arguments, a missing file and a malformed
 * log. The XML lands in the working directory as xml_ plus the input name plus .xml, so every file
 * either test may create is deleted after each test.
 */
package LogParser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LogParser_2Test
{
	/**
	 * These are all the paths either test may create, including XML outputs for the missing and
	 * malformed inputs, so no run leaves files behind for the next one.
	 */
	private final String[] written = { "alice.tcra_log", "xml_alice.tcra_log.xml", "xml_missing.tcra_log.xml",
		"bad.tcra_log", "xml_bad.tcra_log.xml" };

	@AfterEach
	public void removeFiles()
	{
		for (int i=0; i<written.length; i++)
		{
			new File(written[i]).delete();
		}
	}

	@Test
	public void writesTheLogAsXml() throws Exception
	{
		// The log is copied into the working directory so that the relative name passed to main
		// yields the xml_alice.tcra_log.xml path read below.
		Files.copy(Path.of("examples/alice.tcra_log"), Path.of("alice.tcra_log"), StandardCopyOption.REPLACE_EXISTING);
		LogParser_2.main(new String[] { "alice.tcra_log" });

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("xml_alice.tcra_log.xml"));
		Element log = doc.getDocumentElement();
		assertEquals("TCRA_Log", log.getTagName());
		assertEquals("alice", log.getAttribute("id"));
		NodeList sessions = log.getElementsByTagName("Session");
		assertEquals(2, sessions.getLength());
		assertEquals("Mon Jan 05 10:00:00 EST 2009", ((Element)sessions.item(0)).getAttribute("timestamp"));

		Element first = (Element)sessions.item(0);
		NodeList files = first.getElementsByTagName("File");
		assertEquals(1, files.getLength());
		assertEquals("Exercise1.class", ((Element)files.item(0)).getAttribute("name"));
		NodeList methods = first.getElementsByTagName("Method");
		assertEquals(2, methods.getLength());
		assertEquals("add", ((Element)methods.item(0)).getAttribute("name"));
		assertEquals("subtract", ((Element)methods.item(1)).getAttribute("name"));

		NodeList addCases = ((Element)methods.item(0)).getElementsByTagName("TestCase");
		assertEquals(2, addCases.getLength());
		assertEquals("true", ((Element)addCases.item(0)).getAttribute("correct"));
		assertEquals("false", ((Element)addCases.item(1)).getAttribute("correct"));
		assertEquals("Mon Jan 05 12:04:00 EST 2009", ((Element)addCases.item(1)).getAttribute("timestamp"));

		Element subtractCase = (Element)((Element)methods.item(1)).getElementsByTagName("TestCase").item(0);
		// The result text of a test case keeps its line breaks as br elements and its angle
		// brackets as escaped text. Both are checked through the DOM and again in the raw file.
		assertEquals(2, subtractCase.getElementsByTagName("br").getLength());
		assertTrue(subtractCase.getTextContent().contains("expected <2>, got <2>"));
		String text = Files.readString(Path.of("xml_alice.tcra_log.xml"));
		assertTrue(text.contains("expected &lt;2&gt;, got &lt;2&gt;<br/>"));

		Element second = (Element)sessions.item(1);
		assertEquals("Exercise2.class", ((Element)second.getElementsByTagName("File").item(0)).getAttribute("name"));
		assertEquals("reverse", ((Element)second.getElementsByTagName("Method").item(0)).getAttribute("name"));
	}

	@Test
	public void reportsBadInput() throws Exception
	{
		// Each call captures what main prints, and only the start of the message is compared.
		assertTrue(run(new String[0]).startsWith("Usage is java LogReader"));

		assertTrue(run(new String[] { "missing.tcra_log" }).startsWith("Error 1"));

		// This hand-written log holds a single test-case entry, which main must report as
		// malformed and name by file.
		Files.writeString(Path.of("bad.tcra_log"),
			"ID: bad\n101 Mon Jan 05 10:03:00 EST 2009: Test case run\nadd(1, 2)\nResult of test case: true\n");
		assertTrue(run(new String[] { "bad.tcra_log" }).startsWith("Malformed log file bad.tcra_log"));
	}

	/**
	 * Swaps System.out for an in-memory stream around main and restores it in finally, even if
	 * main throws, so later output reaches the console again. The autoflushing PrintStream makes
	 * sure everything printed is in the buffer before it is read.
	 */
	private String run(String[] args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			LogParser_2.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}
}
