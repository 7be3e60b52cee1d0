/*
 * A self-persisting sample object: it stores itself through the serialized persistence service,
 * which it reaches via the AccessManager looked up in the Directory. The constructor opens a
 * database only to generate a POid, closes it, and then calls persist(), so a new instance is
 * stored once before the caller gets it. persist() binds on its first call and rebinds on later
 * ones, using the firstBind_ flag to choose. remove() deletes the stored entry by that same POid.
 * Each operation opens and closes its own database, so no connection is kept between calls.
 */
package com.syrerio.core.ds.persistence.samples;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ds.persistence.IDatabase;
import com.syrerio.core.ds.persistence.ISerializedPersistenceService;
import com.syrerio.core.ds.persistence.POid;
import com.syrerio.core.oid.ISecurable;
import com.syrerio.core.oid.Oid;

import java.io.Serializable;

//
// This class shows how an SPS client can make itself bindable
// and persistable.
//
public class AgentObject
   implements IAgentObject,
     ISecurable,
     Serializable
{
   // Accessors..
   public Oid getOid()
     { return myOid_; };
   public String getState()
     { return state_; };

   // Methods.. persist() binds this object the first time and
   // rebinds it afterwards; remove() deletes it by its POid.
   public boolean persist()
     throws Exception
   { try
     { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
       ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
          am.getService("SerializedPersistenceService",null);
       IDatabase db = spsSvc.open();
       // firstBind_ is cleared before bind runs, so every later call on this instance takes the
       // rebind branch.
       if (this.firstBind_)
       { this.firstBind_ = false;
         POid p =  db.bind(this);
         System.out.println("bound "+this.toString()+" to POid "+p);
       }
       else
       { POid p =  db.rebind(this);
         System.out.println("rebound "+this.toString()+" to POid "+p);
       }

       db.close();

       return true; }
     catch(Exception e) { throw e; }
   };

   public boolean remove()
     throws Exception
   { try
     { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
       ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
          am.getService("SerializedPersistenceService",null);
       IDatabase db = spsSvc.open();
       // This deletes by the POid assigned in the constructor and leaves firstBind_ false, so a
       // later persist() on the same instance goes to rebind rather than bind.
       db.delete(this.getOid());
       db.close();
       System.out.println("deleted "+this.toString()+" to POid "+this.getOid());

       return true; }
     catch(Exception e) { throw e; }
   };

   public void setState(String val)
     { state_ = val; };

   /**
    * persist() and remove() print this text in their log lines; before the constructor assigns the
    * POid, it shows POid=null.
    */
   public String toString()
     { return "AgentObject{POid="+getOid()+", state="+getState()+"}"; };

   ///////////////////////////////////////////////////////////////////
   // Constructor (create the object and persist it the first time.)
   //
   public AgentObject()
     throws Exception
   {
     // First generate a POid for this object..
     //
     try
     { IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
       ISerializedPersistenceService spsSvc = (ISerializedPersistenceService)
          am.getService("SerializedPersistenceService",null);
       IDatabase db = spsSvc.open();
       // Until this assignment myOid_ is null, and remove() and toString() both read it, so the
       // POid must exist before persist() is called just below; if generation throws, construction
       // fails and nothing is bound.
       myOid_ = db.generateOid();
       db.close();
     }
     catch(Exception e) { throw e; };

     // We can persist ourselves now that we have a POid..
     //
     this.persist();
   };

   ///////////////////////////////////////////////////////////////////
   // Instance data
   //
   private String state_ = "Initial State";
   private POid myOid_ = null;
   /**
    * The constructor's own persist() call sets this to false, so on any object that finished
    * construction, a client's persist() always rebinds.
    */
   private boolean firstBind_ = true;

   ////////////////////////////////////////////////////////////////////
   //
   // CM & Copyright information
   //
   private static final String sClassRevision = "$Revision: @(#)76 1.1 ds/src/com/syrerio/core/ds/persistence/samples/AgentObject.java, mm_ds, tks_1.1.0 00/12/11 12:23:16 $";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}
