/*
 * A serializable node with two child slots, so a graph of these objects is serialized along with
 * whichever parent is stored; getChild and setChild read and write the fixed array by index.
 */
package com.syrerio.core.ds.persistence.samples;

import java.io.Serializable;

public class BaseObject implements Serializable
{
   public BaseObject getChild(int index)
     { return child_[index]; };
   public void setChild(int index, BaseObject child)
     { child_[index] = child; };
   public String toString()
     { return "BaseObject{"+super.toString()+"}"; };

   /**
    * The array is fixed at two slots, so an index other than 0 or 1 makes either accessor throw
    * ArrayIndexOutOfBoundsException.
    */
   private BaseObject[] child_ = {null,null};

   private static final String sClassRevision = "$Revision: @(#)77 1.1 ds/src/com/syrerio/core/ds/persistence/samples/BaseObject.java, mm_ds, tks_1.1.0 00/12/11 12:23:29 $";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}
