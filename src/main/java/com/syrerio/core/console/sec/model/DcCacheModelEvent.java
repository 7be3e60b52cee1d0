package com.syrerio.core.console.sec.model;

import java.util.EventObject;

/**
 * Event describing a child added to or removed from a DcCacheBinding.
 */
public class DcCacheModelEvent extends EventObject {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/sec/model/DcCacheModelEvent.java, mm_mac, tks_1.1.0 00/12/11 15:07:43 $";

   private DcCacheBinding parent;
   private CacheBinding child;

/**
 * Constructor DcCacheModelEvent.
 * @param source
 * @param parent
 * @param child
 */
public DcCacheModelEvent(DcCacheModel source, DcCacheBinding parent, CacheBinding child) {
	// The source is the model that fired the event.
	super(source);
	this.parent = parent;
	this.child = child;
}

   /**
    * @return CacheBinding child that this event is for
    */
   public CacheBinding getChild() {
      return child;
   }

   /**
    * @return DcCacheBinding parent of the child that this event is for
    */
   public DcCacheBinding getParent() {
      return parent;
   }
}
