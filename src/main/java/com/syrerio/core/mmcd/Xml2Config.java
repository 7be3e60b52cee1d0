/*
 * Command-line tool that, for each jar path given after "-jar", derives a component name from the
 * jar's file name and reads the entry TIVOLI/<name>.xml into a PndXmlDomTree. It then copies the
 * deployment element to config, marks a versioned component instance as installed, and imports the
 * configuration element through OrbUtilities.importXML. main calls processJarFile once per path
 * and prints any exception before moving on, but a jar that cannot be opened or XML that cannot be
 * read calls System.exit(1) and ends the whole run.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.configuration.OrbUtilities;

import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class Xml2Config
{
   private static final String COPYRIGHT      = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";

   private static final String sClassRevision = "$Revision: @(#)09 1.1 orb/src/com/syrerio/core/mmcd/Xml2Config.java, mm_pnd, tks_1.1.0 00/12/11 20:16:44 $";
   
   /**
    * Any failure to open the jar exits the process, because System.exit does not return normally;
    * callers therefore never receive the trailing null.
    */
   private static JarFile createJarFile(String jarfile)
   {
      try 
      {
         JarFile jf = new JarFile(jarfile);
         return jf;
      }
      catch(Exception e)
      {
         System.out.println("ERROR: Exception when trying create the JarFile object");
         e.printStackTrace();
         System.exit(1);
      }
      return null;
   }
                                      
   private static ZipEntry getXmlFileEntry(JarFile jf, String xmlFileName)
   {
      try
      {
         // JarFile.getEntry returns null for a missing entry rather than throwing, so a missing
         // XML file reaches the null check in processJarFile.
         ZipEntry ze = jf.getEntry(xmlFileName);
         return ze;
      }
      catch(Exception e)
      {
         System.out.println("ERROR: when trying to get XML file Jar entry..file misssing?");
         e.printStackTrace();
         System.exit(1);
      }
      
      return null;
   }
   
   /**
    * help
    * Prints out some info about usage of Xml2Config.class
    */
   static void help()
   {
      System.out.println( "Usage Information for Xml2Config: \n" +
                   "\t" + " java Xml2Config -jar <input jar file name> <more input jar files>" + "\n" +
                   "\t"  + " example: java Xml2Config -jar jar1.jar jar2.jar jar3.jar" + "\n" +
                   "Note: System property for config root dir has to be set" + "\n" );
   }
   
   /**
    * main
    * Creates an xml DOM tree from each given jar file and imports the DOM
    * tree into the orb XML config.
    */   
   public static void main( String args[] )
   {
      String jarFileArg = new String();
      // At least two arguments are needed: the "-jar" flag and one or more jar paths.
      if ( args.length >= 2 )
      {
         if( args[ 0 ].equals( "-jar" ) ){
         	 // args[0] is the flag, so "-jar a.jar b.jar" gives numJars 2 and processes args[1]
         	 // and args[2].
         	 int numJars = args.length - 1;
         	 System.out.println( "Proccessing: " + numJars + " jar files" );
         	 for(int j=0; j<numJars; j++){
         	 	 // Catching per jar lets a failure in one jar be printed while later jars are
         	 	 // still processed.
         	 	 try{
         	 	 	 processJarFile( args[j + 1] );
         	 	 } catch (Exception ex){
         	 	 	 ex.printStackTrace();
         	 	 }
         	 }
         } else {
             System.out.println( "ERROR: Missing Jar file name" );
             help();
             System.exit( 1 );
         }
       } else {
          System.out.println( "ERROR: Missing Jar file name" );
          help();
          System.exit( 1 );
       }
   }
    /**
     * @param jarfile
     * Imports the deployment and configuration elements of a single jar file
     */
    private static void processJarFile( String jarfile ) {
        /*
         * Check jar file for valitity
         */
        if( jarfile.toString().endsWith( ".jar" ) ){
            
            StringTokenizer st = new StringTokenizer( jarfile, "/" );
            String currentToken = new String();
            while( st.hasMoreTokens() ) {
                currentToken = st.nextToken();
            }
            
            int atIndex = currentToken.indexOf( "@" );
            int dotIndex = currentToken.indexOf( "." );
            String componentName = new String();
            
            if ( atIndex == -1 )
            {
                componentName = currentToken.substring( 0, dotIndex );
            }
            else
            {
                componentName = currentToken.substring( 0, atIndex );
            }
            
            System.out.println( "\nComponent:" + componentName );
            String xmlFileName = "TIVOLI/" + componentName + ".xml";
            
            JarFile jf = createJarFile(jarfile);
            
            ZipEntry ze = getXmlFileEntry(jf, xmlFileName);
            
            if ( ze != null )
            {
               try
               {
                  
                  // Errors reading or parsing the XML fall to the outer catch, which exits the
                  // process.
                  PndXmlDomTree xmlInfo = new PndXmlDomTree
                          (new InputSource(jf.getInputStream(ze)));            
                  //	import the deployment element
                  
                  try
                  {
                     // A failed deployment import is only printed, so the configuration import
                     // below is still attempted.
                     xmlInfo.copyToConfig();
                     System.out.println("Deployment element imported to Config");
                  }
                  catch(Exception e)
                  {
                     System.out.println("ERROR: Exception when trying to import Deployment element");
                     e.printStackTrace();
                  }
                  
                  // get the configuration element
                  Element configElement = xmlInfo.getConfigurationElement();
                  // A missing configuration element is only reported; the import is skipped by the
                  // check further down.
                  if(configElement == null)
                  {
                     System.out.println ("Config element not present");
                  }
                  
                  // get the version number attribute
                  String version = xmlInfo.getComponentVersion();
                  if(version == null)
                  {
                     System.out.println("XML file does not have versionNumber attribute!");
                  }
                  
                  // set the versioned component instance in config
                  // create the Versioned component instance
                  // Add the new versioned component instance to config
                  VersionedComponentConfigWrapper vc =  new VersionedComponentConfigWrapper(componentName+"@"+version);
                  // The component is marked installed before the configuration import runs, so it
                  // stays marked even if that import fails or is skipped.
                  vc.setInstalled();
                  
                  try
                  {
                     // The configuration import runs only when both the element and the version
                     // were found.
                     if (configElement!=null && version!=null)
                     {
                        OrbUtilities.importXML(componentName, version, configElement,
                                ".orbdefaults");
                        System.out.println("Configuration element imported to Config");
                     }
                     
                  }
                  catch(Exception e)
                  {
                     System.out.println("ERROR: Exception when trying to import Configuration element");
                     e.printStackTrace();
                  }
                  
               }
               catch(Exception e)
               {
                  System.out.println("ERROR: Exception when trying read from Xml file");
                  e.printStackTrace();
                  System.exit(1);
               }
               
            }
            else
            {
               // A null entry means the jar has no TIVOLI/<name>.xml for the derived name.
               System.out.println("Invalid Jar file name or Jar file missing!");
            }
        }
    }
}
