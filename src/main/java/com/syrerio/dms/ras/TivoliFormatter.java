package com.syrerio.dms.ras;

import com.ibm.logging.IConstants;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.IRecordType;
import com.ibm.logging.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting for the message files (message, job and care logs): one line per record,
 * for example "03/07/2002 16:05:09.123 ERROR com.x.Y.method The text".
 */
public class TivoliFormatter implements IFormatter, IConstants, IRecordType
{
    /**
     * SimpleDateFormat is not thread-safe, so format locks it around each use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");

	public TivoliFormatter()
	{
	}

	public String format(ILogRecord record)
	{
		StringBuffer sb = new StringBuffer();
		synchronized (timeFormat)
		{
			sb.append(timeFormat.format(new Date(record.getTimeStamp())));
		}
		long type = record.getType();
		// The most severe type bit names the record.
		sb.append((type & TYPE_ERROR) != 0 ? " ERROR" : (type & TYPE_WARNING) != 0 ? " WARNING" : " INFO");
		Object cls = record.getAttribute(KEY_CLASS);
		Object method = record.getAttribute(KEY_METHOD);
		// The method name is shown only with a class; a record without a class shows neither.
		if (cls != null)
			sb.append(' ').append(cls).append(method == null ? "" : "." + method);
		sb.append(' ').append(LogUtil.formatText(record));
		return sb.toString();
	}
}
