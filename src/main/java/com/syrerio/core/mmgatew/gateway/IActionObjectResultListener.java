package com.syrerio.core.mmgatew.gateway;

import java.util.Vector;

/**
 * <p>
 * The ActionObjectResultListener provides a standard interface for handling the results of ActionObject results.
 */
public interface IActionObjectResultListener
{
	
   /**
    * Results callback used when results are present.
    * @param   resultData  Vector: the result set.
    * @param   status      Result status.
    */
	public void handleResults(Vector resultData, int status);

}
