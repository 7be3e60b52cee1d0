package com.syrerio.core.ds.persistence.samples;

import java.util.Date;

///////////////////////////////////////////////////////////////////////////////////
//
// Sample serializable object used by the SPS test commands, which
// store it in a database and access it through IDerivedObject.
//
// BaseObject children are serializable fields, so they are
// serialized along with any DerivedObject parent that is persisted.
//
public class DerivedObject
   extends BaseObject
   implements IDerivedObject
{
   // Constructor
   public DerivedObject(String name, int id)
   {
      name_ = name;
      id_ = id;
      // originalId_ keeps the id given at construction, and setId never changes it.
      originalId_ = id;
   };

   // Accessors
   public int getId()
     { return id_; };
   public String getName()
     { return name_; };
   public int getValue()
     { return value_; };

   // Modifiers
   public void incValue()
     { value_++; };
   public void setId(int id)
     { id_ = id; };
   public void setName(String name)
     { name_ = name; };

   // Methods
   public Object thisObject()
     { return this; };
   /**
    * The output holds name, id and value only, so originalId_ and the creation time do not show.
    */
   public String toString()
     { return "DerivedObject{"+name_+","+id_+","+value_+"}"; };

   private String name_ = null;
   private int id_ = 0;
   private int originalId_ = 0;
   /**
    * The creation time is truncated to whole seconds, for example 1234567 ms becomes 1234000 ms.
    */
   private Date created_ =
      new Date((System.currentTimeMillis()/1000)*1000);
   private int value_ = 0;

   ////////////////////////////////////////////////////////////////////
   //
   // CM & Copyright information
   //
   private static final String sClassRevision = "$Revision: @(#)78 1.1 ds/src/com/syrerio/core/ds/persistence/samples/DerivedObject.java, mm_ds, tks_1.1.0 00/12/11 12:23:41 $";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}
