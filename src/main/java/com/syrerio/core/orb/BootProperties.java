/*
 * Keeps a properties file on disk in step with a preferences node, and reads it back with a
 * fallback to a ".old" copy. copyToFile takes a snapshot of the node's keys, moves the current
 * file aside to ".old", writes a ".new" file and renames it over the original. load reads the
 * original, or the ".old" copy if that fails. resynch schedules a task that registers this object
 * as a listener on its node and makes a first copy; after that, propertyChange repeats the copy on
 * every change. main does a one-off copy for each pair of arguments.
 */
package com.syrerio.core.orb;

import com.syrerio.util.OddJobs;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.j2sdk13.TimerTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class BootProperties extends Properties implements PropertyChangeListener {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
	private static final String sClassRevision = "$Revision: @(#)12 1.1 orb/src/com/syrerio/core/orb/BootProperties.java, mm_orb, tks_1.1.0 00/12/11 18:18:43 $";

	String filename;

	public BootProperties(String filename) {
		super();
		this.filename = filename;
	}

	synchronized void copyToFile(Preferences node) throws IOException {
		
		// get a properties out of preferences
		String [] keys = node.keys();
		Properties p = new Properties();
		for(int i =0; i<keys.length; i++) {
			// The "no value" default is stored only if a listed key has no value by the time it is
			// read.
			p.setProperty(keys[i], node.get(keys[i], "no value"));
		}
		
		// preserve the old with a .old
		File origfile = new File(filename),
		oldfile = new File(filename+".old");
		if(oldfile.exists())
			oldfile.delete();
		// The rename result is not checked; when there is no original file yet, nothing moves and
		// no ".old" exists.
		origfile.renameTo(oldfile);
		
		// store the new in a .new file; rename it
		File newfile = new File(filename+".new");
		if(newfile.exists())
			newfile.delete();
		FileOutputStream fos = new FileOutputStream(newfile);
		p.store(fos, "boot properties");
		fos.close();

		boolean success = false;
		success = newfile.renameTo(origfile);
		// On failure the data stays in ".new" and ".old" is kept, so load can still fall back to
		// the previous contents.
		if ( ! success )
		{
			// If we couldn't rename to the original file name, warn, but carry on.
			System.out.println("Warning: Boot Properties file rename failed");
		}
		
		// delete the old file once the new one is in place
		if ( success )
			oldfile.delete();
	}

	public synchronized void load() throws java.io.IOException {

		try {
			FileInputStream fis = new FileInputStream(filename);
			load(fis);
			fis.close();
		}
		catch (IOException e) {
			// A missing or unreadable main file, for example when only ".old" exists mid-swap,
			// leads here; if ".old" also fails, that second exception is thrown to the caller.
			try {				
				FileInputStream fis = new FileInputStream(filename+".old");
				load(fis);
				fis.close();
			}
			catch (IOException f) {				
				throw f;
			}
		}

	}


	/*
	 * command line copier
	 */
	public static void main(String[] args) {
		
		// Arguments are pairs of preferences name then file name: "a f1 b f2" copies a into f1 and
		// b into f2. An odd count prints usage and copies nothing, and zero arguments do nothing.
		if(args.length%2==0) {

			for(int i = 0; i < args.length-1; i+=2) {
				BootProperties bp = new BootProperties(args[i+1]);
				
				try {
					bp.copyToFile(ExtendedPreferences.forClass(args[i], bp));
				} 
				catch (IOException io) {
					io.printStackTrace();
				}
			}
		}
		else {
			BootProperties.usage();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		try {
			// The whole node is rewritten on any change, not only the changed key.
			copyToFile((Preferences)pce.getSource());
		} 
		catch (IOException io) {
			io.printStackTrace();
		}
	}

	public void resynch() {

		// Listener registration and the first copy both happen inside the task, so changes made
		// before it runs are still caught by that first copy.
		OddJobs.schedule(new TimerTask() {
		
			public void run() {
				Preferences p = Preferences.forClass(BootProperties.this);
				p.addPropertyChangeListener(BootProperties.this);
				try {
					copyToFile(p);
				} 
				catch (IOException io) {
					io.printStackTrace();
				}
			}
		},0L);
	}

	static void usage() {
		System.err.println("usage:  java BootProperties (<orb> <filename>)*");
	}
}
