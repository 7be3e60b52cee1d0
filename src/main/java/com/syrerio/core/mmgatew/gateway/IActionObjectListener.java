package com.syrerio.core.mmgatew.gateway;

/**
 * <p>
 * The ActionObjectChangeListener provides a standard interface for objects interested in monitoring status
 * information from an ActionObject.
 */
public interface IActionObjectListener
{
   /**
    * COMPLETION_ERROR is 9, leaving a gap after 2, so status checks must compare exact codes and
    * not ranges.
    */
   public static final int COMPLETE = 0;
   public static final int COMPLETION_TIMEOUT = 1;
   public static final int COMPLETION_PARTIAL = 2;
   public static final int COMPLETION_ERROR = 9;
   
    /**
	 * Callback handler for state changes in action objects.
	 */
	public void handleStatus(int statusCode, IActionObject obj);
}
