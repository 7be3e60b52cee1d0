package com.syrerio.dms.ras;

import com.syrerio.dms.dmserver.DebugPrintWriter;

/**
 * The trace logger's debug buffer: the dmserver DebugPrintWriter, a fixed 5000-char buffer that
 * collects one stack trace at a time.
 */
class TraceDebugPrintWriter extends DebugPrintWriter {
}
