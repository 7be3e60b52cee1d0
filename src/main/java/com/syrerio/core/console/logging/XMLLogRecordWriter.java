package com.syrerio.core.console.logging;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogException;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * This class extends XMLLogRecordTags
 */
public class XMLLogRecordWriter
   extends XMLLogRecordTags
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
   "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/logging/XMLLogRecordWriter.java, mm_mac, tks_1.1.0 00/12/11 16:15:47 $";

   /**
    * Known LogRecord attribute names.  If any LogRecord has a value for any
    * of these attribute names, then a corresponding XML child tag will be
    *  written for the REC tag.
    */
   public static final String[]  KNOWN_ATTRIBUTE_NAMES =
           new String[] { "backupCapacity", "className", "client",
                          "component", "dateFormat", "defaultMessageLogger",
                          "defaultTraceLogger", "description", "encoding",
                          "fileName", "filterNames", "formatterNames",
                          "group", "handlerNames", "hexData", "isBackupEnabled",
                          "isCircular", "isLogging", "isSync", "loggingClass",
                          "loggingMethod", "mask", "maxFileSize", "maxFiles",
                          "maxRetries", "messageFile", "name", "objectType", "organization",
                          "parent", "product", "queueCapacity", "recordClasses",
                          "retryInterval", "separator", "server", "socketPort",
                          "socketServer", "suppressedKeys", "threadID", "throwable",
                          "throwableTrace", "timeFormat"};

   /**
    * The Throwable class is cached so that we don't have to do another
    * Class.forName for checking each throwable member
    */
   public static final Class THROWABLE_CLASS =
           (XMLLogRecordWriter.cachedThrowableClass != null) ? XMLLogRecordWriter.cachedThrowableClass : (XMLLogRecordWriter.cachedThrowableClass = loadClass("java.lang.Throwable"));

   /**
    * Constants used in the formation of tags.
    * These are reused many times by the methods of this class.
    */
   public static final String BEGIN_OPEN_LOG_TAG = OPEN + LOG_TAG + SPACE;
   public static final String END_OPEN_LOG_TAG = CLOSE + NEWLINE + NEWLINE;
   public static final String CLOSE_LOG_TAG = OPEN + SLASH + LOG_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_HANDLER_ATTRIBUTE = HANDLER_ATTRIBUTE + EQUALS + QUOTE;
   /**
    * The trailing space lets the next attribute, or the tag close, be appended directly.
    */
   public static final String END_HANDLER_ATTRIBUTE = QUOTE + SPACE; // Note trailing space on this entry
   public static final String BEGIN_OPEN_REC_TAG = OPEN + REC_TAG + SPACE;
   public static final String END_OPEN_REC_TAG = CLOSE + NEWLINE;
   public static final String CLOSE_REC_TAG = OPEN + SLASH + REC_TAG + CLOSE + NEWLINE + NEWLINE;
   public static final String BEGIN_MSGFILE_ATTRIBUTE = MSGFILE_ATTRIBUTE + EQUALS + QUOTE;
   public static final String END_MSGFILE_ATTRIBUTE = QUOTE + SPACE; // Note trailing space on this entry
   public static final String BEGIN_TIME_ATTRIBUTE = TIME_ATTRIBUTE + EQUALS + QUOTE;
   public static final String END_TIME_ATTRIBUTE = QUOTE + SPACE; // Note trailing space on this entry
   public static final String BEGIN_TYPE_ATTRIBUTE = TYPE_ATTRIBUTE + EQUALS + QUOTE;
   public static final String END_TYPE_ATTRIBUTE = QUOTE + SPACE; // Note trailing space on this entry
   public static final String BEGIN_TEXT_TAG = OPEN + TEXT_TAG + CLOSE;
   public static final String END_TEXT_TAG = OPEN + SLASH + TEXT_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_PARM_TAG = OPEN + PARM_TAG + CLOSE;
   public static final String END_PARM_TAG = OPEN + SLASH + PARM_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_OPEN_STR_TAG = OPEN + STR_TAG + SPACE;
   public static final String END_OPEN_STR_TAG = CLOSE;
   public static final String CLOSE_STR_TAG = OPEN + SLASH + STR_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_OPEN_HEX_TAG = OPEN + HEX_TAG + SPACE;
   public static final String END_OPEN_HEX_TAG = CLOSE;
   public static final String CLOSE_HEX_TAG = OPEN + SLASH + HEX_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_OPEN_LONG_TAG = OPEN + LONG_TAG + SPACE;
   public static final String END_OPEN_LONG_TAG = CLOSE;
   public static final String CLOSE_LONG_TAG = OPEN + SLASH + LONG_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_OPEN_THROW_TAG = OPEN + THROW_TAG + SPACE;
   public static final String END_OPEN_THROW_TAG = CLOSE;
   public static final String CLOSE_THROW_TAG = OPEN + SLASH + THROW_TAG + CLOSE + NEWLINE;
   public static final String BEGIN_NAME_ATTRIBUTE = NAME_ATTRIBUTE + EQUALS + QUOTE;
   /**
    * No trailing space here: NAME is the only attribute on child tags, and END_OPEN_*_TAG follows
    * immediately.
    */
   public static final String END_NAME_ATTRIBUTE = QUOTE;

   /**
    * Filled on first use. THROWABLE_CLASS is initialized before this field is assigned, so it sees
    * null and calls loadClass.
    */
   static Class cachedThrowableClass;
   static Class cachedStringClass;
   static Class cachedLongClass;

   /**
    * This method is used to add the hex tag to StringBuffer
    * Parameters:
    * multiple
    */
   private static void addHexChildTag(StringBuffer buff,
                                      String raName,
                                      byte[] raValue)
   {
      buff.append(BEGIN_OPEN_HEX_TAG);
      buff.append(BEGIN_NAME_ATTRIBUTE);
      // raName is always an entry of KNOWN_ATTRIBUTE_NAMES when called from getRecordTag.
      buff.append(raName);
      buff.append(END_NAME_ATTRIBUTE);
      buff.append(END_OPEN_HEX_TAG);

      // Add the value for the byte[] attribute
      String valStr = ByteArrayPropertyEditor.byteArrayToStr(raValue);
      // The reader decodes this text with ByteArrayPropertyEditor.strToByteArray.
      buff.append(valStr);

      buff.append(CLOSE_HEX_TAG);
   }

   /**
    * This method is used to add LongChild tag to StringBuffer
    * Parameters:
    * multiple
    */
   private static void addLongChildTag(StringBuffer buff,
                                       String raName,
                                       Long raValue)
   {
      buff.append(BEGIN_OPEN_LONG_TAG);
      buff.append(BEGIN_NAME_ATTRIBUTE);
      buff.append(raName);
      buff.append(END_NAME_ATTRIBUTE);
      buff.append(END_OPEN_LONG_TAG);
      // Hex without a prefix, for example 255 becomes "ff". The reader parses it back with radix
      // 16.
      buff.append(Long.toHexString(raValue.longValue()));
      buff.append(CLOSE_LONG_TAG);
   }

   /**
    * This method is used to add StringChild tag to StringBuffer
    * Parameters:
    * multiple
    */
   private static void addStringChildTag(StringBuffer buff,
                                         String raName,
                                         String raValue)
   {
      buff.append(BEGIN_OPEN_STR_TAG);
      buff.append(BEGIN_NAME_ATTRIBUTE);
      buff.append(raName);
      buff.append(END_NAME_ATTRIBUTE);
      buff.append(END_OPEN_STR_TAG);
      // Escaping here is what lets the reader's parser return the original characters.
      addXMLSafeText(buff, raValue);
      buff.append(CLOSE_STR_TAG);
   }

   /**
    * This method is used to add ThrowableChild tag to StringBuffer
    * Parameters:
    * multiple
    * @exception com.ibm.logging.LogException
    */
   private static void addThrowableChildTag(StringBuffer buff,
                                            String raName,
                                            Throwable raValue)
   throws LogException
   {
      buff.append(BEGIN_OPEN_THROW_TAG);
      buff.append(BEGIN_NAME_ATTRIBUTE);
      addXMLSafeText(buff, raName);
      buff.append(END_NAME_ATTRIBUTE);
      buff.append(END_OPEN_THROW_TAG);

      // Add the Throwable object as a serialized byte[]
      try
      {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         ObjectOutputStream oos = new ObjectOutputStream(baos);
         // Uses Java serialization, so every object reachable from the Throwable must be
         // serializable. Otherwise writeObject throws, and that is reported below.
         oos.writeObject(raValue);
         // ObjectOutputStream buffers its output. Without flush, toByteArray could miss the
         // trailing bytes.
         oos.flush();
         baos.close();
         byte[] bArray = baos.toByteArray();

         // Write the actual value
         String valStr = ByteArrayPropertyEditor.byteArrayToStr(bArray);
         buff.append(valStr);
      }
      catch (Exception ex)
      {
         // Only the message survives; the original exception type is lost.
         throw new LogException(ex.getLocalizedMessage());
      }

      buff.append(CLOSE_THROW_TAG);
   }

   /**
    * Adds a string of character data to the given StringBuffer.  It
    * replaces the following, if necessary, with the escaped entity
    * reference: '<' '&' '>' '"'.
    * 
    * 
    * Parameters:
    * multiple
    */
   public static void addXMLSafeText(StringBuffer buff,
                                     String val)
   {
      // val must not be null, because val.length() would throw NullPointerException. This applies
      // to the message file, the text and each parameter in getRecordTag.
      for (int i = 0; i < val.length(); i++)
      {
         char c = val.charAt(i);

         switch (c)
         {
            case '<' :
            {
               buff.append(LT_ENTITY);
               break;
            }

            case '>' :
            {
               buff.append(GT_ENTITY);
               break;
            }

            case '"' :
            {
               buff.append(QUOT_ENTITY);
               break;
            }

            case '&' :
            {
               buff.append(AMP_ENTITY);
               break;
            }

            default :
            {
               buff.append(c);
            }
         }
      }
   }

   /**
    * This method is used to load Class
    * Parameters:
    * multiple
    */
   static Class loadClass(String className)
   {
      try
      {
         // A missing class becomes NoClassDefFoundError, which is unchecked. That lets static
         // initializers call this without a try block.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * This method returns the closing tags of the XML
    */
   public static StringBuffer getClosingTags()
   {
      // A new buffer on each call, so callers may append to it freely.
      return new StringBuffer(CLOSE_LOG_TAG);
   }

   /**
    * This method returns the initial tags of the XML
    * Parameters:
    * handler -  The handler name to write
    * timestamp - The time to write in hex format
    */
   public static StringBuffer getOpeningTags(String handler,
                                             long timestamp)
   {
      StringBuffer buff = new StringBuffer();
      // Append XML Header
      buff.append(XML_HEADER_STANDALONE);
      buff.append(NEWLINE);

      // Append DOCTYPE
      buff.append(LOG_RECORD_DOCTYPE);
      buff.append(NEWLINE);

      // Append start tag plus attributes
      buff.append(BEGIN_OPEN_LOG_TAG);
      buff.append(BEGIN_HANDLER_ATTRIBUTE);
      buff.append(handler);
      buff.append(END_HANDLER_ATTRIBUTE);
      buff.append(BEGIN_TIME_ATTRIBUTE);
      // Written in hex, matching the reader's radix-16 parse of the LOG time attribute.
      buff.append(Long.toHexString(timestamp));
      buff.append(END_TIME_ATTRIBUTE);
      buff.append(END_OPEN_LOG_TAG);
      return buff;
   }

   /**
    * This method returns the tags for a LogRecord
    * Parameters:
    * logRecord -  A LogRecord to convert to XML
    */
   public static StringBuffer getRecordTag(ILogRecord logRecord)
   throws LogException
   {
      // Append start REC tag
      StringBuffer buff = new StringBuffer();
      buff.append(BEGIN_OPEN_REC_TAG);
      buff.append(BEGIN_TIME_ATTRIBUTE);
      // Time and type are always written, even when 0, so the reader's required time attribute is
      // always present.
      buff.append(Long.toHexString(logRecord.getTimeStamp()));
      buff.append(END_TIME_ATTRIBUTE);
      buff.append(BEGIN_TYPE_ATTRIBUTE);
      buff.append(Long.toHexString(logRecord.getType()));
      buff.append(END_TYPE_ATTRIBUTE);
      buff.append(BEGIN_MSGFILE_ATTRIBUTE);
      addXMLSafeText(buff, logRecord.getMessageFile());
      buff.append(END_MSGFILE_ATTRIBUTE);
      buff.append(END_OPEN_REC_TAG);

      // Append the Text tag, and (if any) the Parm tag(s)
      buff.append(BEGIN_TEXT_TAG);
      addXMLSafeText(buff, logRecord.getText());
      buff.append(END_TEXT_TAG);

      // Append any parameter tags
      String[] params = logRecord.getParameters();

      // A null parameter array writes no PARM tags. The reader then leaves the record's parameters
      // unset.
      if (params != null)
      {
         for (int i = 0; i < params.length; i++)
         {
            buff.append(BEGIN_PARM_TAG);
            addXMLSafeText(buff, params[i]);
            buff.append(END_PARM_TAG);
         }
      }

      // Append any non-null RecordAttributes
      for (int i = 0; i < KNOWN_ATTRIBUTE_NAMES.length; i++)
      {
         // Only names in KNOWN_ATTRIBUTE_NAMES are written, in that array's order. Attributes
         // under any other name are not written.
         String attrName = KNOWN_ATTRIBUTE_NAMES[i];
         Object attrVal = logRecord.getAttribute(attrName);

         if (attrVal != null)
         {
            Class attrClass = attrVal.getClass();
            Class stringClass = cachedStringClass != null ? cachedStringClass : (cachedStringClass = loadClass("java.lang.String"));
            Class longClass = cachedLongClass != null ? cachedLongClass : (cachedLongClass = loadClass("java.lang.Long"));

            // String and Long are final, so an exact class match covers every instance. Throwable
            // is tested with isAssignableFrom so that subclasses also match.
            if (stringClass.equals(attrClass))
            {
               String valStr = (String) attrVal;
               addStringChildTag(buff, attrName, valStr);
            }
            else if (longClass.equals(attrClass))
            {
               Long valLong = (Long) attrVal;
               addLongChildTag(buff, attrName, valLong);
            }
            else if ((attrClass.isArray()) &&
                     (byte.class.equals(attrClass.getComponentType())))
            {
               byte[] valByteArray = (byte[]) attrVal;
               addHexChildTag(buff, attrName, valByteArray);
            }
            else if (THROWABLE_CLASS.isAssignableFrom(attrClass)) /* Is the attribute's Class an assignable, dervived class */
                                                                  /* of the Class for java.lang.Throwable?                   */
            {
               Throwable valThrowable = (Throwable) attrVal;
               addThrowableChildTag(buff, attrName, valThrowable);
            }
            else
            {
               // A value of any other type aborts the whole record. The message carries the
               // attribute name and class name.
               throw new LogException(attrName + " : " + attrClass.getName());
            }
         }
      }

      // Append the End REC tag
      buff.append(CLOSE_REC_TAG);
      // Holds a single REC element only. Callers place records between getOpeningTags and
      // getClosingTags to form a document the reader accepts.
      return buff;
   }
}
