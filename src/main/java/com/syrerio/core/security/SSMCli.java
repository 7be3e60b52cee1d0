/*
 * Adds the importxml, help, list and usage commands to the command set inherited from TMDCommands,
 * each taking a locale, arguments and reader/writer streams and returning an exit code. importxml
 * checks authorization, then calls parseCommandLine, which both returns the list of file paths and
 * sets the jar-mode fields that importxml reads afterwards. In jar mode one entry is imported from
 * a jar through SecurityServiceManager; otherwise each listed file is opened and imported in turn.
 * Exit codes are 0 for success, 1 for a usage error after printing help, and 4 when any exception
 * is caught.
 */
package com.syrerio.core.security;

import com.syrerio.core.security.azn.TMDCommands;
import com.syrerio.core.security.azn.TMDCommandsHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.InputSource;

public class SSMCli extends TMDCommands {

	private static final String COPYRIGHT       = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)93 1.1 sec/src/com/syrerio/core/security/SSMCli.java, mm_sec, tks_1.1.0 00/12/11 21:25:00 $";
	
	/**
	 * Jar name, entry name and mode flag are written by parseCommandLine and only valid for the
	 * importxml call that just parsed them.
	 */
	private String jarFileName;
	private String inFile;
	private boolean importFromJarFile = false;	
	
	public SSMCli() 
	{
		
	}

	public int help(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		String result = TMDCommands.help(locale);
		printHelp(out, TMDCommandsHelp.ssmHelp(locale) + result);		
		return 0;
	}
	
	public int importxml(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		// Runs before the argument count is checked, so even a bare usage request goes through the
		// authorization check.
		checkAuthorization("importxml");
		InputStream is = null;
		try {
			if (args.length < 1) 
			{
				out.write(TMDCommandsHelp.importxmlHelp(locale));
				return 1;
			}
			// Must run before importFromJarFile is read, because it resets the flag and the jar
			// fields on every call.
			Vector files = parseCommandLine(args, out);
			if (importFromJarFile)
			{
				// Both are null unless exactly two operands followed the keyword, e.g. "-jar
				// a.jar" alone prints help and returns 1.
				if (jarFileName == null || inFile == null)
				{
					printHelp(out, TMDCommandsHelp.importxmlHelp(locale));
					return 1;
				}
				out.write("\nSSMCli: importing xml file " + inFile
						+ " from jar file: " + jarFileName + "\n");
				SecurityServiceManager.importXML(jarFileName, inFile);
				out.write("file imported successfully.....\n");
				out.flush();
			}
			else
			{		
				// Null here means a "dir" keyword with no file names after the directory.
				if (files == null) 
				{
					printHelp(out, TMDCommandsHelp.importxmlHelp(locale));
					return 1;
				}
				for (int i = 0; i < files.size(); i++) 
				{
					out.write("\nSSMCli: Parsing importxml file: "
							+ (String) files.get(i) + "\n");
					is = new FileInputStream(new File((String) files.get(i)));
					SecurityServiceManager.importXML(new InputSource(is));
					// Each stream is closed before the next file opens; if an import fails, the
					// catch closes the one still held in is.
					is.close();
					out.write("file imported successfully.....\n");
					out.flush();
				}
			}	
		} 
		catch (Exception e) 
		{
			if (is != null) 
			{
				is.close();
			}
			out.write("Exception in importxml: " + e.getClass().getName()
					+ "\n" + e.getMessage());
			e.printStackTrace(new PrintWriter(out));
			// Code 4 keeps runtime failures apart from the usage errors reported as 1.
			return 4;
		}
		return 0;
	}
	
	public int list(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		String result = TMDCommands.list(locale);
		printHelp(out, TMDCommandsHelp.ssmList(locale) + result);
		return 0;
	}
	
	private Vector parseCommandLine(String args[], Writer out) throws Exception {
		Vector files = new Vector();
   		importFromJarFile = false;
		if (args.length == 0) 
		{
			return null;
		} 
		
		// The keyword is only recognised in the first position; the jar branch returns null
		// because its operands go into fields, not the list.
		if (args[0].equals("jar") || args[0].equals("-jar"))
		{
			
			importFromJarFile = true;
			if (args.length == 3)
			{
				jarFileName = args[1];
				inFile = args[2];
			}
			else
			{
				jarFileName = null;
				inFile = null;
			}
			return null;

		}
		
		if (args[0].equals("dir") || args[0].equals("-dir"))
		{
			importFromJarFile = false;
			if (args.length > 2)
			{
				 // Each later argument is joined to the directory, e.g. "-dir conf a.xml b.xml"
				 // yields conf/a.xml and conf/b.xml.
				 String dir = args[1];
				 for (int i = 2; i < args.length; i++) {
					 files.add(dir + File.separator + args[i]);
				 }
			}
			else
				return null;
		}
		else
		{
	    	// Without a keyword every argument, even one starting with a dash, is taken as a file
	    	// path.
	    	for(int i = 0; i < args.length; i++) 
	    	{
	    		files.add(args[i]);
	    	}
		}
		
		return files;
	}

	private void printHelp(Writer out, String helpMessage) throws Exception {
		out.write(helpMessage);
		out.flush();
	}
	
	public int usage(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {		
		return help(locale, args, in, out, err);
	}
}
