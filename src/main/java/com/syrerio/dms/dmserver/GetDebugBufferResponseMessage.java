package com.syrerio.dms.dmserver;

import java.util.Vector;

/**
 * Holds a copy of the server trace state taken when the response is built, so later trace activity
 * does not change what it reports.
 */
public class GetDebugBufferResponseMessage extends Response 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  //////////////////////////////////////////////////////////////////////////////
  // Private Instance Variables
  //////////////////////////////////////////////////////////////////////////////
  private Vector traceBuffer = null;
  private int    currentTraceBufferSize;        
  private int    currentTraceBufferPosition;  

/**
 * GetDebugBufferResponseMessage default constructor..
 */
GetDebugBufferResponseMessage()
{
    // All three values are read under the Debug synchronizer so buffer, size and position describe
    // the same moment.
    synchronized(Debug.getSynchronizer()) 
    {
      traceBuffer = Debug.getTraceBuffer();
      currentTraceBufferSize = Debug.getCurrentTraceBufferSize();
      currentTraceBufferPosition = Debug.getCurrentTraceBufferPosition();
    }
}
/**
 * This method contains the method body for honoring get server trace buffer
 * requests.
 */
public Object process() throws DeviceManagementException
{
  super.process();
  return traceBuffer;
} 
/**
 * Trace buffer contents accessor method
 */
Vector getTraceBuffer()
{
	// Callers get a shallow clone, so adding or removing entries does not touch the held buffer;
	// the elements themselves are shared.
	return (Vector)traceBuffer.clone();
} 
/**
 * Trace buffer size accessor method
 */
int getCurrentTraceBufferSize()
{
  return currentTraceBufferSize;
} 
/**
 * Trace buffer position accessor method
 */
int getCurrentTraceBufferPosition()
{
  return currentTraceBufferPosition;
} 
}
