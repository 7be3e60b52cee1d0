/*
 * Command handlers for thread and lock diagnostics. dump calls native dump0 for "-orb", or native
 * dump1 with a file name otherwise, and in the file case copies that file to out between start and
 * end messages. help and list print the usage text and locks prints every named Lock. dump and
 * locks return 0, and any call that prints usage returns 1.
 */
package com.syrerio.core.cli;

import com.syrerio.util.lock.Lock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class ThreadDumper implements ICliBundle
{
	private static final String ResourceBundleName = "com.syrerio.core.cli.Messages";

	static {
			// The native library is chosen by operating system name; dump0 and dump1 depend on it
			// being loaded.
			if (System.getProperty("os.name").startsWith("Windows"))
				System.loadLibrary("NamedPipes");
			else
				System.loadLibrary("UnixDomSockets");
		}
	

	/**
	 * Dumps the threads either on the ORB ("-orb") or into a file
	 * ("-f name", default ThreadDump.txt) whose contents are copied to out.
	 */
	public int dump(Locale locale, String args[], Reader in, Writer out, Writer err)
				throws Exception
	{
		int						result	= 0;

		// default resource bundle
		ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);

		boolean orbOpt = false;
		String fname = null;

		// No arguments means a dump to the default file; only the first two arguments are looked
		// at.
		if( args.length > 0 ){
			if (args[0].equals("-f"))
			{
				if (args.length > 1)
					fname = args[1];
				else
					return usage(locale, err);
			}
			else
			{
				if (args[0].equals("-orb"))
				{
					orbOpt = true;
				}
				else
				{
					// Any other first argument prints usage to err and returns 1.
					return usage(locale, err);
				}
			}
		}

			if (orbOpt) {
				dump0();

				Object[] eArgs = new Object[1];
               eArgs[0] = new Date().toString();

               String pattern = resBundle.getString("DUMPED_ON_ORB");
				String s = MessageFormat.format(pattern, eArgs) + "\n";
				out.write(s);
				out.flush();
				return result;
			}
			else
			{
				if (fname == null)
					fname = "ThreadDump.txt";
			}

			Object[] eArgs = new Object[1];
			eArgs[0] = new Date().toString();

			String pattern = resBundle.getString("START_THREAD_DUMP");
			String s = MessageFormat.format(pattern, eArgs) + "\n";
			out.write(s);
			out.flush();

			dump1(fname);
			// The file named for dump1 is read back once that call returns and copied to out one
			// character at a time.
			FileReader fr = new FileReader(fname);
			BufferedReader br = new BufferedReader(fr);
			while(true) {
				int i = br.read();
				if (i < 0) break;
				out.write(i);
			}

			s = resBundle.getString("END_THREAD_DUMP");
         out.write(s + "\n");
         out.flush();
			// The reader is closed only after the end message is written.
			br.close();

		return result;
	}

	private native void dump0();
	private native void dump1(String fileName);

	/**
	 * Writes the usage text to out.
	 */
	public int help(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		// Usage goes to out here, whereas bad dump arguments send it to err.
		return usage(locale, out);
	}

	/**
	 * Writes the usage text to out.
	 */
	public int list(Locale locale, String args[], Reader in, Writer out, Writer err)
			throws Exception
	{
		return usage(locale, out);
	}

	/**
	 * Writes every known lock to out.
	 */
	public int locks(Locale locale, String args[], Reader in, Writer out, Writer err)
		throws Exception
	{
		int						result	= 0;

		Set lockNames = Lock.getNames();
		Iterator i = lockNames.iterator();
		while( i.hasNext() )
		{
			String name = (String)i.next();
			Lock lock = Lock.find(name);
			// A name whose lookup yields null is skipped.
			if (lock != null) {
				// Each lock is followed by a blank line.
				out.write(lock.toString() + "\n\n");
			}
		}
		out.flush();
		err.flush();
		return result;
	}

	/**
	 * Writes the usage text and returns 1.
	 */
	private int usage(Locale locale, Writer out) 
		throws IOException
	{
		ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
		String s = resBundle.getString("DUMPER_USAGE");
		out.write(s + "\n");
		out.flush();
		return 1;
	}

}
