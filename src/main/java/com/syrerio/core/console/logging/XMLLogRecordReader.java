package com.syrerio.core.console.logging;

import com.ibm.logging.LogRecord;
import com.ibm.xml.parsers.SAXParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * This Class extends XMLLogRecordTags
 */
public class XMLLogRecordReader
   extends XMLLogRecordTags
   implements DocumentHandler
{
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of Example Vendor\n" +
   "\n" +
   "5698-TKS\n" +
   "\n" +
   "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
   "\n" +
   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

   private static final String sClassRevision =
   "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/logging/XMLLogRecordReader.java, mm_mac, tks_1.1.0 00/12/11 16:15:35 $";

   // Parser states
   private static final int STATE_BEGIN = 0;
   /**
    * Allowed transitions: BEGIN to LOG on the LOG start tag, and LOG to REC on a REC start tag.
    * From REC a start tag moves to exactly one of TEXT, PARM, STR, LONG, HEX or THROW, and that
    * element's end tag returns to REC. The REC end tag goes back to LOG, and the LOG end tag goes
    * to END. Each value indexes PARSE_STATE_NAMES, so the two lists must stay in the same order.
    */
   private static final int STATE_LOG = 1;
   private static final int STATE_REC = 2;
   private static final int STATE_TEXT = 3;
   private static final int STATE_PARM = 4;
   private static final int STATE_STR = 5;
   private static final int STATE_LONG = 6;
   private static final int STATE_HEX = 7;
   private static final int STATE_THROW = 8;
   private static final int STATE_END = 9;

   // Parser state names
   private static final String[] PARSE_STATE_NAMES =
   { "STATE_BEGIN", "STATE_LOG", "STATE_REC", "STATE_TEXT", "STATE_PARM",
   "STATE_STR", "STATE_LONG", "STATE_HEX", "STATE_THROW", "STATE_END" };

   private String handlerName_ = null;
   private long timeStamp_ = 0;
   /**
    * Stays null if the document holds no REC element, so getLogRecords can return null rather than
    * an empty Vector.
    */
   private Vector logRecords_ = null;
   private LogRecord currLogRecord_ = null;
   private Vector currLogRecParms_ = null;
   private StringBuffer currTagCDATA_ = null;
   private String currChildAttrName_ = null;

   // Initialize parser state to STATE_BEGIN
   private int parseState_ = STATE_BEGIN;

   /**
    * This constructor parses the given XML stream into log records
    * Parameters:
    * xmlStream - valid
    * @exception java.io.IOException
    */
   public XMLLogRecordReader(InputStream xmlStream)
   throws IOException
   {
      // Set up an input stream and a SAX parser instance
      BufferedReader inputRdr = new BufferedReader(new InputStreamReader(xmlStream));
      SAXParser parser = null;

      try
      {
         // The parser class is named by string. A missing class, or one that is not this SAXParser
         // (ClassCastException), is caught below and reported only as an IOException.
         parser = (SAXParser) ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
      }
      catch (Throwable t)
      {
         throw new IOException(t.getLocalizedMessage());
      }

      try
      {
         // Set ourselves to be the document handler
         // Parse the document
         parser.setDocumentHandler(this);
         // Parsing runs inside the constructor, so an instance exists only for a fully parsed
         // document. Every handler exception, including NumberFormatException from a bad hex
         // value, becomes an IOException that keeps only the message.
         parser.parse(new InputSource(inputRdr));
      }
      catch (Throwable t)
      {
         throw new IOException(t.getLocalizedMessage());
      }
   }

   /**
    * This method is used to accumulate character data
    * Parameters:
    * multiple
    * @exception org.xml.sax.SAXException
    */
   public void characters(char[] ch,
                          int start,
                          int length)
   throws SAXException
   {
      // In any of the character data states, the characters are just
      // accumulated in a StringBuffer to be later retrieved when the
      // tag is completed.
      switch (parseState_)
      {
         case STATE_TEXT :
         case STATE_PARM :
         case STATE_STR :
         case STATE_LONG :
         case STATE_HEX :
         case STATE_THROW :
         {
            if (currTagCDATA_ == null) currTagCDATA_ = new StringBuffer();
            for (int i = 0; i < length; i++)
               currTagCDATA_.append(ch[start + i]);
            break;
         }
         // Character data outside the six value elements aborts the parse, with the current state
         // name as the message.
         default :
            throw new SAXException(PARSE_STATE_NAMES[parseState_]);
      }
   }

   /**
    * This method is used to do nothing
    * Parameters:
    * multiple
    * @exception org.xml.sax.SAXException
    */
   public void endDocument()
   throws SAXException
   {
      // Do nothing
   }

   /**
    * This method is used to end tags
    * Parameters:
    * multiple
    * @exception org.xml.sax.SAXException
    */
   public void endElement(String name)
   throws SAXException
   {
      // Names are matched exactly. Any unknown element aborts the parse.
      if (LOG_TAG.equals(name))
         endTagLOG();
      else if (REC_TAG.equals(name))
         endTagREC();
      else if (TEXT_TAG.equals(name))
         endTagTEXT();
      else if (PARM_TAG.equals(name))
         endTagPARM();
      else if (STR_TAG.equals(name))
         endTagSTR();
      else if (LONG_TAG.equals(name))
         endTagLONG();
      else if (HEX_TAG.equals(name))
         endTagHEX();
      else if (THROW_TAG.equals(name))
         endTagTHROW();
      else
         throw new SAXException(name);
   }

   /**
    * This method is used to convert hex string to array of bytes
    * @exception org.xml.sax.SAXException
    */
   private void endTagHEX()
   throws SAXException
   {
      if (parseState_ != STATE_HEX)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Convert the hex string value into a byte array attribute
      String valStr = currTagCDATA_.toString();
      // The text is decoded with the counterpart of ByteArrayPropertyEditor.byteArrayToStr, which
      // the writer uses for HEX content.
      byte[] byteVal = ByteArrayPropertyEditor.strToByteArray(valStr);
      // currChildAttrName_ is whatever the NAME attribute held on the start tag, and is null if
      // that attribute was absent.
      currLogRecord_.setAttribute(currChildAttrName_, byteVal);

      // Return to previous state
      parseState_ = STATE_REC;
   }

   private void endTagLOG()
   throws SAXException
   {
      if (parseState_ != STATE_LOG)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Advance to state STATE_END
      parseState_ = STATE_END;
   }

   /**
    * This method is used to Convert hex String value to a Long attribute
    * @exception org.xml.sax.SAXException
    */
   private void endTagLONG()
   throws SAXException
   {
      if (parseState_ != STATE_LONG)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Convert hex String value to a Long attribute
      long val = Long.parseLong(currTagCDATA_.toString(), 16);

      currLogRecord_.setAttribute(currChildAttrName_, new Long(val));

      // Return to previous state
      parseState_ = STATE_REC;
   }

   private void endTagPARM()
   throws SAXException
   {
      if (parseState_ != STATE_PARM)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Add the character accumulation buffer to the parms vector
      if (currLogRecParms_ == null) currLogRecParms_ = new Vector();
      // Parameters keep document order. An empty PARM element adds "", because the start tag
      // always creates the buffer.
      currLogRecParms_.addElement(currTagCDATA_.toString());

      // Return to previous state
      parseState_ = STATE_REC;
   }

   private void endTagREC()
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // If we collected any parameters, set them on the log record
      int nParams = (currLogRecParms_ == null) ? 0 : currLogRecParms_.size();
      // Records without PARM elements never get setParameters called.
      if (nParams > 0)
      {
         String[] params = new String[nParams];
         currLogRecParms_.copyInto(params);
         currLogRecord_.setParameters(params);
      }

      // The parameters belong to this record only
      currLogRecParms_ = null;

      // Add the log record we've collected the values for, to the list of
      // log records contained in the entire document
      if (logRecords_ == null) logRecords_ = new Vector();
      // Records are kept in document order, one per REC element.
      logRecords_.addElement(currLogRecord_);

      // Return to previous state
      parseState_ = STATE_LOG;
   }

   private void endTagSTR()
   throws SAXException
   {
      if (parseState_ != STATE_STR)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Set the ending character data as the value of this record attribute
      currLogRecord_.setAttribute(currChildAttrName_, currTagCDATA_.toString());

      // Return to previous state
      parseState_ = STATE_REC;
   }

   private void endTagTEXT()
   throws SAXException
   {
      if (parseState_ != STATE_TEXT)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Set the ending character data as the value of the text attriutes
      currLogRecord_.setText(currTagCDATA_.toString());

      // Return to previous state
      parseState_ = STATE_REC;
   }

   /**
    * This method is used to End THROWABLE tag
    * @exception org.xml.sax.SAXException
    */
   private void endTagTHROW()
   throws SAXException
   {
      if (parseState_ != STATE_THROW)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Set the Throwable object as the value of this record attribute
      String valStr = currTagCDATA_.toString();
      // The hex text holds a Java-serialized Throwable, as written by the writer's
      // addThrowableChildTag.
      byte[] byteVal = ByteArrayPropertyEditor.strToByteArray(valStr);

      try
      {
         ByteArrayInputStream bais = new ByteArrayInputStream(byteVal);
         ObjectInputStream ois = new ObjectInputStream(bais);
         Throwable throwVal = (Throwable) ois.readObject();
         bais.close();
         currLogRecord_.setAttribute(currChildAttrName_, throwVal);
      }
      catch (Exception ex)
      {
         // A missing class, a stream that is not serialized data, or an object that is not a
         // Throwable all end the parse here.
         throw new SAXException(ex);
      }

      // Return to previous state
      parseState_ = STATE_REC;
   }

   public String getHandlerName()
   {
      return handlerName_;
   }

   public Vector getLogRecords()
   {
      // Returns the internal Vector itself, so callers share it with this reader.
      return logRecords_;
   }

   public long getTimeStamp()
   {
      // Remains 0 when the LOG element has no time attribute.
      return timeStamp_;
   }

   /**
    * This method is used to accumulate whitespace as character data
    * @exception org.xml.sax.SAXException
    */
   public void ignorableWhitespace(char[] ch,
                                   int start,
                                   int length)
   throws SAXException
   {
      // In any of the character data states, the characters are just
      // accumulated in a StringBuffer to be later retrieved when the
      // tag is completed.
      switch (parseState_)
      {
         case STATE_TEXT :
         case STATE_PARM :
         case STATE_STR :
         case STATE_LONG :
         case STATE_HEX :
         case STATE_THROW :
         {
            if (currTagCDATA_ == null) currTagCDATA_ = new StringBuffer();
            for (int i = 0; i < length; i++)
               currTagCDATA_.append(ch[start + i]);
            break;
         }
         default :
            throw new SAXException(PARSE_STATE_NAMES[parseState_]);
      }
   }

   /**
    * This method is do n othing
    * @exception org.xml.sax.SAXException
    */
   public void processingInstruction(String target,
                                     String data)
   throws SAXException
   {
      // Do nothing
   }

   /**
    * This method is do n othing
    */
   public void setDocumentLocator(Locator locator)
   {
      // Do nothing
   }

   /**
    * This method is do n othing
    * @exception org.xml.sax.SAXException
    */
   public void startDocument()
   throws SAXException
   {
      // Do nothing
   }

   /**
    * This method is used to start the elements
    * @exception org.xml.sax.SAXException
    */
   public void startElement(String name,
                            AttributeList atts)
   throws SAXException
   {
      if (LOG_TAG.equals(name))
         startTagLOG(atts);
      else if (REC_TAG.equals(name))
         startTagREC(atts);
      else if (TEXT_TAG.equals(name))
         startTagTEXT(atts);
      else if (PARM_TAG.equals(name))
         startTagPARM(atts);
      else if (STR_TAG.equals(name))
         startTagSTR(atts);
      else if (LONG_TAG.equals(name))
         startTagLONG(atts);
      else if (HEX_TAG.equals(name))
         startTagHEX(atts);
      else if (THROW_TAG.equals(name))
         startTagTHROW(atts);
      else
         throw new SAXException(name);
   }

   /**
    * This method is used to set the state to be STATE_HEX
    * @exception org.xml.sax.SAXException
    */
   private void startTagHEX(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Get the Name attribute
      currChildAttrName_ = atts.getValue(NAME_ATTRIBUTE);
      // Every child start tag replaces the buffer, so text from an earlier child element is never
      // carried into this one.
      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_HEX
      parseState_ = STATE_HEX;
   }

   private void startTagLOG(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_BEGIN)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Null when the LOG element has no handler attribute.
      handlerName_ = atts.getValue(HANDLER_ATTRIBUTE);

      String timeStr = atts.getValue(TIME_ATTRIBUTE);

      // The LOG time attribute is optional. When present it is parsed as hex, like every numeric
      // value in this format.
      if (timeStr != null)
         timeStamp_ = Long.parseLong(timeStr, 16);

      // Advance to state STATE_LOG
      parseState_ = STATE_LOG;
   }

   /**
    * This method is used to set the state to be STATE_LONG
    * @exception org.xml.sax.SAXException
    */
   private void startTagLONG(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Get the Name attribute
      currChildAttrName_ = atts.getValue(NAME_ATTRIBUTE);
      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_LONG
      parseState_ = STATE_LONG;
   }

   private void startTagPARM(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_PARM
      parseState_ = STATE_PARM;
   }

   private void startTagREC(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_LOG)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // One new LogRecord per REC element. It is filled by the child elements and stored when REC
      // ends.
      currLogRecord_ = new LogRecord();
      String timeStr = atts.getValue(TIME_ATTRIBUTE);
      // The REC time attribute is required. If it is absent, parseLong receives null and throws
      // NumberFormatException.
      currLogRecord_.setTimeStamp(Long.parseLong(timeStr, 16));
      String typeStr = atts.getValue(TYPE_ATTRIBUTE);
      // The type is optional. When it is absent, setType is not called and the record keeps its
      // own default.
      if (typeStr != null)
         currLogRecord_.setType(Long.parseLong(typeStr, 16));
      // Stored as given, possibly null when the attribute is absent.
      currLogRecord_.setMessageFile(atts.getValue(MSGFILE_ATTRIBUTE));

      // Advance to state STATE_REC
      parseState_ = STATE_REC;
   }

   private void startTagSTR(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Get the Name attribute
      currChildAttrName_ = atts.getValue(NAME_ATTRIBUTE);
      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_STR
      parseState_ = STATE_STR;
   }

   private void startTagTEXT(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_TEXT
      parseState_ = STATE_TEXT;
   }

   /**
    * This method is used to get the Name attribute and set the state to
    * be STATE_THROW
    * @exception org.xml.sax.SAXException
    */
   private void startTagTHROW(AttributeList atts)
   throws SAXException
   {
      if (parseState_ != STATE_REC)
         throw new SAXException(PARSE_STATE_NAMES[parseState_]);

      // Get the Name attribute
      currChildAttrName_ = atts.getValue(NAME_ATTRIBUTE);
      currTagCDATA_ = new StringBuffer();

      // Advance to state STATE_THROW
      parseState_ = STATE_THROW;
   }
}
