package com.syrerio.core.console.logging;

import com.ibm.logging.IConstants;
import com.ibm.logging.ILogObject;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.IRecordType;
import com.ibm.logging.MessageCatalog;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.JcNLSMessageTextParser;

import com.syrerio.core.component.ResourceBundleClassLoader;

import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *
 * This is an internal class used by the RAS adapter layer of the FWP RasPfGui
 * sample.
 * This class does event formatting for the RAS interface adapter layer of
 * the FWP RasPfGui sample.
 * @see IRasLogConstants
 */
public final class RasPfFormatHelper
		implements IRasLogConstants,IConstants,IRecordType
		{
    private static final String COPYRIGHT = "\n" + "Licensed Materials - " +
      "Property of Example\n\n" + "5698-TKS\n\n" + "Copyright Example Corp. 1999, " +
      "2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights" + " - Use, duplication or " +
      "disclosure\n" + "restricted by GSA ADP Schedule Contract with Example " +
      "Corp.\n";
    // @(#) Revision inquiry for the sClassRevision constant...do not modify!
    private static final String sClassRevision =
      "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/logging/RasPfFormatHelper.java, mm_mac, tks_1.1.0 00/12/11 15:59:48 $";
    private static final String CLASS_NAME = com.syrerio.core.console.logging.RasPfFormatHelper.class.getName();
    private static final String FORMATRASOBJECTDESCR = "formatLogObjectDescr";
    private static final String FORMATEVENTTIME = "formatEventTime";
    private static final String FORMATMSGEVENTTEXT = "formatMsgEventText";
    private static final String FORMATTRACEEVENTTEXT = "formatTraceEventText";
    private static final String FORMATEVENTPARMS = "formatEventParms";
    private static final String BYTESTOHEX = "bytesToHex";
    private static final String FORMATTRACEMASK = "formatTraceMask";
    private static final String VECOBJTOVECVEC = "vecObjToVecVec";

    private ClassLoader classLoader_ = null;
    private IFmkIntlService intlService_ = null;
    private IFmkContext context_ = null;
    private Date tempTimeDate_ = null;
    private static final String RIGHTPAREN = ")";
    private static final String LEFTPAREN = "(";
    private static final String LINESEP = "line.separator";
    private static final String SEP = ",";
    private static final String SEPBLANK = ", ";
    private static final String PARMEQUAL = "=";
    private static final String PARMSTART = " p";
    private static final String PARMNEXT = ",  p";
    private static final String RPSEPBLANK = RIGHTPAREN + SEPBLANK;
    private static final String INDENT = "  ";
    private static final String API = "API";
    private static final String API_ABBR = "A";
    private static final String CALLBACK = "Callback";
    private static final String CALLBACK_ABBR = "C";
    private static final String ENTRY = "Entry";
    private static final String ENTRY_ABBR = "EN";
    private static final String EXIT = "Exit";
    private static final String EXIT_ABBR = "EX";
    private static final String ERROR_EXC = "Error/Exception";
    private static final String ERROR_EXC_ABBR = "X";
    private static final String LEVEL1 = "Level1";
    private static final String LEVEL1_ABBR = "L1";
    private static final String LEVEL2 = "Level2";
    private static final String LEVEL2_ABBR = "L2";
    private static final String LEVEL3 = "Level3";
    private static final String LEVEL3_ABBR = "L3";
    private static final String MISC_DATA = "Misc. Data";
    private static final String MISC_DATA_ABBR = "D";
    private static final String OBJ_CREATE = "Object Create";
    private static final String OBJ_CREATE_ABBR = "OC";
    private static final String OBJ_DELETE = "Object Delete";
    private static final String OBJ_DELETE_ABBR = "OD";
    private static final String PERF = "Performance";
    private static final String PERF_ABBR = "PE";
    private static final String PRIVATE = "Private";
    private static final String PRIVATE_ABBR = "PR";
    private static final String PUBLIC = "Public";
    private static final String PUBLIC_ABBR = "PB";
    private static final String STATIC = "Static";
    private static final String STATIC_ABBR = "S";
    private static final String SVC = "Service";
    private static final String SVC_ABBR = "SV";
    private static final String RESOURCE_BUNDLE_NAME = com.syrerio.core.console.logging.RasPfUtilResources.class.getName();
  /**
   * Default constructor. Simply obtains and sets certain OGS values needed for formatting.
   */
    public RasPfFormatHelper()
    {
        context_ = ResourceLoader.getContext();
        intlService_ = ResourceLoader.getIntlService();
        tempTimeDate_ = new Date();
    } //END of constructor

    /**
     * This method formats an array into a hex dump display.
     * @param data byte[]
     * @return String
     */
    public String bytesToHex(byte[] data){
        String lineSep = System.getProperty(LINESEP);
        int hexVal;
        String hexStr;

        StringBuffer bfr_ = new StringBuffer(200);
        bfr_.ensureCapacity(200);

        int byteCount = 1;

        StringWriter sw = new StringWriter();

        for(int i = 0; i < data.length; i = i+32)
        {
          // Each pass renders at most 32 bytes; for 40 bytes the second pass covers indices
          // 32..39.
          int dataLen = Math.min(i+32, data.length);

          bfr_.setLength(0);
          for(int k=i; k < dataLen; k++)
          {
              // A Java byte is signed, so 0xFF reads as -1; adding 256 maps it to 255 so the hex
              // string and the printable test see 0..255.
              hexVal = data[k];
              if(hexVal < 0){
                  hexVal = 256 + hexVal;
              }//endif
              hexStr = Integer.toString(hexVal, 16).toUpperCase();
              // Integer.toString gives one digit below 16, so a leading zero keeps every byte two
              // characters wide.
              if(hexVal < 16){
                  hexStr = "0"+hexStr;
              }//endif
              sw.write(hexStr);
              // byteCount runs across the whole dump, not per line, so the grouping is two bytes
              // between single blanks with a double blank after every 16th byte.
              if((byteCount % 16) == 0){
                  sw.write("  ");
              }//endif
              else if(byteCount % 2 == 0){
                  sw.write(" ");
              }//endif
              byteCount++;

              // Bytes outside the printable ASCII range 32..126 show as '.' in the character
              // column.
              if((hexVal < 32) || (hexVal > 126)){
                  bfr_.append('.');
              }
              else{
                  bfr_.append((char)hexVal);
              }//endif
          }

          // Pad a short last line so the character column stays aligned
          int padNum = 32 - (dataLen - i);
          for(int k=0; k < padNum; k++){
              sw.write("  ");
              if((byteCount % 16) == 0){
                  sw.write("  ");
              }//endif
              else if(byteCount % 2 == 0){
                  sw.write(" ");
              }//endif
              byteCount++;
          }//endfor
          // The character column for this line is appended only after all 32 hex slots.
          sw.write(bfr_.toString());
          sw.write(lineSep);
          // Each line, including the last, ends with a two-blank indent that begins the next line.
          // Empty data returns an empty string, and null data throws.
          sw.write("  ");
        }//endfor

        return sw.toString();
    }

    /**
     * This method formats the event's parameters. It returns a String representing
     * the parm data in the order supplied by the user. Each parameter is prefixed
     * with "p1=", "p2=, etc.
     *
     * @param parms String[] - the event's parameters.
     * @return String containing the formatted parameters.
     */
    public String formatEventParms(String[] parms)
    {
        String finalText;
      if (parms != null)
      {
        StringBuffer bfr_ = new StringBuffer(300);
        int num = parms.length;
        for(int j=0;j < num;j++){
            bfr_.append(PARMSTART);
            bfr_.append(j+1);
            bfr_.append(PARMEQUAL);
            bfr_.append(parms[j]);
            if(j < (num-1)){
                bfr_.append(SEPBLANK);
            }//endif
        }//endfor
        finalText = bfr_.toString();

      } // end of null event parm test
      else
      { // since the user did not supply event parms, then return an empty string
        finalText = "";

      } // end of else block
      return finalText;
    } // end of formatEventParms method



  /**
   * This method formats the event's time and date.

   * It returns a String representing the time and date as an i18n-based string.
   * The format is supplied by the OGS IntlService object.
   *
   * @param event ILogRecord - the event object associated with the
   * <b>component-specific</b> event structure.
   * @return String containing the formatted date and time.
   */
    public String formatEventTime(ILogRecord event){
        String finalText = null;

		tempTimeDate_.setTime(event.getTimeStamp());
		finalText = intlService_.formatDateTime(context_, tempTimeDate_);

        return finalText;
    } //END of event time format


  /**
   * This method formats an array of logObjects. It returns
   * a Vector with the formatted object descriptions.
   * @param RAS_objects Vector - Vector representing the event's LogObjects
   * @return Vector containing the formatted objects
   */
    public Vector formatLogObjectDescr(Vector RAS_objects)
    {
        // Initialize the Vector that will be returned to the caller
        Vector objDescr = new Vector();
        // Use a StringBuffer to construct
        //   the line to be added to the objDescr vector
        StringBuffer bfr_ = new StringBuffer(100);
        bfr_.ensureCapacity(100);
        // Loop through the passed RAS_objects Vector
        for (int i=0; i< RAS_objects.size(); i++)
        {
          // Clear the string buffer before we use it
          bfr_.setLength(0);
          // Form the description
          bfr_.append(((ILogObject)RAS_objects.elementAt(i)).getDescription());
          bfr_.append(LEFTPAREN);
          bfr_.append(((ILogObject)RAS_objects.elementAt(i)).getName());
          bfr_.append(RIGHTPAREN);
          // Add it to the objDescr vector
          objDescr.addElement(bfr_.toString());
        }
        return objDescr;
    } //END of logObj format

 /**
  * This method formats the event's message and exceptions and
  * formats them as an i18n-based string.
  * @param event ILogRecord - the event object associated with the
  * <b>component-specific</b> event structure.
  * @return the parser holding the formatted message or exception text.
  */
    public JcNLSMessageTextParser formatMsgEventText(ILogRecord event){
        JcNLSMessageTextParser eventMsgText
          = new JcNLSMessageTextParser();

        // The cast means a "throwable" attribute that is not an Exception throws
        // ClassCastException.
        Exception except = (Exception)event.getAttribute("throwable");

        if(except == null) {  // No exception, look for text
          String entireText = event.getText();
          if(entireText  != null)
          {
            String[] parms = event.getParameters();
            String resourceBundleName = event.getMessageFile();
            if(resourceBundleName != null)
            {
              // The class loader is fetched once, in a privileged block, and reused by later calls
              // on this instance.
              if (classLoader_ == null) {
				classLoader_ = (ClassLoader) AccessController.doPrivileged
				  (
					new PrivilegedAction() {
					  public Object run() {
						return ResourceBundleClassLoader.getBundleClassLoader();
					  } // end of run method
					} // end of new PrivilegedAction
				  ); // end of AccessController.doPrivileged

		      } // end of null test

		      // The bundle is looked up for the console locale; a missing bundle throws
		      // MissingResourceException from getBundle.
		      ResourceBundle resourceBundle =
			    ResourceBundle.getBundle(resourceBundleName,
					  ResourceLoader.getLocale(),
					  classLoader_);

		      MessageCatalog cat
			= new MessageCatalog(resourceBundle);
		      entireText = cat.getMessage(entireText,parms);
		      // true marks the text as already resolved from a message catalog.
		      eventMsgText.setupEventMsgText(true,entireText,event);
            }  // endif for a resource bundle
            else
            {
              if(parms!= null)
              {
                StringBuffer bfr_ =
                  new StringBuffer(300);

                bfr_.append(entireText);
                int num = parms.length;

                for(int j = 0; j < num; j++){
                 bfr_.append(PARMSTART);
                 bfr_.append(j+1);
                 bfr_.append(PARMEQUAL);
                 bfr_.append(parms[j]);
                 if(j < (num-1)){
                   bfr_.append(SEPBLANK);
                 }//endif
                } //endfor
                entireText = bfr_.toString();
              } //endif
              eventMsgText.setupEventMsgText(false,entireText,event);
            } //endelse
          }//endif
          else
          {
            // Events with neither an exception nor text get a localized placeholder.
            entireText= ResourceLoader.getString
			  (RESOURCE_BUNDLE_NAME,
			  "NO_MSG_TEXT");

            eventMsgText.setupEventMsgText(false,entireText,event);
          } //endelse
        } //endif
        else
        {
          String msgText = except.getMessage();

          // The exception message may be null; it is passed on unchanged.
          eventMsgText.setupEventMsgText(false,msgText,event);
        } //endelse
        return eventMsgText;
      }  // end of formatMsgEventText

      /**
       * This method formats the event's TRACE text and exceptions and
       * formats them as an i18n-based string.
       * @param event ILogRecord - the event object associated with the
       * <b>component-specific</b> event structure.
       * @param yesParms boolean - if true, the event's parameters are
       *                           appended to the text.
       * @return String containing the formatted TRACE text and/or exception.
       */
      public String formatTraceEventText(ILogRecord event,boolean yesParms){
        String finalText;

        Exception except = (Exception)event.getAttribute("throwable");

        if(except == null) {
          finalText = event.getText();
          if(finalText == null){
              finalText = "";
          }//endif

          String[] parms = null;
          byte[] data = null;

         // Hex data replaces the text with a fixed localized label, and its parameters are
         // ignored.
         data = (byte[])event.getAttribute("hexData");
          if(data == null)
          {
              parms = event.getParameters();
              if(yesParms == true)
              {
                if(parms != null)
                {
                StringBuffer bfr_ =
                  new StringBuffer(300);
                bfr_.append(finalText);
                for(int j=0;j < parms.length;j++)
                {
                  bfr_.append(PARMNEXT);
                  bfr_.append(j+1);
                  bfr_.append(PARMEQUAL);
                  bfr_.append(parms[j]);
                } // end of for loop
                finalText = bfr_.toString();
               } // end of null event parm test

              } // end of yesParms test
            } // end of no "hexData" attribute processing
            else {
                finalText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME,"HEX_DATA_TRACE");
            }
        }
        else {
          finalText = except.getMessage();
          if(finalText == null){
              finalText = "";
          }
        }
        return finalText;

      } // end of formatTraceEventText

    /**
     * This method formats a trace mask index into a
     * trace mask name.
     * @param tmask long - the trace mask index
     * @param abbrevVersion boolean - if set to true, an abbreviated string is constructed
     * @return String representing the trace mask
     */
    public String formatTraceMask(long tmask,boolean abbrevVersion)
    {
		StringBuffer bfr_ = new StringBuffer(100);
        bfr_.append(" ");
        if(abbrevVersion == true){
           if((tmask & 0x200L) != 0){
               bfr_.append(ERROR_EXC_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x80L) != 0){
               bfr_.append(ENTRY_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x100L) != 0){
               bfr_.append(EXIT_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x20L) != 0){
               bfr_.append(CALLBACK_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x10L) != 0){
               bfr_.append(API_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x400L) != 0){
               bfr_.append(MISC_DATA_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x800L) != 0){
               bfr_.append(OBJ_CREATE_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x1000L) != 0){
               bfr_.append(OBJ_DELETE_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x20000L) != 0){
               bfr_.append(PERF_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x4000L) != 0){
               bfr_.append(PUBLIC_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x2000L) != 0){
               bfr_.append(PRIVATE_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x8000L) != 0){
               bfr_.append(STATIC_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x10000L) != 0){
               bfr_.append(SVC_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x40000L) != 0){
               bfr_.append(LEVEL1_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x80000L) != 0){
               bfr_.append(LEVEL2_ABBR);
               bfr_.append(SEP);
           }//endif
           if((tmask & 0x100000L) != 0){
               bfr_.append(LEVEL3_ABBR);
               bfr_.append(SEP);
           }//endif
           // This replaces the last character with a blank. With no flags set, that character is
           // the leading blank, which stays a blank.
           bfr_.setCharAt(bfr_.length()-1," ".charAt(0));
        }//endif
        else {
           if((tmask & 0x200L) != 0){
               bfr_.append(ERROR_EXC);
               bfr_.append(LEFTPAREN);
               bfr_.append(ERROR_EXC_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x80L) != 0){
               bfr_.append(ENTRY);
               bfr_.append(LEFTPAREN);
               bfr_.append(ENTRY_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x100L) != 0){
               bfr_.append(EXIT);
               bfr_.append(LEFTPAREN);
               bfr_.append(EXIT_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x20L) != 0){
               bfr_.append(CALLBACK);
               bfr_.append(LEFTPAREN);
               bfr_.append(CALLBACK_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x10L) != 0){
               bfr_.append(API);
               bfr_.append(LEFTPAREN);
               bfr_.append(API_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x400L) != 0){
               bfr_.append(MISC_DATA);
               bfr_.append(LEFTPAREN);
               bfr_.append(MISC_DATA_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x800L) != 0){
               bfr_.append(OBJ_CREATE);
               bfr_.append(LEFTPAREN);
               bfr_.append(OBJ_CREATE_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x1000L) != 0){
               bfr_.append(OBJ_DELETE);
               bfr_.append(LEFTPAREN);
               bfr_.append(OBJ_DELETE_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x20000L) != 0){
               bfr_.append(PERF);
               bfr_.append(LEFTPAREN);
               bfr_.append(PERF_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x4000L) != 0){
               bfr_.append(PUBLIC);
               bfr_.append(LEFTPAREN);
               bfr_.append(PUBLIC_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x2000L) != 0){
               bfr_.append(PRIVATE);
               bfr_.append(LEFTPAREN);
               bfr_.append(PRIVATE_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x8000L) != 0){
               bfr_.append(STATIC);
               bfr_.append(LEFTPAREN);
               bfr_.append(STATIC_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x10000L) != 0){
               bfr_.append(SVC);
               bfr_.append(LEFTPAREN);
               bfr_.append(SVC_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x40000L) != 0){
               bfr_.append(LEVEL1);
               bfr_.append(LEFTPAREN);
               bfr_.append(LEVEL1_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x80000L) != 0){
               bfr_.append(LEVEL2);
               bfr_.append(LEFTPAREN);
               bfr_.append(LEVEL2_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           if((tmask & 0x100000L) != 0){
               bfr_.append(LEVEL3);
               bfr_.append(LEFTPAREN);
               bfr_.append(LEVEL3_ABBR);
               bfr_.append(RPSEPBLANK);
           }//endif
           // Blank out the trailing separator comma, if any entry was added
           if(bfr_.length() > 1){
               bfr_.setCharAt(bfr_.length()-2," ".charAt(0));
           }//endif
        }//endelse
        return bfr_.toString();
    }

    /**
     * This method converts a Vector into a new Vector but converts
     * each vector element into a new vector.
     * @param vector Vector
     * @return Vector
     */
    public static Vector vecObjToVecVec(Vector vector)
    {
        Vector outVector = new Vector();

        for (int i=0; i<vector.size(); i++)
        {
          Vector embeddedVec = new Vector();
          embeddedVec.removeAllElements();
          embeddedVec.addElement(vector.elementAt(i));
          outVector.addElement(embeddedVec);
        }
        return outVector;
    }
}
