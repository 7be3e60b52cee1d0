/*
 * Extends the log manager interface with lookup of a manager on a remote ORB host, name-based
 * proxies for loggers and handlers, and path-based key reads and writes that can throw
 * LogAuthorizationException. LogCli passes 1 or 2 as the int operation.
 */
package com.syrerio.core.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.ILogManager;

public interface IDistributedLogManager extends ILogManager
{
 IDistributedLogManager getDistributedLogManager(String remoteBCAOrbHost);

 ILogger getMessageLoggerProxy(String loggerName);

 ILogger getTraceLoggerProxy(String loggerName);

 IHandler getHandlerProxy(String handlerName);

 void setKeys(String path, Object resource, String[] keyValue) throws LogAuthorizationException;

 String[] getKeys(String path, Object resource, int operation) throws LogAuthorizationException;

 String[] getKeyValue(String path, Object resource, String[] keys, int operation) throws LogAuthorizationException;

 String[][] getContents(String path,Object resource,int operation) throws LogAuthorizationException;

 String[] getOrbAndElementName(String path);
}
