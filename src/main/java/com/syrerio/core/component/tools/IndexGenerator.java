/*
 * Builds an index that maps every file inside a component's jar to that component's name. In the
 * running system, install indexes a component only if its usedBy entries match a key of a
 * preference node; propertyChange keeps that key list current. Each matching jar's entries go into
 * the class loader's local index and into a Properties batch, which flushJob hands to a background
 * queue. The queue thread merges each batch into an "index" Properties object bound in a naming
 * directory under the namespace id, and retries after a delay when that fails. Run from the
 * command line, it instead merges jar entries into a properties file on disk and never touches the
 * directory.
 */
package com.syrerio.core.component.tools;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.ResourceBundleClassLoader;
import com.syrerio.core.configuration.RetryDirContext;
import com.syrerio.core.mmcd.InstallException;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.WorkQueue;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StreamCorruptedException;
import java.security.AccessController;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class IndexGenerator implements PropertyChangeListener
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)79 1.1 orb/src/com/syrerio/core/component/tools/IndexGenerator.java, mm_comp, tks_1.1.0 00/12/11 18:31:53 $";

  /**
   * One queue serves every install; flushJob starts its thread the first time it finds the thread
   * not alive.
   */
  private WorkQueue queue = new IndexWorkQueue(this);

  /**
   * List of usedBy entries whose components should be included in the index
   */
  private Vector shouldIndexList = new Vector();

  private Preferences pref = null;
  private ILogger trace = null;
  /**
   * Logged in once by the constructor; its security context is installed on the current thread
   * only while flushJob starts the queue thread.
   */
  private AuthenticationContext actx = null;

  public IndexGenerator()
  {
    pref = ExtendedPreferences.forName("/com/syrerio/core/component/nls");
    
    // Seeds the filter with the keys present at construction; later additions and removals arrive
    // through propertyChange.
    String[] keys = pref.keys();
    
    for(int i = 0;i < keys.length;i++)
    {
      shouldIndexList.add(keys[i]);
    }
  
    pref.addPropertyChangeListener(this);
    
    trace = LogManagerFactory.getTraceLogger("orb.nls");
    
    actx = new AuthenticationContext();
    
    // A failed login is only printed and traced, and construction still completes.
    try
    {
      AccessController.doPrivileged(new AcnInitializeAction(actx, "system/services/principals/ComponentManager"));
      actx.loginNoThread();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      
      if(trace.isLogging())
      {
        trace.exception(4L, this, "IndexGenerator", e);
      }
    }
  }
  
  /**
   * Leaves pref, trace and actx null, which is why trace uses are null-checked; main only calls
   * the Properties-taking jarFileInstalled, which never reaches flushJob.
   */
  public IndexGenerator(boolean nlsFiltered)
  {
  }

  /**
   * Add an entry to the provided properties instance and
   * the class loader's internal index.
   */
  private void addIndexEntry(Properties p, String classname, String componentname)
  {
    if(trace != null)
    {
      if(trace.isLogging())
      {
        trace.text(262144L, this, "addIndexEntry", "Adding index entry for {0}={1}", classname, componentname);
      }
    }
  
    ResourceBundleClassLoader c = (ResourceBundleClassLoader)ResourceBundleClassLoader.getBundleClassLoader();

    // The class loader's local entry is set in the same call that adds the entry to the batch,
    // before the queue has processed that batch.
    c.updateLocalEntry(classname, componentname);

    p.put(classname, componentname);
  }
  
  private void flushJob(Properties p)
  {
    if(p != null)
    {
      // The batch is queued before the thread is checked, so it is waiting when a newly started
      // thread begins.
      queue.queueWorkItem(p);
      
      if(!queue.isAlive())
      {
        // Saves the caller's context and restores it in finally, so the switch to actx's context
        // lasts only for the start call, even if start throws.
        ISecurityContext context = SecurityContextUtils.getCurrentSecurityContext();
    
        SecurityContextUtils.setCurrentSecurityContext(actx.getSecurityContext());
    
        try
        {
          queue.start();
        }
        finally
        {
          SecurityContextUtils.setCurrentSecurityContext(context);
        }      
      }
    }
  }

  /**
   * Index a given jar file if its component is used by an indexed type
   */
  public boolean install(VersionedComponent vc, JarFile jarFile) throws InstallException
  {
    if(trace != null)
    {
      if(trace.isLogging())
      {
        trace.text(1L, this, "install", "Component {0} installed", vc.getName());
      }
    }
    
    Collection c = vc.getUsedByEntries();
    
    // For example, usedBy {"a","b"} with preference key "b" is indexed; with no key in common,
    // install returns true without reading the jar.
    if(shouldIndex(c))
    {
      if(trace != null)
      {
        if(trace.isLogging())
        {
          trace.text(1L, this, "install", "Indexing component {0}", vc.getName());
        }
      }
      
      try
      {
        // A null Properties makes the scan build its own batch, update the class loader and queue
        // the batch.
        jarFileInstalled(vc.getComponentName(), jarFile, null);
      }
      catch(Throwable t)
      {
        if(trace.isLogging())
        {
          trace.exception(4L, this, "install", t);
        }
      
        // Any Throwable from the scan, errors included, is reported as an InstallException naming
        // the component.
        throw new InstallException("PARTICIPANT_ERROR", vc.getName(), t.toString(), null);
      }
    }
    
    return true;
  }

  /**
   * Derives the component name from the jar file path and
   * indexes the files in that jar file.
   */
  private void jarFileInstalled(String path, Properties p)
  {
    if(path != null)
    {
      int i = path.lastIndexOf(File.separator);
    
      if(i == -1)
      {
        // When the platform separator is absent, '/' is tried; if neither occurs, i stays -1 and
        // substring(i + 1) keeps the whole path.
        i = path.lastIndexOf('/');
      }
    
      String jarName = path.substring(i + 1);
      // The file name must contain a dot; otherwise substring throws here, outside the try, and
      // the exception reaches the caller.
      String versionName = jarName.substring(0, jarName.lastIndexOf('.'));
      String component = versionName;
    
      int index = versionName.indexOf('@');
    
      if(index != -1)
      {
        component = component.substring(0, index++);
      }
      
      try
      {
        // A jar that cannot be opened or read is printed and skipped, so main goes on with the
        // next path.
        JarFile jar = new JarFile(path);
      
        jarFileInstalled(component, jar, p);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads through the contents of a jar file and indexes
   * all of the files in it, skipping directories and the
   * TIVOLI/ and META-INF/ entries.
   */
  private synchronized void jarFileInstalled(String component, JarFile jar, Properties p) throws Exception
  {
    // With p null, entries go into a fresh batch through addIndexEntry and the batch is queued at
    // the end. With p given, entries go straight into p, and neither the class loader nor the
    // queue is used.
    Properties prop = null;
    
    if(p == null)
    {
      prop = new Properties();
    }
    
    Enumeration e = jar.entries();
        
    while(e.hasMoreElements())
    {
      JarEntry entry = (JarEntry)e.nextElement();
      String name = entry.getName();

      if(trace != null)
      {
        if(trace.isLogging())
        {
          trace.text(262144L, this, "jarFileInstaller", "Checking entry {0}", name);
        }
      }
        
      // Skips directory entries and anything under the two excluded top-level folders; a name
      // already present is overwritten, so the last jar scanned wins.
      if(!name.endsWith("/") && !name.startsWith("TIVOLI/") && !name.startsWith("META-INF/"))
      {
        if(p == null)
        {
          addIndexEntry(prop, name, component);
        }
        else
        {
          p.put(name, component);
        }
      }
    }
    
    if(p == null)
    {
      flushJob(prop);
    }
  }

  /**
   * The entry point.
   */
  public static void main(String[] args)
  {
    // Needs the index file plus at least one jar path.
    if(args.length < 2)
    {
      System.out.println("Usage: IndexGenerator <index filename> < file> ...");
      System.exit(-1);
    }

    IndexGenerator ig = new IndexGenerator(false);
    File f = new File(args[0]);
    Properties p = new Properties();
    
    try
    {
      // Loads an existing index so new entries merge with it; a missing file starts from an empty
      // index.
      if(f.exists())
      {
        FileInputStream fis = new FileInputStream(f);
        
        p.load(fis);
      
        fis.close();
      }
    
      for(int i = 1;i < args.length;i++)
      {
        System.out.println("Installing " + args[i]);

        ig.jarFileInstalled(args[i], p);
      }

      // The file is written only after every jar is scanned; an exception thrown earlier leaves it
      // unchanged.
      FileOutputStream fos = new FileOutputStream(f);
      
      p.store(fos, "ResourceBundle index");

      fos.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  public void propertyChange(PropertyChangeEvent e)
  {
    String name = e.getPropertyName();
    Object oldValue = e.getOldValue();
    Object newValue = e.getNewValue();

    // A null old value means a key was added and a null new value means it was removed; a change
    // with both values non-null leaves the list as it is.
    if(oldValue == null)
    {
      if(trace != null)
      {
        if(trace.isLogging())
        {
          trace.text(262144L, this, "propertyChange", "Index type added {0}",
              name);
        }
      }
      
      shouldIndexList.add(name);
    }
    else if(newValue == null)
    {
      if(trace != null)
      {
        if(trace.isLogging())
        {
          trace.text(262144L, this, "propertyChange", "Index type removed {0}",
              name);
        }
      }

      // Vector.remove drops only the first matching name, so a key added twice stays listed once.
      shouldIndexList.remove(name);
    }
  }

  private boolean shouldIndex(Collection c)
  {
    if(trace != null)
    {
      if(trace.isLogging())
      {
        trace.text(262144L, this, "shouldIndex", "Verifying usedBy {0} to should index {1}", c, shouldIndexList);
      }
    }
    
    // Returns at the first match; an empty filter list makes every component unindexed.
    Iterator i = shouldIndexList.iterator();
    while(i.hasNext())
    {
      String s = (String) i.next();
      if(c.contains(s))
      {
        return true;
      }
    }
    
    return false;
  }

  public boolean uninstall(VersionedComponent vc, JarFile jarFile)
  {
    // Existing index entries are left untouched and success is reported.
    return true;
  }

  public void unregister()
  {
    if(pref != null)
    {
      // Does nothing for the command-line instance, whose pref is null.
      pref.removePropertyChangeListener(this);
    }
  }

  /**
   * Runs on the queue's own thread and keeps the directory context between work items.
   */
  static class IndexWorkQueue extends WorkQueue
  {
    private final IndexGenerator indexGenerator;
    /**
     * Kept so createNLSContext can create the subcontext on the same wrapper the failed lookup
     * used.
     */
    private RetryDirContext initialDirContext;
    private Context nlsContext;
  
    IndexWorkQueue(IndexGenerator indexGenerator)
    {
      super("IndexWorkQueue");
      this.indexGenerator = indexGenerator;
      initialDirContext = null;
      nlsContext = null;
    }
  
    private Context createNLSContext(String nsoid)
    {
      if(indexGenerator.trace != null)
      {
        if(indexGenerator.trace.isLogging())
        {
          indexGenerator.trace.text(262144L, this, "createNLSContext", "Creating NLS context for namespace {0}", nsoid);
        }
      }
  
      try
      {
        // Same name as getNLSContext; for namespace id 255 this is "/ff/ResourceBundles".
        String subString = new StringBuffer().append("/").append(nsoid).append("/ResourceBundles").toString();
  
        return initialDirContext.createSubcontext(subString, null);
      }
      catch(NamingException ne)
      {
        if(indexGenerator.trace != null)
        {
          if(indexGenerator.trace.isLogging())
          {
            indexGenerator.trace.exception(4L, this, "createNLSContext", ne);
          }
        }
        
        return null;
      }
    }
  
    private Context getNLSContext()
    {
      // The namespace id is rendered in lowercase hex without leading zeros, e.g. 4096 becomes
      // "1000".
      String nsoid = Long.toHexString(((Oid)Orb.getOid()).getNamespaceId());
      
      try
      {
        initialDirContext = new RetryDirContext(new InitialDirContext());
        
        return (Context)initialDirContext.lookup(new StringBuffer().append("/").append(nsoid).append("/ResourceBundles").toString());
      }
      catch(NameNotFoundException nnfe)
      {
        // Only a missing name leads to creation; any other naming error returns null, and
        // processWorkItem then requeues the batch without waiting.
        return createNLSContext(nsoid);
      }
      catch(NamingException ne)
      {
        if(indexGenerator.trace != null)
        {
          if(indexGenerator.trace.isLogging())
          {
            indexGenerator.trace.exception(4L, this, "getNLSContext", ne);
          }
        }
  
        return null;
      }
    }
  
    protected void processWorkItem(Object o)
    {
      Properties p = (Properties)o;
  
      // Looked up once and cached; after it is set it is never reset, even after later failures.
      if(nlsContext == null)
      {
        nlsContext = getNLSContext();
      }
  
      if(nlsContext != null)
      {
  	      try
  	      {
          // Reads the whole stored index, overwrites it with the batch's entries and rebinds the
          // full object, so each batch is a read-modify-write of one binding.
          Properties index = (Properties)nlsContext.lookup("index");
          Enumeration e = p.keys();
  
          while(e.hasMoreElements())
          {
            String entry = (String)e.nextElement();
            String name = (String)p.get(entry);
  
            if(indexGenerator.trace != null)
            {
              if(indexGenerator.trace.isLogging())
              {
                indexGenerator.trace.text(1L, this, "processWorkItem", "Trying to add entry {0}={1}", entry, name);
              }
            }
  
            index.put(entry, name);
          }
  
          nlsContext.rebind("index", index);
        }
        catch(NameNotFoundException nnfe)
  	      {
          if(indexGenerator.trace != null)
          {
            if(indexGenerator.trace.isLogging())
            {
              indexGenerator.trace.exception(4L, this, "processWorkItem", nnfe);
            }
          }
  		
          // While the index is not bound yet, a successful upload of the class loader's local
          // bindings ends work on this batch; otherwise it waits 10 seconds and requeues.
          if(((ResourceBundleClassLoader)ResourceBundleClassLoader.getBundleClassLoader()).uploadLocalBindings(nlsContext))
          {
            return;
          }

          try
          {
            Thread.sleep(10000);
          }
          catch(InterruptedException ie){}

          queueWorkItem(o);
        }
        catch(NamingException ne)
  	      {
          if(indexGenerator.trace != null)
          {
            if(indexGenerator.trace.isLogging())
            {
              indexGenerator.trace.exception(4L, this, "processWorkItem", ne);
            }
          }
    
          // Only a corrupted-stream root cause gets the upload attempt; other naming errors go
          // straight to the delayed retry.
          Throwable t = ne.getRootCause();
          
          if(t instanceof StreamCorruptedException)
          {
          	if(indexGenerator.trace.isLogging())
           	{
           		indexGenerator.trace.text(1L,this,"processWorkItem","Stream corrupted. Rebinding");
           	}
           	
          	if(((ResourceBundleClassLoader)ResourceBundleClassLoader.getBundleClassLoader()).uploadLocalBindings(nlsContext))
           	{  
          		return;
          	}
          }
          
          try
          {
            Thread.sleep(10000);
          }
          catch(InterruptedException e){}
          
          queueWorkItem(o);
        }
        catch(Exception ex)
        {
          if(indexGenerator.trace != null)
          {
            if(indexGenerator.trace.isLogging())
            {
              indexGenerator.trace.exception(4L, this, "processWorkItem", ex);
            }
          }
    
          try
          {
            // Any other failure retries the same batch after 10 seconds, with no limit on
            // attempts.
            Thread.sleep(10000);
          }
          catch(InterruptedException e){}
          
          queueWorkItem(o);
        }
      }
      else
      {
        // With no context available the batch is requeued at once, and the next item tries the
        // lookup again.
        queueWorkItem(o);
      }
    }
  }
}
