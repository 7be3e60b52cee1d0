package com.syrerio.dms.dmserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Server-side command that resolves names through the class loader first, then by scanning class
 * path entries.
 */
public class ResourceFinderCommandMessage extends Command
{
   public static final String                   copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private ArrayList   names;
       
   /**
    * Result maps each requested name to its bytes; names that are never found are simply absent.
    */
   public Response process()
   {
      HashMap  result   = new HashMap();

      // Use this class's loader, falling back to the system loader
      ClassLoader loader = getClass().getClassLoader();
      
      // locate missing files
      ArrayList   missing   = new ArrayList();
      
      // converted names - 1 is with slash, 2 is with backslash, will try for both
      HashMap     converted1   = new HashMap();
      // Each missing name keeps a forward-slash form and a backslash form, tried in that order
      // inside JAR and ZIP files.
      HashMap     converted2   = new HashMap();
      
      String      fname     = null;
      for(int i=0;i<names.size();i++)
      {
         // convert to an actual file name
         String filename = (String)names.get(i);
         
         // Names ending in ".properties" are used as paths as they are; other names are class
         // names, e.g. "a.b.C" becomes "a/b/C.class".
         if(filename.endsWith(".properties"))
            fname = filename;
         else
            fname = filename.replace('.', '/') + ".class";


         byte[] content = null;
         
         // look up the resource through the class loader
         InputStream inputStream = null;        

         if (loader != null) 
         {
            inputStream = loader.getResourceAsStream(fname);
         } 
         else 
         {
            inputStream = ClassLoader.getSystemResourceAsStream(fname);
         }
        
        
         if (inputStream != null) 
         {
            BufferedInputStream bIn = new BufferedInputStream(inputStream);
            try
            { 
               // The stream is read to its end; an empty resource counts as missing.
               byte[] read = bIn.readAllBytes();
               if(read.length > 0)
                  content = read;

               bIn.close();
            }
            catch(java.io.IOException e)
            {
               content = null;
            }
         }
        
         // A name the loader could not supply, or that read as empty, goes on to the class path
         // scan.
         if(content != null)
         {
            result.put(filename, content);
         }
         else
         {
            // prep for missing file checks
            missing.add(filename);
                    
            converted1.put(filename, fname);
            fname = fname.replace('/', '\\');
            converted2.put(filename, fname);
         }
      }

      // get the class path and its separator
      String classpath = System.getProperty("java.class.path", null);
      String separator = System.getProperty("path.separator", null);
      
      // walk the class path entries, directories as well as JAR or ZIP files
      StringTokenizer tokenizer = new StringTokenizer(classpath, separator);
      // The scan stops early once every name has been found.
      while((missing.size() > 0) && tokenizer.hasMoreTokens())
      {
         String path = tokenizer.nextToken();
         // determine if we have a JAR or ZIP
         String extension = "";
         // The extension is taken from the last dot in the whole entry, so a directory containing
         // a dot gets a non-archive extension and is treated as a directory.
         if(path.indexOf(".") != -1)
         { 
            extension = path.substring(path.lastIndexOf("."));
            extension = extension.toLowerCase();
         }
         
         if(extension.equals(".jar") || extension.equals(".zip"))
         {
            // find a JAR or ZIP file
            
            // interim objects in the process
            ZipFile     zipFile = null;
            ZipEntry    zipEntry = null;
            
            // open the zip file
            try
            {
               // Archives that cannot be opened are skipped silently.
               zipFile = new ZipFile(path);
            }
            // catch these and just worry about iterating through the loop.
            catch(java.util.zip.ZipException e) { }
            catch(java.io.IOException ioE) { }
            
            if(zipFile != null)
            {
               // select the interim object from the ZIP/JAR entry
               
               for(int i=0;i<missing.size();i++)
               {
                  String filename = (String)missing.get(i);
                  fname = (String)converted1.get(filename);
                  
                  // variable to hold the bytes of the resource
                  byte[]      content   = null;
                  
                  zipEntry = zipFile.getEntry(fname);
                  if(zipEntry == null)
                  {
                     // try the second choice.
                     fname = (String)converted2.get(filename);
                     zipEntry = zipFile.getEntry(fname);
                  }
                  
                  if(zipEntry != null)
                  {
                     // load object to byte array

                     try
                     {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        if (inputStream != null) 
                        {
                           // read through a buffered stream
                           BufferedInputStream bIn = new BufferedInputStream(inputStream);
                        
                           byte[] read = bIn.readAllBytes();
                           if(read.length > 0)
                              content = read;
                        
                           bIn.close();
                        }
                     }
                     catch (IOException ioe)
                     {
                        content = null;
                     }

                  }
                  
                  if(content != null)
                  {
                     result.put(filename, content);
                        
                     // remove the found item and step back so the next one is not skipped
                     missing.remove(i);
                     // Stepping back keeps the next name in place after the removal.
                     i--;
                  }
               }
               try
               {
                  zipFile.close();
               }
               catch(IOException e) { }
            }
         }
         else
         {
            // A trailing slash is added so the relative name can be appended directly.
            if(path.endsWith("/") == false)
               path += "/";

            // try to find files in the absolute path
            for(int i=0;i<missing.size();i++)
            {
               String filename = (String)missing.get(i);
               fname = path + (String)converted1.get(filename);
               
               // only read files that lie inside this class path directory
               if(!isInsideDirectory(new File(path), new File(fname)))
                  continue;
               
               try
               {
                  // try to open a stream
                  InputStream inputStream = new FileInputStream(fname);
                  
                  // object to return
                  byte[] content = null;
                  
                  if (inputStream != null) 
                  {
                     BufferedInputStream bIn = new BufferedInputStream(inputStream);
                     try
                     {
                        byte[] read = bIn.readAllBytes();
                        if(read.length > 0)
                           content = read;
                        bIn.close();
                     }
                     catch(java.io.IOException e)
                     {
                        content = null;
                     }
                  }
               
                  if(content != null)
                  {
                     result.put(filename, content);
                     // remove from the missing list
                     missing.remove(i);
                     // Same index adjustment as in the archive branch.
                     i--;
                  }
               }
               // if an instance of this is thrown, we simply dont add the entry
               catch(java.io.FileNotFoundException fnfe)
               {
               }
            }
         }
         
         // proceed to the next token
      }
     
      ResourceFinderResponseMessage resp = new ResourceFinderResponseMessage();
      resp.setResult(result);
   
      return(resp);
   }

   /**
    * True only when file resolves under base; a separator is appended so "/a/bc" is not taken as
    * lying inside "/a/b". Resolution errors count as outside.
    */
   private static boolean isInsideDirectory(File base, File file)
   {
      try
      {
         String basePath = base.getCanonicalPath();
         if(!basePath.endsWith(File.separator))
            basePath += File.separator;
         return file.getCanonicalPath().startsWith(basePath);
      }
      catch(IOException e)
      {
         return false;
      }
   }

   // names of the resources to look up
   public void setResources(ArrayList resources)
   {
      // The list is kept by reference and must be set before process() runs, since a null list
      // fails there.
      names = resources; 
   }
}
