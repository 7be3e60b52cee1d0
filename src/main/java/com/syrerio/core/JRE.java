/*
 * Installs and retracts a bundled JRE as a deploy-preparation hook, and records progress under the
 * key NAME in the preference node /com/syrerio/core/mmcd/jre. preDeploy returns at once and hands
 * the work to a background thread named NAME that runs preDeploy2. preDeploy2 picks the platform,
 * asks the component distribution service to deliver the archive, waits for the archive and
 * unpacks it, points LOCKCfg.properties and the setupEnv script at the new JRE, flags an ORB
 * recycle and marks the state installed. preRetract pops the previous JRE location from a
 * preference stack and restores both files. The fields current, deployFailed, logger and trace are
 * shared state that preDeploy or preRetract must set before the other methods run.
 */
package com.syrerio.core;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.mmcd.BasicOrbConfigWrapper;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.IDeployRetractPreparation;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.mmcd.VersionedComponentConfigWrapper;
import com.syrerio.core.mmcd.util.jartools.JarFileNameException;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractor;
import com.syrerio.core.orb.Orb;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Properties;

/**
 * The framework drives the pre and post hooks. Only the pre hooks do work, and the post hooks are
 * empty.
 */
public class JRE
implements IDeployRetractPreparation
{
  /**
   * Forms NAME. preRollback and preUpgrade compare component version strings against it.
   */
  private static final String    VERSION                = "5.1.6";
  private static final String    AIX_VERSION            = "5.1.5";                   // AIX is 5.1.5; other OS are 5.1.6
  private static final String    WINDOWS_VERSION        = "5.1.6";
  private static final String    SUN_VERSION            = "5.1.6";
  private static final String    LINUX_VERSION          = "5.1.6";
  private static final String    WINDOWS_JRE_NAME       = "W32_JRE_cn122-20010217";
  private static final String    SUN_JRE_NAME           = "Solaris_???";
  private static final String    AIX_JRE_NAME           = "AIX_JRE_ca122-20010218";
  private static final String    LINUX_JRE_NAME         = "Linux_???";
  /**
   * extractJRE_UNIX waits until the archive's length on disk equals the size for the current
   * platform, as chosen by getSize.
   */
  private static final long      WINDOWS_JRE_SIZE       = 21832817;
  private static final long      SUN_JRE_SIZE           = -1;
  private static final long      AIX_JRE_SIZE           = 44687360;
  private static final long      LINUX_JRE_SIZE         = -1;
  /**
   * Caps the general-error retries in extractJar and the flush attempts in setState.
   */
  private static final int       RETRY_LIMIT            = 5;
  /**
   * The fixed pause, in milliseconds, between failed preference flushes in setState.
   */
  private static final int       WAIT_TIME              = 10000;
  /**
   * These four values are stored under the key NAME in the preference node. checkState compares
   * against them.
   */
  private static final String    INSTALLED              = "installed";
  private static final String    INSTALLING             = "installing";
  private static final String    RETRACTED              = "retracted";
  private static final String    RETRACTING             = "retracting";
  /**
   * Evaluates to "JRE-5.1.6". It is both the preference key for the install state and the thread
   * name that alreadyRunning searches for.
   */
  private static final String    NAME                   = "JRE-" + VERSION;
  /**
   * Codes held in current. They select entries in getComp, getJAR, getName and getSize.
   */
  private static final int       SUN                    = 0;
  private static final int       AIX                    = 1;
  private static final int       LINUX                  = 2;
  private static final int       WINDOWS                = 3;
  /**
   * These three values drive the backoff in both archive waits. Sleeps run 1000, 3000, 5000 ms and
   * so on, growing while below 60000, so they level off at 61000 ms (59000 + 2000).
   */
  private static final int       INITIAL_WAIT_TIME      = 1000; // milliseconds - 1 second
  private static final int       MAX_WAIT_TIME          = 60000; // milliseconds - 1 minute
  private static final int       WAIT_TIME_INCREMENT    = 2000; // milliseconds - 2 seconds
  private static final String    WINDOWS_JRE_COMP       = "w32-jre@5.1.6";
  private static final String    SUN_JRE_COMP           = "sun-jre@5.1.6";
  private static final String    AIX_JRE_COMP           = "aix-jre@5.1.5";           // AIX is 5.1.5; other OS are 5.1.6
  private static final String    LINUX_JRE_COMP         = "linux-jre@5.1.6";
  
  /**
   * Only the Windows archive is a jar, which extractJar reads. The other platforms use tar
   * archives that extractJRE_UNIX unpacks with the tar command.
   */
  private static final String    WINDOWS_JRE_JAR        = "w32-jre.jar";
  private static final String    SUN_JRE_JAR        = "sun-jre.tar";
  private static final String    AIX_JRE_JAR            = "aix-jre.tar";
  private static final String    LINUX_JRE_JAR        = "linux-jre.tar";
  /**
   * Stays -1 until preDeploy2 or preRetract sets it. With -1, every getter falls to its default
   * case and returns null, or 0 for the size.
   */
  private int          current                = -1;
  private String       currentName            = null;
  /**
   * Both loggers are null until preDeploy or preRetract assigns them. Every logging method here
   * assumes they are set.
   */
  transient ILogger          logger                 = null;
  transient ILogger          trace                  = null;
  private Collection   urls;
  /**
   * Reset at the start of preDeploy2. The component deploy, the extraction and the Windows and AIX
   * lock-config steps set it, and it decides whether INSTALLED is written.
   */
  private boolean      deployFailed           = false;

  /**
   * Detects an install thread that is still running. preDeploy2 renames its thread to NAME, so a
   * match shows that earlier work has not finished.
   */
  private boolean alreadyRunning(String name)
  {
	  // Find the root thread group
	  ThreadGroup group = Thread.currentThread().getThreadGroup();
	  // Climbs to the root group so that threads in every group of the JVM are checked, not just
	  // the caller's group.
	  while(group.getParent() != null) {
		  group = group.getParent();
	  }

	  // Enumerate all threads in this group
	  int numThreads = group.activeCount();
	  // activeCount is only an estimate. Threads started after this count that do not fit in the
	  // array are left out.
	  Thread[] threads = new Thread[numThreads];
	  // Passing true recurses into subgroups. The return value gives how many slots were really
	  // filled.
	  int actualThreadCount = group.enumerate(threads, true);

	  // See if there are any with the same name
	  for(int i=0; i<actualThreadCount; i++) {
	  	// The name must match exactly, so NAME's version suffix keeps threads of other JRE
	  	// versions from matching.
	  	if(threads[i].getName().equals(name))
			return true;
	  }

	  return false;
  }

  /**
   * Pushes the old JRE root onto the oldPath stack and records the new root as path. Callers pass
   * roots that line up with the relative paths restoreLockCfg later appends.
   */
  private void backupJreLocation(String oldJreLocation, String newJreLocation)
  {
      if(trace.isLogging())
      {
          trace.entry(0L,this,"backupJreLocation");
          trace.text(1L,this,"backupJreLocation","old location = {0} new location {1}",oldJreLocation,newJreLocation);
      }
	  try {
		  // If canonicalization fails, the exception is logged and the uncanonicalized strings are
		  // stored as given.
		  oldJreLocation = new File(oldJreLocation).getCanonicalPath();
		  newJreLocation = new File(newJreLocation).getCanonicalPath();
	  } catch(IOException e) {
		  logger.exception(4L,this,"jreInstaller",e);
	  }
	  // This is the same node that holds the install state, so the state and the location stack
	  // persist together.
	  Preferences prefs = ExtendedPreferences.forName("/com/syrerio/core/mmcd/jre");
	  // oldPath works as a stack of earlier JRE locations. The most recent one is at the front,
	  // followed by the earlier oldPath entries. ":" separates entries on UNIX and ";" on Windows,
	  // and restoreJreLocation pops entries using the same separator. Example: with oldPath="/a",
	  // backing up "/b" gives oldPath="/b:/a" and path equal to the new location.
	  if(current != WINDOWS)
	  	prefs.put("oldPath",oldJreLocation + (prefs.get("oldPath","").equals("") ? "" : ":" + prefs.get("oldPath","")));
	  else
	  	prefs.put("oldPath",oldJreLocation + (prefs.get("oldPath","").equals("") ? "" : ";" + prefs.get("oldPath","")));
	  // path is overwritten on every backup, while oldPath keeps the full history.
	  prefs.put("path",newJreLocation);
	  try {
		  // A flush failure is only logged, and the deploy is not marked as failed.
		  prefs.flush();
	  } catch(Exception e) {
		  logger.exception(4L,this,"extractJRE_UNIX",e);
	  }
      if(trace.isLogging())
      {
          trace.exit(0L,this,"backupJreLocation");
      }
  }
  
  /**
   * The default "NOT-SET" never equals one of the four state strings, so a missing key always
   * gives false.
   */
  private boolean checkState(String state)
  {
  	Preferences prefs = ExtendedPreferences.forName("/com/syrerio/core/mmcd/jre");
  	String jreVersion = prefs.get(NAME,"NOT-SET");
  	if(jreVersion.equals(state))
  		return true;

  	return false;
  }
  
  /**
   * Returns true only while the stored state is exactly INSTALLING. A missing key reads as
   * "nothing".
   */
  private boolean continueDeploy()
  {
  	Preferences prefs = ExtendedPreferences.forName("/com/syrerio/core/mmcd/jre");
  	String jreVersion = prefs.get(NAME,"nothing");
  	if(jreVersion.equals(INSTALLING))
		return true;

  	return false;
  }
  
  /**
   * Maps current to a component id and requests its delivery to this ORB.
   */
  public void deployJRE()
  {
    String      compName = null;

    switch(current)
    {
      case SUN:
        compName = SUN_JRE_COMP;
        break;
      case AIX:
        compName = AIX_JRE_COMP;
        break;
      case LINUX:
        compName = LINUX_JRE_COMP;
        break;
      case WINDOWS:
        compName = WINDOWS_JRE_COMP;
        break;
      default:
        break;
    }

    /*
     * Call ComponentDistributionService to deploy the new component
     */
    try
    {
      // Wraps the component id and this ORB's oid. Exceptions from the lookup or the deploy are
      // caught below, so the extraction step still runs and waits for the archive.
      getCDService().deploy(new VersionedComponentConfigWrapper(compName),new BasicOrbConfigWrapper(Orb.getOid()));
    }
    catch (Exception e)
    {
      logger.exception(4L,this,"jreInstaller",e);
      deployFailed = true;
    }
  }

  /**
   * Waits for the platform tar archive under orb.baseDir/../jre, then unpacks it there with a
   * generated shell script.
   */
  public void extractJRE_UNIX()
  {
      if(trace.isLogging())
      {
          trace.entry(0L,this,"extractJRE_UNIX");
      }
	  
	  try
	  {
		  // The unpack runs privileged so the file checks, temp file creation and process launches
		  // are judged by this class's permissions rather than the caller's. Errors are logged and
		  // not rethrown; they mark the deploy as failed.
		  AccessController.doPrivileged(new PrivilegedAction()
		  {
			  // Inside this anonymous class, this is the action object, so that object is what
			  // reaches the logger calls.
			  public Object run()
			  {
				  try
				  {
					  String baseDir = System.getProperty("orb.baseDir");
					  String fileName = baseDir + "/../jre/"+ getJAR();
					  File tarFile = new File(fileName);
					  
					  // Wait for the tar file to be deployed
					  int waitTime = INITIAL_WAIT_TIME;
					  while(true)
					  {
						  try
						  {
							  // Check if the tar file has been deployed...
							  if(trace.isLogging())
								  trace.message(1L,this,"extractJRE_UNIX","Checking for deployement of " + fileName);
							  // Both conditions must hold, so a partly written file keeps the loop
							  // waiting. The loop has no attempt limit.
							  if(tarFile.exists() && tarFile.length() == getSize())
								  break;

							  // Sleep for a while and try again...
							  if(trace.isLogging())
								  trace.message(1L,this,"extractJRE_UNIX","Sleeping for " + waitTime + " looking for " + getSize() + " got " + tarFile.length());
							  // Any Throwable, including an interrupt, is logged by the catch
							  // below and the loop continues.
							  Thread.sleep(waitTime);
							  if(waitTime < MAX_WAIT_TIME)
								  waitTime = waitTime + WAIT_TIME_INCREMENT;
						  }
						  catch(Throwable t)
						  {
							  logger.exception(4L,this,"extractJRE_UNIX",t);
						  }
					  }

					  // Actually do the unpack
					  if(trace.isLogging())
						  trace.message(1L,this,"extractJRE_UNIX","untarring the file");

					  // Pause for a second before unpacking
					  try
					  {
						  // An extra pause after the size matches, before tar reads the file.
						  Thread.sleep(1000);
					  }
					  catch (Exception ex)
					  {
						  logger.exception(4L,this,"jreInstaller",ex);
					  }
					  int returnValue = 0;
					  // Runtime.exec(String) splits on whitespace and starts no shell, so the cd
					  // and the ";" sequence work only because the command runs through a script
					  // under sh.
					  String commandString = "cd " + baseDir + "/../jre;/usr/bin/tar -xf " + getJAR();
					  String scriptName = "./unPackJRElocal.sh";
					  // The script goes to the default temporary directory and is removed once sh
					  // has returned.
					  File tmpFile = File.createTempFile("tksjre",".sh");
					  FileOutputStream out = new FileOutputStream(tmpFile);
					  out.write(commandString.getBytes());
					  out.close();
					  if(trace.isLogging())
						  trace.message(1L,this,"extractJRE_UNIX","tmpFile written with : " + commandString);
					  // The chmod exit code is overwritten. Only the tar script's exit code is
					  // traced, and a nonzero value does not set deployFailed.
					  returnValue = Runtime.getRuntime().exec("chmod a+x " + tmpFile.toString()).waitFor();
					  returnValue = Runtime.getRuntime().exec("sh " + tmpFile.toString()).waitFor();
					  // waitFor has already blocked until sh finished, so deleting the script here
					  // cannot race the running command.
					  tmpFile.delete();
					  if(trace.isLogging())
						  trace.message(1L,this,"extractJRE_UNIX","return from tar is : " + returnValue);
				  }
				  catch(Exception e)
				  {
					  logger.exception(4L,this,"jreInstaller",e);
					  deployFailed = true;
				  }
				  return null;
			  }
		  });

      }
	   finally
	   {
		   if(trace.isLogging())
              trace.exit(0L,this,"extractJRE_UNIX");
	   }
  }

  /**
   * Builds Windows-style paths from orb.baseDir and unpacks the jar into orb.baseDir\..\jre.
   */
  public void extractJRE_Windows()
  {
    String dir = System.getProperty("orb.baseDir") + "\\..\\jre\\"+ WINDOWS_JRE_JAR;
    extractJar(dir, System.getProperty("orb.baseDir") + "\\..\\jre");
  }

  /**
   * Each pass builds a fresh extractor. The waits between passes use the same backoff as the UNIX
   * wait.
   */
  public void extractJar(String sourceJar,String destDir)
  {
      if(trace.isLogging())
      {
          trace.entry(0L,this,"extractJar");
      }
	  int waitTime = INITIAL_WAIT_TIME;
	  int failures = 0;
// The extractor is retried until it succeeds. A JarFileNameException means the archive has not
// arrived yet and is retried; any other exception is retried up to RETRY_LIMIT times. A
// FileNotFoundException, or reaching that limit, stops the loop without extracting and marks the
// deploy as failed.
loop: while(true)
      {
         try
         {
            SelectiveJarExtractor jar = new SelectiveJarExtractor(sourceJar,destDir);
            // Extracts every entry name the extractor reports, which gives the whole archive.
            jar.ExtractEntries(jar.getEntryStrings());
			break loop;
         }
		 catch(JarFileNameException e)
		 {
			// Jar not there yet, so wait a bit for it to be delivered
				if(trace.isLogging())
					trace.message(16384L,this,"extractJar","Jar not available yet " + sourceJar);
		 }
         catch(FileNotFoundException e)
         {
				// A missing file ends the loop at once, with no retry and no sleep.
				deployFailed = true;
				break loop;
         }
		 catch(Exception e)
		 {
		   logger.exception(4L,this,"jreInstaller",e);
		   // Only general exceptions count toward the limit. Waits after a JarFileNameException do
		   // not, so waiting for the jar has no bound.
		   if(++failures >= RETRY_LIMIT)
		   {
				deployFailed = true;
				break loop;
		   }
         }

		// Exceptions from sleep are ignored, so an interrupt only shortens one wait.
		try { Thread.sleep(waitTime);
		if(waitTime < MAX_WAIT_TIME)
			waitTime = waitTime + WAIT_TIME_INCREMENT; } catch(Exception e)
		{
		}
      }
      if(trace.isLogging())
      {
          trace.exit(0L,this,"extractJar");
      }
  }

  
  /**
   * Resolves the access manager through Directory and asks it for the distribution service by
   * name. Lookup failures and cast failures propagate to deployJRE.
   */
  private static IComponentDistributionService getCDService()
  throws Exception
{
    // Get access manager.
    IAccessManager sm =
      (IAccessManager)Directory.lookup("AccessManager");

    // Get component distribution service.
    return
      (IComponentDistributionService)sm.getService(
        "ComponentDistributionService", null);
}

  /**
   * Returns the same component id that deployJRE chooses, or null while current is unset.
   */
  private String getComp()
  {
    String      compName = null;

    switch(current)
    {
      case SUN:
        compName = SUN_JRE_COMP;
        break;
      case AIX:
        compName = AIX_JRE_COMP;
        break;
      case LINUX:
        compName = LINUX_JRE_COMP;
        break;
      case WINDOWS:
        compName = WINDOWS_JRE_COMP;
        break;
      default:
        break;
    }

    return compName;
  }
  
  /**
   * Returns the archive file name for current. Both extraction paths and the wait loop use it.
   */
  private String getJAR()
  {
	  String jarName = null;

	  switch(current)
	  {
		  case SUN:
			  jarName = SUN_JRE_JAR;
			  break;
		  case AIX:
			  jarName = AIX_JRE_JAR;
			  break;
		  case LINUX:
			  jarName = LINUX_JRE_JAR;
			  break;
		  case WINDOWS:
			  jarName = WINDOWS_JRE_JAR;
			  break;
		  default:
			  break;
	  }

	  return jarName;
  }

  /**
   * Returns the directory name that the archive unpacks to. The setupEnv rewrites insert it into
   * JAVADIR.
   */
  private String getName()
  {
    String name = null;

    switch(current)
    {
      case SUN:
        name = SUN_JRE_NAME;
        break;
      case AIX:
        name = AIX_JRE_NAME;
        break;
      case LINUX:
        name = LINUX_JRE_NAME;
        break;
      case WINDOWS:
        name = WINDOWS_JRE_NAME;
        break;
      default:
        break;
    }

    return name;
  }


  /**
   * Returns the expected archive length in bytes. It is 0 when current matches no platform.
   */
  private long getSize()
  {
    long size = 0;

    switch(current)
    {
      case SUN:
        size = SUN_JRE_SIZE;
        break;
      case AIX:
        size = AIX_JRE_SIZE;
        break;
      case LINUX:
        size = LINUX_JRE_SIZE;
        break;
      case WINDOWS:
        size = WINDOWS_JRE_SIZE;
        break;
      default:
        break;
    }

    return size;
  }
  
  /**
   * Empty. Installation finishes in the preDeploy thread.
   */
  public void postDeploy(Collection urls)
  {
  }

  public void postRetract(Collection urls)
  {
  }

  public void postRollback(Collection urls, VersionedComponent source, VersionedComponent target)
  {
  }

  public void postUpgrade(Collection urls, VersionedComponent source, VersionedComponent target)
  {
  }

  /**
   * Returns true only once the stored state is INSTALLED. Otherwise it returns false, starting a
   * background install if none is running, so the caller has to call again to see completion.
   */
  public boolean preDeploy(Collection urls)
  {
	// Must run before any other method logs, because the logger fields start out null.
	logger   = LogManagerFactory.getMessageLogger("jreInstaller");
	trace 	 = LogManagerFactory.getTraceLogger("jreInstaller");
      if(trace.isLogging())
      {
          trace.entry(0L,this,"preDeploy");
      }

	if(checkState(INSTALLED))
	{
      if(trace.isLogging())
      {
          trace.exit(0L,this,"preDeploy-success");
      }

		return true;
	}

	// A thread named NAME means an install is still in progress, so no second thread is started.
	if(alreadyRunning(NAME))
	{
      if(trace.isLogging())
      {
          trace.exit(0L,this,"preDeploy-already-running");
      }

		return false;
	}

	this.urls = urls;

	// The install runs in its own thread so that this hook does not block through the archive
	// waits, which have no time limit.
	Thread preDeployThread = new Thread(new Runnable()
	{
		public void run()
		{
			preDeploy2();
		}
	});
	preDeployThread.start();

	if(trace.isLogging())
      {
          trace.exit(0L,this,"preDeploy-Thread started");
      }

	return false;
  }

  /**
   * The steps must run in this order. Delivery must start before extraction waits for the archive,
   * and the lock-config update backs up the old location before it points at the new one. Only
   * os.name values starting with Windows or equal to AIX take an install branch.
   */
  public void preDeploy2()
  {
      if(trace.isLogging())
      {
          trace.entry(0L,this,"preDeploy2");
      }

    // This rename is what makes alreadyRunning detect this run from later preDeploy or preRetract
    // calls.
    Thread.currentThread().setName(NAME);
    // Clears any failure from an earlier run, so only this run's steps decide the final state.
    deployFailed = false;

    if(System.getProperty("os.name").startsWith("Windows"))
    {
      if(trace.isLogging())
          trace.message(1L,this,"preDeploy2","OS = Windows");
      current = WINDOWS;
      deployJRE();
      extractJRE_Windows();
      updateLockCfg_Windows();
	  updateSetupEnvScript_Windows();
	  requestRestart();
    }
    else if(System.getProperty("os.name").equals("AIX"))
    {
      if(trace.isLogging())
          trace.message(1L,this,"preDeploy2","OS = AIX");
      current = AIX;
      deployJRE();
      extractJRE_UNIX();
      updateLockCfg_AIX();
	  updateSetupEnvScript_Unix();
	  requestRestart();
    }

	// A step that failed leaves the state unset, so a later deploy call runs the steps again.
	if(!deployFailed)
		setState(INSTALLED);

      if(trace.isLogging())
      {
          trace.exit(0L,this,"preDeploy2");
      }
  }

  /**
   * Returns true once the state is RETRACTED. It returns false while an install thread named NAME
   * runs, so the caller tries again later.
   */
  public boolean preRetract(Collection urls)
  {
	  logger   = LogManagerFactory.getMessageLogger("jreInstaller");
	  trace 	 = LogManagerFactory.getTraceLogger("jreInstaller");
      if(trace.isLogging())
      {
          trace.entry(0L,this,"preRetract");
      }

	  if(checkState(RETRACTED))
	  {
          if(trace.isLogging())
          {
              trace.exit(0L,this,"preRetract-already-retracted");
          }
		  return true;
	  }

	  if(alreadyRunning(NAME))
	  {
		  if(trace.isLogging())
          {
              trace.exit(0L,this,"preRetract-deployRunning-waiting");
          }
		  return false;
	  }
	  // Recorded before the files change, so an interrupted retract leaves RETRACTING rather than
	  // the earlier state.
	  setState(RETRACTING);

	  String oldLocation = null;

	  if(System.getProperty("os.name").startsWith("Windows"))
	  {
		  current = WINDOWS;
		  // The relative path is appended to the popped root. For example, a root of C:\old gives
		  // LOCK_JAVADIR = C:\old\jre, which mirrors what updateLockCfg_Windows backed up.
		  oldLocation = restoreLockCfg("\\jre", "w32-ix86");
		  restoreSetupEnvScript_Windows(oldLocation);
		  requestRestart();
	  }
	  else if(System.getProperty("os.name").equals("SunOS"))
	  {
		  current = SUN;
		  // Solaris and Linux add /bin to the root, which matches the one-level-up backup in
		  // updateLockCfg_Sun and updateLockCfg_Linux.
		  oldLocation = restoreLockCfg("/bin", "solaris2");
		  restoreSetupEnvScript_Unix(oldLocation);
		  requestRestart();
	  }
	  else if(System.getProperty("os.name").equals("AIX"))
	  {
		  current = AIX;
		  // On AIX the root plus /jre/sh matches the two-levels-up backup in updateLockCfg_AIX.
		  oldLocation = restoreLockCfg("/jre/sh", "aix4-r1");
		  restoreSetupEnvScript_Unix(oldLocation);
		  requestRestart();
	  }
	  else if(System.getProperty("os.name").startsWith("Linux"))
	  {
		  current = LINUX;
		  oldLocation = restoreLockCfg("/bin", "linux");
		  restoreSetupEnvScript_Unix(oldLocation);
		  requestRestart();
	  }

      if(trace.isLogging())
      {
          trace.exit(0L,this,"preRetract");
      }

	  // Written whether or not the restore steps succeeded, because their errors are logged and
	  // swallowed.
	  setState(RETRACTED);

	  return true;
  }

  /**
   * Compares the versions' string forms with "5.1.6". Only a rollback whose target is that version
   * does any work.
   */
  public boolean preRollback(Collection urls, VersionedComponent source, VersionedComponent target)
  {
	if(target.getVersion().toString().equals(VERSION))
	{
		// Rolling back to this version, so retract
		return preRetract(urls);
	}
	else if(source.getVersion().toString().equals(VERSION))
	{
		// Rolling back from this version, so just return true
		return true;
	}
	else
	{
		// In this routine we don't know the version, so just return true
		return true;
	}
  }

  /**
   * When the upgrade targets this version, the result is preDeploy's, which is false until the
   * background install has finished.
   */
  public boolean preUpgrade(Collection urls, VersionedComponent source, VersionedComponent target)
  {
	if(target.getVersion().toString().equals(VERSION))
	{
		// This is an upgrade to this version so do the deploy
		return preDeploy(urls);
	}
	else if(source.getVersion().toString().equals(VERSION))
	{
		// This is an upgrade away from this version, so do nothing
		return true;
	}
	else
	{
		// In this routine we don't know the version, so just return true
		return true;
	}
  }
  
  /**
   * Flags the ORB singleton for recycling, so the new or restored JRE settings are picked up.
   */
  private void requestRestart()
  {
	 Orb.getSingleton().setRecycleState(true);
  }

  /**
   * Pops the newest entry from oldPath and makes it the current path. It returns the popped
   * location, or null when the stack is empty.
   */
  private String restoreJreLocation()
  {
      String result = null;
      if(trace.isLogging())
      {
          trace.entry(0L,this,"restoreJreLocation");
      }
      Preferences prefs = ExtendedPreferences.forName("/com/syrerio/core/mmcd/jre");
      String oldPath = prefs.get("oldPath","");
      if(oldPath.equals("")) {
          if(trace.isLogging())
              trace.message(1L,this,"restoreJreLocation","Can't restore JRE - there is no previous JRE information.");
      } else {
          String newPath;
          String separator = null;
          // The separator must match the one backupJreLocation chose for the same platform, or the
          // stack would not split correctly.
          if(current == WINDOWS)
              separator = ";";
          else
              separator = ":";
          // This pops the first entry of the oldPath stack. Example: "/b:/a" yields newPath "/b"
          // and leaves oldPath "/a". The separator is removed together with the entry.
          if(oldPath.indexOf(separator) == -1)
              newPath = oldPath;
          else
              newPath = oldPath.substring(0,oldPath.indexOf(separator));
          // Math.min handles the last entry. With oldPath "/a" (length 2), min(3, 2) = 2 and
          // substring(2) = "", which empties the stack.
          prefs.put("oldPath",oldPath.substring(Math.min(newPath.length() + 1, oldPath.length())));
          prefs.put("path",newPath);
          try {
              prefs.flush();
          } catch(Exception e) {
              // A flush failure is only logged. The popped value is still returned, and the
              // in-memory preferences already reflect the pop.
              logger.exception(4L,this,"extractJRE_UNIX",e);
          }
          result = newPath;
      }
      if(trace.isLogging())
      {
          trace.exit(0L,this,"restoreJreLocation");
      }
      return result;
  }

	/**
	 * OSname selects the bin subdirectory that holds the LOCKCfg.properties to rewrite. The file
	 * is left alone when there is no earlier location.
	 */
	public String restoreLockCfg(String relativePath, String OSname)
	{
      if(trace.isLogging())
      {
          trace.entry(0L,this,"restoreLockCfg");
      }
	  String oldJre = null;
	  try
	  {
		  String baseDir = System.getProperty("orb.baseDir");
          // The pop happens before the file is read, so a failure while loading or storing the
          // file still leaves the stack popped.
          oldJre = restoreJreLocation();
		  if(oldJre != null) {
		  	  String JAVADIR = oldJre + relativePath;
			  Properties lockProps = new Properties();
			  lockProps.load(new FileInputStream(baseDir + "/bin/" + OSname + "/LOCKCfg.properties"));
			  // The result is canonicalized so that the stored path has no ".." parts.
			  lockProps.setProperty("LOCK_JAVADIR", new File(JAVADIR).getCanonicalPath());

			  if(trace.isLogging())
				  trace.message(1L,this,"restoreLockCfg","New Lock Properties = " + lockProps.toString());

			  lockProps.store(new FileOutputStream(baseDir + "/bin/" + OSname + "/LOCKCfg.properties"), null);
		  }
	  }
	  catch(Exception e)
	  {
		  logger.exception(4L,this,"jreInstaller",e);
	  }
      if(trace.isLogging())
      {
          trace.exit(0L,this,"restoreLockCfg");
      }
	  // Returns the popped location even if the rewrite failed, and null when nothing was popped.
	  return oldJre;
	}
	
	/**
	 * Points each line starting with JAVADIR= at oldLocation/jre and keeps the export on the same
	 * line.
	 */
	private void restoreSetupEnvScript_Unix(String oldLocation)
	{
		if(trace.isLogging())
		{
			trace.entry(0L,this,"restoreSetupEnvScript_Unix");
		}
		try
		{
			FileModifier  fm = new FileModifier(new File(System.getProperty("orb.baseDir") + "/setupEnv.sh"));
			fm.replaceLinesThatStartWith("JAVADIR=","JAVADIR=" + oldLocation + "/jre export JAVADIR");
		  	fm.close();
		}
		catch(Throwable t)
		{
			// Any Throwable, including errors, is logged and not rethrown, so the retract goes on
			// to requestRestart.
			logger.exception(4L,this,"jreInstaller",t);
		}
		if(trace.isLogging())
		{
			trace.exit(0L,this,"restoreSetupEnvScript_Unix");
		}
	}

	/**
	 * The batch-file form of the Unix rewrite: set JAVADIR becomes oldLocation\jre.
	 */
	private void restoreSetupEnvScript_Windows(String oldLocation)
	{
		if(trace.isLogging())
		{
			trace.entry(0L,this,"restoreSetupEnvScript_Windows");
		}
		try
		{
			FileModifier  fm = new FileModifier(new File(System.getProperty("orb.baseDir") + "/setupEnv.bat"));
			fm.replaceLinesThatStartWith("set JAVADIR=","set JAVADIR=" + oldLocation + "\\jre");
			fm.close();
		}
		catch(Throwable t)
		{
			logger.exception(4L,this,"jreInstaller",t);
		}
		if(trace.isLogging())
		{
			trace.exit(0L,this,"restoreSetupEnvScript_Windows");
		}
	}

	/**
	 * Makes at most RETRY_LIMIT attempts and sleeps WAIT_TIME after each failed put or flush.
	 * After five failures, about 50 seconds of sleep in total, it returns without reporting.
	 */
	private void setState(String state)
	{
		Preferences prefs = ExtendedPreferences.forName("/com/syrerio/core/mmcd/jre");
	  	int retries = 0;
	  	while(retries < RETRY_LIMIT)
	  	{
			try
			{
		  		prefs.put(NAME,state);
				prefs.flush();
		  		break;
			}
			catch(Exception e)
			{
				try { Thread.sleep(WAIT_TIME); } catch(Exception ex) {}
				retries++;
			}
	  	}
	}
  
  /**
   * Points LOCK_JAVADIR at the new JRE's jre/sh directory and backs up the previous location as
   * its root.
   */
  public void updateLockCfg_AIX() {
      if(trace.isLogging())
      {
          trace.entry(0L,this,"updateLockCfg_AIX");
      }
      try
      {
         String baseDir = System.getProperty("orb.baseDir");
         String JAVADIR = baseDir + "/../jre/" + AIX_JRE_NAME + "/jre/sh";
         Properties lockProps = new Properties();
         lockProps.load(new FileInputStream(baseDir + "/bin/aix4-r1/LOCKCfg.properties"));          
          // Going up two levels strips jre/sh and stores the root. For example, LOCK_JAVADIR
          // /opt/x/jre/sh is pushed as /opt/x, and restoreLockCfg later adds /jre/sh back.
          backupJreLocation(new File(lockProps.getProperty("LOCK_JAVADIR") + "/../..").getCanonicalPath(),
              new File(JAVADIR + "/../..").getCanonicalPath());          

         // Set only after the backup, so the old value has already been read and recorded.
         lockProps.setProperty("LOCK_JAVADIR",new File(JAVADIR).getCanonicalPath());         
         
         /* Set up the new AIXTHREAD_SCOPE property */
         lockProps.setProperty("AIXTHREAD_SCOPE","S");

         /* Write out the new LOCKCfg.properties file */
         if(trace.isLogging())
             trace.message(1L,this,"updateLockCfg_AIX","New Lock Properties = " + lockProps.toString());
         lockProps.store(new FileOutputStream(baseDir + "/bin/aix4-r1/LOCKCfg.properties"), null);

      }
      catch(Exception e)
      {
         logger.exception(4L,this,"jreInstaller",e);
         // Marks the install as failed, so preDeploy2 will not write INSTALLED.
         deployFailed = true;
      }
      if(trace.isLogging())
      {
          trace.exit(0L,this,"updateLockCfg_AIX");
      }
  }

  /**
   * Same steps as the AIX variant, except the path ends in /bin and the backup goes up one level.
   * Failures here are logged but do not set deployFailed.
   */
  public void updateLockCfg_Linux() {
    if(trace.isLogging())
    {
        trace.entry(0L,this,"updateLockCfg_Linux");
    }
    try
    {
       String baseDir = System.getProperty("orb.baseDir");
       String JAVADIR = baseDir + "/../jre/" + LINUX_JRE_NAME + "/bin";
       Properties lockProps = new Properties();
       lockProps.load(new FileInputStream(baseDir + "/bin/linux/LOCKCfg.properties"));
        backupJreLocation(new File(lockProps.getProperty("LOCK_JAVADIR") + "/..").getCanonicalPath(),
        new File(JAVADIR + "/..").getCanonicalPath());

       lockProps.setProperty("LOCK_JAVADIR",new File(JAVADIR).getCanonicalPath());         

       /* Write out the new LOCKCfg.properties file */
       if(trace.isLogging())
           trace.message(1L,this,"updateLockCfg_Linux","New Lock Properties = " + lockProps.toString());
       lockProps.store(new FileOutputStream(baseDir + "/bin/linux/LOCKCfg.properties"), null);

    }
    catch(Exception e)
    {
       logger.exception(4L,this,"jreInstaller",e);
    }
    if(trace.isLogging())
    {
        trace.exit(0L,this,"updateLockCfg_Linux");
    }
  }
   
  /**
   * Same as the Linux variant, using the solaris2 configuration directory.
   */
  public void updateLockCfg_Sun() {
    if(trace.isLogging())
    {
        trace.entry(0L,this,"updateLockCfg_Sun");
    }
    try
    {
       String baseDir = System.getProperty("orb.baseDir");
       String JAVADIR = baseDir + "/../jre/" + SUN_JRE_NAME + "/bin";
       Properties lockProps = new Properties();
       lockProps.load(new FileInputStream(baseDir + "/bin/solaris2/LOCKCfg.properties"));
           backupJreLocation(new File(lockProps.getProperty("LOCK_JAVADIR") + "/..").getCanonicalPath(),
            new File(JAVADIR + "/..").getCanonicalPath());

       lockProps.setProperty("LOCK_JAVADIR",new File(JAVADIR).getCanonicalPath());         

       /* Write out the new LOCKCfg.properties file */
       if(trace.isLogging())
           trace.message(1L,this,"updateLockCfg_Sun","New Lock Properties = " + lockProps.toString());
       lockProps.store(new FileOutputStream(baseDir + "/bin/solaris2/LOCKCfg.properties"), null);

    }
    catch(Exception e)
    {
       logger.exception(4L,this,"jreInstaller",e);
    }
    if(trace.isLogging())
    {
        trace.exit(0L,this,"updateLockCfg_Sun");
    }
  }
  
  /**
   * The new path ends in \jre, and the backup goes up one level to the root, which matches the
   * "\\jre" that preRetract passes to restoreLockCfg.
   */
  public void updateLockCfg_Windows() {
    if(trace.isLogging())
    {
        trace.entry(0L,this,"updateLockCfg_Windows");
    }
    try
    {
      String baseDir = System.getProperty("orb.baseDir");
      String JAVADIR = baseDir + "\\..\\jre\\" + WINDOWS_JRE_NAME + "\\jre";
      Properties lockProps = new Properties();
      lockProps.load(new FileInputStream(baseDir + "/bin/w32-ix86/LOCKCfg.properties"));
          backupJreLocation(new File(lockProps.getProperty("LOCK_JAVADIR") + "\\..").getCanonicalPath(),
          new File(JAVADIR + "\\..").getCanonicalPath());

      lockProps.setProperty("LOCK_JAVADIR",new File(JAVADIR).getCanonicalPath());         

      /* Write out the new LOCKCfg.properties file */
      if(trace.isLogging())
          trace.message(1L,this,"updateLockCfg_Windows","New Lock Properties = " + lockProps.toString());
      lockProps.store(new FileOutputStream(baseDir + "/bin/w32-ix86/LOCKCfg.properties"), null);

    }
    catch(Exception e)
    {
       logger.exception(4L,this,"jreInstaller",e);
       // Marks the install as failed, so preDeploy2 will not write INSTALLED.
       deployFailed = true;
    }
    if(trace.isLogging())
    {
        trace.exit(0L,this,"updateLockCfg_Windows");
    }
  }

	/**
	 * Rewrites JAVADIR relative to $TKS_BASEDIR, so the script follows the base directory at run
	 * time. No exception is caught here, so a throw would end preDeploy2 before requestRestart and
	 * setState.
	 */
	private void updateSetupEnvScript_Unix()
	{
	  FileModifier  fm = new FileModifier(new File(System.getProperty("orb.baseDir") + "/setupEnv.sh"));
      fm.replaceLinesThatStartWith("JAVADIR=","JAVADIR=$TKS_BASEDIR/jre/" + getName() + "/jre export JAVADIR");
      fm.close();
  }

	/**
	 * The batch-file form uses %TKS_BASEDIR% and backslashes, and likewise catches no exceptions.
	 */
	private void updateSetupEnvScript_Windows()
	{
	  FileModifier  fm = new FileModifier(new File(System.getProperty("orb.baseDir") + "\\setupEnv.bat"));
	  fm.replaceLinesThatStartWith("set JAVADIR=","set JAVADIR=%TKS_BASEDIR%\\jre\\" + getName() + "\\jre");
	  fm.close();
	}
   
}
