package com.syrerio.core.console.hf;

import java.util.Collection;

public interface IDataConsumer {
	
    /**
     * <pre>
     *
     *  Method Name: clearData
     *   
     *
     *  Comments:
     *
     *
     *  Arguments:
     *  Return value - 
     *
     * </pre>
     *
     * @param reader
     */
    public abstract void clearData( IReadEngine reader ) throws Throwable;

  /**
     * <pre>
     *
     *  Method Name:    handleNewData
     *   
     *
     *  Comments: New Data read from the input device is passed to 
     *            all the listeners
     *
     *
     *  Arguments:  Collection of the new data
     *  Return value - 
     *
     * </pre>
     *
     * @param col - the new data
     */
    public abstract void handleNewData( Collection col, IReadEngine reader ) throws Throwable;

	/**
	 * Called when reading begins, with the provider being read and the engine driving it.
	 */
	public abstract void handleOpen(IDataProvider input, IReadEngine mgr) throws Throwable;

	/**
     * <pre>
     *
     *  Method Name: handleReadThrowable
     *
     *  Purpose : 
     *
     *  Comment :
     *
     *  Arguments:
     * @param reader
     *  Return value - 
     *
     * </pre>
     *
     * @param t
     */
    public abstract void handleReadThrowable( IReadEngine reader, Throwable t);

}
