/*
 * Implements command-line commands over a security directory. Each public command takes a locale,
 * an argument array and writers, and parses the arguments with TMDArgs. It gets a Directory
 * through getDirectoryProxy, performs one directory operation and writes localized messages
 * through writeOutput. The operations are create, delete, list, search, read or modify attributes,
 * rename, and resolve identifiers. Commands return 0 on success and 1 when help was requested or
 * required parameters are missing, after printing the matching help text; most rethrow directory
 * exceptions after logging them. The mutating commands, plus getDN and getIA, first call
 * checkAuthorization, which throws when the execute right is not granted. Each call builds its own
 * environment Hashtable, so the only state shared between commands is the two loggers set in the
 * constructor.
 */
package com.syrerio.core.security.azn;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.InvalidInstanceException;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.ObjAttrsPair;
import com.syrerio.tmd.TmdException;
import com.syrerio.tmd.TmdNotAuthorizedException;
import com.syrerio.tmd.server.DOID;
import com.syrerio.tmd.server.Directory;
import com.syrerio.tmd.server.InstanceAccessData;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Command bundle whose public commands share the signature (Locale, String[], Reader, Writer,
 * Writer) and return an int status; the commands write their messages, errors included, to out.
 */
public class TMDCommands extends SecCli implements ICliBundle,
											IAZNConstants,
											ITMDArgs{

  private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n\n"
+ "5698-TKS\n\n"
+ "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
+ "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
/**
*********************************************************************************
* The RCS revision information.
*********************************************************************************
*/
  private static final String sClassRevision = "$Revision: @(#)46 1.1 sec/src/com/syrerio/core/security/azn/TMDCommands.java, mm_sec, tks_1.1.0 00/12/11 21:15:47 $";
  /**
   * Base name of the resource bundle from which writeOutput looks up every message key, such as
   * missingParam or resDeleted, for the caller's locale.
   */
  static final String MSG_BUNDLE = 
"com.syrerio.core.security.SecurityMessages";
  /**
   * Empty argument array that lets the zero-argument writeOutput still run its pattern through
   * MessageFormat, so quoting in patterns is handled the same way as in the overloads that take
   * arguments.
   */
  static final Object[] NO_ARGS = new Object[0];
  private final boolean debug = false;
  /**
   * The message logger records every caught exception unconditionally. The trace logger is used
   * only after the null and isLogging checks, so entry, exit and exception trace records are not
   * built when tracing is off.
   */
  protected ILogger trcLogger = null, msgLogger = null;
  /**
   * Right that checkAuthorization requires; together with wcmdSecId it forms the single permission
   * check used by the guarded commands.
   */
  private static final AccessRight executeAR =
new AccessRight("execute");
  /**
   * Fixed security identity the execute right is checked against; every guarded command is tested
   * against this same resource, whatever directory path it touches.
   */
  private static final ISecurityIdentity wcmdSecId =
new SecurityIdentity(1,
"system/services/security/wcmds");

  /**
   * Binds both loggers by their configured names; the message logger is cast to its configuration
   * interface so that a message file can be set on it.
   */
  public TMDCommands(){
    msgLogger =
LogManagerFactory.getMessageLogger("sec.messageLogger");
    ((ILoggerCfg)msgLogger).setMessageFile(
"com.syrerio.core.security.tms.FNG_sec_msg");
    trcLogger =
LogManagerFactory.getTraceLogger("sec.aznTrace");
  }

  /**
   * Creates subContext under context and reports it. When the directory signals a missing
   * instance, it first creates the last component of context as an OU entry under its own parent,
   * then retries the original creation. Example: with context a/b, subContext c and b missing, b
   * is created under a with objectClass=OU and ou=b, then c is created again under a/b. Each
   * missing ancestor adds one level of recursion.
   */
  private void _crtSubcontext(Name context, Name subContext,
Attributes attrs, Writer out, Locale locale,
Directory dir, Hashtable env) throws Exception{
    // The request and its attributes are echoed before the directory call, so they appear in the
    // output even when the creation fails.
    writeOutput(locale, out, "crtSubcontext", context, subContext);
    writeOutput(locale, out, "resAttrs", attrs);
    try{
      // Authorization failures are rethrown at once, without logging and without the
      // parent-creation retry; any other TmdException goes to the recovery path below.
      dir.createSubcontext(context, env, subContext, attrs);
      writeOutput(locale, out, "resAdded",
                  getPathName(context, subContext));
    }catch(TmdNotAuthorizedException tnae){throw tnae;}
    catch(TmdException e){
      // The failure is logged and written out even when the retry below later succeeds, so the
      // output can show an exception line followed by resAdded lines.
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
        trcLogger.exception(512L, this, "crtSubcontext", e); 
      msgLogger.exception(4L, this, "crtSubcontext", e);
      writeOutput(locale, out, "exception", "crtSubcontext()",
                  ((LocalizedException)e).getMessage());
      try{
        // a missing parent is created first, then the subcontext again
        if(e instanceof InvalidInstanceException){
	  // Last component of the context, which is the immediate parent to be created; for context
	  // a/b this is b.
	  Name subCtx=context.getSuffix(context.size()-1);
          // The parent's attributes are built fresh, with objectClass OU and an ou value equal to
          // the parent's name, independent of the attributes given for the child.
          Attributes ouAttrs = new BasicAttributes();
          ouAttrs.put(new BasicAttribute ("objectClass", "OU"));
          ouAttrs.put(new BasicAttribute ("ou", subCtx.toString()));
          // The recursion climbs one level per missing ancestor and stops at "/". An empty context
          // makes getSuffix(-1) fail, and the catch below rethrows the original error.
          if(context.toString().equals("/"))
            throw e;
          // Creates the parent under the context's prefix; if that creation also fails for a
          // missing instance, the same logic climbs one more level before returning here.
          _crtSubcontext(context.getPrefix(context.size()-1), 
			   subCtx, ouAttrs, out, locale, dir, env);
          // Retries the original creation now that the parent exists; a failure here is handled by
          // this same catch logic at this level.
          _crtSubcontext(context, subContext, attrs, out, locale, dir, env);
        }else throw e;
      }catch(ArrayIndexOutOfBoundsException e1){throw e;}
    }
    // Reached only after a direct success or a successful recovery; any rethrow skips the flush.
    out.flush();
  }

  /**
   * Deletes every descendant of name under context, depth first, and reports each removal with
   * resDeleted. When dir.list returns null, the node itself is removed instead. Nothing happens
   * when either name is null.
   */
  private void _delAllFrom(Name context, Name name, Hashtable env,
Writer out, Locale locale) throws Exception{
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "_delAllFrom",
		      getPathName(context, name));
    // A proxy is fetched again at each recursion level from the same env, which already holds the
    // factory entry.
    Directory dir = getDirectoryProxy(env);
    if(context!=null&&name!=null){
    Iterator it=null;
    // dir.list returns an Iterator of NameClassPair entries for the children; a null result is
    // treated as a node without a child list.
    it=dir.list(context,env,name);
    if(it!=null){
      while(it.hasNext()){
        NameClassPair ncp=  (NameClassPair)it.next();
	// The child's context is the path getPathName builds from context and name, so each level
	// passes a one-component child name against a growing context. For context a, name b and child
	// c, delCtx comes from getPathName(a, b) and delSubCtx is c.
	Name delCtx = new NameImpl(getPathName(context,name));
        Name delSubCtx = new NameImpl(ncp.getName());
        // The recursive call clears the child's own subtree before the child is removed on the
        // next line, so removals proceed from the leaves upward.
        _delAllFrom(delCtx,delSubCtx,env,out,locale);
	dir.remove(delCtx,env,delSubCtx);
	writeOutput(locale,out,"resDeleted",getPathName(delCtx,delSubCtx));
      }
    }else{
      dir.remove(context,env,name);
      writeOutput(locale,out,"resDeleted",getPathName(context,name));
    }
    }
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.exit(0L, this, "_delAllFrom",
		     getPathName(context, name));
  }

  /**
   * Writes the subtree below context/subContext as one line per child, prefixed by toStr(level),
   * and recurses into each child. A subtree that cannot be viewed prints notAuthToView in place of
   * its children, and the caller's loop goes on with the next sibling.
   */
  private void _listAllChildren(Locale l,Name context,Name subContext,
Hashtable env,Writer out,int level) throws Exception{
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "_listAllChildren",
		      getPathName(context, subContext));
    // Each level gets its own proxy from the shared env, which listAllChildren has already filled
    // with the factory entry.
    Directory dir = getDirectoryProxy(env);
    try{
      Iterator it=dir.list(context,env,subContext);
      if(it!=null){
        // The level rises once per listed node, not per child, so all children of one node share a
        // prefix. A top call with level 0 prints its children with toStr(1), which is " 0-", and
        // their children with " 01-".
        level++;
        while(it.hasNext()){
	  NameClassPair ncp=(NameClassPair)it.next();
	  // Entries with an empty name are skipped, and at an empty top context the child named root
	  // is skipped too, so the walk neither prints nor descends into them.
	  if(!(ncp.getName().toString().equals("")) && 
             !(context.toString().equals("") && 
               ncp.getName().toString().equals("root")))
	  {
	    out.write(toStr(level)+ncp.toString()+"\n");
	    // The child is addressed by the parent's full path plus its own one-component name,
	    // mirroring the delete walk.
	    _listAllChildren(l,new NameImpl(getPathName(context,subContext)),
                new NameImpl(ncp.getName()),env,out,level);
	  }
        }              
      }
    }catch(TmdNotAuthorizedException e){
      // Only authorization failures are absorbed here; every other exception propagates to
      // listAllChildren and its handler.
      writeOutput(l,out,"notAuthToView",getPathName(context,subContext));
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.exit(0L, this, "_listAllChildren",
		     getPathName(context, subContext));
  }

  /**
   * Throws UnauthorizedException with key notAuthForMethod and argument "ssm:" plus methodName
   * when SecurityServiceManager reports that executeAR is not granted on wcmdSecId; otherwise it
   * returns normally. Callers invoke it before parsing arguments, so even a help request fails
   * without the right.
   */
  public void checkAuthorization(String methodName)
throws TivoliSecurityException{
    if(!SecurityServiceManager.isAuthorized(executeAR,wcmdSecId))
      throw new UnauthorizedException("notAuthForMethod",
"ssm:"+methodName,(Exception)null);
  }
 

   /**
*********************************************************************************
* Create an instance
*********************************************************************************
*/
  public int crtInstance(Locale locale, String[] args, Reader in,
Writer out, Writer err) throws Exception {
    checkAuthorization("crtInstance");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "crtInstance", args);
    int rc = 0;
    // Help is checked before any directory access; the flag is reset and the method returns 1 with
    // only the help text written.
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.crtInstanceHelp(locale));
    return 1;}
    // A null value from the parser means the option was absent; each one is checked below before
    // use.
    Name context = parsedArgs.getContext();
    Name name = parsedArgs.getName();
    Attributes attrs = parsedArgs.getAttributes();
    try{
	// Each command builds a fresh environment table; getDirectoryProxy fills it with the factory
	// entry, and the same table is passed to every directory call of this command.
	Hashtable env = new Hashtable();
	Directory dir = getDirectoryProxy(env);
	// All three values must be present. The else branch reports only a missing context or name and
	// always ends with the help text and rc 1.
	if (context !=null && name != null && attrs != null){
	  String objClassName = parsedArgs.getObjClassName ();
	  // An object class name from the arguments is put into the parsed attributes;
	  // BasicAttributes.put replaces any objectClass attribute already parsed.
	  if (objClassName != null){
	    Attribute objectClass = new BasicAttribute("objectClass",
objClassName);
	    attrs.put(objectClass);
	  }
	  // cn defaults to the instance name, so a name x with no cn attribute yields cn=x; an
	  // explicit cn attribute is kept.
	  if(attrs.get("cn") == null){
	    attrs.put(new BasicAttribute("cn", name.toString()));
	  }
	  writeOutput(locale, out, "resAttrs", attrs);
	  // The ObjAttrsPair carries no object, only the attributes.
	  dir.add(context, env, name, new ObjAttrsPair(null,attrs));
	  writeOutput(locale, out, "resAdded", getPathName(context, name));
	}else{
	  if (context == null)
	    writeOutput(locale, out, "missingParam", "context");
	  if (name == null)
	    writeOutput(locale, out, "missingParam", "name");
	  out.write(TMDCommandsHelp.crtInstanceHelp(locale));rc = 1;
	}
    }catch(Exception e){
      // Any failure, including directory authorization errors, is logged to both loggers and
      // written to out with its class name and message. rc is set to 5 and the exception is then
      // rethrown to the caller.
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
        trcLogger.exception(512L, this, "crtInstance", e);
      msgLogger.exception(4L, this, "crtInstance", e);
      writeOutput(locale, out, "exceptionClass", e.getClass().getName());
      writeOutput(locale, out, "exception", "crtInstance()", e.getMessage());
      rc = 5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "crtInstance", new Integer(rc));
    return rc;
  }

  public int crtSubcontext(Locale locale, String[] args, Reader in,
Writer out, Writer err) throws Exception {
    // Unlike crtInstance, this command has no catch of its own; failures propagate from
    // _crtSubcontext after it has written its own exception line.
    checkAuthorization("crtSubcontext");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "crtSubcontext", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.crtSubcontextHelp(locale));
    return 1;}
    Name context = parsedArgs.getContext();
    Name subContext = parsedArgs.getSubContext();
    Attributes attrs = parsedArgs.getAttributes();
    String objClassName = parsedArgs.getObjClassName ();
    if (context !=null && subContext != null){
      // The default object class is OU. Context a and subContext b with no attributes give
      // objectClass=OU and ou=b; if cn was supplied, no ou is added.
      if (objClassName==null)objClassName=new String("OU") ;
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      Attribute objectClass = new BasicAttribute("objectClass", objClassName);
      attrs.put(objectClass);
      // ou is taken from the subcontext name only when neither ou nor cn was given, so an explicit
      // naming attribute is never overridden.
      if(attrs.get("ou")==null&&attrs.get("cn")==null)
        attrs.put(new BasicAttribute("ou", subContext.toString()));
      // The recovery path in _crtSubcontext creates any missing ancestors of context as OU entries
      // on demand.
      _crtSubcontext(context, subContext, attrs, out, locale, dir, env);
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "crtSubcontext", new
Integer(rc));
      return rc;
    }else{
    // Both missing values are reported before the help text, so one run shows every absent
    // parameter.
    if (context == null)
      writeOutput(locale, out, "missingParam", "context");
    if (subContext == null)
      writeOutput(locale, out, "missingParam", "subContext");
    out.write(TMDCommandsHelp.crtSubcontextHelp(locale));
    out.flush();
    return 1;}
  }


  public int delAllFrom(Locale locale,String[] args,Reader in,
Writer out,Writer err) throws Exception{
    // Removes a whole subtree. _delAllFrom empties subContext first, and then the subContext entry
    // itself is removed and reported.
    checkAuthorization("delAllFrom");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "delAllFrom", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.delAllFromHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name subContext = parsedArgs.getSubContext();
    try{
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      if(context!=null&&subContext!=null){
	// Descendants must go before their parent, so this call precedes the removal of subContext
	// below.
	_delAllFrom(context,subContext,env,out,locale);
	dir.remove(context, env, subContext);
        writeOutput(locale, out, "resDeleted", getPathName(context, subContext));
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(subContext==null)
	  writeOutput(locale, out, "missingParam", "subContext");
	out.write(TMDCommandsHelp.delAllFromHelp(locale));rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "delAllFrom", e);
      msgLogger.exception(4L, this, "delAllFrom", e);
      // Lines already printed by _delAllFrom stay in the output when a later removal fails,
      // showing how far the deletion got.
      writeOutput(locale, out, "exception", "delAllFrom()", e.getMessage());
      rc = 5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.exit(0L, this, "delAllFrom", new Integer(rc));
    return rc;
  }

  /**
   * Delete the instance named by the context and name arguments.
   */

  public int delInstance(Locale locale, String[] args, Reader in,
Writer out, Writer err) throws Exception{
    checkAuthorization("delInstance");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "delInstance", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.delInstanceHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name name = parsedArgs.getName();
    try{
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      if(context!=null&&name!=null){
          // Removes a single entry with dir.remove; unlike delAllFrom, no children are visited
          // first.
          dir.remove(context, env, name);
          writeOutput(locale, out, "resDeleted", getPathName(context, name));
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(name==null)
	  writeOutput(locale, out, "missingParam", "name");
	out.write(TMDCommandsHelp.delInstanceHelp(locale));rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	  trcLogger.exception(512L, this, "delInstance", e);
      msgLogger.exception(4L, this, "delInstance", e);
      writeOutput(locale, out, "exception", "delInstance()", e.getMessage());
      rc = 5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "delInstance", new Integer(rc));
    return rc;
  }


   /**
*********************************************************************************
* Delete subcontext: destroys the given subcontext under the given context.
*********************************************************************************
*/

   public int delSubcontext(Locale locale,String[] args,
Reader in, Writer out,Writer err) throws Exception{
    checkAuthorization("delSubcontext");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "delSubcontext", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.delSubcontextHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name subContext = parsedArgs.getSubContext();
    try{
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      if(context!=null&&subContext!=null){
        // The start message names the subcontext, then the context; the result line reports only
        // the bare subcontext name.
        writeOutput(locale, out, "delSubcontext", subContext.toString(),context.toString());
        // Uses destroySubcontext rather than remove, unlike delInstance and delAllFrom.
        dir.destroySubcontext(context, env, subContext);
        writeOutput(locale, out, "resDeleted", subContext.toString());
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(subContext==null)
	  writeOutput(locale, out, "missingParam", "subContext");
	out.write(TMDCommandsHelp.delSubcontextHelp(locale));rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "delSubcontext", e);
      msgLogger.exception(4L, this, "delSubcontext", e);
      writeOutput(locale, out, "exception", "delSubcontext()", e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "delSubcontext", new Integer(rc));
    return rc;
  }

  public int dump(Locale locale,String[] args,Reader in,
Writer out,Writer err) throws Exception{
    // Lists every entry found under a starting path with an objectClass=* subtree search, then
    // prints each entry's full attributes through listAllAttributes.
    int rc=0;
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "dump", args);
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.dumpHelp(locale));
      return 1;}
    try{
    String filter = "(objectClass=*)"; //default filter to return all
    TreeSet tree = new TreeSet();
    SearchControls constraints = new SearchControls();
    constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // Both search paths come from this preference node; ACCOUNT_INIT_CONTEXT defaults to root and
    // ACN_SERVICE_PATH_NAME to the service path shown.
    String prefPathName = "/com/syrerio/core/security/acn/server";
    Preferences prefs = null;
    prefs = ExtendedPreferences.forName(prefPathName);
    String initContextPathName = prefs.get("ACCOUNT_INIT_CONTEXT",
      "root");
    String kernelServicePathName =
      prefs.get("ACN_SERVICE_PATH_NAME",
             "system/services/signOnTargets/KernelService");
     // A path name from the arguments replaces the preference-based starting context; the service
     // path always comes from preferences.
     String pathName = parsedArgs.getPathName();
     if (pathName == null)
       parsedArgs.setPaths(initContextPathName, kernelServicePathName);
     else
       parsedArgs.setPaths(pathName, kernelServicePathName);
     // searchObjClass returns a TreeSet, so results are sorted and free of duplicates, and both
     // passes below see the same order.
     tree = parsedArgs.searchObjClass(filter, constraints);
     if(tree.size()!=0)
     {
       // Two iterators over the same set: it2 prints the name list first, then it drives the
       // per-entry attribute listing.
       Iterator it, it2;
       it = tree.iterator();
       it2 = tree.iterator();
       writeOutput(locale, out, "resList");
       while(it2.hasNext()){
	 out.write("    "+it2.next()+"\n");
       }
       writeOutput(locale, out, "resAttrsList");
       while(it.hasNext())
       {
	 // Each result becomes the argument array {"-p", name}, so listAllAttributes parses it like
	 // user input. Its help, missing-parameter and exception handling apply per entry, and an
	 // exception from it ends the dump through the catch below.
	 String[] inputArgs = new String[2];
	 inputArgs[0] = "-p";
	 inputArgs[1] = it.next().toString();
         listAllAttributes(locale, inputArgs, in, out, err);
       }
     }
     else writeOutput(locale, out, "noResFoundOrNotAuth");
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "dump", e);
      msgLogger.exception(4L, this, "dump", e);
      writeOutput(locale, out, "exception", "dump()", e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    return rc;
  }
  public int getDN(Locale locale,String[] args,Reader in,
Writer out,Writer err) throws Exception{
    // Resolves a security directory id to its directory name. Exceptions are logged and written
    // but not rethrown, so rc stays 0 when the lookup fails.
    checkAuthorization("getDN");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "getDN", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.getDNHelp(locale));
      return 1;}
    String secDirId = parsedArgs.getSecDirId();
    try
    {
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      if(secDirId!=null){
      // The id is wrapped in a DOID; a null name is reported with noResFoundOrNotAuth instead of a
      // DN line.
      Name dn = dir.getName(new DOID(secDirId), env);
      if(dn!=null){
        writeOutput(locale, out, "DN", dn);
      }else writeOutput(locale, out, "noResFoundOrNotAuth");
      }else{
	// A missing id prints the missingParam line and help text, and the method returns 1.
	writeOutput(locale, out, "missingParam", "secDirId");
	out.write(TMDCommandsHelp.getDNHelp(locale));rc=1;
      }
    }catch(Exception e)
    {
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "getDN", e);
      msgLogger.exception(4L, this, "getDN", e);
      writeOutput(locale, out, "exception", "getDN()", e.getMessage());
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "getDN", new Integer(rc));
    return rc;
  }

  /**
   * Adds the factory class entry to the caller's env, which later directory calls of the same
   * command also receive, and asks DirFactoryManager for a Directory. Any exception is logged to
   * both loggers and null is returned instead of thrown.
   */
  private Directory getDirectoryProxy(Map env){
    Directory dir=null;
    try{
      env.put( "com.syrerio.tmd.DirFactory",
"com.syrerio.tmd.SecurityDirFactory");
      dir = DirFactoryManager.getDirectory(env);
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
        trcLogger.exception(512L, this, "getDirectoryProxy", e);
      msgLogger.exception(4L, this, "getDirectoryProxy", e);
      return null;
    }
    return dir;
  }


  public int getIA(Locale locale, String[] args, Reader in,
Writer out, Writer err) throws Exception{
    // Prints the access data of one instance: a heading with its target DOID, then one line per
    // role with the role's name, DOID and rights.
    checkAuthorization("getIA");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "getIA", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.getIAHelp(locale));
      return 1;}
    String pathName = parsedArgs.getPathName();
    String secDirId = parsedArgs.getSecDirId();
    try
    {
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      // At least one of pathName or secDirId is required; when both are given, pathName is used
      // and secDirId is ignored.
      if(pathName==null && secDirId==null){
        writeOutput(locale, out, "missingParam", "pathName or secDirId");
        out.write(TMDCommandsHelp.getIAHelp(locale));rc=1;
      }else{
        InstanceAccessData iad = null;
        if(pathName != null)
          iad = dir.getInstanceAccessData(new NameImpl(pathName), env);
        else{
          // When the lookup is by id, the name is resolved separately so the heading can show a
          // path; if it cannot be resolved, pathName stays null in the message.
          iad = dir.getInstanceAccessData(new DOID(secDirId), env);
          Name name = dir.getName(new DOID(secDirId), env);
          if(name!=null)pathName=name.toString();
        }
        if(iad != null){
          writeOutput(locale, out, "roleRightMapping",
                      pathName, iad.getTargetDOID());
          out.write("\n");
          // Each role line has the form name(roleDOID) -> rights, where rights {r1, r2} become
          // "r1, r2" through toArrayStr.
          String[] roles = iad.getRoles();
          for(int i=0; i<roles.length; i++){
            String roleDOID=roles[i];
            // The role name is resolved per role; a null result is printed as the text null by
            // string concatenation.
            Name roleDN = dir.getName(new DOID(roleDOID), env);
            out.write(roleDN+"("+roleDOID+") -> "+
	    toArrayStr(iad.getRights(roleDOID))+"\n");
          }
        }else writeOutput(locale, out, "noResFoundOrNotAuth");
      }
    }catch(Exception e)
    {
      // As in getDN, the exception is not rethrown and rc stays 0.
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "getIA", e);
      msgLogger.exception(4L, this, "getIA", e);
      writeOutput(locale, out, "exception", "getIA()", e.getMessage());
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "getIA", new Integer(rc));
    return rc;
  }

 /**
  * Maps an operation word, ignoring case, to a DirContext modification code; for example,
  * "Replace" gives REPLACE_ATTRIBUTE. Any other word yields -1, which modifyAttributes reports as
  * invalidOp. op must be non-null, which modifyAttributes checks before calling.
  */
 private int getModOp(String op){
  if (op.equalsIgnoreCase("add"))
		    return DirContext.ADD_ATTRIBUTE;
  if (op.equalsIgnoreCase("remove"))
		    return DirContext.REMOVE_ATTRIBUTE;
  if (op.equalsIgnoreCase("replace"))
		    return DirContext.REPLACE_ATTRIBUTE;
  return -1;
 }

  /**
   * Static entry that returns the bundle's overall help text from TMDCommandsHelp.
   */
  public static String help(Locale locale){
    return TMDCommandsHelp.tmdHelp(locale);
  }

  /**
   * Static entry that returns the bundle's command list text from TMDCommandsHelp.
   */
  public static String list(Locale locale){
    return TMDCommandsHelp.tmdList(locale);
  }

  public int listAllAttributes(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    // Prints every attribute of one entry as "id = value" lines, joining the values of a
    // multi-valued attribute with ", " and showing password as asterisks. A mail attribute with
    // values x and y prints "  mail = x, y".
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAllAttributes", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.listAllAttributesHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name name = parsedArgs.getName();
    try
    {
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      Attributes attrs = null;
      if(context!=null&&name!=null) {

          writeOutput(locale, out, "getResAttrs", getPathName(context, name));
              // Without an ID array the directory returns all attributes of the entry; an empty
              // result is reported with noResAttrs.
              attrs = dir.getAttributes(context, env, name);
              if(attrs.size() >0){
                NamingEnumeration attrEnum = attrs.getIDs();
                NamingEnumeration valueEnum = null;
                Attribute currentAttr = null;
                String attrID = null;

                while(attrEnum.hasMore()) {

                  // Attribute order follows the enumeration order of the returned Attributes, not
                  // any sorting.
                  attrID = ((String)attrEnum.next()).toString();
                  out.write("  "+attrID+" = ");

                  /* Don't print the password */
                  if(attrID.equals("password")) {
                    out.write("********");
                  } else {
                    // A multi-valued attribute prints its first value, then each further value
                    // prefixed by ", "; a single value is read through get().
                    currentAttr = attrs.get(attrID);
                    if(currentAttr.size()>1){
                      valueEnum = currentAttr.getAll();
                      out.write( valueEnum.next().toString());
                      while(valueEnum.hasMore()) {
                        out.write(", "+valueEnum.next().toString());
		      }
                    } else {
                      out.write(currentAttr.get().toString());
                    }
                  }
                  out.write("\n");
                }
                // A blank line ends each entry's block, which separates entries when dump calls
                // this method repeatedly.
                out.write("\n");
              }else writeOutput(locale, out, "noResAttrs", getPathName(context, name));
        }else{
	    if(context==null)
	      writeOutput(locale, out, "missingParam", "context");
	    if(name==null)
	      writeOutput(locale, out, "missingParam", "name");
	    out.write(TMDCommandsHelp.listAllAttributesHelp(locale));rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "listAllAttributes", e);
      msgLogger.exception(4L, this, "listAllAttributes", e);
      writeOutput(locale, out, "exception", "listAllAttributes()",
e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAllAttributes", new Integer(rc));
    return rc;
  }

  public int listAllChildren(Locale locale,String[] args,
Reader in,Writer out,Writer err) throws Exception
  {
    // Prints the whole subtree below context/subContext through _listAllChildren, starting at
    // level 0, so direct children get the prefix from toStr(1).
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAllChildren", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.listAllChildrenHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name subContext = parsedArgs.getSubContext();
    try
    {
      Hashtable env = new Hashtable();
      // The returned proxy is not kept; the call still adds the factory entry to env, which
      // _listAllChildren passes on to its own proxy lookups.
      getDirectoryProxy(env);
      if(context!=null&&subContext!=null){
        writeOutput(locale, out, "children", getPathName(context, subContext));
	_listAllChildren(locale,context,subContext,env,out,0);
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(subContext==null)
	  writeOutput(locale, out, "missingParam", "subContext");
	out.write(TMDCommandsHelp.listAllChildrenHelp(locale));rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "listAllChildren", e);
      msgLogger.exception(4L, this, "listAllChildren", e);
      writeOutput(locale, out, "exception", "listAllChildren()", e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.exit(0L, this, "listAllChildren", new Integer(rc));
    return rc;
  }

  public int listAllResources(Locale locale,String[] args,
Reader in,Writer out,Writer err) throws Exception
  {
    // Searches the subtree under the preference-based starting context and prints the sorted
    // matching names. A filter from the arguments is used as given; otherwise one is built from
    // the object class and the first attribute.
    int rc = 0;
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAllResources", args);
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.listAllResourcesHelp(locale));
      return 1;}
    try
    {
      String filter = parsedArgs.getFilter();
      TreeSet tree = new TreeSet();
      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

      String prefPathName = "/com/syrerio/core/security/acn/server";

      Preferences prefs = null;
      prefs = ExtendedPreferences.forName(prefPathName);

      String initContextPathName =
       prefs.get("ACCOUNT_INIT_CONTEXT", "root");
      String kernelServicePathName =
       prefs.get("ACN_SERVICE_PATH_NAME",
                                             "system/services/signOnTargets/KernelService");
      // Unlike dump, the starting path always comes from preferences; no path argument is
      // consulted here.
      parsedArgs.setPaths(initContextPathName, kernelServicePathName);
      StringBuffer filterString = new StringBuffer();

      if(filter == null){
      String className = parsedArgs.getObjClassName();
      Attributes attrs = parsedArgs.getAttributes();

      // only the first attribute given contributes to the filter
      if(attrs.size()!=0){
        // Only the first ID of the enumeration is read, and each of its values becomes one
        // (id=value) term; values a and b of sn give (sn=a)(sn=b).
        NamingEnumeration nameEnum = attrs.getIDs();
          String id = (String)nameEnum.next();
          Attribute attr = attrs.get(id);
          NamingEnumeration attrValues = attr.getAll();
        while(attrValues.hasMore()){
          filterString.append("(" + id + "=" + (String)attrValues.next() + ")");
        }
      }
      // The object class is required only when no filter was given. This check runs after the
      // attributes are read, and it returns rc 1 with the help text.
      if(className == null){
        writeOutput(locale, out, "missingParam", "objectClass");
        out.write(TMDCommandsHelp.listAllResourcesHelp(locale));rc=1;
	return rc;
      }

      // Class C alone gives (objectClass=C); with sn=x the filter becomes
      // (&((objectClass=C)(sn=x))).
      if(filterString.length() == 0){
        filter = "(objectClass=" + className +")";
      } else {
        filter = "(&" + "((objectClass=" + className + ")"+
          filterString + "))";
	}

      tree = parsedArgs.searchObjClass(filter, constraints);
      }else tree = parsedArgs.searchObjClass(filter, constraints);
      // An empty result, whether nothing matched or nothing was visible, is reported with
      // noResFoundOrNotAuth.
      if(tree.size()!=0){
        Iterator it;
        it = tree.iterator();
          writeOutput(locale, out, "resList");
        while(it.hasNext())
          out.write("    "+it.next()+"\n");
      }
      else writeOutput(locale, out, "noResFoundOrNotAuth");
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "listAllResources", e);
      msgLogger.exception(4L, this, "listAllResources", e);
      writeOutput(locale, out, "exception", "listAllResources()",
e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    return rc;
  }

  public int listAttributes(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAttributes", args);
    // Prints only the requested attribute IDs of one entry, in the same format as
    // listAllAttributes; the values given with those IDs are ignored, and only the IDs are sent to
    // the directory.
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out,true);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.listAttributesHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name name = parsedArgs.getName();
    Attributes inAttrs = parsedArgs.getAttributes();
    try
    {
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      Attributes attrs = null;
      // The attribute list must be non-empty; otherwise every missing piece, including
      // missingAttrList, is reported before the help text.
      if(context!=null&&name!=null&&inAttrs.size()!=0) {
          writeOutput(locale, out,"getResAttrs", getPathName(context, name));
	  // The array is sized from inAttrs.size() and filled in enumeration order, one slot per
	  // requested ID.
	  String[] attrStrs = new String[inAttrs.size()];
	  int i = 0;
	  for(NamingEnumeration ne = inAttrs.getIDs(); ne.hasMore();) {
	      attrStrs[i++] = (String)ne.next();
	  }
	  attrs = dir.getAttributes(context, env, name, attrStrs);
          if(attrs.size() >0){
            NamingEnumeration attrEnum = attrs.getIDs();
            NamingEnumeration valueEnum = null;
            Attribute currentAttr = null;
            String attrID = null;
            while(attrEnum.hasMore()) {
              attrID = ((String)attrEnum.next()).toString();
              out.write("  "+attrID+" = ");

              /* Don't print the password */
              if(attrID.equals("password")) {
                out.write("********");
              } else {
                currentAttr = attrs.get(attrID);
                if(currentAttr.size()>1){
                  valueEnum = currentAttr.getAll();
                  out.write( valueEnum.next().toString());
                  while(valueEnum.hasMore()) {
                    out.write(", "+valueEnum.next().toString());
                  }
                } else {
                  out.write(currentAttr.get().toString());
                }
              }
              out.write("\n");
            }
            out.write("\n");
          }else writeOutput(locale, out, "noResAttrs", getPathName(context, name));
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(name==null)
	  writeOutput(locale, out, "missingParam", "name");
	if(inAttrs.size()==0)
	  writeOutput(locale, out, "missingAttrList");
	out.write(TMDCommandsHelp.listAttributesHelp(locale));
	rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "listAttributes", e);
      msgLogger.exception(4L, this, "listAttributes", e);
      writeOutput(locale, out, "exception", "listAttributes()",
                                         e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listAttributes", new Integer(rc));
    return rc;
  }

  public int listChildren(Locale locale,String[] args,Reader in,
Writer out,Writer err) throws Exception
  {
    // Prints the direct children of context/subContext one per line with a two-space indent,
    // without recursion.
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listChildren", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();out.write(TMDCommandsHelp.listChildrenHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name subContext = parsedArgs.getSubContext();
    Iterator it=null;
    try
    {
      Hashtable env = new Hashtable();
      Directory dir = getDirectoryProxy(env);
      if(context!=null&&subContext!=null){
        writeOutput(locale, out, "children", getPathName(context, subContext));
        it = dir.list(context, env, subContext);
      }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(subContext==null)
	  writeOutput(locale, out, "missingParam", "subContext");
	out.write(TMDCommandsHelp.listChildrenHelp(locale));
        rc=1;
      }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "listChildren", e);
      msgLogger.exception(4L, this, "listChildren", e);
      writeOutput(locale, out, "exception", "listChildren()", e.getMessage());
      rc=5;
      throw e;
    }
    // The iterator is drained after the try block, so an exception while reading or writing it
    // skips the logging and rc handling above and propagates directly.
    if(it!=null)
      while(it.hasNext()){
        out.write("  "+it.next().toString()+"\n");
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "listChildren", new Integer(rc));
    return rc;
  }

  public int modifyAttributes(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    // Applies an add, remove or replace of the parsed attributes to one entry in a single
    // directory call.
    checkAuthorization("modifyAttributes");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "modifyAttributes", args);
    int rc = 0;
     TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.modifyAttributesHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name name = parsedArgs.getName();
    Attributes attrs = parsedArgs.getAttributes();
    String operation = parsedArgs.getOperation();
    try
    {
     Hashtable env = new Hashtable();
     Directory dir = getDirectoryProxy(env);
     // A missing operation is reported alone; the other parameters are checked only once an
     // operation is present.
     if(operation == null) {
       //Modification operation missing
       writeOutput(locale, out, "missingParam", "operation");
       out.write(TMDCommandsHelp.modifyAttributesHelp(locale));
       rc=1;
     } else {
       // Every invalid piece is reported in one pass. A missing name together with the operation
       // word "set" gives both a missingParam line and an invalidOp line before the help text.
       int mod_op = getModOp(operation);
       if(context!=null&&
	  name!=null&&
	  attrs!=null&&
	  mod_op!=-1)
       {
	  dir.modifyAttributes(context, env, name, mod_op, attrs);
	  writeOutput(locale, out, "resUpdated", getPathName(context, name));
       }else{
	  if(context==null)
	    writeOutput(locale, out, "missingParam", "context");
	  if(name==null)
	    writeOutput(locale, out, "missingParam", "name");
	  if(attrs==null)
	    writeOutput(locale, out, "missingParam", "attributes");
	  if(mod_op==-1)
	    writeOutput(locale, out, "invalidOp", operation);
	  out.write(TMDCommandsHelp.modifyAttributesHelp(locale));
	  rc=1;
       }
     }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
	trcLogger.exception(512L, this, "modifyInstance", e);
      msgLogger.exception(4L, this, "modifyInstance", e);
      writeOutput(locale, out, "exception", "modifyAttributes()", e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "modifyAttributes", new Integer(rc));
    return rc;
  }

  /**
   * Writes testResult with the expected and actual codes only on a mismatch; a newline is written
   * either way, so each test step ends with a separator.
   */
  private void printResult(Locale l, Writer out,
     int actualRC, int expectedRC) throws Exception{
   if(actualRC!=expectedRC)
     writeOutput(l, out, "testResult", new Integer(expectedRC),
                 new Integer(actualRC));
   out.write("\n");
   out.flush();
  }

  public int renameInstance(Locale locale, String[] args,
Reader in, Writer out, Writer err) throws Exception{
    // Renames oldName to newName within context in one directory call; the result message shows
    // only the bare old and new names.
    checkAuthorization("renameInstance");
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "renameInstance", args);
    int rc = 0;
    TMDArgs parsedArgs = new TMDArgs(args,out);
    if(parsedArgs.checkNeedHelp()){
      parsedArgs.resetHelpFlag();
      out.write(TMDCommandsHelp.renameInstanceHelp(locale));
      return 1;}
    Name context = parsedArgs.getContext();
    Name oldName = parsedArgs.getOldName();
    Name newName = parsedArgs.getNewName();
    try
    {
     Hashtable env = new Hashtable();
     Directory dir = getDirectoryProxy(env);
     if(context!=null&&oldName!=null&&newName!=null){
       dir.rename(context,env,oldName,newName);
       writeOutput(locale, out, "resRenamed", oldName.toString(),
                   newName.toString());
     }else{
	if(context==null)
	  writeOutput(locale, out, "missingParam", "context");
	if(oldName==null)
	  writeOutput(locale, out, "missingParam", "oldName");
	if(newName==null)
	  writeOutput(locale, out, "missingParam", "newName");
	out.write(TMDCommandsHelp.renameInstanceHelp(locale));rc=1;
     }
    }catch(Exception e){
      if (trcLogger != null && ((IGate)trcLogger).isLogging())
    	  trcLogger.exception(512L, this, "renameInstance", e);
      msgLogger.exception(4L, this, "renameInstance", e);
      writeOutput(locale, out, "exception", "renameInstance()", e.getMessage());
      rc=5;
      throw e;
    }
    out.flush();
    if (trcLogger != null && ((IGate)trcLogger).isLogging())
      trcLogger.entry(0L, this, "renameInstance", new Integer(rc));
    return rc;
  }

  /**
   * testing method
   *
   */
  public int test(Locale locale,String[] args,Reader in,
Writer out, Writer err) throws Exception{
    // Runs a fixed scenario against the directory. rc is never changed, so 0 is returned even when
    // a step reports a mismatch or throws.
    int rc = 0;
    // Instance arguments give the context, name and object class options followed by
    // attribute=value pairs.
    String[] arg10={"-c","AcmeOU/RTP","-n","John Doe", "-oc", "PERSON",
                    "givenName=John",
                    "sn=Doe",
                    "employeeNumber=111-2222",
                    "employeeType=regular"};

    String[] arg11={"-c","AcmeOU/RTP","-n", "Jane Doe", "-oc", "PERSON",
                    "displayName=Jenny",
                    "sn=Doe",
		    "manager=John Doe",
                    "mail=jane.doe@acme.example",
		    "mail=jdoe@acme.example"};

    String[] arg12={"-c","AcmeOU/Austin","-n", "Java Dude", "-oc", "PERSON",
                    "sn=Doe"};

    String[] arg13={"-c","AcmeOU/RTP","-n", "John Doe"};
    String[] arg14={"-c","AcmeOU/RTP","-n", "Jane Doe"};
    String[] arg15={"-c","AcmeOU/Austin","-n", "Java Dude"};

    // arg16 has no context and arg17 has no name; the steps below expect rc 1 for both.
    String[] arg16={"-n","John Doe", "sn=John",
                    "departmentNumber=MM",
                    "employeeNumber=111-4444"};

    String[] arg17={"-c","AcmeOU/RTP", "dept=MM", " phone=555-1212"};

    String[] arg20={"-p","AcmeOU/RTP/Jane Doe","-op","add",
                    "departmentNumber=NewMM"};

    // Subcontext arguments. arg30 uses an empty context, so it creates the top entry, and each
    // later one builds on an entry created before it.
    String[] arg30={"-c","","-sc","AcmeOU", "-oc", "OU"};
    String[] arg31={"-c","AcmeOU","-sc","RTP", "-oc", "OU"};
    String[] arg32={"-c","AcmeOU","-sc","Austin", "-oc", "OU"};
    String[] arg33={"-c","AcmeOU/RTP","-sc","bldg500", "-oc", "OU"};
    String[] arg34={"-c","AcmeOU/RTP","-sc","bldg501", "-oc", "OU"};
    String[] arg35={"-c","AcmeOU/RTP","-sc","bldg502", "-oc", "OU"};
    String[] arg36={"-c","AcmeOU/RTP","-sc","bldg503", "-oc", "OU"};
    String[] arg37={"-c","AcmeOU/Austin","-sc","PlazaI", "-oc", "OU"};
    String[] arg38={"-c","AcmeOU/Austin","-sc","PlazaII", "-oc", "OU"};
    try
    {
      /* test creating subcontexts -- parents are created as necessary */
      writeOutput(locale, out, "testSuccess", "crtSubcontext");
      // Parents are created before their children; the crtSubcontext recovery path would also
      // create them if they were missing.
      int methRet = crtSubcontext(Locale.US, arg30, in, out, err); //ou=AcmeOU
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US, arg31, in, out, err);//AcmeOU/RTP
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US, arg32, in, out, err);//AcmeOU/Austin
      printResult(locale, out, methRet, 0);

      methRet = crtSubcontext(Locale.US,arg33,in,out,err);//AcmeOU/RTP/bldg500
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US,arg34,in,out,err);//AcmeOU/RTP/bldg501
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US,arg35,in,out,err);//AcmeOU/RTP/bldg502
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US,arg36,in,out,err);//AcmeOU/RTP/bldg503
      printResult(locale, out, methRet, 0);

      methRet = crtSubcontext(Locale.US,arg37,in,out,err);//AcmeOU/Austin/PlazaI
      printResult(locale, out, methRet, 0);
      methRet = crtSubcontext(Locale.US,arg38,in,out,err);//AcmeOU/Austin/PlazaII
      printResult(locale, out, methRet, 0);

/* Create instances*/
      writeOutput(locale, out, "testSuccess", "crtInstance");
      methRet = crtInstance(Locale.US, arg10, in, out, err);//John Doe
      printResult(locale, out, methRet, 0);
      methRet = crtInstance(Locale.US, arg11, in, out, err);//Jane Doe
      printResult(locale, out, methRet, 0);
      methRet = crtInstance(Locale.US, arg12, in, out, err);//Java Dude
      printResult(locale, out, methRet, 0);

      writeOutput(locale, out, "testError", "crtInstance");
      methRet = crtInstance(Locale.US, arg16, in, out, err);//no context
      printResult(locale, out, methRet, 1);
      methRet = crtInstance(Locale.US, arg17, in, out, err);//no name
      printResult(locale, out, methRet, 1);

      /* List instance attributes */
      writeOutput(locale, out, "testSuccess", "listAttributes");
      methRet = listAllAttributes(Locale.US, arg13, in, out, err);//all attrs
      printResult(locale, out, methRet, 0);
      methRet = listAllAttributes(Locale.US, arg14, in, out, err);//all attrs
      printResult(locale, out, methRet, 0);
      methRet = listAllAttributes(Locale.US, arg15, in, out, err);//all attrs
      printResult(locale, out, methRet, 0);

      /* List all children of context */
      writeOutput(locale, out, "testSuccess", "listChildren");
      methRet = listChildren(Locale.US, arg31, in, out, err);//AcmeOU/RTP
      printResult(locale, out, methRet, 0);

      /* Modify instance attributes */
      writeOutput(locale, out, "testSuccess", "modifyAttributes");
      methRet = modifyAttributes(Locale.US, arg20, in, out, err);//AcmeOU/RTP/Jane Doe
      printResult(locale, out, methRet, 0);

      /* Delete instances */
      writeOutput(locale, out, "testSuccess", "delInstance");
      methRet = delInstance(Locale.US, arg13, in, out, err);//John Doe
      printResult(locale, out, methRet, 0);
      methRet = delInstance(Locale.US, arg14, in, out, err);//Jane Doe
      printResult(locale, out, methRet, 0);
      methRet = delInstance(Locale.US, arg15, in, out, err);//Java Dude
      printResult(locale, out, methRet, 0);

      // These deletes repeat ones already done, and an exception is announced as expected; it is
      // caught and ignored so the scenario continues.
      writeOutput(locale, out, "testError", "delInstance");
      try{
      writeOutput(locale, out, "exceptionExpected", "Not Authorized");
      methRet = delInstance(Locale.US, arg14, in, out, err);//Jane Doe
      printResult(locale, out, methRet, 0);
}catch(Exception ex){}
      try{
      writeOutput(locale, out, "exceptionExpected", "Not Authorized");
      methRet = delInstance(Locale.US, arg15, in, out, err);//Java Dude
      printResult(locale, out, methRet, 0);
}catch(Exception ex){}

      /* Delete subcontexts */
      writeOutput(locale, out, "testSuccess", "delSubcontext");
      // Subcontexts are destroyed in the reverse order of their creation, so the entries this
      // scenario made under each one are gone before its parent is removed.
      methRet = delSubcontext(Locale.US, arg38, in, out, err);//AcmeOU/Austin/PlazaII
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg37, in, out, err);//AcmeOU/Austin/PlazaI
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg36, in, out, err);//AcmeOU/RTP/bldg503
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg35, in, out, err);//AcmeOU/RTP/bldg502
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg34, in, out, err);//AcmeOU/RTP/bldg501
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg33, in, out, err);//AcmeOU/RTP/bldg500
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg32, in, out, err);//AcmeOU/Austin
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg31, in, out, err);//AcmeOU/RTP
      printResult(locale, out, methRet, 0);
      methRet = delSubcontext(Locale.US, arg30, in, out, err);//ou=AcmeOU
      printResult(locale, out, methRet, 0);
    }catch(Exception e){
      // Any other exception stops the scenario; its message is written to out and the stack trace
      // is printed to standard error.
      writeOutput(locale, out, "exception", "test()", e.getMessage());
      e.printStackTrace();
    }
    out.flush();
    return rc;
  }

  /**
   * Joins the strings with ", ": {a, b, c} gives "a, b, c" and an empty array gives an empty
   * string. A null element appears as null.
   */
  private String toArrayStr(String[] st)
  {
    String str = new String("");
    int num = st.length;
    int i = 0;
    for(i = 0; i<num; i++)
    {
      str += st[i];
      if(i<num-1)
      {
	str += ", ";
      }
    }
    return str;
  }

  /**
   * Builds the tree prefix: a space, then the digit i % 10 for each i from 0 to j-1, then "-". j=3
   * gives " 012-", j=12 gives " 012345678901-" and j=0 gives " -".
   */
  private String toStr(int j)
  {
    String str = new String(" ");
    for (int i =0; i<j;i++)
    {
      str = str + i%10;
    }
    str = str + "-";
    return str;
  }

  /**
   * Loads the message for key from MSG_BUNDLE in locale l, appends a newline to the pattern and
   * formats it. Any failure, such as a missing bundle or key, writes the exception's localized
   * message instead, so only errors from the writer itself escape.
   */
  public static void writeOutput(Locale l, Writer out, String key)
        throws IOException {
    try {
      out.write(MessageFormat.format(ResourceBundle.getBundle(MSG_BUNDLE, l)
                   .getString(key) + '\n', NO_ARGS));
    }
    catch (Exception e) {
      out.write( e.getLocalizedMessage() + '\n');
    }
  }

  /**
   * Same as the zero-argument form, with arg1 filling {0}; a pattern such as "Deleted {0}" with
   * arg1 a/b writes "Deleted a/b" followed by a newline.
   */
  public static void writeOutput(Locale l, Writer out, String key, Object arg1)
        throws IOException {
    try {
      out.write(MessageFormat.format(ResourceBundle.getBundle(MSG_BUNDLE, l)
                   .getString(key) + '\n', arg1));
    }
    catch (Exception e) {
      out.write( e.getLocalizedMessage() + '\n');
    }
  }

  /**
   * Two-argument form in which arg1 and arg2 fill {0} and {1}; it carries pairs such as the
   * expected and actual codes from printResult.
   */
  public static void writeOutput(Locale l, Writer out, String key, Object arg1, Object arg2)
        throws IOException {
    try {
      out.write(MessageFormat.format(ResourceBundle.getBundle(MSG_BUNDLE, l)
                   .getString(key) + '\n', arg1, arg2));
    }
    catch (Exception e) {
      out.write( e.getLocalizedMessage() + '\n');
    }
  }

}
