/*
 * Builds a SyncMLAlert object from alert XML, read either from a file path (loadAlert) or from a
 * string (parseAlert), using one Xerces SAX parser that this object configures once and reuses.
 * The parser calls back into startElement, characters and endElement. Text is gathered into a
 * shared buffer, and each closing tag is matched case-insensitively to a setter on the current
 * alert or to the detail key, type and data fields. The warning, error and fatalError callbacks
 * report problems, and the last two rethrow, so the public methods return null. Parse state lives
 * in instance fields, so one instance must not run two parses at once.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SyncMLAlertParser extends DefaultHandler 
{
		
    public final static String copyright = 
							"\n\n" +
							"(C) Copyright Acme 2000, 2002" + 
							"\n\n"; 
		
		private String currentFile; 
		/**
		 * Only written and read through setDisplayedError and getDisplayedError; the parsing code
		 * never consults it.
		 */
		private boolean dispErr = false;

    // FLAGS
		
    boolean readSuccess = false;
    /**
     * Cleared at the start of each parse and set by error and fatalError; outputMessage checks it
     * so that PARSE_FAILED prints only when no error has been recorded yet.
     */
    boolean parse_error     = false;
          
    /**
     * When false, characters discards text. startElement turns it on and endElement turns it off,
     * so only text inside an element up to its first closing tag is buffered.
     */
    private boolean saveChars = true;
    
    /**
     * Detail state: DataKey, a type element and Data fill these in that order. det is the
     * SyncMLAlertDetail that receives Data values until the next Details start tag clears it.
     */
    private String detailKey = null;
    private int detailType = 0;
    private String detailData = null;
    private SyncMLAlertDetail det = null;
    /**
     * Collects character chunks, because SAX may split one text node across several characters
     * calls; it is cleared at every start and end tag.
     */
    private StringBuffer data = new StringBuffer(32);
    /**
     * The alert being built. It is replaced on each SyncMLAlert start tag and otherwise kept
     * between calls, and it is what both public methods return.
     */
    private SyncMLAlert anAlert = null;

    SAXParser parser = new SAXParser();

   // Constructor sets the content and error handlers
    public SyncMLAlertParser() {
    	// Registering this object as both handlers routes parse events and errors to the methods
    	// below; this happens only here, so every parse uses this setup.
    	parser.setContentHandler(this);
      parser.setErrorHandler( this );
      // Do not resolve external entities or external DTDs
      try {
        // Turning off external entities and external DTD loading limits parsing to the given
        // input; if one feature is rejected, the features after it in this block are not set.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch( SAXException e ) {
        // feature not supported by this parser; keep its defaults
      }
    }
    
    public SyncMLAlert loadAlert(String filename) {
    
      // Reset so that an error from an earlier call does not fail this one.
      parse_error = false;

		currentFile = filename;

	  try {
    	File f = new File(currentFile);
			currentFile = "file:///" +  f.getAbsolutePath(); 
      parser.parse(currentFile);
    }
    catch( IOException ie ) {
        System.out.println("READ_FILE_ERROR " + currentFile + ie.getMessage());
        return null;
    }
    catch( SAXException e ) {
      System.out.println("PARSER_SETUP_ERR " + e.getMessage()); 
		  return null;
    }
    
    if( parse_error ) {
      System.out.println("PARSE_FAILED " + currentFile);
		  return null;
		} 
		return anAlert;
   }
     
   
 /**
  * Same flow as loadAlert, but reads the XML from a string through a StringReader; with no system
  * ID, error locations show only line and column.
  */
 public SyncMLAlert parseAlert(String s) {
    
      parse_error = false;

	  try {
   		InputSource source = new InputSource(new StringReader(s));
   		parser.parse(source);


    }
    catch( IOException ie ) {
        System.out.println("READ_FILE_ERROR ");
        return null;
    }
    catch( SAXException e ) {
      System.out.println("PARSER_SETUP_ERR " + e.getMessage()); 
		  return null;
    }
    
    if( parse_error ) {
      System.out.println("PARSE_FAILED ");
		  return null;
		} 
		return anAlert;
   }
   
    
    
// Event Handlers
	public void startElement( String namespaceURI, String localName,
                            String qName, Attributes attrs) {
	
    // Every start tag restarts text collection, so a parent's text that comes before a child
    // element is discarded.
    saveChars = true;
    data.setLength(0);
    
    // A SyncMLAlert start tag begins a fresh alert, so values from earlier parses are not carried
    // into it.
    if ( localName.compareToIgnoreCase("SyncMLAlert") == 0) {
			 anAlert = new SyncMLAlert();
    }
    else if (localName.compareToIgnoreCase("Details") == 0) {
    	// Starting a Details block clears det, so the next Data creates a new SyncMLAlertDetail.
    	saveChars = false;
    	det = null;
    }
  }
    
  /**
   * Maps each closing tag to one action, matching names case-insensitively. Text elements such as
   * VerDTD, DevId and SeqNum pass the buffered text to a setter. Severity and category elements
   * pass their own name, so <MINOR/> sets the severity to "MINOR" exactly as written.
   */
  public void endElement(String namespaceURI, String localName, String qName) {
    	    	    	    	
    	if ( localName.compareToIgnoreCase("VerDTD") == 0) {
				anAlert.setVerDTD(data.toString());
			}
     	else if ( localName.compareToIgnoreCase("DevId") == 0) {
				anAlert.setDevId(data.toString());
			}
     	else if ( localName.compareToIgnoreCase("TimeStamp") == 0) {
				anAlert.setTimeStamp(data.toString());
			}
     	else if ( localName.compareToIgnoreCase("fatal") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("critical") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("minor") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("warning") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("harmless") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("unknown") == 0) {
				anAlert.setSeverity(localName);
			}
     	else if ( localName.compareToIgnoreCase("raise") == 0) {
				anAlert.setCat(localName);
 			}
     	else if ( localName.compareToIgnoreCase("clear") == 0) {
				anAlert.setCat(localName);
 			}
      else if ( localName.compareToIgnoreCase("SeqNum") == 0) {
				anAlert.setSeqNum(data.toString());
 			}
      else if ( localName.compareToIgnoreCase("RefSeqNum") == 0) {
				anAlert.setRefSeqNum(data.toString());
 			}
      else if ( localName.compareToIgnoreCase("Desc") == 0) {
				anAlert.setDesc(data.toString());
 			}
      else if ( localName.compareToIgnoreCase("Lang") == 0) {
				anAlert.setLang(data.toString());
 		  }
      else if ( localName.compareToIgnoreCase("Type") == 0) {
				anAlert.setType(data.toString());
 		  }
    	else if ( localName.compareToIgnoreCase("DataKey") == 0) {
    		// A DataKey starts a new key/type/data triple but does not clear det, so later keys
    		// within one Details block add to the detail created for the first Data.
    		resetDetail();
				detailKey = data.toString();
 		  }
    	// detail data type codes
    	else if ( localName.compareToIgnoreCase("boolean") == 0) {
				detailType = 1;
 		  }
    	else if ( localName.compareToIgnoreCase("int") == 0) {
				detailType = 2;
 		  }
    	else if ( localName.compareToIgnoreCase("long") == 0) {
				detailType = 3;
 		  }
    	else if ( localName.compareToIgnoreCase("octet") == 0) {
				detailType = 4;
 		  }
    	else if ( localName.compareToIgnoreCase("string") == 0) {
				detailType = 5;
 		  }
    	else if ( localName.compareToIgnoreCase("float") == 0) {
				detailType = 6;
 		  }
    	else if ( localName.compareToIgnoreCase("double") == 0) {
				detailType = 7;
 		  }
    	else if ( localName.compareToIgnoreCase("datetime") == 0) {
				detailType = 8;
 		  }
     	else if ( localName.compareToIgnoreCase("Data") == 0) {
				detailData = data.toString();
				if (det == null) {
					det = new SyncMLAlertDetail(detailKey);
					anAlert.addDetail(det);
				}
				det.addData(detailType,detailData);
 		  }
     	// Clearing the buffer and stopping collection after every end tag drops text between a
     	// closing tag and the next opening tag, such as indentation.
     	data.setLength(0);
     	saveChars = false;
      
	}
  /**
   * Appends only while saveChars is set; chunks of one text node accumulate in data until the
   * enclosing element ends.
   */
  public void characters(char[] ch, int start, int length) {

	  String targString = new String(ch, start, length);
    if (saveChars == false) {
    	return;
    }
    data.append(targString);

  }
   
	/**
	 * Called on each DataKey so that a type or data value from the previous entry is not reused.
	 */
	private void resetDetail() {
		detailKey = null;
  	detailType = 0;
		detailData = null;
	}

// output errors 

		void outputMessage(int lnum, String msg) {
	
			String line = "[Error] " + currentFile + ": ";
	
			if (lnum > 0)
				line += ":" + lnum + ":  ";
	
			// Prints PARSE_FAILED only when no error has been flagged, and does not set the flag
			// itself.
			if( !parse_error ) {
				System.out.println("PARSE_FAILED " + currentFile);
			}
	
			line += msg;
			System.out.println("PARSE_ERROR " + line);       
		} 
		
		void setDisplayedError(boolean disp) {
			dispErr = disp;
		}
		
		boolean getDisplayedError() {
			return dispErr;
		}
		
///////////////////////////// ERROR Handler ///////////////////////////
public void warning( SAXParseException ex ) {
    // Warnings are only reported; parsing continues and the result is unaffected.
    System.err.println("PARSE_ERROR[Warning] " +
                       getLocationString(ex) + ": " +
                       ex.getMessage());
}
/**
 * Flags the failure and rethrows, which stops parsing; the public methods then return null from
 * their SAXException branch.
 */
public void error( SAXParseException ex ) throws SAXException {

  parse_error = true;
  System.err.println("PARSE_ERROR[Error] " +
                       getLocationString(ex) + ": " +
                       ex.getMessage());
  throw ex;
}

public void fatalError( SAXParseException ex ) throws SAXException {
  parse_error = true;
  System.err.println("PARSE_ERROR[Fatal Error] " +
                       getLocationString(ex) + ": " +
                       ex.getMessage());
  throw ex;
}
  
  private String getLocationString( SAXParseException ex ) {
      StringBuffer str = new StringBuffer();

      String systemId = ex.getSystemId();
      if ( systemId != null ) {
          int index = systemId.lastIndexOf('/');
          if ( index != -1 ) 
              systemId = systemId.substring(index + 1);
          str.append(systemId);
      }
      str.append(':');
      str.append(ex.getLineNumber());
      str.append(':');
      str.append(ex.getColumnNumber());

      return str.toString();

  }

     
    
  /**
   * Demonstration run: parses monitorAlert1.xml from the working directory and prints it. It then
   * passes its toXMLString output through parseAlert on the same instance, and finally builds an
   * alert from constructor arguments and prints both renderings.
   */
  public static void main(String argv[]) {
    
    SyncMLAlertParser alertParser = new SyncMLAlertParser();

    SyncMLAlert myAlert = alertParser.loadAlert("monitorAlert1.xml");
    System.out.println("\nParse from XML - toString()=" + myAlert.toString());

    String alertString = myAlert.toXMLString();
    System.out.println("\n\n\n toXMLString()=" + myAlert.toXMLString());
    System.out.println("\n\n\nParse generated XML String");

 	  // Reusing alertParser works because each call resets parse_error and the SyncMLAlert start
 	  // tag replaces anAlert.
 	  SyncMLAlert myAlert2 = alertParser.parseAlert(alertString);
    System.out.println("\n\n\nParse from String toXMLString()=" + myAlert2.toString());



    System.out.println("\n\n\nBuild an Alert in Java then generate XML");
    SyncMLAlert myAlert3 = new SyncMLAlert	("1.1.2",
	    															 "IMEI:899999999999998",
        															 new Date(),
							 															 "minor",
        															 "raise",
         															 "com.acme.fake",
      															   "9876",
      															   "0",
 																		 "A basic description",          
 																		 "en_US"
 																 ); 
 	  System.out.println("\n\n\nJava Object toString()=" + myAlert3.toString());
 	  System.out.println("\n\n\nJava Object toXMLString()=" + myAlert3.toXMLString());


						 
   }  
  
}
