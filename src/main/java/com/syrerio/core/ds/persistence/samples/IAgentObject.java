package com.syrerio.core.ds.persistence.samples;

import com.syrerio.core.oid.Oid;

///////////////////////////////////////////////////////////////////
// This interface is for SPS clients who want to be persistable.
//

public interface IAgentObject
{
   /**
    * This is the identity used to rebind or delete the object in the persistence database.
    */
   public Oid getOid();
   public String getState();
   /**
    * A true result means the store finished; failures come back as exceptions.
    */
   public boolean persist()
     throws Exception;
   public boolean remove()
     throws Exception;
   public void setState(String val);
   public String toString();
}
