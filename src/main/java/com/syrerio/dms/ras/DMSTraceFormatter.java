package com.syrerio.dms.ras;

import com.ibm.logging.IRecordType;
import com.ibm.logging.TraceFormatter;

import java.text.SimpleDateFormat;

/**
 * Formatting for trace logger
 * used instead of default trace formatting
 */
public class DMSTraceFormatter extends TraceFormatter implements DMRASConstants, IRecordType
{
    public static final String copyright = "\n\n(C) Copyright Acme Ltd 2000, 2002\n\n";
    private static final String copyrightText = "(C) Copyright Acme Ltd. 1999.";

	public DMSTraceFormatter()
	{
          super();
          // Timestamps use a 24-hour clock with milliseconds, for example "03/07/2002
          // 16:05:09.123".
          setTimeFormat(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS"));
	}

}
