/*
 * Command-line tool that validates an XML file against its DTD and prints its element tree. main
 * reads the arguments into static fields and creates a validating SAX parser with an instance of
 * this class as document and error handler. It fills a catalog resolver so that initData, security
 * definitions, component, pnd and configuration DTD references load from the class path, then
 * parses the named file. Callbacks indent output by the depth kept in level and buffer text in
 * charStr until an element ends. Recoverable errors are printed and parsing goes on, while a fatal
 * error ends the process.
 */
package com.syrerio.core.security.parser;

import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

public class SecXMLValidator
    extends HandlerBase {
    //
    // Constants
    //

    static final String parserClass = "com.ibm.xml.parsers.ValidatingSAXParser";

    //
    // Data
    //

    static boolean debug = false;
    /**
     * Set by parseArgs and passed as the system ID to parser.parse in main.
     */
    static String fileName;
    /**
     * SAX may split one text run over several characters() calls, so pieces are joined here and
     * printed once by endElement; it is not cleared at startElement, so parent text that precedes
     * a child element is printed when that child ends.
     */
    String charStr = null;
    
    // DTD: 
    static CatalogEntityResolver entityResolver;
    static String initDataDTD = "com/syrerio/core/security/dtd/initData.1.0.dtd";
    static String initDataDTDId   = new StringBuffer("classloader:").append(initDataDTD).toString();

    private static String secDefDTD   = "com/syrerio/core/security/dtd/securityDefs.1.0.dtd";
    private static String componentDTD = "com/syrerio/core/mmcd/dtd/component.1.0.dtd";
    private static String pndDTD = "com/syrerio/core/mmcd/dtd/tmos.pnd.1.0.dtd";
    private static String configDTD = "com/syrerio/util/configuration/dtd/configuration.1.0.dtd";

    private static String secDefDTDId =  new StringBuffer("classloader:").append(secDefDTD).toString();
    private static String componentDTDId  = new StringBuffer("classloader:").append(componentDTD).toString();
    private static String pndDTDId = new StringBuffer("classloader:").append(pndDTD).toString();
    private static String configDTDId = new StringBuffer("classloader:").append(configDTD).toString();

    // Current element nesting depth
    int level=0;
    //
    // DocumentHandler methods
    //

    /**
     * Characters.
     */
    public void characters(char ch[], int start, int length) {
	String str = new String(ch, start, length);
	print("char string: "+str);
	print("#" + str + "#" + str.length());
	if (charStr == null) {
	    charStr = str;
	}
	else {
	    charStr = charStr + str;
	}
    } // characters(char[],int,int)

    /**
     * End document.
     */
    public void endDocument() {
	System.out.println("-=-=-=-=-=-=-=-=-= End Document =-=-=-=-=-=-=-=-=-=-");
    } // endDocument()

    /**
     * End element.
     */
    public void endElement(String name) {
	// Text is indented three units deeper than the element's depth before level drops; inside a
	// top-level element (level 1) that is 4 units, or 8 spaces, since printSpace writes two spaces
	// per unit.
	if (charStr != null) {
		    printSpace(level+3);
		    System.out.println(charStr);
		    charStr = null;
	}
	print("End element: " + name);
	level--;
    } // endElement(String)

    /**
     * Error.
     */
    public void error(SAXParseException ex) {

	    String str = ex.getMessage();

	    // Errors whose message is exactly this duplicate "label" text are dropped without output;
	    // all other recoverable errors are printed, and parsing continues because this method does
	    // not throw.
	    if (!str.equals("Duplicate element name, \"label\".")) {

        System.out.println("[Error] " +
			   getLocationString(ex) + ": " +
			   ex.getMessage());

	    }
    } // error(SAXParseException)

    /**
     * Fatal error.
     */
    public void fatalError(SAXParseException ex) throws SAXException {
        System.out.println("[Fatal Error] " +
			   getLocationString(ex) + ": " +
			   ex.getMessage());
        System.out.println("Terminating");
        // Ends the JVM with status 1 instead of throwing, so main never returns after a fatal
        // error.
        System.exit(1);
    } // fatalError(SAXParseException)

    //
    // Private methods
    //

    /** Returns a string of the location. */
    private String getLocationString(SAXParseException ex) {
        StringBuffer str = new StringBuffer();

        String systemId = ex.getSystemId();
        if (systemId != null) {
	            System.out.println("systemID: "+systemId);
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

    } // getLocationString(SAXParseException):String

    //
    // Public methods
    //

    public static void main(String argv[]) 
    throws Exception {
	
	//Check params

	parseArgs(argv);

	// The same instance must be set as error handler too, because error(), fatalError() and
	// warning() are overridden here.
	Parser parser = ParserFactory.makeParser(parserClass);
        DocumentHandler handler = new SecXMLValidator();
        parser.setDocumentHandler(handler);
        parser.setErrorHandler((ErrorHandler)handler);

        // The resolver is built and filled on each run of main and must be attached before parse
        // so that DTD references in the document are redirected to class path resources.
        entityResolver = new CatalogEntityResolver();
	entityResolver.addInputSourceMapper(new ClassLoaderInputSourceMapper(new SecXMLValidator()));

	entityResolver.putPublic2System("-//TIVOLI/DTD TMF initData 1.0//EN", initDataDTDId);
	entityResolver.putPublic2System("-//TIVOLI//DTD TMF initData 1.0//EN", initDataDTDId);
	entityResolver.putSystem2System("initData.1.0.dtd", initDataDTDId);
	entityResolver.putSystem2System("file:" + initDataDTD, initDataDTDId);
	entityResolver.putSystem2System("file:///" + initDataDTD, initDataDTDId);

	entityResolver.putPublic2System("-//Tivoli//DTD TMOS Security 1.0//EN",  secDefDTDId);
	entityResolver.putPublic2System("-//Tivoli//DTD TMF Security 1.0//EN",  secDefDTDId);
	entityResolver.putPublic2System("-//TIVOLI/DTD TMF securityDefs 1.0//EN", secDefDTDId);
	entityResolver.putPublic2System("-//TIVOLI/DTD TMF securityDefs1.0//EN", secDefDTDId);
	entityResolver.putPublic2System("-//TIVOLI//DTD TMF securityDefs 1.0//EN",  secDefDTDId);
	entityResolver.putPublic2System("-//TIVOLI//DTD TMF securityDefs1.0//EN",  secDefDTDId);
	entityResolver.putSystem2System("securityDefs.1.0.dtd", secDefDTDId);
	entityResolver.putSystem2System("file:" + secDefDTD, secDefDTDId);
	entityResolver.putSystem2System("file:///" + secDefDTD, secDefDTDId);

	entityResolver.putPublic2System("-//TIVOLI//DTD TMOS Component1.0//EN", componentDTDId);
	entityResolver.putPublic2System("-//TIVOLI//DTD TMF Component1.0//EN", componentDTDId);
	entityResolver.putSystem2System("component.1.0.dtd", componentDTDId);
	entityResolver.putSystem2System("file:" + componentDTD, componentDTDId);
	entityResolver.putSystem2System("file:///" + componentDTD, componentDTDId);

	entityResolver.putPublic2System("-//Tivoli//DTD TMOS Planning and Distribution 1.0//EN", pndDTDId);
	entityResolver.putPublic2System("-//Tivoli//DTD TMF Planning and Distribution 1.0//EN", pndDTDId);
	entityResolver.putSystem2System("pnd.1.0.dtd", pndDTDId);
	entityResolver.putSystem2System("file:" + pndDTD, pndDTDId);
	entityResolver.putSystem2System("file:///" + pndDTD, pndDTDId);

	entityResolver.putPublic2System("-//Tivoli//DTD TMOS Configuration 1.0//EN", configDTDId);
	entityResolver.putPublic2System("-//Tivoli//DTD TMF Configuration 1.0//EN", configDTDId);
 	entityResolver.putSystem2System("configuration.1.0.dtd", configDTDId);
	entityResolver.putSystem2System("file:" + configDTD, configDTDId);
	entityResolver.putSystem2System("file:///" + configDTD, configDTDId);

        parser.setEntityResolver(entityResolver);

	// The document is opened by its system ID string; the resolver handles only the external
	// entities it references, such as its DTD.
	parser.parse(fileName);

    } // main(String[])

    public static void parseArgs(String[] args) {
       	// Zero or more than two arguments make printUsage exit, so args[0] is read only when one
       	// or two exist; "-debug" alone also exits, and a second argument is ignored when the first
       	// is not "-debug".
       	if (args.length < 1 || args.length > 2) printUsage();
	if (args[0].equals("-debug")) {
	    debug = true;
	    if (args.length == 1) printUsage();
	    else fileName = args[1];
	    
	}
	else {
	    fileName = args[0];
	}

    } // parseArgs(String[])

    public void print(String s) {
	if (debug) {
	    System.out.println(s);
	}
    }

    public void printSpace(int sp) {
	for (int i=0;i<sp;i++) {
	    System.out.print("  ");
	}
    }
    /** Prints the usage. */
    public static void printUsage() {

        System.out.println("Usage: java -classpath <path to AZNEngine@5.1.0.jar;path to tools.jar;path to util.jar;path to xml4j.jar> com.syrerio.core.security.parser.SecXMLValidator [-debug] <fileName>");

        // Ends the process with status 0, so parseArgs never resumes after calling it.
        System.exit(0);

    } // printUsage()

    //
    // DocumentHandler methods
    //

    /** Start document. */
    public void startDocument() {
	System.out.println("-=-=-=-=-=-=-=-=-= Start Document =-=-=-=-=-=-=-=-=-");
    } // startDocument()

    /**
     * Start element.
     */
    public void startElement(String name, AttributeList atts) {
	// Depth rises before printing, so a top-level element is indented one unit (two spaces) and
	// its attributes two units, each shown as name=value; the attribute type appears only in debug
	// output.
	level++;
	print("Start element: " + name);
	System.out.println("");
	printSpace(level);
	System.out.println(name);
	if (atts != null) {
	    int len = atts.getLength();
	    for (int i = 0; i < len; i++) {
		
		String attName = atts.getName(i);
		String type = atts.getType(i);
		String value = atts.getValue(i);
		printSpace(level+1);
		print(" Attribute: " + attName + ", Value(" + type + ")= " + value);
		System.out.println(attName + "=" + value);
	    }
	}
    } // startElement(String,AttributeList)

    /** Warning. */
    public void warning(SAXParseException ex) {
        System.out.println("[Warning] "+getLocationString(ex)+": "+
			   ex.getMessage());
    } // warning(SAXParseException)

} // class SecXMLValidator
