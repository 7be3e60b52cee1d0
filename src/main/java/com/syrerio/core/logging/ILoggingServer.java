package com.syrerio.core.logging;

import java.util.Vector;

/**
 * The "logging" service that ServerHandler sends its collected log records to.
 */
public interface ILoggingServer
{
 /**
  * Writes a batch of log records; any failure is thrown so the handler can keep the batch.
  */
 void writeRecords(Vector records) throws Exception;
}
