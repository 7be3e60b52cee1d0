package com.syrerio.core.console.hf;

import java.util.Collection;

public interface IDataProvider
{
   /**
    * <pre>
    *
    *   Method Name : close
    *
    *   Purpose     : signals that the reading operations have terminated 
    *                 so the input device can do it's housekeeping
    *
    *   Arguments   : input - the input device that called this
    *
    *   Return      : 
    *
    * </pre>
    *
    */
   public void close( IReadEngine input ) throws Throwable;

   /**
    * <pre>
    *
    *   Method Name : open
    *
    *   Purpose     : signals that the reading operations are about to 
    *                 begin so the input device can do it's housekeeping
    *
    *   Arguments   : reader - the input device that called this
    *
    *   Return      : 
    *
    * </pre>
    *
    */
   public void open( IReadEngine reader ) throws Throwable;

    /**
     * <pre>
     *
     *  Method Name: read
     *
     *  Purpose:     create a set of data
     *
     *  Return value - the status of the read
     *
     * </pre>
     *
     * @param collection - read into this collection
     * @param reader
     * @param amount - limit how many objects to fetch
     */
    public ReadStatus read( IReadEngine reader, Collection collection, int amount ) throws Throwable;

}
