package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.dmserver.DeviceManagementException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses an XML document consisting of job scheduling profiles.
 * Each profile allows a job to be submitted or not, depending on
 * some conditions being met.
 **/
public class JobSchedulingProfileParser implements org.xml.sax.ErrorHandler 
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;

    private static final String MSG_BUNDLE = 
	  "com.syrerio.dms.dmserver.profileBasedJobManagement.JobSchedulingProfileConfigMsgs" ;

    static final String KEY_JOB_DELAY_POLICY  = "jobDelayPolicy" ;
    static final String KEY_FLOAT_CLAUSE      = "floatClause" ;
    static final String KEY_STRING_CLAUSE     = "stringClause" ;
    static final String KEY_INT_CLAUSE        = "intClause" ;
    static final String KEY_COMPLEX_CLAUSE    = "complexClause" ;
     static final String KEY_COMMENT           = "#comment" ;
    static final String KEY_LOGICAL_OPERATION = "logicalOperation" ;
     static final String KEY_KEY           = "key" ;
     static final String KEY_OPERATION     = "operation" ;
     static final String KEY_VALUE         = "value" ;
      static final String KEY_CLAUSE_TYPE  = "clauseType" ;
     static final String KEY_PROFILE       = "profile" ;

     static final String KEY_DTD             = "JobSchedulingProfile.dtd" ;

    /** The file containing job scheduling profiles */
    private String              templateFile ;

    /**
     * The RAS message catalog
     */
    private MessageCatalog cat;

   /** The job scheduling profile data */
   private String              profileData ;
   /** Position of the DTD reference within the profile data */
   private int dtdIndex = -1 ;

    /**
     * Whether an error has been displayed
     */
    private boolean dispErr = false;

    /**
     * The last error message
     */
    private String error_message;

    /**
     * Record if there is a parse error
     */
    boolean parse_error = false;

    /**
     * Root Document to hold the parse tree of DOM elements
     */
    private Document rootDocument = null;    
    
    /**
     * Place to put all of the retrieved JobDelayPolicy Elements
     */
    private ArrayList jobDelayPolicyList = new ArrayList();
    
    
    /**
     * Constructor for parsing a file
     * @param filename the XML parse file
     * @param c the RAS message catalog
     */
    public JobSchedulingProfileParser(String filename, MessageCatalog c) 
    {
        templateFile = filename;
        profileData  = null ;
        this.cat = c;
    }
    
    /**
     * Constructor for parsing a string
     * @param profile the job scheduling profile string
     * @param index the job scheduling profile index
     */
    public JobSchedulingProfileParser(String profile,int index) 
    {
		dtdIndex     = index ;
        templateFile = null ;
		profileData  = profile ;
		
        try {   
         java.util.ResourceBundle rsb = null;
         rsb = java.util.ResourceBundle.getBundle(MSG_BUNDLE);
         if (rsb != null)
		  cat  = new MessageCatalog (rsb); 
		 else
		 cat = new MessageCatalog(MSG_BUNDLE);
   
 } /* end try */
      catch (java.util.MissingResourceException e) 
        { System.out.println
          ("The RAS message file, " + MSG_BUNDLE +
           ", was not found.  Localized RAS messages cannot be displayed.\n");
        }
    } //  Constructor  String

    /**
     * Parsing method common to both constructors
     * @return a boolean indicating the success of the parse
     */
    boolean parse() 
    {   parse_error = false;
        Document doc = null;
        int dtdFileStart = 0;
        int dtdFileStop  = 0;

		if (templateFile != null) 
		{
            // Load the file from disk.
            try
            {
                File f = new File(templateFile);
                
                // build a file URI (e.g. file:///<path>/<to>/filename.txt
                templateFile = "file:///" + f.getAbsolutePath();
                // The cast truncates files over 2 GB; the whole file is read into memory and
                // decoded with the platform default charset.
                int fileSize = (int)f.length();
 
                byte data[] = new byte[fileSize];
                DataInputStream in = new DataInputStream(new FileInputStream(f));
                in.readFully(data);
                in.close();
                profileData = new String(data);
            
            } catch (IOException ie) {
                outputMessage (0, getMessage("READ_FILE_ERROR",
					templateFile,ie.getMessage()));
                return false;
            }
        }
                
        // Nothing to parse.
        if (profileData == null || profileData.equals(""))
        {   parse_error = true ;
            outputMessage(0, getMessage("NO_PARSE_DATA"));
            return false ;
        }
        // A negative dtdIndex means no position was supplied, so the DTD reference is located by
        // scanning; otherwise the caller's index is trusted as the start of the quoted DTD path.
        if (dtdIndex < 0) {
          dtdFileStart  = dtdBegin(profileData);
		  dtdFileStop   = dtdEnd(profileData, dtdFileStart);
		  dtdIndex = dtdFileStart;
		}
   		else 
		{
		  dtdFileStart = dtdIndex;
		  dtdFileStop  = dtdEnd(profileData, dtdFileStart);
		}
        
        try
        {   String e_DMS_CLASSES_HOME = null;
            // Point the DTD reference at the server's copy of the DTD.
            if (dtdFileStart >= 0 || dtdFileStop > 0)
            {   if (e_DMS_CLASSES_HOME == null)
                    e_DMS_CLASSES_HOME = CommonConfig.getDMSClassesDir();
                profileData = profileData.substring(0,dtdFileStart) + 
                    e_DMS_CLASSES_HOME + File.separator + KEY_DTD + profileData.substring(dtdFileStop);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();                                                              
            // Validation is on, so error() and fatalError() below receive DTD violations and abort
            // the parse by rethrowing.
            factory.setValidating(true);                                                                    
            factory.setIgnoringComments(true);                                                                                                                                                                                                                                                                                               
            factory.setIgnoringElementContentWhitespace(true);
            // Parsers that reject this feature still parse, so the setting is best effort.
            try
            {   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            }
            catch (ParserConfigurationException e)
            {   // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();                                   
            builder.setErrorHandler(this);
            // Parsing from a StringReader gives no system id, so relative references resolve only
            // because the DTD path was made absolute above.
            doc = builder.parse(new InputSource(new StringReader(profileData)));
            rootDocument = doc;
    	}
        catch (IOException ie)
    	{
            outputMessage(0, getMessage("READ_FILE_ERROR", "string", ie.getMessage()));
            return false;
    	}
        catch (ParserConfigurationException e)
        {   outputMessage(0, getMessage("PARSER_SETUP_ERR",e.getMessage()));
            return false ;
        }
        catch (SAXException e)
        {   outputMessage(0, getMessage("PARSER_SETUP_ERR",e.getMessage()));
            return false ;
        }

        // Find the jobDelayPolicy elements, convert them and store them for later retrieval.
        Element element        = doc.getDocumentElement();
        NodeList jobDelayPolicies = element.getElementsByTagName(KEY_JOB_DELAY_POLICY);
        if (jobDelayPolicies != null)
        {   
            for (int i = 0; i < jobDelayPolicies.getLength(); i++)
            {
                // Convert the job delay policy information into Profile objects that can be evaluated later.
                JobSchedulingProfileElement profileElement = nodeToJSPElement(jobDelayPolicies.item(i));
                // One bad policy aborts the whole parse, but policies already added stay in
                // jobDelayPolicyList.
                if (profileElement == null)     // nodeToJSPElement() will print an error message.
                    return false;
                JobDelayPolicy jobDelayPolicy = new JobDelayPolicy(profileElement);
                if (jobDelayPolicy == null)
                    return false;
                jobDelayPolicyList.add(jobDelayPolicy);
            }

        }

        // parse_error can also be set by warnings-free handler paths before an exception escapes;
        // this check catches any left set after a completed parse.
        if (parse_error ) 
		{
            if (templateFile != null) 
				outputMessage(0, getMessage("PARSE_FAILED", templateFile));
			else
				outputMessage(0, getMessage("PARSE_FAILED", "string"));
			return false;
		}
        return true;

    }
    
	/**
	 * This method returns the job delay policy list.
	 **/
    public ArrayList getParseDataJobDelayPolicies()
    {
        return jobDelayPolicyList;        
    }

    /**
     * This method returns the document root element.
     */
    public Element getParseDataElement()
    {
	    return rootDocument.getDocumentElement();
    }

    /**
     * This method returns the document 
     */
    public Document getParseDataDocument()
    {
	    return rootDocument;
    }
    
    /**
     * Method to return the entire profile data
     * @return the internal job profile data
     */
public String getParseData() 
{
	return documentToString(rootDocument);
}

    /**
     * Method to return the entire profile data with
	 * job profile DTD pointing to a local string
     * (to be used in job submission request to the Device Layer)
	 * @return the internal job profile data for insertion into DB
	 *  with the complete path of the DTD file absent
     */
public String getParseDataDBString() 
{
	// Requires a prior parse() so dtdIndex points just past the opening quote; the stored string
	// keeps only the bare DTD file name, e.g. "/opt/x/JobSchedulingProfile.dtd" becomes
	// "JobSchedulingProfile.dtd".
	int dtdFileStop   = dtdEnd(profileData, dtdIndex);
	String dbString = profileData.substring(0,dtdIndex) +
					KEY_DTD + profileData.substring(dtdFileStop);
	return dbString;
}

	/**
	 * Returns the dtdIndex. 
	 * @return int
	 */
	public int getDtdIndex() 
	{
		return dtdIndex;
	}

	/**
	 * This method sends lnum (line number) and mgs
     * (RAS message retrieved using message key and
     * one ore two parameters) to standard output
     * and records it as the last error message
	 */
	void outputMessage (int lnum, String msg) 
	{
		String line = null;
		if (templateFile != null)
			line = "[Error] " + templateFile + ": ";
		else
			line = "[Error] : ";
		// A line number is added only when positive; parse() always passes 0.
		if (lnum > 0) line += ":" + lnum + ":  ";
		line += msg;
		System.out.println(getMessage("PARSE_ERROR", line));
		if (templateFile != null)
			error_message = getMessage("PARSE_FAILED", templateFile) ;
		else
			error_message = getMessage("PARSE_FAILED", "string") ;
		error_message = error_message + " - " + line;
	}

	/**
     * This method gets the RAS message, *given the RAS message ID*
	 */
    String getMessage(String key) 
	{
	 String s_msg = null;
	 try { 
       // cat stays null if the bundle was missing in the string constructor, so this call then
       // fails with NullPointerException rather than MissingResourceException.
       s_msg = cat.getMessage(key);
	 } 
	 catch (MissingResourceException m) 
	 { System.out.println("Can't find Message key");
	   return key;
	 }
	 return s_msg;
	}
	
	/**
     * This method gets the RAS message, *given the RAS message ID*
     * and the substitution string that goes into the variable slot
     * of the message string
	 */
    String getMessage(String key, String parm) 
	{
	 String msg = null;
     try { 
       msg = cat.getMessage(key,parm);
	 } 
	 catch (MissingResourceException m) 
	 { System.out.println("Can't find Message key");
	   return key;
	 }
	 return msg;
	}
	
	/**
     * This method gets the RAS message, *given the RAS message ID*
     * and two parameters that and substitution strings that go into
     * the two variable slots of the message string 
	 */
    String getMessage(String key, String parm1, String parm2)
	{
	 String msg = null;
     try { 
       msg = cat.getMessage(key,parm1,parm2);
	 } 
	 catch (MissingResourceException m) 
	 { System.out.println("Can't find Message key");
	   return key;
	 }
	 return msg;
	}
	
    
	/**
	 * This method is set if there is 
	 * a catastrophic error while parsing
	 */
	void setDisplayedError(boolean disp)
	{
		dispErr = disp;
	}
	
	/**
	 * This method gets the variable that
	 * indicates whether or not there is 
     * a catastrophic error while parsing 
	 */
	boolean getDisplayedError()
	{
		return dispErr;
	}
	
	/**
	 Methods to satisfy ErrorHandler interface
	 **/ 
   
	public void warning(SAXParseException ex) {
		System.err.println(getMessage("PARSE_ERROR","[Warning] " +
						   getLocationString(ex)+": " +
						   ex.getMessage()));
	}

	/**
	 * Rethrowing stops the parse at the first recoverable error instead of collecting them all.
	 */
	public void error(SAXParseException ex) throws SAXException {
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR","[Error] " +
						   getLocationString(ex)+": " +
						   ex.getMessage()));
		error_message = getMessage("PARSE_ERROR","[Error] "+ 
		            	 getLocationString(ex) +": " +
		            	 ex.getMessage());
		throw ex;
	}

	public void fatalError(SAXParseException ex) throws SAXException {
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR","[Fatal Error] " +
						   getLocationString(ex)+": " +
						   ex.getMessage()));
		error_message = getMessage("PARSE_ERROR","[Fatal Error] "+ 
			          	getLocationString(ex)+": " +
		            	ex.getMessage());
		throw ex;
	}
 	
	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null) {
			int index = systemId.lastIndexOf('/');
			if (index != -1) 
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
	 * set error message 
     * @param s the error message
	 */
	private void setErrorMessage (String s)
	{
		error_message = s;
	}

	/**
	 * get error message 
     * @return the error message string
	 */
	public String getErrorMessage ()
	{
		return error_message;
	}



    /**
     * This method is called to produce an XML string from one job type element
     * @param ele the job type element to convert to an XML string. 
	 *  Cannot be converted from the top level
     * @return an XML string
     */
    String elementToString(Element ele) 
        {
            try 
                {
                    StringWriter stringOut = new StringWriter();    
                    OutputFormat format    = new OutputFormat();//Serialize DOM
                    format.setIndenting(true);
                    format.setEncoding("UTF-8");
                    String publicID = null;
                    // Element output always names the bare DTD file, not the server path used
                    // during parsing.
                    String systemID = KEY_DTD;
                    format.setDoctype(publicID, systemID);
                    
                    XMLSerializer serial   = new XMLSerializer();           
                    serial.setOutputCharStream(stringOut);
                    serial.setOutputFormat(format);
                    serial.asDOMSerializer();
                    serial.serialize(ele);

                    return stringOut.toString();
            } 
            catch (IOException e) 
                {
                    System.out.println("IOException = " + e);
                    return null;
                }

        }//elementToString
     
    /**
     * This method is called to produce an XML string from the top Document
     * @param document the job type document to convert to an XML string. 
     * @return an XML string
     */
    String documentToString(Document document) 
        {
            if (document != null) 
            {
                try 
                    {
                        StringWriter stringOut = new StringWriter();    
                        OutputFormat format    = new OutputFormat();//Serialize DOM
                        format.setIndenting(true);
                        format.setEncoding("UTF-8");
                        // The doctype is taken from the parsed document, so it carries the server
                        // DTD path substituted in parse().
                        String systemID = OutputFormat.whichDoctypeSystem(document);
                        String publicID = OutputFormat.whichDoctypePublic(document);
                        format.setDoctype(publicID, systemID);
                        
                        XMLSerializer serial   = new XMLSerializer();           
                        serial.setOutputCharStream(stringOut);
                        serial.setOutputFormat(format);
                        serial.asDOMSerializer();
                        serial.serialize(document.getDocumentElement());

                        return stringOut.toString();
                } 
                catch (IOException e) 
                    {
                        System.out.println("IOException = " + e);
                        return null;
                    }
            }
            else
            {   outputMessage (0, getMessage("DOCUMENT_NULL"));
                return null;
            }
        }//documentToString
        
        /**
         * Converts a clause or job delay policy node into a profile element.
         * @param node the node to convert
         * @return the profile element, or null if the conversion failed
         */
        JobSchedulingProfileElement nodeToJSPElement(Node node)
        {
            String messageKey  = null;
            
            JobSchedulingProfileElement finalProfileElement = null;
            JobSchedulingProfileElement tempProfileElement  = null;
            if (node.getNodeName().equalsIgnoreCase(KEY_STRING_CLAUSE) ||
                node.getNodeName().equalsIgnoreCase(KEY_INT_CLAUSE)    ||
                node.getNodeName().equalsIgnoreCase(KEY_FLOAT_CLAUSE))
            {
                // Cast this element FIRST so that we will have access to Element methods.
                String keyAttribute       = ((Element)node).getAttribute(KEY_KEY);
                String operationAttribute = ((Element)node).getAttribute(KEY_OPERATION);
                String valueAttribute     = ((Element)node).getAttribute(KEY_VALUE);
                // key and operation are not checked here; an absent attribute yields "" and is
                // left to JobSchedulingProfileElement_Simple to reject.
                if (valueAttribute == null || valueAttribute.equals(""))
                {
                    messageKey = "MISSING_XML_ATTRIBUTE";
                    outputMessage(0, getMessage(messageKey,KEY_VALUE));
                    return null;
                }
                try
                {
                    JobSchedulingProfileElement simpleProfileElement = new JobSchedulingProfileElement_Simple(keyAttribute, operationAttribute, valueAttribute);
                    finalProfileElement = simpleProfileElement;
                }
                catch (DeviceManagementException dme)
                {
                    messageKey  = "NEW_SIMPLE_PROFILE_FAIL";
                    outputMessage(0, getMessage(messageKey, keyAttribute, dme.getMessage()));
                    return null;
                }

            }
            else if (node.getNodeName().equalsIgnoreCase(KEY_JOB_DELAY_POLICY) || node.getNodeName().equalsIgnoreCase(KEY_COMPLEX_CLAUSE))
            {
                // An empty policy or complex clause returns null without printing a message.
                if (!node.hasChildNodes())
                {
                    return null;
                }
                // Recurse this node.  The amount of nesting is unknown so do it in a loop...
                NodeList childNodes = node.getChildNodes();
                String operation = null;
                int i = 0;
                // Children are read as lhs, then repeated (logicalOperation, rhs) pairs folded
                // left: a AND b OR c becomes ((a AND b) OR c). Whitespace between elements is
                // expected to be dropped by validation, or text nodes would break this pairing.
                Node lhNode = childNodes.item(i++);                    
                tempProfileElement = nodeToJSPElement(lhNode);
                if (tempProfileElement == null)   // nodeToJSPElement() printed an error already
                {
                    return null;
                }
                finalProfileElement = tempProfileElement;
                
                while (i < childNodes.getLength())
                {
                    JobSchedulingProfileElement lhProfileElement = tempProfileElement;
                    Node operNode = null;
                    Node rhNode   = null;

                    operNode  = childNodes.item(i++);
                    // An odd pair count leaves rhNode null, which makes the recursive call throw.
                    rhNode    = childNodes.item(i++);
                    // Get the logical operation that works on this method and the right hand condition
                    if (operNode.getNodeName().equalsIgnoreCase(KEY_LOGICAL_OPERATION))
                    {
                        // If the middle node is not a logicalOperation, the previous operation (or
                        // null) is reused.
                        operation = ((Element)operNode).getAttribute(KEY_OPERATION);
                    }
                    // Get the right hand side of this node to convert to a ProfileElement also...
                    JobSchedulingProfileElement rhProfileElement = null;
                    rhProfileElement = nodeToJSPElement(rhNode);
                    if (rhProfileElement == null)   // nodeToJSPElement() printed an error already
                    {
                        return null;
                    }
                    try
                    {
                        finalProfileElement = new JobSchedulingProfileElement_Complex(lhProfileElement, operation, rhProfileElement);
                        tempProfileElement = finalProfileElement;
                    }
                    catch (DeviceManagementException dme)
                    {
                        messageKey  = "NEW_COMPLEX_PROFILE_FAIL";
                        outputMessage(0, getMessage(messageKey, dme.getMessage()));
                        return null;
                    }
                }
            }
            else
            {
                // An unknown node only logs a message and returns null, so callers treat it as
                // failure.
                messageKey  = "NOT_COMPLEX_NODE";
                outputMessage(0, getMessage(messageKey));
            }
            return finalProfileElement;
        }
      
	/**
	 * Returns the index just past the opening quote of the DOCTYPE's first quoted literal,
	 * skipping DOCTYPE strings inside XML comments; -1 if none is found.
	 */
	int dtdBegin(String xmlString) {
		int foundIndex   = -1 ;
		int fromIndex    = 0 ;
		ArrayList commentList = new ArrayList() ;
		ArrayList tempList    = new ArrayList() ;
// check whether there are any xml comments within which we
// can find the DTD PUBLIC/SYSTEM strings
        fromIndex = xmlString.indexOf("<!--");
		while (fromIndex > -1) {
		  int commentBlock[] = new int[2];
		  commentBlock[0] = fromIndex;
		  // Each comment is stored as [start of "<!--", index just past "-->"]; an unterminated
		  // comment gives an end of 2, caught below.
		  commentBlock[1] = xmlString.indexOf("-->",fromIndex) + 3;
		  commentList.add(commentBlock);
		  fromIndex = commentBlock[1] - 3;
		  if (fromIndex < 0)
		   return foundIndex;
		  fromIndex = xmlString.indexOf("<!--",fromIndex);
		}
		boolean found    = false ;
		fromIndex = 0 ;
		if (commentList == null || commentList.size() <= 0) 
		{
		  fromIndex = xmlString.indexOf("<!DOCTYPE");
		  if (fromIndex < 0)
		   return foundIndex;
		  found = true;
		}
		int blockCount = 0;
		int commentBlock[] = null;
		int lowerComment = 0;
		int upperComment = 0;
		// Walks comment blocks in order; a DOCTYPE before the current comment is accepted, one
		// inside it is skipped by searching again past "<!DOCTYPE" (9 characters).
		while (!found) {
		  if (blockCount < commentList.size()) {
		   commentBlock = (int[])commentList.get(blockCount);
		   lowerComment=commentBlock[0];
		   upperComment=commentBlock[1];
		  }
		  else
		   found = true;
		  fromIndex = xmlString.indexOf("<!DOCTYPE",fromIndex);
		  if (fromIndex < 0) {
		   found = true;
		   return foundIndex;
		  }
		  else if (fromIndex < lowerComment) {
		   found = true;
		  }
		  else if (fromIndex < upperComment){
			int newIndex=fromIndex+9;
			fromIndex = xmlString.indexOf("<!DOCTYPE",newIndex);
		  }
		  blockCount++;
		}
		int doctypeStart = fromIndex;
		// look for the next ">"
		int doctypeStop = xmlString.indexOf(">",doctypeStart) + 1;
		// the complete DOCTYPE declaration
		String doctypeLine = xmlString.substring(doctypeStart,doctypeStop);
		//
		// See if the String is delimited by a single quote or a double quote
		//
		String quote = "\'";
		// Single quotes are tried first; either way the first quote in the declaration is used, so
		// a PUBLIC id, not the system path, is found when one is present.
		int dtdStart = doctypeLine.indexOf(quote)+1;
		if (dtdStart <= 0) {
			quote = "\"";
			dtdStart = doctypeLine.indexOf(quote)+1; 
		}
		if (dtdStart <= 0)
			return foundIndex;
		foundIndex = doctypeStart + dtdStart;
		return foundIndex;
	}

	/**
	 * Finds the closing quote matching the character just before index; returns -1 when index is
	 * negative.
	 */
	int dtdEnd(String xmlString, int index) {
		int dtdStop   = -1;

		if (index >= 0) {
			String quote  = xmlString.substring(index-1,index);					
			dtdStop  = xmlString.indexOf(quote,index);
		}
		return dtdStop;
    }
    
}
