package com.syrerio.core.console.sec.model;

/**
 * Listener for children added to or removed from a DcCacheModel.
 */
public interface DcCacheModelListener {

   //Cache Model Listener interface
   public void childAdded(DcCacheModelEvent event);
   /**
    * Called after the child has already been detached, so its own parent is null; use the parent
    * held by the event instead.
    */
   public void childRemoved(DcCacheModelEvent event);
}
