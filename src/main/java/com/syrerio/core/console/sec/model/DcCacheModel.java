package com.syrerio.core.console.sec.model;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.NamingException;

public class DcCacheModel {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/sec/model/DcCacheModel.java, mm_mac, tks_1.1.0 00/12/11 15:08:08 $";

   private ArrayList listeners;
   private DcCacheBinding root;
   public DcCacheModel(DcCacheBinding root) {
      this.root = root;
      listeners = new ArrayList();
   }

   /**
    * Add a listener that is interested in DcCacheModel changes
    * @param listener DcCacheModelListener
    */
   public void addDcCacheModelListener(DcCacheModelListener listener) {
      listeners.add(listener);
   }

   /**
    * Add child to specified parent. Verify that a child with the same name
    * doesn't already exist.
    * @param parent DcCacheBinding to add child to
    * @param child CacheBinding new child
    * @exception NamingException
    */
   public void addToParent(DcCacheBinding parent, CacheBinding child)
                           throws NamingException {
      // The listeners are told only after a successful add. A duplicate name throws before any
      // event is sent.
      parent.addChild(child);
      fireChildAdded(child);
   }

   /**
    * Add a child to the specified parent, possibly generating a new unique name if
    * the suggested one is already in use.
    * @param parent DcCacheBinding parent to add the child to
    * @param child CacheBinding new child
    * @exception NamingException Thrown the name clash cannot be resolved
    */
   public void addUniqueToParent(DcCacheBinding parent,
                                 CacheBinding child) throws NamingException {
      parent.addUniqueChild(child);
      fireChildAdded(child);
   }

   /**
    * Fire a event to all DcCacheModelListeners to notify them that a child has been added
    * too the parent of the specified child (convenience method).
    * @param child CacheBinding child that was added
    */
   protected void fireChildAdded(CacheBinding child) {
      // The parent is read from the child, which addChild has just set.
      DcCacheModelEvent event = new DcCacheModelEvent(this,child.getParent(),child);
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
         ((DcCacheModelListener)i.next()).childAdded(event);
      }
   }

   /**
    * Fire a event to all DcCacheModelListeners to notify them that a child has been
    * removed from its parent.
    * @param parent DcCacheBinding parent the child was removed from
    * @param child CacheBinding child that was removed
    */
   protected void fireChildRemoved(DcCacheBinding parent,CacheBinding child) {
      DcCacheModelEvent event = new DcCacheModelEvent(this,parent,child);
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
         ((DcCacheModelListener)i.next()).childRemoved(event);
      }
   }

   /**
    * @return DcCacheBinding root of this model
    */
   public DcCacheBinding getRoot() {
      return root;
   }

   /**
	* Remove a listener
    * @param listener DcCacheModelListener
    */
   public void removeDcCacheModelListener(DcCacheModelListener listener) {
      listeners.remove(listener);
   }

   /**
    * Remove the specified child from the its parent.
    * @param child CacheBinding to be deleted
    */
   public void removeFromParent(CacheBinding child) throws NamingException {
      DcCacheBinding parent = child.getParent();
      // A child with no parent is ignored and no event is sent. The event carries the parent,
      // because removal clears it on the child.
      if (parent!=null) {
         parent.removeChild(child);
         fireChildRemoved(parent,child);
      }
   }

   /**
    * Saves the changes of the whole model to the specified context.
    */
   public void saveChanges(Context context) throws NamingException {
      // The root saves its whole subtree in one recursive pass, including pending deletions.
      root.saveChanges(context);
   }
}
