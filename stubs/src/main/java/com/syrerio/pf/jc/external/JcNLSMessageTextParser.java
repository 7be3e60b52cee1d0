// Replacement for the console framework's com.syrerio.pf.jc.external.JcNLSMessageTextParser (stand-in): splits a message text "FNGMC0200E text" into its id, its severity letter
// and the text after the id.
package com.syrerio.pf.jc.external;

import com.ibm.logging.ILogRecord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JcNLSMessageTextParser {

  private static final Pattern MESSAGE = Pattern.compile("\\s*([A-Z]{3,6}\\d{3,5}([EWI]))[:\\s]\\s*(.*)", Pattern.DOTALL);

  private String msgId;
  private String sev;
  private String stripText;

  /** isMessage: the text is a catalog message that may start with its id; record: the log record it came from. */
  public void setupEventMsgText(boolean isMessage, String text, ILogRecord record) {
    msgId = null;
    sev = null;
    stripText = text;
    Matcher m = text == null ? null : MESSAGE.matcher(text);
    if (isMessage && m != null && m.matches()) {
      msgId = m.group(1);
      sev = m.group(2);
      stripText = m.group(3);
    }
  }

  public String getMsgId() {
    return msgId;
  }

  public Object getSev() {
    return sev;
  }

  public Object getStripText() {
    return stripText;
  }
}
