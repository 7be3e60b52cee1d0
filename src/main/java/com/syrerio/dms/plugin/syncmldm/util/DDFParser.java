package com.syrerio.dms.plugin.syncmldm.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DDFParser - class that can parse device management tree files
 * of a standard format.
 */
public class DDFParser implements ErrorHandler
{
	private static final String copyright = 
	"\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  
	// Constants for the DDF fields
	public static final String KEY_MGMT_TREE = "";
	public static final String KEY_VERDTD = "";
	public static final String KEY_MAN = "";
	public static final String KEY_MOD = "Mod";  
	public static final String KEY_NODE = "Node";
	public static final String KEY_VALUE = "Value";
	public static final String KEY_NODENAME = "NodeName";
	public static final String KEY_PATH = "Path";
	public static final String KEY_RTPROPERTIES = "RTProperties";
	public static final String KEY_RTPROP_ACL = "";
	public static final String KEY_RTPROP_FORMAT = "Format";
	public static final String KEY_RTPROP_NAME = "Name";
	public static final String KEY_RTPROP_SIZE = "Size";
	public static final String KEY_RTPROP_TITLE = "Title";
	public static final String KEY_RTPROP_TSTAMP = "TStamp";
	public static final String KEY_RTPROP_TYPE = "Type";
	public static final String KEY_RTPROP_VERNO = "";
	public static final String KEY_DFPROPERTIES = "DFProperties";
	public static final String KEY_DFPROP_MIME = "MIME";
	public static final String KEY_DFPROP_TYPE = "Type";
	public static final String KEY_DFPROP_VERNO = "";
	public static final String KEY_DEFAULT_VALUE = "DefaultValue";
	public static final String KEY_DESCRIPTION = "Description";
	public static final String KEY_ACCESS_TYPE = "AccessType";
	public static final String KEY_ACCESS_ADD = "Add";
	public static final String KEY_ACCESS_COPY = "Copy";
	public static final String KEY_ACCESS_DELETE = "Delete";
	public static final String KEY_ACCESS_EXEC = "Exec";
	public static final String KEY_ACCESS_GET = "Get";
	public static final String KEY_ACCESS_REPLACE = "Replace";
	public static final String KEY_DFFORMAT = "DFFormat";
	public static final String KEY_DFTITLE = "DFTitle";
	public static final String KEY_DFTYPE = "DFType";
	public static final String KEY_CASESENSE = "CaseSense";
	public static final String KEY_CASESENSE_SENSITIVE = "";
	public static final String KEY_CASESENSE_INSENSITIVE = "";
	public static final String KEY_OCCURANCE = "Occurance";
	public static final String KEY_OCCURANCE_ONE = "One";
	public static final String KEY_OCCURANCE_ZEROORONE = "ZeroOrOne";
	public static final String KEY_OCCURANCE_ZEROORMORE = "ZeroOrMore";
	public static final String KEY_OCCURANCE_ONEORMORE = "OneOrMore";
	public static final String KEY_OCCURANCE_ZEROORN = "";
	public static final String KEY_OCCURANCE_ONEORN = "";
	public static final String KEY_SCOPE = "Scope";
	public static final String KEY_SCOPE_PERMANENT = "Permanent";
	public static final String KEY_SCOPE_DYNAMIC = "Dynamic";
	public static final String KEY_FORMAT_B64 = "";
	public static final String KEY_FORMAT_BOOL = "bool";
	public static final String KEY_FORMAT_CHR = "";
	public static final String KEY_FORMAT_INT = "int";
	public static final String KEY_FORMAT_NODE = "node";
	public static final String KEY_FORMAT_NULL = "null";
	public static final String KEY_FORMAT_XML = "xml";
	public static final String KEY_FORMAT_DATE = "date";
	public static final String KEY_FORMAT_TIME = "time";
	public static final String KEY_FORMAT_FLOAT = "float";

	private static final String NODENAME_WILDCARD = "*";
	private static final String URI_SEPARATOR = "/";
	private static final char URI_SEPARATOR_CHAR = '/';
	private static final String URI_ROOT = ".";

	private String currentFile;

	// Error output
	private boolean dispErr = false;

	boolean readSuccess = false;
	boolean parse_error = false;

	// Store the keys found in the tree
	private Hashtable uriKeys = null;
	private DocumentBuilderFactory factory = null;
	private DocumentBuilder builder = null;



	/**
	* Constructor
	*/
	public DDFParser()
	{
		if( uriKeys==null )
			uriKeys=new Hashtable();

		try {
			factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			// Do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder = factory.newDocumentBuilder(); 
			builder.setErrorHandler(this);
		}
		catch ( ParserConfigurationException e ) {
			System.out.println("PARSER_SETUP_ERR" + e.getMessage());
		}
	}



	/**
	* Load the DDF from a file
	* @param filename - file path of DDF
	*/
	public boolean loadDDF( String  filename )
	{
		parse_error=false;       
		Document doc=null;

		this.currentFile=filename;
		try {
			File f = new File(currentFile);
			currentFile = "file:///" + f.getAbsolutePath();
			doc = builder.parse(currentFile);
		}
		catch (IOException ie) {
			System.out.println("READ_FILE_ERROR " + currentFile + ie.getMessage());
			return false;
		}
		catch (SAXException e) {
			System.out.println("PARSER_SETUP_ERR " + e.getMessage());
			return false;
		}
		
		Element element = doc.getDocumentElement();

		// Look for the top-level Node elements
		NodeList nodes= element.getChildNodes();
		if (nodes != null) {
			for (int i=0; i < nodes.getLength(); i++) {
				Node node_element = (Node)nodes.item(i);
				if (KEY_NODE.equals(node_element.getNodeName())) {
					parseNode(node_element,"");
				}
			}
		}
		if (parse_error) {
			System.out.println("PARSE_FAILED " + currentFile);
			return false;
		}
		return true;
	}

	/**
	* Parse a <Node> of the DDF
	* @param node - Node of the file where a <Node> was found
	* @param path - Path passed down from calling <Node> (hierarchically)
	* @return nothing
	*/
	private void  parseNode(Node  node, String path)
	{
		Element  el=null,el2=null;
		String   nodename=null,format=null,type=null,scope=null,defaultValue=null,currentPath=path;
		String   caseSense=null;
		StringBuffer hashKey=new StringBuffer();

		// Find the nodename (mandatory)
		el=(Element)((Element)node).getElementsByTagName(KEY_NODENAME).item(0);
		if( el.getFirstChild()==null )
			nodename=NODENAME_WILDCARD;
		else
			nodename=((String)el.getFirstChild().getNodeValue()).trim();

		// See if there is a Path (optional)
		el=(Element)((Element)node).getElementsByTagName(KEY_PATH).item(0);
		if( el!=null && el.getFirstChild()!=null )
			// There is a Path
			currentPath+=((String)el.getFirstChild().getNodeValue()).trim();

		// Handle DFProperties
		el = (Element)((Element)node).getElementsByTagName(KEY_DFPROPERTIES).item(0);
		if( el!=null && el.getFirstChild()!=null ) {
			// Has some entries.
			el2 = (Element)el.getElementsByTagName(KEY_DFFORMAT).item(0);
			if( el2!=null && el2.getFirstChild()!=null )
				format=getFormat(el2);
			el2 = (Element)el.getElementsByTagName(KEY_DFTYPE).item(0);
			if( el2!=null && el2.getFirstChild()!=null )
				type=getType(el2);
			el2 = (Element)el.getElementsByTagName(KEY_SCOPE).item(0);
			if( el2!=null && el2.getFirstChild()!=null )
				scope=getScope(el2);
			el2 = (Element)el.getElementsByTagName(KEY_DEFAULT_VALUE).item(0);
			if( el2!=null && el2.getFirstChild()!=null )
				defaultValue=getDefaultValue(el2);
			el2 = (Element)el.getElementsByTagName(KEY_CASESENSE).item(0);
			if( el2!=null && el2.getFirstChild()!=null )
				caseSense=getDefaultValue(el2);
		}

		hashKey.append(currentPath);
		if( !currentPath.endsWith(URI_SEPARATOR) )
			hashKey.append(URI_SEPARATOR);
		hashKey.append(nodename);
		DDFNode ddfNode = new DDFNode(nodename,hashKey.toString(),format,type,scope,defaultValue);
		uriKeys.put(hashKey.toString(),ddfNode);

		// Look for subnodes
		NodeList nodes= node.getChildNodes();

		if (nodes != null)
			for( int i = 0 ; i < nodes.getLength();i++) {
				Node node_element = (Node)nodes.item(i);
				if (node_element.getNodeType() == Node.ELEMENT_NODE &&
					KEY_NODE.equals(node_element.getNodeName())) {
					// Now we are parsing a <node> element of the DDF file
					// pass the current Path down which we need to store
					// with each key.
					parseNode(node_element,hashKey.toString());
				}
			}

	}


	/**
	* On the <Format> we get the only relevant bit. The rest is ignored.
	* @param e - element
	* @return type found
	*/
	private String getFormat(Element e)
	{
		Element e2=null;

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_B64).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_NODE).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_CHR).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_BOOL).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_INT).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_NULL).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_XML).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_DATE).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_TIME).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_FORMAT_FLOAT).item(0);
		if( e2!=null )
			return e2.getNodeName();

		return null;
	}


	/**
	* Find the <Type> of the node. Return the one with a <MIME> in it.
	* @param e - element
	* @return type found
	*/
	private String getType(Element e)
	{
		Element e2=null;
		NodeList nl=null;
		
		nl = e.getElementsByTagName(KEY_DFPROP_MIME);
		for (int i=0; i < nl.getLength(); i++) {
			e2 = (Element)nl.item(i);
			if (e2 != null && e2.getFirstChild() != null) {
				return e2.getFirstChild().getNodeValue();
			}
		}
		return null;
	}


	/**
	* Find the <DefaultValue> of the node
	* @param e - element
	* @return <DefaultValue> found
	*/
	private String getDefaultValue(Element e)
	{
		if (e != null) {
			return e.getFirstChild().getNodeValue();
		}
		return null;
	}


	/**
	* Find the <CaseSense> of the node
	* @param e - element
	* @return <CaseSense> found
	*/
	private String getCaseSenseValue(Element e)
	{
		String  cs = null;

		if (e != null) {
			cs = e.getFirstChild().getNodeValue();
			if (!KEY_CASESENSE_SENSITIVE.equals(cs) && !KEY_CASESENSE_INSENSITIVE.equals(cs)) {
				System.out.println("Invalid value for CaseSense (" + cs + ")");
				return null;
			}
			return cs;
		}
		return null;
	}


	/**
	* Find the <Scope> of the node.
	* Will either return <Permanent> or <Dynamic>
	* <Scope> - mandatory for a leaf node
	* @param e - element
	* @return type found
	*/
	private String getScope(Element e)
	{
		Element e2=null;

		e2 = (Element)e.getElementsByTagName(KEY_SCOPE_PERMANENT).item(0);
		if( e2!=null )
			return e2.getNodeName();

		e2 = (Element)e.getElementsByTagName(KEY_SCOPE_DYNAMIC).item(0);
		if( e2!=null )
			return e2.getNodeName();

		return null;
	}


	/**
	* Find the key for the URI passed in.
	* URIs not starting with "./" are returned unchanged.
	* @param URI - OMA-style URI to look up
	* @return key to search the hashtable with
	*/
	private String getBestURIKeyMatch(String URI)
	{
		// First do a direct hit on the hashtable: may get lucky
		DDFNode ddfNode = (DDFNode)uriKeys.get(URI);
		if( ddfNode==null ) {
			// Ok, try the best match
			StringBuffer tempURI = new StringBuffer();
			String segment=null;
			int  startIndex=0,findSlash=0;

			if( URI.startsWith(URI_ROOT+URI_SEPARATOR) ) {
				startIndex = 2; // skip over "./"
				tempURI.append(URI_ROOT);
				while (startIndex < URI.length()) {
					findSlash = URI.indexOf(URI_SEPARATOR_CHAR, startIndex);
					if( findSlash==-1 ) {
						segment=URI.substring(startIndex);
						startIndex = URI.length();
					}
					else {
						segment=URI.substring(startIndex,findSlash);
						startIndex += segment.length() + 1; // skip over <segment>/
					}
					// try the segment
					if( uriKeys.containsKey(tempURI.toString()+URI_SEPARATOR+segment)==true ) {
						tempURI.append(URI_SEPARATOR).append(segment);
					}
					// try the segment and a wildcard
					else if( uriKeys.containsKey(tempURI.toString()+URI_SEPARATOR+NODENAME_WILDCARD)==true ) {
						tempURI.append(URI_SEPARATOR).append(NODENAME_WILDCARD);
					}
					// add the segment as is
					else {
						tempURI.append(URI_SEPARATOR).append(segment);
					}
				}
				return tempURI.toString();
			}
			return URI;
		}
		return URI;
	}


	/**
	* Find the <DFType> of the node
	* @param  URI - OMA-style URI
	* @return Returns the <DFType> which is really the mime type of the actual <Node>
	* <Node> - mandatory for a internal node
	*/
	public String getDFType(String URI)
	{
		URI=getBestURIKeyMatch(URI);
		DDFNode  ddfNode = (DDFNode)uriKeys.get(URI);
		if (ddfNode == null)
			return null;
		return ddfNode.getDFType();
	}


	/**
	* Find the <DFFormat> of the node
	* @param  URI - OMA-style URI
	* @return Returns the <DFFormat> which is really the fomat type of the actual <Node>
	* <Node> - mandatory for a internal node
	*/
	public String getDFFormat(String URI)
	{
		URI=getBestURIKeyMatch(URI);
		DDFNode  ddfNode = (DDFNode)uriKeys.get(URI);
		if (ddfNode == null)
			return null;
		return ddfNode.getDFFormat();
	}


	/**
	* Display an error message for the current file on standard output
	* @param    lnum - line number of the failure, ignored if not positive
	* @param    msg - message describing the failure
	*/
	void outputMessage(int lnum,String msg)
	{
		String  line = "[Error] " + this.currentFile + ": ";
		if( lnum > 0 )
			line += ":" + lnum + ":  ";

		if( !this.parse_error )
			System.out.println("PARSE_FAILED " + this.currentFile);

		line += msg;
		System.out.println("PARSE_ERROR " + line);
	}


	/**
	* Save the fact that we've written out an error
	*/
	void setDisplayedError(boolean disp) { this.dispErr=disp; }
	boolean getDisplayedError() { return this.dispErr; }


	/**
	* Display the URI in the tree
	*/
	public void showURI()
	{
		int     size=0;
		String  key=null;
		DDFNode  ddfNode=null;

		if( uriKeys!=null )
			size=uriKeys.size();
		if( size==0 )
			return;
		else {
			Enumeration e = (Enumeration)getDevKeys(uriKeys);
			while (e.hasMoreElements()) {
				key = (String)e.nextElement();
				System.out.println("URI = " + key);
				ddfNode = (DDFNode)uriKeys.get(key);
				System.out.println(key+ " DFType=" + ddfNode.getDFType()+ "  DFFormat="+ddfNode.getDFFormat()+ " DFScope="+ddfNode.getDFScope());
				System.out.println(" defaultValue=" + ddfNode.getDFDefaultValue());
			}
		}
	}


	/**
	* Utility function to return an enumeration of hashtable keys.
	* @param    prefs - the hashtable to work on
	* @return   Enumeration of keys
	*/
	protected Enumeration getDevKeys(Hashtable prefs)
	{
		Enumeration e = prefs.keys();
		Vector v = new Vector();
		String key = null;
		
		while (e.hasMoreElements()) {
			key = (String)e.nextElement();
			v.addElement(key);
		}

		return (Enumeration)v.elements();
	}


	/**
	* Handle warnings from the parser
	* @param     ex - exception
	*/
	public void warning(SAXParseException ex)
	{
		System.err.println("PARSE_ERROR[Warning] " + getLocationString (ex) + ": " + ex.getMessage ());
	}

	/**
	* Handle errors from the parser and throw the exception
	* @param     ex - exception
	* @exception SAXException always thrown as we need to stop processing
	*/
	public void error(SAXParseException ex) throws SAXException
	{
		this.parse_error=true;
		System.err.println("PARSE_ERROR[Error] " + getLocationString (ex) + ": " + ex.getMessage ());
		throw ex;
	}

	/**
	* Handle fatal errors from the parser and throw the exception
	* @param     ex - exception
	* @exception SAXException always thrown as we need to stop processing
	*/
	public void fatalError(SAXParseException ex) throws SAXException
	{
		this.parse_error=true;
		System.err.println("PARSE_ERROR[Fatal Error] "+ getLocationString (ex) + ": " + ex.getMessage ());
		throw ex;
	}


	/**
	* Get string describing location of exception
	* @param     ex - exception
	* @return    string noting line/col of exception
	*/
	private String getLocationString(SAXParseException ex)
	{
		StringBuffer str = new StringBuffer (); 
		String systemId = ex.getSystemId ();
		if (systemId != null) {
			int index = systemId.lastIndexOf ('/');
			if (index != -1) systemId = systemId.substring (index + 1);
			str.append (systemId);
		}
		str.append (':');
		str.append (ex.getLineNumber ());
		str.append (':');
		str.append (ex.getColumnNumber ());
		return str.toString ();
	}


	/**
	* Return the URI hashtable
	* @return The URI hashtable.
	*/
	public Hashtable getUriKeys()
	{
		return uriKeys;
	}

}
