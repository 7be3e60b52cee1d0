/*
 * Validates and parses a security definitions XML document with a validating SAX parser, and loads
 * the DTDs it references from the class path. A static initializer builds one shared catalog
 * resolver that maps several public IDs and system ID spellings of four DTDs to "classloader:"
 * IDs. The static parse(String) records the file name, turns it into an InputSource through that
 * resolver and hands it to parse(InputSource). parse(InputSource) builds a fresh parser and
 * SecXMLEventHandler for each call. Any failure, including errors the handler only records,
 * surfaces as ParsingFailedException.
 */
package com.syrerio.core.security.parser;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/** 
 * Parses the security definition XML file.  It checks that the XML file conforms to the specified
 * dtd.
 *
 */

public class SecXMLParser implements SecParserConstants {

    /**
     * Set only by the one-argument constructor and read only by the instance parse(), which
     * forwards it to the static parse(String).
     */
    private String fileName_ = null;

    private static final String parserClass = "com.ibm.xml.parsers.ValidatingSAXParser";
    private static Parser parser = null;
    private static SecXMLEventHandler handler;
    /**
     * Starts empty and is updated only by parse(String), so calling parse(InputSource) directly
     * leaves the previous name in place.
     */
    private static String currentFileName = new String();
    private static CatalogEntityResolver entityResolver;

    private static String secDefDTD   = "com/syrerio/core/security/dtd/securityDefs.1.0.dtd";
    private static String componentDTD = "com/syrerio/core/mmcd/dtd/component.1.0.dtd";
    private static String pndDTD = "com/syrerio/core/mmcd/dtd/tmos.pnd.1.0.dtd";
    private static String configDTD = "com/syrerio/util/configuration/dtd/configuration.1.0.dtd";

    /**
     * Each ID is "classloader:" plus the resource path above, for example
     * "classloader:com/syrerio/core/security/dtd/securityDefs.1.0.dtd"; the resolver maps DTD
     * references to these IDs.
     */
    private static String secDefDTDId = new StringBuffer("classloader:").append(secDefDTD).toString();
    private static String componentDTDId  = new StringBuffer("classloader:").append(componentDTD).toString();
    private static String pndDTDId = new StringBuffer("classloader:").append(pndDTD).toString();
    private static String configDTDId = new StringBuffer("classloader:").append(configDTD).toString();

    //Trace debugger Logger
    static private ILogger trcLogger = LogManagerFactory.getTraceLogger("sec.aznTrace");

    /**
     * This is the default constructor.  It make no assumptions about the resource
     * it is loading.  
     * <br>
     */
    public SecXMLParser() {
    }

    /**
     * This constructor takes in a file name that gets loaded.
     * <br>
     * @param filename The name of the file to parse.
     */
    public SecXMLParser(String filename) {
	SecParserUtil.print("SecXMLParser: constructor");
	fileName_ = filename;
    }

    public static String getCurrentFileName() {
	return currentFileName;
    }

    static {

	if (trcLogger != null && ((IGate)trcLogger).isLogging()) {
            trcLogger.entry(0L, "SecXMLParser", "static Initializer Entry");
        }

	/* Initialize the entity resolver
	 */
        entityResolver = new CatalogEntityResolver();
	// The class-loader mapper is registered before any ID mapping is added and is built from an
	// instance of this class created here.
	entityResolver.addInputSourceMapper(new ClassLoaderInputSourceMapper(new SecXMLParser()));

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
	// The bare alias registered here is "pnd.1.0.dtd", not the resource file's own name
	// tmos.pnd.1.0.dtd.
	entityResolver.putSystem2System("pnd.1.0.dtd", pndDTDId);
	entityResolver.putSystem2System("file:" + pndDTD, pndDTDId);
	entityResolver.putSystem2System("file:///" + pndDTD, pndDTDId);

	entityResolver.putPublic2System("-//Tivoli//DTD TMOS Configuration 1.0//EN", configDTDId);
	entityResolver.putPublic2System("-//Tivoli//DTD TMF Configuration 1.0//EN", configDTDId);
 	entityResolver.putSystem2System("configuration.1.0.dtd", configDTDId);
	entityResolver.putSystem2System("file:" + configDTD, configDTDId);
	entityResolver.putSystem2System("file:///" + configDTD, configDTDId);

	if (trcLogger != null && ((IGate) trcLogger).isLogging()) {
            trcLogger.exit(0L, "SecXMLParser", "static Initializer Exit");
	}

    }

    /**
     * Only the first argument is parsed and the rest are ignored; a ParsingFailedException is
     * printed rather than rethrown.
     */
    public static void main(String[] args) {
	if (args.length > 0) {
	    try {
		parse(args[0]);
	    }
	    catch (ParsingFailedException pfe) {
		pfe.printStackTrace();
	    }
	}
	else {
	    System.out.println("Usage: java -classpath <path to xml4j.jar;path to dtd/xml file;> com.syrerio.core.security.parser.SecXMLParser <xmlFileName>");
	}
    }
    
    public void parse() throws ParsingFailedException {
	SecParserUtil.print("SecXMLParser: parse");
	parse(fileName_);
    }
    
    public static void parse(String fileName)
	throws ParsingFailedException {

	SecParserUtil.print("SecXMLParser:parse: Parsing ... "+fileName);

	try {
	    // Set before resolution so that code reached during parsing can read it through
	    // getCurrentFileName; it stays set even when parsing fails.
	    currentFileName = fileName;

	    // The file name is passed to resolveEntity as its first argument with null as the second,
	    // and the returned InputSource is parsed; any exception from either step is rewrapped
	    // below with its toString() as the message.
	    parse(entityResolver.resolveEntity(fileName,null));

	}
	catch (Exception e) {
	    e.printStackTrace();
	    throw new ParsingFailedException ( "Common_Error", e.toString(), null);
        }
    }
    
    public static void parse(InputSource inSrc) 
	throws ParsingFailedException {

	try {

	    // Parser and handler are static but replaced on every call, so they only ever hold the
	    // latest parse; the handler receives both document events and errors.
	    parser = ParserFactory.makeParser(parserClass);
	    handler = new SecXMLEventHandler();
	    parser.setDocumentHandler(handler);
	    parser.setErrorHandler(handler);
	    parser.setEntityResolver(entityResolver);

	    if (trcLogger != null && ((IGate) trcLogger).isLogging()) {
		trcLogger.text(1024L, "SecXMLParser", "parse(InputSource)", inSrc.toString());
	    }

	    parser.parse(inSrc);

	    if (trcLogger != null && ((IGate)trcLogger).isLogging()) {
		trcLogger.text(1024L, "SecXMLParser", "parse(InputSource)", "Parsing Input source ... DONE");
	    }
	    
	    // Errors reported to the handler do not stop parser.parse, so the handler's flag is
	    // checked afterwards; the exception thrown here is itself caught below and rethrown as a
	    // new ParsingFailedException carrying its toString().
	    if (handler.errorDetected()) {
		if (trcLogger != null && ((IGate)trcLogger).isLogging()) {
		    trcLogger.text(1024L, "SecXMLParser", "parse(InputSource)", "Parsing Input source ... ERROR", handler.getErrorStr());
		}
		throw new ParsingFailedException ( "Common_Error", handler.getErrorStr(), null);
	    }
   
	}
	catch (Exception e) {
	    e.printStackTrace();
	    throw new ParsingFailedException ( "Common_Error", e.toString(), null);
	}
    }


}
