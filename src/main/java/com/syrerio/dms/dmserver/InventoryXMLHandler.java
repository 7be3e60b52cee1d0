package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The XML handler class to parse out the current, replaced and removed inventory data
 * for a device.<br>
 *
 * The sample syntax for the XML (can be nested but this will add underlying parsing complexity):<br>
 *    <?xml version="1.0"?><br>
 *    <INVENTORY_RESULTS><br>
 *       <TABLE NAME="tablename"><br>
 *          <ROW NAME="TestRow1"><br>
 *             <COLUMN NAME="FW_LEVEL"><VALUE>1.0.3.5</VALUE></COLUMN><br>
 *             <COLUMN NAME="NETWORK_DRIVER_LEVEL"><VALUE>1.0.3.2</VALUE></COLUMN><br>
 *          </ROW><br>
 *          <ROW NAME="TestRow2"><br>
 *             <COLUMN NAME="LINK"><VALUE>file:///TEST/someFileLink.txt</VALUE></COLUMN><br>
 *             <COLUMN NAME="VERSION"><VALUE>1.1.2.0</VALUE></COLUMN><br>
 *          </ROW><br>
 *       </TABLE><br>
 *    </INVENTORY_RESULTS><br>
 */
public class InventoryXMLHandler
   extends DefaultHandler
{
  private final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

  /** The default parser package/classname */
  public final static String DEFAULT_PARSER_NAME="org.apache.xerces.parsers.SAXParser";

  /** The ROW element name token. */
  public final static String ROW_ELEMENT = "ROW";

  /** The COLUMN element name token. */
  public final static String COLUMN_ELEMENT = "COLUMN";

  /** The TABLE element name token. */
  public final static String TABLE_ELEMENT = "TABLE";

  /** The VALUE element name token. */
  public final static String VALUE_ELEMENT = "VALUE";

  /** The INVENTORY_RESULTS element name token (main element for inventory). */
  public final static String INV_RESULTS_ELEMENT = "INVENTORY_RESULTS";

  /** The NAME attribute name token. */
  public final static String NAME_ATTRIBUTE = "NAME";

  /** The default encoding. */
  public final static String DEFAULT_ENCODING = "UTF-8";

  /** The class name. */
  public final static String class_name = "com.syrerio.dms.dmserver.InventoryXMLHandler";


  /**
   * Reads the UTF8 bytes, starting at the offset, returning a
   * Java String.
   *
   * @param utf8bytes the array of utf8 bytes.
   * @param offset the offset to start reading from.
   * @return string is the Java String.
   */
  public static final String ReadUTF8(byte utf8bytes[], int offset)
  {
     int length, string_length, byte1;
     char string[];

     // A -1 here means a lead byte outside the 1 to 3 byte forms or a bad continuation byte; the
     // decode loop below repeats no such checks, so it relies on this pass.
     length = GetEncodedUTF8Length(utf8bytes, offset);
     if (length == -1)
     {
      DMRASTraceLogger.debug(class_name, "ReadUTF8", 0,
                               "Incoming XML string not a valid UTF8 encoding. Return null.");
      return null;
     }

     // Sized by the character count from the pre-pass, so each decoded char fills exactly one
     // slot, e.g. bytes 41 C3 A9 give length 2.
     string = new char[length];
     string_length=0;

     // Decoding stops at the end of the array or at the first zero byte, the same stop rule
     // GetEncodedUTF8Length uses, so both passes count the same characters.
     while (offset< utf8bytes.length && utf8bytes[offset]!=0)
     {
   byte1 =utf8bytes[offset];
  if ((byte1 & 0x80) == 0) // 0xxxxxxx
  {
    string[string_length++] = (char) (byte1&0x7f);
    offset++;

  }
  else if((byte1 & 0xe0) == 0xc0) // 110xxxxx
  {
    // Two-byte form: 5 bits from the lead byte and 6 from the next, e.g. C3 A9 gives
    // (0x03<<6)|0x29 = 0xE9.
    string[string_length++] = (char)
        (((byte1 & 0x1f) << 6) |
         (utf8bytes[offset+1] & 0x3f));
         offset += 2;
  }

  else // 1110xxxx(0xe0  1111000)
  {
    // Any lead byte reaching here passed the pre-pass as 1110xxxx, so it is the three-byte form:
    // 4+6+6 bits, e.g. E2 82 AC gives 0x20AC.
    string[string_length++] = (char)
        (((byte1 & 0x0f)<<12) |
        ((utf8bytes[offset+1] & 0x3f) <<6) |
        (utf8bytes[offset+2] & 0x3f));
        offset += 3;
  }
     }
     return (new String(string));

  }//public final static String ReadUTF8


  /**
   * Returns the number of unicode characters encoded in the
   * UTF8 chars.
   *
   * @param utf8bytes the byte array of UTF8 encoded bytes.
   * @param offset the offset in the byte array.
   * @return int the number of unicode characters in the UTF8 bytes, or -1 if the encoding is not valid.
   */
  public static final int GetEncodedUTF8Length(byte utf8bytes[], int offset)
  {
     int length;
     int byte1;

     length = 0;
     // Counts characters, not bytes; a zero byte ends the string even when more bytes follow.
     while (offset < utf8bytes.length && utf8bytes[offset] != 0)
     {
        byte1 = utf8bytes[offset];

        if ((byte1 & 0x80) == 0) // 0xxxxxxx
        {
           offset++;
        }
        else if ((byte1 & 0xE0) == 0xC0) // 110xxxxx
        {
           // A two-byte lead as the last byte is a truncated sequence and returns -1.
           if (offset + 1 >= utf8bytes.length || (utf8bytes[offset+1] & 0xC0) != 0x80)
           {
            // Not a valid UTF8 encoding.
            return -1;
    }
           offset += 2;
    }
        else if ((byte1 & 0xF0) == 0xE0) // 1110xxxx
        {
    // Same as above for offset+1 and offset+2 on a truncated three-byte sequence.
    if (offset + 2 >= utf8bytes.length ||
        ((utf8bytes[offset+1] & 0xC0) != 0x80) ||
        ((utf8bytes[offset+2] & 0xC0) != 0x80) )
    {
     // Not a valid UTF8 encoding.
     return -1;
    }

           offset += 3;
         }
         else
         {
     // Not a valid UTF8 encoding.
     return -1;
         }

         length++;
      }

     return length;

  }//public final static int GetEncodedUTF8Length

  /**
   * This api is to parse a xml string to get the current, replaced and removed inventory tables.
   * This is used by the dm server side to process a device's inventory data.
   * @param xml The xml string to be parsed.
   * @return ArrayList An array list of InventoryReplace objects wrapping all of the inventory data in the xml.
   */
  public static ArrayList ConvertXMLInventoryToArrayList( String xml )
       throws XMLFormatException
  {
    //  Assume the default encoding.
    return InventoryXMLHandler.ConvertXMLInventoryToArrayList(xml, InventoryXMLHandler.DEFAULT_ENCODING);
  }//public static ArrayList ConvertXMLInventoryToArrayList(String xml)

  /**
   * This api is used to replace substrings within a string.
   * @param sourceStr original string
   * @param searchStr search string
   * @param replaceStr replace string
  */
  public static String stringReplace( String sourceStr, String searchStr, String replaceStr)
  {
       String retVal = new String("");
       int matchPos = 0;

       // An empty search string would match forever
       if (searchStr.length() == 0)
         return sourceStr;

       // Each pass scans only the unconsumed tail, so replaced text is never searched again; e.g.
       // ("aaa","a","aa") gives "aaaaaa" with no loop.
       while ((matchPos = sourceStr.indexOf(searchStr)) != -1)
       {
              if (matchPos > 0)
              {
                retVal += sourceStr.substring(0, matchPos);
              }

              retVal += replaceStr;

              // When the match ends the string, substring would give "" anyway; the branch only
              // makes that explicit.
              if ((matchPos + searchStr.length()) < sourceStr.length())
                sourceStr = sourceStr.substring(matchPos + searchStr.length());
              else
                sourceStr = "";
       }

       retVal += sourceStr;
       return retVal;
  }

  /**
   * This api is to parse a xml string to get the current, replaced and removed inventory tables.
   * This is used by the dm server side to process a device's inventory data.
   * @param xml The xml string to be parsed.
   * @param encoding The encoding of the source xml string.
   * @return ArrayList An array list of InventoryReplace objects wrapping all of the inventory data in the xml.
   */
  public static ArrayList ConvertXMLInventoryToArrayList( String xml, String encoding )
       throws XMLFormatException
  {
     // Trace the entry into this function
     DMRASTraceLogger.entry(class_name, "ConvertXMLInventoryToArrayList", 0,
                   "Entering, encoding = "+encoding);
     InventoryXMLHandler xmlHandler = new InventoryXMLHandler();
     String convertedXml = "";

     if(xml!=null)
     {
       // Create the saxparser parse the xml string
       try
       {
         if (encoding!=null)
         {
           //  Perform the next two statements to get the bytes of the string as the raw chars
           //  and then create a new string of these raw bytes using the encoding parameter.
           //  This should be done without anything ever triggering a JRE default codepage conversion.
           byte[] rawBytes = xml.getBytes("ISO-8859-1");

           convertedXml = new String(rawBytes, encoding);
         } else
          convertedXml = xml;

       StringReader xmlReader = new StringReader(convertedXml);
       // Needs the Xerces parser on the classpath; if it is absent, the resulting exception is
       // rethrown as XMLFormatException below.
       XMLReader parser = XMLReaderFactory.createXMLReader(InventoryXMLHandler.DEFAULT_PARSER_NAME);
       // Do not resolve external entities or load external DTDs
       parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
       parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The handler is both content and error handler; it inherits DefaultHandler.fatalError,
        // which throws, so malformed XML surfaces as SAXParseException.
        parser.setContentHandler(xmlHandler);
       parser.setErrorHandler(xmlHandler);
        InputSource xmlSrc = new InputSource(xmlReader);
        parser.parse(xmlSrc);
       }
       catch(SAXParseException ex)
       {
         String exString = new String("SaxParseException while parsing Inventory XML: "+
                                      ex.toString()+ " \non line: "+ex.getLineNumber());
         // Logs the decoded XML while the generic path below logs the raw input string.
         DMRASTraceLogger.debug(262144L, class_name, "ConvertXMLInventoryToArrayList",
                                   0, exString+
                                    "\nconvertedXml = "+convertedXml);
         throw new XMLFormatException(exString);
       }
       catch(Exception ex)
       {
         DMRASTraceLogger.exception(class_name, "ConvertXMLInventoryToArrayList", 0, ex);
         DMRASTraceLogger.debug(class_name, "ConvertXMLInventoryToArrayList", 0,
                                   "xml = "+xml);
         throw new XMLFormatException (ex.toString());
       }
    }else
    {
       DMRASTraceLogger.debug(class_name, "ConvertXMLInventoryToArrayList", 0,
                                 "xml to parse is null");
 }

    // With null xml, this returns an empty list rather than throwing.
    return xmlHandler.inventoryList;
  }//public static ArrayList ConvertXMLInventoryToArrayList(String xml, String encoding)


  /**
   * Dump the inventory array list to the server trace log.
   * @param invData The array list of inventory data.
   */
  public static void dumpInventoryArrayList(ArrayList invData){
    int tableCount = invData.size();
    for (int i = 0; i < tableCount; i++){
      InventoryReplace currInvReplace = (InventoryReplace)invData.get(i);
      String table = currInvReplace.getTableName();
      ArrayList rowList = currInvReplace.getTableData();
      DMRASTraceLogger.debug(class_name, "dumpInventoryArrayList", 0,"Table: " + table);
      Iterator rowIterator = rowList.iterator();
      while (rowIterator.hasNext()){
        HashMap rowHash = (HashMap)rowIterator.next();
        DMRASTraceLogger.debug(class_name, "dumpInventoryArrayList", 0,"  Next Row...");
        Iterator fields = rowHash.keySet().iterator();
        while (fields.hasNext()){
          String field = (String)fields.next();
          DMRASTraceLogger.debug(class_name, "dumpInventoryArrayList", 0,"    Field: " + field + ", Value: " + rowHash.get(field));
        }
      }
    }
  }//public static void dumpInventoryArrayList(ArrayList invData)


  /**
   * Tables in document order; each entry is an InventoryReplace holding the table name and its
   * list of row HashMaps.
   */
  ArrayList inventoryList;           // The ArrayList holding all of the parsed tables
  /**
   * Keys are column NAME values, values the VALUE text; a repeated column name in one row keeps
   * only the last value.
   */
  HashMap currRowMap;                // The HashMap to hold the current row we are parsing
  String currTableName,              // Current table name set when we see table element.
         currRowName,                // Current row name set when we see row element.
         currColName;                // Current col name set when we see column element.
   /**
    * Non-null only between VALUE start and end, so characters() collects text just inside VALUE
    * elements.
    */
   StringBuffer currColValue;  // Current col value set when we see value element.
  ArrayList currTableList;           // The ArrayList hold the current table we are parsing

  /**
   * The constructor.
   */
  public InventoryXMLHandler()
  {
     // Trace the entry and exit of the constructor
     DMRASTraceLogger.entry(this, "InventoryXMLHandler", 0);
     inventoryList = new ArrayList();
     currColValue = null;
     DMRASTraceLogger.exit(this, "InventoryXMLHandler", 0);
  }

  // Native XML parser event handlers
  public void startElement(
                                String namespaceURI,
          String localName,
          String qName,
          Attributes attrs) {
      // Matching uses localName case-insensitively; without namespace support the parser may pass
      // an empty localName, in which case no element matches.
      if(localName.compareToIgnoreCase(InventoryXMLHandler.TABLE_ELEMENT)==0)
      {
        currTableList = new ArrayList();
        currTableName = attrs.getValue(InventoryXMLHandler.NAME_ATTRIBUTE);
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.ROW_ELEMENT)==0)
       {
        currRowMap = new HashMap();
        currRowName = attrs.getValue(InventoryXMLHandler.NAME_ATTRIBUTE);
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.COLUMN_ELEMENT)==0)
      {
        // A missing NAME attribute gives null, which becomes a null key in the row map.
        currColName = attrs.getValue(InventoryXMLHandler.NAME_ATTRIBUTE) ;
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.VALUE_ELEMENT)==0)
      {
         // Buffer is replaced, not appended, so nested or repeated VALUE elements each start
         // fresh.
         currColValue = new StringBuffer();
   }
   }

  public void endElement(String namespaceURI,
                                 String localName,
         String qName)
  {
      if(localName.compareToIgnoreCase(InventoryXMLHandler.TABLE_ELEMENT)==0)
      {
      // The same list object is kept, so rows must arrive between TABLE start and end; a ROW
      // outside any TABLE throws NullPointerException on the first row.
      inventoryList.add(new InventoryReplace(currTableName,currTableList));
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.ROW_ELEMENT)==0)
       {
         currTableList.add(currRowMap);
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.COLUMN_ELEMENT)==0)
      {
        // Reset to "" so a VALUE after COLUMN closes is stored under key "" rather than the
        // previous name.
        currColName = "";
      }
      if(localName.compareToIgnoreCase(InventoryXMLHandler.VALUE_ELEMENT)==0)
      {
        currRowMap.put(currColName,currColValue.toString());
         currColValue = null;
      }
  }

  public void characters(char[] ch,
                                int start,
        int length)
  {

   // SAX may split one text node over several calls, so text is appended, not assigned.
   if(currColValue!=null)
      currColValue.append(ch,start,length);

  }

} // end of class InventoryXMLHandler
