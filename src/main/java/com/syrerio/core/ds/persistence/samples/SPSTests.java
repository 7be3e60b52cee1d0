/*
 * Static test commands exercise the serialized persistence service. Each one checks its argument
 * count, gets the AccessManager from the Directory and the service from it, opens the named
 * database, then binds, looks up, renames, rebinds or deletes entries, and closes the database.
 * testBind, testLookupNames, testDeleteNames and testRenamePOidList name entries with a
 * two-element array: MY_COMPONENT_NAME, then a base name plus an index. Output goes to out and is
 * flushed after each write. A command returns 0 on success and 4 on a usage error or a caught
 * exception; a bad number in its arguments throws to the caller instead.
 */
package com.syrerio.core.ds.persistence.samples;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ds.persistence.IDatabase;
import com.syrerio.core.ds.persistence.ISerializedPersistenceService;
import com.syrerio.core.ds.persistence.POid;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

public class SPSTests
   implements ICliBundle
{
   /**
    * Binds N new DerivedObject instances, giving object i the name baseName plus i and the id i,
    * under {testSPS, baseName+i}; for example, args 3 dsObj myDB bind dsObj0, dsObj1 and dsObj2.
    */
   public static int testBind(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testBindUsage =
"Usage:  testBind N baseName dbName\n"+
"   This command will bind N>0 objects \n"+
"   into the local orb's SerializedPersistenceService\n"+
"   database called dbName.  The objects will be\n"+
"   bound to names baseName0...baseName[N-1]\n"+
"   Example usage:  wcmd per testBind 10 dsObj myDB\n"
;
      // Any count other than three arguments prints the usage and returns 4 without opening a
      // database.
      if (args.length != 3)
      { out.write(testBindUsage);
        out.flush();
        return 4; };
      // A non-numeric N throws NumberFormatException here, outside the try, so it reaches the
      // caller rather than returning 4; the same holds in testDeleteNames, testLookupNames and
      // testMemBindObjs.
      int N = Integer.parseInt(args[0]);
      // A zero or negative N is rejected in the same way as a wrong argument count.
      if (N < 1)
      { out.write(testBindUsage);
        out.flush();
        return 4; };
      String baseName = args[1];
      String dbName = args[2];

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        // testListPOids and testLookupPOidList open with 0 and the other commands open with 1; the
        // second argument is passed to open unchanged.
        IDatabase db = spsSvc.open(dbName, 1);
        for(int i=0; i<N; i++)
        { DerivedObject theObj = new DerivedObject(baseName+i, i);
          // testLookupNames and testDeleteNames rebuild this same two-element array from the same
          // baseName and index, so they address these entries when given the same N and baseName.
          POid p =  db.bind(theObj, new String[] { MY_COMPONENT_NAME, baseName+i });
          out.write("bound p="+p+"\n");
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testBind got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testBind method

   /**
    * Deletes the entries that testBind created with the same N and baseName, addressing each one
    * by its two-part name rather than by its POid.
    */
   public static int testDeleteNames(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testDeleteNamesUsage =
"Usage:  testDeleteNames N baseName dbName\n"+
"   This command will delete N>0 objects \n"+
"   from the local orb's SerializedPersistenceService\n"+
"   database called dbName.  The objects will be\n"+
"   deleted by names baseName0...baseName[N-1]\n"+
"   Example usage:  wcmd per testDeleteNames 10 dsObj myDB\n"
;
      if (args.length != 3)
      { out.write(testDeleteNamesUsage);
        out.flush();
        return 4; };
      int N = Integer.parseInt(args[0]);
      if (N < 1)
      { out.write(testDeleteNamesUsage);
        out.flush();
        return 4; };
      String baseName = args[1];
      String dbName = args[2];

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        IDatabase db = spsSvc.open(dbName, 1);
        for(int i=0; i<N; i++)
        { String[] fullName = new String[] { MY_COMPONENT_NAME, baseName+i };
          db.delete(fullName);
          out.write("deleted name {"+fullName[0]+","+fullName[1]+"}\n");
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testDeleteNamesUsage got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testDeleteNames method

   /**
    * Reads every POid in the database and prints each with the name getName returns for it;
    * nothing is changed.
    */
   public static int testListPOids(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testListPOidsUsage =
"Usage:  testListPOids dbName\n"+
"   This command will list all of the POids in\n"+
"   database named dbName.  The name (if any)\n"+
"   associated with each POid will also be displayed.\n"+
"   Example usage:  wcmd per testListPOids myDB\n"
;
      if (args.length != 1)
      { out.write(testListPOidsUsage);
        out.flush();
        return 4; };

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        String dbName = args[0];
        IDatabase db = spsSvc.open(dbName, 0);
        POid[] thePOids = db.getPOids();
        out.write("Got POid list of length "+thePOids.length+" from database "+dbName+".\n");
        for(int i=0; i<thePOids.length; i++)
        { String[] fullName = db.getName(thePOids[i]);
          out.write("   POid["+i+"]="+thePOids[i]+", name={"+fullName[0]+","+fullName[1]+"}"+"\n");
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testListPOids got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testListPOids method

   /**
    * Fetches the entries bound by testBind through their two-part names and prints each object's
    * toString().
    */
   public static int testLookupNames(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testLookupNamesUsage =
"Usage:  testLookupNames N baseName dbName\n"+
"   This command will lookup N>0 objects \n"+
"   from the local orb's SerializedPersistenceService\n"+
"   database called dbName.  The objects will be\n"+
"   looked up by names baseName0...baseName[N-1]\n"+
"   Example usage:  wcmd per testLookupNames 10 dsObj myDB\n"
;
      if (args.length != 3)
      { out.write(testLookupNamesUsage);
        out.flush();
        return 4; };
      int N = Integer.parseInt(args[0]);
      if (N < 1)
      { out.write(testLookupNamesUsage);
        out.flush();
        return 4; };
      String baseName = args[1];
      String dbName = args[2];

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        IDatabase db = spsSvc.open(dbName, 1);
        for(int i=0; i<N; i++)
        { String[] fullName = new String[] { MY_COMPONENT_NAME, baseName+i };
          // The cast requires the stored object to implement IDerivedObject, as DerivedObject
          // does; any other object throws ClassCastException, which the catch turns into code 4.
          IDerivedObject objProxy = (IDerivedObject)db.lookup(fullName);
          out.write("looked up name {"+fullName[0]+","+fullName[1]+"} -> "+objProxy.toString()+"\n");
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testLookupNamesUsage got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testLookupNames method

   /**
    * Walks the same POid list as testListPOids but fetches each object by POid; because of the
    * IDerivedObject cast, a database holding the strings stored by testMemBindObjs ends in the
    * catch.
    */
   public static int testLookupPOidList(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testLookupPOidListUsage =
"Usage:  testLookupPOidList dbName\n"+
"   This command will lookup all of the POids in\n"+
"   database named dbName.  Each object's toString()\n"+
"   value will be displayed.\n"+
"   Example usage:  wcmd per testLookupPOidList myDB\n"
;
      if (args.length != 1)
      { out.write(testLookupPOidListUsage);
        out.flush();
        return 4; };

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        String dbName = args[0];
        IDatabase db = spsSvc.open(dbName, 0);
        POid[] thePOids = db.getPOids();
        out.write("Got POid list of length "+thePOids.length+" from database "+dbName+".\n");
        for(int i=0; i<thePOids.length; i++)
        { IDerivedObject objProxy = (IDerivedObject)db.lookup(thePOids[i]);
          out.write("   POid["+i+"]="+thePOids[i]+" -> "+objProxy.toString()+"\n");
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testLookupPOidList got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testLookupPOidList method

   /**
    * A memory test that binds N string values and prints heap figures every 100 objects; three
    * flags choose a database open per object, named binds, and distinct values.
    */
   public static int testMemBindObjs(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testMemBindObjs =
"Usage:  testMemBindObjs N dbName openPerObj useName uniqueObj\n"+
"   This command will bind N>0 objects \n"+
"   into the local orb's SerializedPersistenceService\n"+
"   database called dbName.  \n"+
"   openPerObj==1  -> do an database open for each object bound  \n"+
"   useName==1  -> bind the object with a name  \n"+
"   uniqueObj==1  -> bind unique objects instead of rebinding the same object \n"+
"   Example usage:  wcmd per testMemBindObjs 1000 myDB100 1 0 0\n"+
"   Example usage:  wcmd per testMemBindObjs 4000 myDB010 0 1 0\n"
;
      if (args.length != 5)
      { out.write(testMemBindObjs);
        out.flush();
        return 4; };
      int N = Integer.parseInt(args[0]);
      if (N < 1)
      { out.write(testMemBindObjs);
        out.flush();
        return 4; };
      String dbName = args[1];
      // Each flag is true only when its argument parses to exactly 1, so both 0 and 2 mean false.
      boolean openPerObj = Integer.parseInt(args[2])==1;
      boolean useName = Integer.parseInt(args[3])==1;
      boolean uniqueObj = Integer.parseInt(args[4])==1;
      out.write("openPerObj<"+openPerObj+">, useName<"+useName+">, uniqueObj<"+uniqueObj+">");
      out.flush();

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        IDatabase db = null;
        String longString = null;
        // Fifty appends of a 20-character block add 1000 characters to the stored value.
        for(int i=0; i<50; i++)
          { longString += "01234567890123456789"; };
        out.write("Storing String data <"+longString+">\n");
        out.flush();
        POid p = null;
        // With openPerObj false, the database is opened only at i==0 and closed only at i==N-1, so
        // one connection serves all N binds; with it true, each pass opens and closes its own.
        for(int i=0; i<N; i++)
        { if (openPerObj || i==0)
            { db = spsSvc.open(dbName, 1); };
          // With uniqueObj off, only the first pass binds (named theObj0 when useName is set);
          // later passes rebind the same string to that POid, so the data holds a single entry.
          if (useName)
          { if (uniqueObj)
            { String newLongString = i + longString;
              p = db.bind(newLongString, new String[] { "someComponent", "theObj"+i });
            }
            else
            { if (p==null)
                { p = db.bind(longString, new String[] { "someComponent", "theObj"+i }); }
              else
                { db.rebind(p, longString); }
            };
          }
          else
          { if (uniqueObj)
            { String newLongString = i + longString;
              p = db.bind(newLongString);
            }
            else
            { if (p==null)
                { p = db.bind(longString); }
              else
                { db.rebind(p, longString); }
            };
          };
          // This fires at i=0, 100, 200 and so on, so N=250 prints three times.
          if ((i%100)==0)
            { memPrint(out, i); };
          if (openPerObj || i==N-1)
            { db.close(); };
        };
      }
      catch(Exception e)
      { out.write("testMemBindObjs got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testMemBindObjs method


   /**
    * Raises the value of every stored object by one and writes each back under its existing POid.
    */
   public static int testRebindPOidList(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testRebindPOidListUsage =
"Usage:  testRebindPOidList dbName\n"+
"   This command will modify all of the POids in\n"+
"   database named dbName by invoking each object's\n"+
"   incValue() method.  Each object will be rebound\n"+
"   to the its POid.\n"+
"   Example usage:  wcmd per testRebindPOidList myDB\n"
;
      if (args.length != 1)
      { out.write(testRebindPOidListUsage);
        out.flush();
        return 4; };

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        String dbName = args[0];
        IDatabase db = spsSvc.open(dbName, 1);
        POid[] thePOids = db.getPOids();
        for(int i=0; i<thePOids.length; i++)
        { IDerivedObject objProxy = (IDerivedObject)db.lookup(thePOids[i]);
          // incValue changes the fetched object, so the change only reaches the database through
          // the rebind that follows.
          objProxy.incValue();
          // thisObject() returns the object itself rather than the interface view; rebinding it
          // under the same POid stores the new value, for example 0 written back as 1.
          db.rebind(thePOids[i], objProxy.thisObject());
          out.flush();
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testRebindPOidList got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testRebindPOidList method

   /**
    * Renames POids by their position in getPOids order; with newBaseName nameNew and three POids,
    * they become {testSPS,nameNew0} through {testSPS,nameNew2}.
    */
   public static int testRenamePOidList(Locale l, String[] args, Reader in, Writer out, Writer err)
      throws Exception
   {
      final String testRenamePOidListUsage =
"Usage:  testRenamePOidList newBaseName dbName\n"+
"   This command will rename all of the POids in\n"+
"   database with names newBaseName0...newBaseName[N-1]\n"+
"   where N is the number of POids in the database, \n"+
"   dbName.\n"+
"   Example usage:  wcmd per testRenamePOidList nameNew myDB\n"
;
      if (args.length != 2)
      { out.write(testRenamePOidListUsage);
        out.flush();
        return 4; };

      // Now we can proceed..
      try
      { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
        ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
           am.getService("SerializedPersistenceService",null);
        String newBaseName = args[0];
        String dbName = args[1];
        IDatabase db = spsSvc.open(dbName, 1);
        POid[] thePOids = db.getPOids();
        // Running the command again with the same base name assigns the same names by position.
        for(int i=0; i<thePOids.length; i++)
        { db.rename(thePOids[i], new String[] { MY_COMPONENT_NAME, newBaseName+i });
        };
        db.close();
      }
      catch(Exception e)
      { out.write("testRenamePOidList got exception: "+e.toString()+"\n");
        out.flush();
        return 4; };

      return 0; // done (success)
   }; // end of testRenamePOidList method

   /**
    * Prints the JVM's total and free heap in bytes, tagged with the object index passed in.
    */
   static void memPrint(Writer out, int i)
      throws IOException
   {
      // Asks for a collection first so unreachable objects skew the free figure less; the JVM may
      // ignore the request.
      Runtime.getRuntime().gc();
      long total = Runtime.getRuntime().totalMemory();
      long free = Runtime.getRuntime().freeMemory();
      out.write("Object #"+i+".   MEM Total "+total+",   MEM Free + "+free+"\n");
      out.flush();
   };

   /**
    * This is the first element of the names built by testBind, testDeleteNames, testLookupNames
    * and testRenamePOidList; entries bound under an earlier value would no longer match the names
    * these commands build.
    */
   private static final String MY_COMPONENT_NAME = "testSPS";

   ////////////////////////////////////////////////////////////////////
   //
   // CM & Copyright information
   //
   private static final String sClassRevision = "$Revision: @(#)81 1.1 ds/src/com/syrerio/core/ds/persistence/samples/SPSTests.java, mm_ds, tks_1.1.0 00/12/11 12:24:19 $";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}
