/*
 * Reads a component deployment descriptor into a DOM tree and copies its deployment settings into
 * versioned-component configuration objects. A constructor parses the input once through
 * createDomTree, which resolves the known DTDs from the class path and reads any other external
 * entity as empty text. The public getters then search the root element's direct children, or the
 * deployment element's, for named elements. copyToConfig creates the shared configWrapper from the
 * versionedComponentID element and then walks the deployment children, sending each known element
 * to a copyToConfig* helper that writes into that wrapper. Most failures are logged or printed and
 * then skipped, so a run can leave the configuration partly written.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.xml.parsers.DOMParser;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * Holds the parser and the parsed descriptor; every getter and copy step reads the tree that the
 * constructor built.
 */
public class PndXmlDomTree implements Constants{
    
    private static final String COPYRIGHT   = "\nLicensed Materials - Property of Example Corp.\n"               +
        "\n"                                                                         +
        "5698-TKS\n"                                                                 +
        "\n"                                                                         +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"                          +
        "\n"                                                                         +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n"   +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)08 1.2.1.1 orb/src/com/syrerio/core/mmcd/PndXmlDomTree.java, mm_pnd, tks_1.1.0 01/01/31 14:23:45 $";

    static final String TRACE_NAME = "cds.ComponentDistributionTrace";	// unilingual
    static final String MESSAGE_NAME = "cds.ComponentDistributionLog";	// multilingual
  	/**
  	 * Each exception trace is guarded by IGate.isLogging, so stack traces are recorded only while
  	 * this trace logger is enabled; msg receives the keyed messages that the static block binds to
  	 * its message file.
  	 */
  	static private ILogger trace = LogManagerFactory.getTraceLogger( TRACE_NAME );
    static private ILogger msg = LogManagerFactory.getMessageLogger( MESSAGE_NAME );
    static {
        ((ILoggerCfg)msg).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
    }
    public static final String NULL_STRING = new String();

    /**
     * Set by createDomTree and later cast to DOMParser by getRootElement, so the getters need a
     * constructor that got as far as creating the parser.
     */
    Parser parser;
    String inputXmlFilename;
    /**
     * Root element of the parsed document, stored after a successful parse; the getters call
     * getRootElement again instead of reading this field.
     */
    Element document;
    /**
     * Opened only by the String constructor.
     */
    FileInputStream fileInputStream;
    /**
     * Shared target of every copyToConfig* helper; it is null until createConfigWrapper finds a
     * versionedComponentID element, which is why those helpers are reached only through
     * copyToConfig.
     */
    VersionedComponentConfigWrapper configWrapper;

    private static String componentDTD = "com/syrerio/core/mmcd/dtd/component.1.0.dtd";
    /**
     * Catalog target for the component DTD, for example
     * "classloader:com/syrerio/core/mmcd/dtd/component.1.0.dtd"; the other three *DTDId fields use
     * the same prefix.
     */
    private static String componentDTDId = new StringBuffer("classloader:").append(componentDTD).toString();
    
    private static String pndDTD = "com/syrerio/core/mmcd/dtd/tmos.pnd.1.0.dtd";
    private static String pndDTDId = new StringBuffer("classloader:").append(pndDTD).toString();

    private static String configurationDTD = "com/syrerio/util/configuration/dtd/configuration.1.0.dtd";
    private static String configurationDTDId = new StringBuffer("classloader:").append(configurationDTD).toString();

    private static String securityDefsDTD = "com/syrerio/core/security/dtd/securityDefs.1.0.dtd";
    private static String securityDefsDTDId = new StringBuffer("classloader:").append(securityDefsDTD).toString();

    /**
     * Exceptions that escape createDomTree are logged here, not thrown, so the caller always gets
     * an instance, even one with no tree.
     */
    public PndXmlDomTree(InputStream fis){
	
	try{
	    InputSource inputSource = new InputSource(fis);
	    createDomTree(inputSource);
	}
	catch(Exception e){
            msg.message(1L,"PndXmlDomTree","createDomTree","EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
    }
    /**
     * A missing file fails in the FileInputStream constructor; that failure is caught and logged,
     * and no parse is attempted.
     */
    public PndXmlDomTree(String infile){

	inputXmlFilename = infile;
	
	try{
	    fileInputStream = new FileInputStream(inputXmlFilename);
	    InputSource inputSource = new InputSource(fileInputStream);
	    createDomTree(inputSource);
	}
	catch(Exception e){
            msg.message(1L,"PndXmlDomTree","createDomTree","EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}    
    }
    
    /**
     * createDomTree catches and logs its own failures, so this constructor also never reports a
     * parse error to the caller.
     */
    public PndXmlDomTree(InputSource inputSource){
	
	createDomTree(inputSource);	  	
    }

    /**
     * The entry point for copying: it builds the wrapper and then fills it from the deployment
     * element; nothing is written if no versionedComponentID element exists.
     */
    public void copyToConfig(){
	
	// Assigns the field that the helpers read; createConfigWrapper also sets the same field
	// itself.
	configWrapper = createConfigWrapper();

	if (configWrapper != null)
        {
            System.out.println("Config wrapper created");

			boolean onlyFlushAtEnd = false;
			
			// Defaults to true when the preference is absent, which batches all writes into the
			// single flush below.
			onlyFlushAtEnd  = Preferences.forClass(this).getBoolean("onlyFlushAtEnd", true);
			System.out.println("---------------------------onlyFlushAtEnd = " + onlyFlushAtEnd);
	
			boolean oldAutoFlush=false;
			// Auto-flush is saved and then switched off, so that each setter call does not write
			// on its own.
			if (onlyFlushAtEnd) {
	      oldAutoFlush = configWrapper.getAutoFlush();
      }
      if (onlyFlushAtEnd) {
        configWrapper.setAutoFlush(false);
      }
      // If copyToConfigNodes throws an unchecked exception, the finally block still restores
      // auto-flush, but the batched flush is skipped.
      try {
			
			copyToConfigNodes();
			
			try {
				// A flush failure is only printed; the settings already applied to the wrapper
				// stay as they are.
				if (onlyFlushAtEnd) {  // flush if auto flush was turned off.
			    	configWrapper.flush();
			  }
				}
        	catch (IOException e)
				{
					System.out.println("PndXmlDomTree COULD_NOT_FLUSH "
							   +  configWrapper.getName());
				}

       }
       finally{
       		// Restores the saved auto-flush setting, which is needed because the wrapper outlives
       		// this call.
       		if (onlyFlushAtEnd) {
			    configWrapper.setAutoFlush(oldAutoFlush);
			}
       
       }
      }
        else
	   System.out.println("Creation of vers comp config wrapper failed!");	
    }
        
	
	/**
	 * Each bundleDef child gives one CLI bundle, keyed by its name and valued by its class
	 * attribute.
	 */
	private void copyToConfigCli(Node node){
		String key      = EMPTY_STRING;
		String value    = EMPTY_STRING;
        
		NodeList nodeList = node.getChildNodes();
		Node currentNode;
		
		for (int i = 0; i < nodeList.getLength(); i++) {
		    currentNode = nodeList.item(i);
		    if(currentNode.getNodeName().equals("bundleDef")){
				key = ((Element)currentNode).getAttribute("name");
				value = ((Element)currentNode).getAttribute("class");
		    
				try{
			    	// The IOException is caught per entry, so one failing bundle does not stop the
			    	// bundles after it.
			    	configWrapper.setCliBundle(key, value);
				}
				catch (IOException e){
					e.printStackTrace();
					System.out.println("ERROR: setting cli budles to config!\n");
				}
	    	}
        }//end for
    }//end method

	/**
	 * Splits the list attribute on whitespace, so "1.0 1.1" gives ["1.0","1.1"]; a missing
	 * attribute still stores an empty list.
	 */
	private void copyToConfigComptibleVersions(Node node){
		ArrayList compatibleVersions = new ArrayList();
		StringTokenizer st = new StringTokenizer(new String(((Element)node).getAttribute("list")));

		while (st.hasMoreTokens()){
			compatibleVersions.add(st.nextToken());
		}

		try{
			configWrapper.setCompatibleVersions(compatibleVersions);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}


	private void copyToConfigNativeCode(Node node){
    }

    /**
     * Dispatches on the element name of each deployment child, in document order; each name
     * matches at most one branch.
     */
    private void copyToConfigNodes(){
	    
	NodeList topLevelNodeList = getDeploymentElement().getChildNodes();
	Node node;

	List externalPrerequisitesList = new ArrayList();

	//iterate through all major nodes under deployment element 
	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	    // Non-element children such as whitespace text carry names like "#text", so they match no
	    // branch and are skipped.
	    node = topLevelNodeList.item(i);
		    
	    // This sets the component type, so a service element is copied only if it comes after
	    // versionedComponentAttr in document order.
	    if (node.getNodeName().equals("versionedComponentAttr")) {
				
		copyToConfigVersionedComponentAttributes(node);
	    }//end if
	    
	    if (node.getNodeName().equals("compatibleWithVersions")) {
            copyToConfigComptibleVersions(node);
            }//end if

            
	    if(node.getNodeName().equals("ordinaryPrerequisites")){
            copyToConfigPrerequisitesList(node,"ordinary");
            }//end if
	    
	    if(node.getNodeName().equals("sameClassLoaderPrerequisites")){
                    copyToConfigPrerequisitesList(node,"sameClassLoader");
	    }//end if

	    // External prerequisites are collected across the whole loop as "product,version" strings,
	    // then stored in one call after the loop.
	    if(node.getNodeName().equals("externalPrerequisite")){
		externalPrerequisitesList.add(new String(createExternalPrerequisiteListElement(node)));				
	    }
	    
	    // services are only copied for implementation components (type 1)
	    if ( (node.getNodeName().equals("service")) && (configWrapper.getType() == 1)){
				
		// The type 1 check reads the wrapper's current type when the service element is reached.
		copyToConfigService(node);
	    }
	
	    if ( (node.getNodeName().equals("cli")) ){
			copyToConfigCli(node);
        }

	if ( (node.getNodeName().equals("simpleJarEntryList")) ){
	    copyToConfigSimpleJarEntries(node);
	}
		
	}//for
		
	// Stored only when at least one externalPrerequisite was seen, so an existing list is not
	// overwritten with an empty one.
	try{
		if(!externalPrerequisitesList.isEmpty())
			configWrapper.setExternalPrerequisites(externalPrerequisitesList);
	}
	catch (Exception e){
		msg.message(1L,"PndXmlDomTree","createDomTree","EXCEPTION", e.toString());
		if(((IGate)trace).isLogging()){
		    trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
		}
	    }
	
    }//end of method


    private void copyToConfigPrerequisitesList(Node node, String type){
	String version     = EMPTY_STRING;
	String name        = EMPTY_STRING;
	
	NodeList nodeList = node.getChildNodes();
	Node currentNode;
	
	List prerequisitesList = new ArrayList();
	
	for (int i = 0; i < nodeList.getLength(); i++) {
	    currentNode = nodeList.item(i);
	    if(currentNode.getNodeName().equals("versionedComponentID")){
		name = ((Element)currentNode).getAttribute("name");
		version = ((Element)currentNode).getAttribute("versionNumber");
		prerequisitesList.add(new String(new StringBuffer(String.valueOf(name)).append("@").append(version).toString()));
	    }
	}
	    
	//add to prerequisites list
	if(!prerequisitesList.isEmpty()){
	    try{
                // Only "ordinary" goes to the plain prerequisites; any other type string goes to
                // the same-class-loader list.
                if (type.equals("ordinary")){
                    configWrapper.setPrerequisites(prerequisitesList);
                }
                else{
                    configWrapper.setSameClassLoaderPrerequisites(prerequisitesList);
                }
            }
	    catch(Exception e){
		e.printStackTrace();
	    }
	}	
    }
    
    /**
     * An IOException from any setter stops the rest of the service copy, so the properties after
     * it are not written.
     */
    private void copyToConfigService(Node node){
	
	try{
		String advertise = ((Element)node).getAttribute("advertise");
	    	// Only the exact text "true" enables the flag; a missing attribute, read as "", or
	    	// "TRUE" sets it false.
	    	if (advertise.equals("true")){
				configWrapper.setAdvertise(true);
	    	}
			else{
				configWrapper.setAdvertise(false);  
	    	}

		String startOnDemand = ((Element)node).getAttribute("startOnDemand");
	    	if (startOnDemand.equals("true")){
	    		configWrapper.setStartOnDemand(true);
    	}
		else{
			configWrapper.setStartOnDemand(false);
		}					
	
		// Every properties child is copied, so entries from several properties blocks are all
		// passed to the wrapper.
		NodeList nodeList = node.getChildNodes();
	
		Node currentNode;
		for (int i = 0; i < nodeList.getLength(); i++) {
	    	currentNode = nodeList.item(i);
	    	if(currentNode.getNodeName().equals("properties")){
				copyToConfigServiceProperties(currentNode);
	    	}
		}//for
	}//end try
	catch (IOException e){
		e.printStackTrace();	
	}
    }
    
    /**
     * Each entry child gives one key/value pair for the service properties.
     */
    private void copyToConfigServiceProperties(Node node){
		String key      = EMPTY_STRING;
		String value    = EMPTY_STRING;
        
		NodeList nodeList = node.getChildNodes();
		Node currentNode;
		
		for (int i = 0; i < nodeList.getLength(); i++) {
		    currentNode = nodeList.item(i);
		    if(currentNode.getNodeName().equals("entry")){
				key = ((Element)currentNode).getAttribute("key");
				value = ((Element)currentNode).getAttribute("value");
		    
			       // The error is caught per entry, so the entries after a failing one are still
			       // written.
			       try{
						configWrapper.setServiceProperties(key, value);
				}
		    	catch (IOException e){
					e.printStackTrace();
		    	}
	    }
    }//end for
    }//end method

	/**
	 * Splits on ";" and skips empty tokens, so "a.jar;;b.jar" gives ["a.jar","b.jar"].
	 */
	private void copyToConfigSimpleJarEntries(Node node){
		ArrayList jarEntries = new ArrayList();
		StringTokenizer st = new StringTokenizer(new String(((Element)node).getAttribute("list")), ";");

		while (st.hasMoreTokens()){
			jarEntries.add(st.nextToken());
		}

		try{
			configWrapper.setSimpleJarEntries(jarEntries);
		}
		catch (Exception e){
			e.printStackTrace();
		}

    }


	/**
	 * Each ';'-separated name is linked back to this component as a user of that resource, and
	 * then the full list is stored on the wrapper.
	 */
	private void copyToConfigUsedByEntries(String users){
		List usedByEntries = new ArrayList();
		// A single helper wrapper is renamed for each token instead of being created per name.
		DynamicPrerequisiteResourceConfigWrapper dprcw = new DynamicPrerequisiteResourceConfigWrapper(null);
		String aUsedBy;
		StringTokenizer st = new StringTokenizer(users, ";");
		
		try{
		    while (st.hasMoreTokens()){
			aUsedBy = st.nextToken();
			dprcw.setName(aUsedBy);
			dprcw.addUsedByVersionedComponent(configWrapper);
			usedByEntries.add(aUsedBy);
		    }
		    // Reached only if every link succeeded; an exception skips the remaining names and
		    // leaves the list unstored.
		    configWrapper.setUsedByEntries(usedByEntries);
		}
		catch (Exception e){
		    e.printStackTrace();
		}
	    }


	/**
	 * Same as copyToConfigUsedByEntries, but it records user links; an empty attribute stores an
	 * empty list.
	 */
	private void copyToConfigUserEntries(String users){
		List userEntries = new ArrayList();
		DynamicPrerequisiteResourceConfigWrapper dprcw = new DynamicPrerequisiteResourceConfigWrapper(null);
		String aUser;
		StringTokenizer st = new StringTokenizer(users, ";");
		
		try{
		    while (st.hasMoreTokens()){
			aUser = st.nextToken();
			dprcw.setName(aUser);
			dprcw.addUserVersionedComponent(configWrapper);
			userEntries.add(aUser);
		    }
		    configWrapper.setUserEntries(userEntries);
		}
		catch (Exception e){
		    e.printStackTrace();
		}
	    }
    

    /**
     * Copies the versionedComponentAttr attributes one by one; any exception logs and skips all
     * the attributes after the one that failed.
     */
    private void copyToConfigVersionedComponentAttributes(Node node){
	    
	try{
            // This local shadows the class constant, and the relativePath test below compares
            // against it.
            String EMPTY_STRING = new String();
            int INT_INIT_VALUE = 666;


		configWrapper.setDescription(((Element)node).getAttribute("description"));
	    configWrapper.setVendor(((Element)node).getAttribute("vendor"));
	    
	    String type = ((Element)node).getAttribute("type");

	    int intType = getIntType(type);

	    configWrapper.setType(intType);

	    String baseClass 	        = EMPTY_STRING;

	    // only implementation components (type 1) have a base class
	    if(intType == 1){
		baseClass              = ((Element)node).getAttribute("baseClass");
		configWrapper.setBaseClassName(baseClass);
	    }
  
            // A missing or non-numeric startState throws NumberFormatException, which is
            // swallowed, so the setter is simply not called.
            try {
                int startState = 
                    (new Integer(((Element)node).getAttribute("startState"))).intValue();
                configWrapper.setStartState(startState);
            } catch (Exception e) { //the attribute was not set
            }
            
            try {
                int stopState = 
                    (new Integer(((Element)node).getAttribute("stopState"))).intValue();
                configWrapper.setStopState(stopState);
            } catch (Exception e) { //the attribute was not set
            }



            //******************************************************
	    
	    String relativePath = EMPTY_STRING;
	    // Splits a value such as "lib;ext" into ["lib","ext"]; an empty attribute stores an empty
	    // list.
	    List relativePathList = new ArrayList();
	    
	    relativePath = ((Element)node).getAttribute("relativePath");
	    if(!relativePath.equals(EMPTY_STRING)){
		StringTokenizer st = new StringTokenizer(relativePath,";");
		while (st.hasMoreTokens()){
		    relativePathList.add(st.nextToken());
		}
	    }
	    configWrapper.setRelativePath(relativePathList);
            
	    //******************************************************
            
            String runAutomatically        = ((Element)node).getAttribute("runAutomatically");
            // new Boolean(String) is true only for "true" ignoring case, so a missing attribute
            // becomes false.
            configWrapper.setRunAutomatically(new Boolean(runAutomatically));
            
            if(runAutomatically.equals(EMPTY_STRING) && (intType == 1)) {
            }


        // the reboot flag is stored through the second config wrapper
        VersionedComponentConfigWrapper2 cw2
            = new VersionedComponentConfigWrapper2(configWrapper.getName());
        // Written through a second wrapper keyed by the same "name@version".
        String reboot = ((Element)node).getAttribute("upgradeRequiresReboot");
        cw2.setUpgradeRequiresReboot(new Boolean(reboot));
        cw2 = null;

	    String topLevelComponent = ((Element)node).getAttribute("isTopLevelComponent");
	    configWrapper.setTopLevel(new Boolean(topLevelComponent));
            
	    String minJvmSpecVersion = ((Element)node).getAttribute("minJvmSpecVersion");
	    configWrapper.setMinJVMSpecVersion(minJvmSpecVersion);

	    String killOrbOnStartupFailure = ((Element)node).getAttribute("killOrbOnStartupFailure");
	    configWrapper.setKillOrbOnStartupFailure(new Boolean(killOrbOnStartupFailure));
	    

	    // The type was set earlier in this method, so this is the same check as intType == 1.
	    if(configWrapper.getType() == 1){
		String supportsFailover = ((Element)node).getAttribute("supportsFailover");
		configWrapper.setSupportsFailover(supportsFailover);
	    }

	    String prepClass = ((Element)node).getAttribute("deployRetractClass");
	    configWrapper.setDeployRetractClass(prepClass);

	     String maxJvmSpecVersion = ((Element)node).getAttribute("maxJvmSpecVersion");
	     configWrapper.setMaxJVMSpecVersion(maxJvmSpecVersion);              

	    
		String wrappedJarFileName = ((Element)node).getAttribute("wrappedJarFileName");                
		configWrapper.setWrappedJarFileName (wrappedJarFileName);            
	    
		String simpleJarOutputDir = ((Element)node).getAttribute("simpleJarOutputDir");                
		configWrapper.setSimpleJarOutputDir (simpleJarOutputDir);           

	    // A missing user or usedBy attribute reads as "", which produces no tokens and stores an
	    // empty list.
	    String user = ((Element)node).getAttribute("user");
	    copyToConfigUserEntries(user);
	    
	    String usedBy = ((Element)node).getAttribute("usedBy");
	    copyToConfigUsedByEntries(usedBy);
	    

	}//end try
		
		catch (IOException e){
            msg.message(1L,"PndXmlDomTree","createDomTree","IO_EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
			trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
		}
		catch (Exception e){
            msg.message(1L,"PndXmlDomTree","createDomTree","EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
			trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
		}

    }



    /**
     * Uses the first versionedComponentID child of the deployment element only, and stops at that
     * match.
     */
    private VersionedComponentConfigWrapper createConfigWrapper(){

	NodeList topLevelNodeList = getDeploymentElement().getChildNodes();

	Node node;

	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	    node = topLevelNodeList.item(i);
	    
	    // With no such child, the field keeps its earlier value, which is null on a first call.
	    if(node.getNodeName().equals("versionedComponentID")){
		
		    String name = ((Element)node).getAttribute("name");
		    String version = ((Element)node).getAttribute("versionNumber");
		    // DOM getAttribute returns "" for an absent attribute, so a name of "core" with no
		    // version gives the key "core@".
		    if(name!=null && version!=null){
			configWrapper = new VersionedComponentConfigWrapper(new StringBuffer(String.valueOf(name)).append("@").append(version).toString());
		    }
		    break;
	    }
	}
	
	return configWrapper;
    }
    
   
    
    /**
     * Creates the parser, installs the catalog resolver and then parses; any failure is logged per
     * exception type and leaves document unset.
     */
    private void createDomTree(InputSource inputSource){
	try {
	    // Reflective creation by class name is what can raise the ClassNotFound, IllegalAccess and
	    // Instantiation cases handled below.
	    parser = (Parser) ParserFactory.makeParser("com.ibm.xml.parsers.DOMParser");
            
            // Registered on the catalog below; the catalog's "classloader:" targets are handed to
            // this mapper.
            ClassLoaderInputSourceMapper clism = new ClassLoaderInputSourceMapper(this);

            CatalogEntityResolver cer = new CatalogEntityResolver();

            cer.addInputSourceMapper(clism);
            //put into CER setting for the dtd.
            
            //component.1.0.dtd
            cer.putPublic2System("-//TIVOLI//DTD TMOS Component1.0//EN", componentDTDId);
            cer.putSystem2System("component.1.0.dtd", componentDTDId);
            cer.putSystem2System("file:"+componentDTD, componentDTDId);
            cer.putSystem2System("file:///"+componentDTD, componentDTDId);
            
            //tmos.pnd.1.0.dtd
            cer.putPublic2System("-//Tivoli//DTD TMOS Planning and Distribution 1.0//EN", pndDTDId);
            cer.putSystem2System("pnd.1.0.dtd", pndDTDId);
            cer.putSystem2System("file:"+pndDTD, pndDTDId);
            cer.putSystem2System("file:///"+pndDTD, pndDTDId);
            
            //securityDefs.1.0.dtd
            cer.putPublic2System("-//Tivoli//DTD TMOS Security 1.0//EN", securityDefsDTDId);
            cer.putSystem2System("securityDefs.1.0.dtd", securityDefsDTDId);
            cer.putSystem2System("file:"+securityDefsDTD, securityDefsDTDId);
            cer.putSystem2System("file:///"+securityDefsDTD, securityDefsDTDId);

            
            //configuration.1.0.dtd
            cer.putPublic2System("-//Tivoli//DTD TMOS Configuration 1.0//EN", configurationDTDId);
            cer.putSystem2System("configuration.1.0.dtd", configurationDTDId);
            cer.putSystem2System("file:"+configurationDTD, configurationDTDId);
            cer.putSystem2System("file:///"+configurationDTD, configurationDTDId);
            
            // Must be set before parse; the wrapper makes any entity that the catalog does not map
            // read as empty.
            parser.setEntityResolver(catalogOnly(cer));
            

	    // The root element is read only after parse returns, because getDocument has no tree
	    // before then.
	    parser.parse(inputSource);
	    //document is the document element thereof
	    document = getRootElement();
    
	}
	catch(ClassNotFoundException e){
            // Each catch logs a distinct message key and traces the exception only while tracing
            // is on.
            msg.message(1L,"PndXmlDomTree","createDomTree","CLASS_NOT_FOUND_EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
	catch(FileNotFoundException e){
            msg.message(1L,"PndXmlDomTree","createDomTree","FILE_NOT_FOUND_EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
	catch(IllegalAccessException e){
            msg.message(1L,"PndXmlDomTree","createDomTree","ILLEAGAL_ACCESS_EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
	catch(InstantiationException e){
            msg.message(1L,"PndXmlDomTree","createDomTree","INSTANTIATION_EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
	catch(Exception e){
            msg.message(1L,"PndXmlDomTree","createDomTree","EXCEPTION", e.toString());
	    if(((IGate)trace).isLogging()){
		trace.exception(512L, "PndXmlDomTree", "createDomTree", e);		
	    }
	}
  }

    // entities that the catalog does not map are read as empty text
    private static EntityResolver catalogOnly(final EntityResolver resolver){
	// Returning null would make the parser open the system ID itself, so an empty source is
	// returned instead.
	return new EntityResolver(){
	    public InputSource resolveEntity(String publicId, String systemId)
		throws org.xml.sax.SAXException, IOException {
		// The catalog decides first; a mapped DTD is returned unchanged.
		InputSource source = resolver.resolveEntity(publicId, systemId);
		if(source != null){
		    return source;
		}
		return new InputSource(new StringReader(""));
	    }
	};
    }

    /**
     * For example, product "jdk" with version "1.3" gives "jdk,1.3"; a missing attribute
     * contributes "".
     */
    private String createExternalPrerequisiteListElement(Node node){
	String product = EMPTY_STRING;
	String version = EMPTY_STRING;

	//assuming that if the current node is called "externalPrerequisite" then the proper attributes: product and version will exist
	version = ((Element)node).getAttribute("version");
	product = ((Element)node).getAttribute("product");

	return new StringBuffer(String.valueOf(product)).append(",").append(version).toString();
	
    }
    
    /**
     * Returns null when the deployment element has no versionedComponentID child; it looks that
     * element up twice.
     */
    public String getComponentName(){
	if(getVersionedComponentIDElement()!=null){
	    return getVersionedComponentIDElement().getAttribute("name");
	}
	else{
	    return null;
	}
    }
    
    public String getComponentVersion(){
	if(getVersionedComponentIDElement()!=null){
	    return getVersionedComponentIDElement().getAttribute("versionNumber");
	}
	else
	    return null;
    }

    /**
     * Searches only the root's direct children and returns the first "configuration" element, or
     * null.
     */
    public Element getConfigurationElement(){
	((DOMParser)parser).getDocument().getDocumentElement();
	NodeList topLevelNodeList = getRootElement().getChildNodes();
	Node  node;

	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	    node = topLevelNodeList.item(i);
	    if(node.getNodeName().equals("configuration")){
		return((Element)node);
	    }
	}
	return null;

    }

    /**
     * Most getters and both copy paths call this, and they dereference its result, so they need a
     * deployment child under the root.
     */
    public Element getDeploymentElement(){
	((DOMParser)parser).getDocument().getDocumentElement();
	NodeList topLevelNodeList = getRootElement().getChildNodes();
	Node  node;

	for(int i = 0; i < topLevelNodeList.getLength(); i++){
            node = topLevelNodeList.item(i);
	    if(node.getNodeName().equals("deployment")){
		return((Element)node);
	    }
	}
	return null;
    }


    //gets the type of the prerequisite
    private int getIntType(String type){
	// Unknown, empty or differently cased names stay 0; for example "simpleJar" gives 12 and
	// "plugin" gives 13.
	int intType = 0;
	
	if(type.equals("implementation"))
	    intType = 1;
	
	if(type.equals("interface"))
	    intType = 2;
	
	if(type.equals("data"))
	    intType = 3;
	
	if(type.equals("nativeCode"))
	    intType = 4;
	
	if(type.equals("common"))
	    intType = 5;
	
	if(type.equals("utility"))
	    intType = 6;

	if(type.equals("embeddedTechonology"))
	    intType = 8;
    
	if(type.equals("JNI"))
	    intType = 9;

	if (type.equals("simpleJar"))
	    intType = 12;

	if (type.equals("plugin"))
	intType = 13;
	    
	return intType;
    }
    
    /**
     * Throws if no parser was created, and returns null if the parser has no document.
     */
    private Element getRootElement(){
    return  ((DOMParser) parser).getDocument().getDocumentElement();
    }
    
    /**
     * Unlike the other lookups, the node name is trimmed before it is compared.
     */
    public Element getSecurityPolicyEntryElement(){
	NodeList topLevelNodeList = getDeploymentElement().getChildNodes();
	Node node;
	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	  node = topLevelNodeList.item(i);
	  if(node.getNodeName().trim().equals("securityPolicyEntry")){
	      return (Element)node;
	  }
	}
	return null;
    }

    /**
     * Returns the first versionedComponentAttr child of the deployment element, or null.
     */
    public Element getVersionedComponentAttrElement(){
	NodeList topLevelNodeList = getDeploymentElement().getChildNodes();
	Node node;

	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	    node = topLevelNodeList.item(i);
	    if(node.getNodeName().equals("versionedComponentAttr")){
		return((Element)node);
	    }
	}
	return null;
    }

    /**
     * Shared by getComponentName and getComponentVersion; only the first match is returned.
     */
    public Element getVersionedComponentIDElement() {
	NodeList topLevelNodeList = getDeploymentElement().getChildNodes();//children of the <deployment> element
	Node node;

	for(int i = 0; i < topLevelNodeList.getLength(); i++){
	    node = topLevelNodeList.item(i);
	    if(node.getNodeName().equals("versionedComponentID")){
		return((Element)node);
	    }
	}
	return null;
    }
}
