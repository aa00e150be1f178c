package de.telnetec;

import de.telnetec.proguard.Applet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Loads the classes listed in service definition files on the classpath.
 */
@Applet
public class Reflect {
	/**
	 * Scans the classpath for META-INF/services/ files with the given name and attempts to load all of the
	 * class names listed in those files. 
	 * 
	 * @param resourceName the service name to scan for and load
	 * @return a list of all the Class objects which have been loaded
	 */
	public static List<Class> findServiceClasses(String resourceName)
	{
		// Looks in the standard service-file folder, e.g. "x.Y" reads every META-INF/services/x.Y
		// on the classpath.
		return loadServiceClasses("META-INF/services/"+resourceName);
	}
	
	/**
	 * Scans the classpath for a file with the given name and attempts to load all of the
	 * class names listed in that file. 
	 * 
	 * @param resourceName the resource name to scan for and load
	 * @return a list of all the Class objects which have been loaded
	 */
	private static List<Class> loadServiceClasses(String resourceName)
	{
		ClassLoader loader = Reflect.class.getClassLoader();

		List<Class> serviceClasses  = new ArrayList<Class>();
	
		try
    	{
    		
    		// Load the service definitions
    		Enumeration<URL> urlEnum = loader.getResources(resourceName);
    		// Each matching file is read in turn; one that cannot be opened is reported and
    		// skipped.
    		while (urlEnum.hasMoreElements())
    		{
    			URL url = urlEnum.nextElement();    			
    			try {
    				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
    				String line;
    				while ((line = br.readLine())!=null)
    				{
    					try
    					{
    						// Each whole line is taken as a class name and the class is
    						// initialized. Blank, comment or unknown lines are reported and
    						// skipped, and a class listed twice is added twice.
    						serviceClasses.add(Class.forName(line));
    					}
    					catch (ClassNotFoundException e)
    					{
    						e.printStackTrace();
    					}
    				}
    				br.close();
    			}
    			catch (IOException e)
    			{
       				e.printStackTrace();
    			}
    		}
    		
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}		
		return serviceClasses;

	}
	
	private Reflect()
	{
		// prevent class from being instantiated
	}

}
