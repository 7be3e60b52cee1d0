package com.syrerio.dms.ras;

import com.syrerio.dms.dmserver.DebugWriter;

import java.io.Writer;

/**
 * The trace logger's debug writer: the dmserver DebugWriter, which keeps a reference to the
 * target writer so its collected text can be read back.
 */
class TraceDebugWriter extends DebugWriter {

	/**
	 * Passes the target writer to DebugWriter unchanged.
	 */
	TraceDebugWriter(Writer out) {
		super(out);
	}
}
