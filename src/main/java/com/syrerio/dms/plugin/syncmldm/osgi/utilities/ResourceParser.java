/*
 * Parses an XML stream into a map from each Resource element's Name text to its Requirement text
 * with a DOM parser. The constructor prepares a non-validating builder that reports to this
 * object, and GetResources parses the stream once and walks the Resource elements. Because error
 * and fatalError rethrow, GetResources returns null for malformed XML as well as for a Resource
 * without exactly one Name and one Requirement.
 */
package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ResourceParser implements ErrorHandler {

 	public static final String copyright =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";


	/**
	 * Read by GetResources; nothing here closes it.
	 */
	InputStream in;

    private DocumentBuilderFactory factory = null;
    private DocumentBuilder builder = null;


	ResourceParser(InputStream _in) {
        in = _in;

        try {
			factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			try {
				// Do not resolve external entities or load external DTDs.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException pce) {
				// parser does not support these features; keep its defaults
			}
			// Created even when the entity features were rejected, so parsing then uses the
			// parser's defaults; if creation fails, builder stays null.
			builder = factory.newDocumentBuilder();

			builder.setErrorHandler(this);

		} catch (ParserConfigurationException e)   {
	        System.out.println("Exception -" + e.getMessage());
		}

    }

    HashMap GetResources()  {
        HashMap map = new HashMap();


		Document doc = null;

	    try {
			   // An IOException or SAXException, including those rethrown by error and fatalError,
			   // makes the method return null.
			   doc = builder.parse(new InputSource(in));
 	    } catch (IOException e)   {
        	System.out.println("Exception - "+e);
			return null;
        } catch (SAXException e)   {
        	System.out.println("Exception - "+e);
			return null;
		}

        Element el;


        Element element = doc.getDocumentElement();

        // getElementsByTagName searches all descendants, so Resource elements at any depth are
        // collected, and the Name and Requirement counts below also include nested matches.
        NodeList resources = element.getElementsByTagName("Resource");
        if (resources != null)  {
            for (int i=0; i < resources.getLength(); i++)   {

                Element resource_element = (Element) resources.item(i);

                if (resource_element.hasChildNodes() == false)   {
                    System.out.println("Error - missing Name element");
                    return null;
                }

                NodeList nl = resource_element.getElementsByTagName("Name");
                if (nl.getLength() != 1)    {
                    System.out.println("Error - missing or duplicate Name element.");
                    return null;
                }

                el = (Element)nl.item(0);
                // An empty Name or Requirement skips that Resource rather than failing; otherwise
                // the first child's trimmed value is used, e.g. <Name> cpu </Name> gives "cpu".
                if (el.getFirstChild() == null)
                    continue;

                String name = el.getFirstChild().getNodeValue().trim();

                nl = resource_element.getElementsByTagName("Requirement");

                if (nl.getLength() != 1)    {
                    System.out.println("Error - missing or duplicate Requirement element");
                    return null;
                }

                el = (Element)nl.item(0);
                if (el.getFirstChild() == null)
                    continue;

                String requirement = el.getFirstChild().getNodeValue().trim();


                // A repeated name keeps the last Requirement seen.
                map.put(name, requirement);

            }

        }



		return map;

    }


   /***********************************************************************
    * Implements 
    * ErrorHandler.warning(SAXParseException)
    */
	public void warning( SAXParseException ex ) {
		// Warnings are only reported, and parsing continues.
		System.err.println("XML Parse warning - " + ex);
	}

	
   /***********************************************************************
    * Implements 
    * ErrorHandler.error(SAXParseException)
    */
	public void error( SAXParseException ex ) throws SAXException
	{	    	
		System.err.println(ex);
		// Rethrowing makes builder.parse fail, which GetResources turns into null.
		throw ex;
	}

   /***********************************************************************
    * Implements 
    * ErrorHandler.fatalError(SAXParseException)
    */
	public void fatalError ( SAXParseException ex ) throws SAXException
	{
		System.err.println(ex);
		throw ex;
	}

}
