package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ComponentDistributionServiceCli implements ICliBundle 
{

    /**
     * perf is false here and never assigned in this class, so the startTime and endTime calls are
     * skipped unless it is set elsewhere.
     */
    private static boolean perf = false; 
  
    /**
     * secCtx is static and shared by all commands; each command installs it for the duration of
     * the call and then restores the caller's context.
     */
    protected static ISecurityContext secCtx = null;
    

  
   public static int listInstalledVersionedComponents(java.util.Locale l, String[] args,
                                                    java.io.Reader in,
                                                    java.io.Writer out,
                                                    java.io.Writer err
                                                    )
    throws Exception
    {
        if (perf) startTime("getInstalledVersionedComponents");
        // The current context is saved before the try so the finally can put it back even if
        // switching to secCtx or any later call fails.
        ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
        try
        {
          // Every service call below runs under the shared static secCtx, not the caller's own
          // context; if secCtx is still null, that null is what gets installed.
          SecurityContextUtils.setCurrentSecurityContext(secCtx);
          PrintWriter p = new PrintWriter(out, true);
          IComponentDistributionService cds = getCDService();
          
          // A null or empty args array skips the option check and falls through to the
          // one-name-per-line listing, so running the command with no arguments is valid here.
          if (args != null)
          {
            if (args.length > 0)
            {
              // "-i" is accepted only on its own; "-i" with extra words, or any other single word,
              // falls into the usage branch and returns 1.
              if (args[0].equals("-i")&&args.length == 1)
              {
                // The -i form prints every name on one line, each followed by ";", e.g. "a;b;" for
                // two components, then ends the line once.
                List list = cds.getInstalledVersionedComponents();
                for (int i = 0; i < list.size(); i++)
                {
                   VersionedComponent vc = (VersionedComponent)list.get(i);
                   p.print(vc.getName() + ";");
                } // for each VC
                p.println();
                // The timing end is written only on the success paths; usage errors and exceptions
                // return without calling endTime.
                if (perf) endTime(args, p);
                return 0; 
              }
              else
              {
                p.println("Wrong number of arguments or bad input");
                p.println("Usage:  cds listInstalledVersionedComponents [-i]");
                p.println("Output: names of installed versioned components");
                return 1;
              }
            } // args > 0
          }
          
          // individual output format
          List list = cds.getInstalledVersionedComponents();
          for (int i = 0; i < list.size(); i++)
          {
             VersionedComponent vc = (VersionedComponent)list.get(i);
             p.println(vc.getName() + ";");
          } // for each VC
          if (perf) endTime(args, p);
          return 0;
        }
        catch (Exception e)
        {
          PrintWriter p = new PrintWriter(err, true);
          p.println(e);
          return 4;
        }
        finally
        {
          // Restores the caller's security context on every path, including the early returns and
          // the catch, so the static secCtx never leaks past this call into the caller's thread.
          SecurityContextUtils.setCurrentSecurityContext( origCtx );
        }
    }
    
    public static int listRelativePaths(java.util.Locale l, String[] args,
                                            java.io.Reader in,
                                            java.io.Writer out,
                                            java.io.Writer err
                                            )
        throws Exception
        {
            ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
            try
            {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                // Here timing starts after the context switch; in listInstalledVersionedComponents
                // it starts before the switch. The order only affects which work the timing
                // covers.
                if (perf) startTime("listRelativePaths");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                // args[0] is read before the length is checked, so a null or empty args array
                // throws here and the catch turns it into exit code 4 rather than the usage text
                // with exit code 1.
                if (args[0].equals("-i") && args.length ==2 && validateNewVersionedComponent(args[1], p, l))
                {
                      VersionedComponent vc = cds.getVersionedComponent(args[1]);
                      List relpath = vc.getRelativePath();
                      Iterator listItem = relpath.iterator();
                      while (listItem.hasNext()){
                          p.print(((String)listItem.next()) + ";");
                      }
                      p.println();
                      if (perf) endTime(args, p);
                      return 0;
                } else if (!args[0].equals("-i") && args.length == 1 && validateNewVersionedComponent(args[0], p, l))
                  {
                          // The name is looked up only after validateNewVersionedComponent has
                          // accepted it. Because && short-circuits, validation runs only once the
                          // option and length checks pass.
                          VersionedComponent vc = cds.getVersionedComponent(args[0]);
                          List relpath = vc.getRelativePath();
                          Iterator listItem = relpath.iterator();
                          while (listItem.hasNext()) p.println((String)listItem.next());
                          if (perf) endTime(args, p);
                          return 0;
                    } else
                    {
                        // Only the first message goes through writeOutput with the locale; the
                        // usage and output lines after it are fixed English text.
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        // The usage text names the command getRelativePaths, while the method is
                        // listRelativePaths.
                        p.println("Usage:    cds getRelativePaths [-i] <VersionedComponentName>  ");
                        p.println("Output:   list relative path for each jarfile which together with the URL of ORB comprises the classpath");
                        return 1;          
                    }    
                
            }
            catch (Exception e)
            {
              PrintWriter p = new PrintWriter(err, true);
              p.println(e);
              return 4;
            }
            finally
            {
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
               }
    }
   


     public static int listRollbackCandidates(java.util.Locale l, String[] args,
                                              java.io.Reader in,
                                              java.io.Writer out,
                                              java.io.Writer err
                                              )
      throws Exception
      {
          ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
          try
          {
              SecurityContextUtils.setCurrentSecurityContext(secCtx);
              if (perf) startTime("listRollbackCandidates");
              PrintWriter p = new PrintWriter(out, true);
              IComponentDistributionService cds = getCDService();
              // The ORB argument is validated before getOid converts it, so getOid only sees
              // strings that validateORBString has accepted.
              if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
              {
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    Collection c = oi.getRollbackCandidates();
                    Iterator it = c.iterator();
                    while (it.hasNext()){
                        DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                        // Each candidate is cast to DeployedVersionedComponent and then to
                        // VersionedComponent to read its name. An element of another type throws
                        // ClassCastException, which ends in exit code 4.
                        p.print(((VersionedComponent)dvc).getName() + ";");
                    }
                    p.println();
                    if (perf) endTime(args, p);
                    return 0;
              } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                {
                        OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                        Collection c = oi.getRollbackCandidates();
                        Iterator it = c.iterator();
                        while (it.hasNext()){
                            DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                            p.println(((VersionedComponent)dvc).getName());
                        }
                        if (perf) endTime(args, p);
                        return 0;
                } else
                {
                    writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                    p.println("Usage:   cds listRollbackCandidates  [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                    p.println("Output:  list names of versioned components that are canidates for rollback ");        
                    return 1;
                }
          } // try
          catch (Exception e)
            {
              PrintWriter p = new PrintWriter(err, true);
              p.println(e);
              return 4;
            }
            finally
            {
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
            }
      }
    
      public static int listSimpleJarFileEntries(java.util.Locale l, String[] args,
                                            java.io.Reader in,
                                            java.io.Writer out,
                                            java.io.Writer err
                                            )
       throws Exception
       {
           ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
           try
           {
               SecurityContextUtils.setCurrentSecurityContext(secCtx);
               if (perf) startTime("listSimpleJarFileEntries");
               PrintWriter p = new PrintWriter(out, true);
               IComponentDistributionService cds = getCDService();
               if (args[0].equals("-i") && args.length ==2 && validateNewVersionedComponent(args[1], p, l))
               {
                      VersionedComponent vc = cds.getVersionedComponent(args[1]);
                      // Each jar entry is printed through ComponentVersion.toString, so the output
                      // format follows that class, not a name field.
                      Collection col= vc.getSimpleJarEntries();
                      Iterator it = col.iterator();
                      while (it.hasNext()){
                          ComponentVersion cv = (ComponentVersion)it.next();
                          p.print(cv.toString() + ";");
                      }  
                      p.println();  
                      if (perf) endTime(args, p);
                      return 0;
               } else if (!args[0].equals("-i") && args.length == 1 && validateNewVersionedComponent(args[0], p, l))
                 {
                         VersionedComponent vc = cds.getVersionedComponent(args[0]);
                         Collection col = vc.getSimpleJarEntries();
                         Iterator it = col.iterator();
                         while (it.hasNext()){
                             ComponentVersion cv = (ComponentVersion)it.next();
                             p.println(cv.toString());
                         }
                         if (perf) endTime(args, p);
                         return 0;
                    } else
                    {
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:   cds listSimpleJarFileEntries [-i] <VersionedComponentName>");
                        p.println("Output:  list names of Jar Entries in a simpleJar type");
                        return 1;
                    }
      
           } // try
           catch (Exception e)
             {
               PrintWriter p = new PrintWriter(err, true);
               p.println(e);
               return 4;
             }
             finally
             {
               SecurityContextUtils.setCurrentSecurityContext( origCtx );
             }    
         }
       
    
    
   /**
    * This is the only command that does not switch the security context or use the service; it
    * just prints the unsupported-syntax text and always returns 0.
    */
   public static int listUnsupported(java.util.Locale l, String[] args,
                                         java.io.Reader in,
                                         java.io.Writer out,
                                         java.io.Writer err
                                        )
    throws Exception
    {
          PrintWriter p = new PrintWriter(out, true);
          showUnsupportedSyntax(p);
          return 0;
    }
    
    public static int listUpgradeSources(java.util.Locale l, String[] args,
                                     java.io.Reader in,
                                     java.io.Writer out,
                                     java.io.Writer err
                                     )
    throws Exception
    {
          ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
          try
          {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listUpgradeSources");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                // The same two-form pattern: "-i <orb>" prints names joined by ";" on one line,
                // and a bare "<orb>" prints one name per line.
                if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
                {
                      OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                      Collection c = oi.getUpgradeSources();
                      Iterator it = c.iterator();
                      while (it.hasNext()){
                          DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                          p.print(((VersionedComponent)dvc).getName() + ";");
                      }
                      p.println();
                      if (perf) endTime(args, p);
                      return 0;
                } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                  {
                          OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                          Collection c = oi.getUpgradeSources();
                          Iterator it = c.iterator();
                          while (it.hasNext()){
                              DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                              p.println(((VersionedComponent)dvc).getName());
                          }
                          if (perf) endTime(args, p);
                          return 0;
                    } else
                    {
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds listUpgradeSources [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                        p.println("Output:   list names of deployed versioned components that were sources in an upgrade");
                        return 1;
                    }
              } // try
          catch (Exception e)
          {
            PrintWriter p = new PrintWriter(err, true);
            p.println(e);
            return 4;
          }
          finally
          {
             SecurityContextUtils.setCurrentSecurityContext( origCtx );
          }
          
      }
    
    public static int listUpgradeTargets(java.util.Locale l, String[] args,
                                             java.io.Reader in,
                                             java.io.Writer out,
                                             java.io.Writer err
                                             )
       throws Exception
       {
            ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
            try
            {
                     SecurityContextUtils.setCurrentSecurityContext(secCtx);
                     if (perf) startTime("listUpgradeTargets");
                     PrintWriter p = new PrintWriter(out, true);
                     IComponentDistributionService cds = getCDService();
                     // Exit codes are shared by all commands: 0 for success, 1 for bad arguments
                     // with usage printed, and 4 for any exception printed to err.
                     if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
                     {
                           OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                           Collection c = oi.getUpgradeTargets();
                           Iterator it = c.iterator();
                           while (it.hasNext()){
                               DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                               p.print(((VersionedComponent)dvc).getName() + ";");
                           }
                           p.println();
                           if (perf) endTime(args, p);
                           return 0;
                    } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                       {
                               OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                               Collection c = oi.getUpgradeTargets();
                               Iterator it = c.iterator();
                               while (it.hasNext()){
                                   DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                                   p.println(((VersionedComponent)dvc).getName());
                               }
                               if (perf) endTime(args, p);
                               return 0;
                         } else
                         {
                             writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                             // The usage line here says listUpgradeSources even though this
                             // command lists upgrade targets; only the output description names
                             // targets.
                             p.println("Usage:    cds listUpgradeSources [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                             p.println("Output:   list names of deployed versioned components that were targets in an upgrade");
                             return 1;
                         }
            }
           catch (Exception e)
           {
             PrintWriter p = new PrintWriter(err, true);
             p.println(e);
             return 4;
           }
           finally
           {
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
           }
            
      }
}
