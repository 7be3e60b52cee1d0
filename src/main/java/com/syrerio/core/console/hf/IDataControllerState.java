package com.syrerio.core.console.hf;

import java.beans.PropertyChangeListener;

/**
 * <pre>
 *
 *   Class Name:  IDataControllerState.java
 *
 *   Type      :  Java Interface
 *
 *   Purpose   :  Controller that controlls the thread of a reader
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public interface IDataControllerState
{

	/**
	 * Property name used for reader-state change events.
	 */
	public  static final String READER_STATE = "readerState";
	/**
	 * Property name used for events that carry a read failure.
	 */
	public  static final String THROWABLE = "throwable";


	public  static final int INTERRUPTED = 2;
	public  static final int INPROGRESS = 8;
	/**
	 * READING is an alias of INPROGRESS; both have the value 8, so code should compare against
	 * either one, not tell them apart.
	 */
	public  static final int READING = INPROGRESS;
    public  static final int IDLE = 3;
    public  static final int TRANSITION = 16;
	/**
	 * the reading has completed 
	 */
	public  static final int COMPLETE = 1;

	/**
	 * Adds a listener that is notified when the reader state changes.
	 *
	 * @param pcl PropertyChangeListener
	 */
	public abstract void addReaderStateChangeListener( PropertyChangeListener pcl );


	/**
	 * Returns one of COMPLETE, INTERRUPTED, IDLE, INPROGRESS/READING or TRANSITION.
	 */
	public abstract int getReaderState();
	/**
	 * Removes a listener that was notified when the reader state changes.
     * @param pcl PropertyChangeListener
     */
	public abstract void removeReaderStateChangeListener( PropertyChangeListener pcl );

    /**
     * sets the flag that allows the thread to start, this is the entry method
     * to trigger the reading.
     */

    public abstract void startReading();

	void stopReading();


	;
}
