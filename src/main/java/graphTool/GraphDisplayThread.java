/*
 * Opens the PNG images in the working directory in an external viewer. On Linux it passes a shell
 * glob to an image viewer, on Windows it uses the system image viewer, and other systems get
 * nothing.
 */
package graphTool;

public class GraphDisplayThread implements Runnable
{
	GraphDisplayThread()
	{}

	public void run()
	{
		String os = System.getProperty("os.name");
		String dir = System.getProperty("user.dir");
		if (os.equals("Linux"))
		{
			try 
			{
				Runtime.getRuntime().exec(new String[] { "sh", "-c", "gthumb "+dir+"/*.png" });
			}
			catch (Throwable t)
			{
				System.out.println(t.getMessage());
			}
		}
		else if (os.contains("Windows"))
		{
			try
			{
				Runtime.getRuntime().exec("rundll32.exe C:\\WINDOWS\\System32\\shimgvw.dll,ImageView_Fullscreen "+dir);
			}
			catch (Throwable t)
			{
				System.out.println(t.getMessage());
			}
		}

	}
}
