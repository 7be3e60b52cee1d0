/*
 * Resolves a file name against a base URL to an open BufferedReader, trying the language
 * subdirectory before the base location and returning the first source that opens. Both the reader
 * and getFileOutputContent use the same encoding name, so text read and text written back share
 * one charset. getActualUrl opens the same way but closes the reader and keeps only the URL that
 * succeeded.
 */
package com.syrerio.dms.plugin.base.restpage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens source files, preferring a language subdirectory. An empty encoding name means the
 * platform default charset.
 */
public class RestPageFileSelector {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   String language;
   String javaEncodingName;

   public RestPageFileSelector(String language, String javaEncodingName) {
      // Null settings become "" so later length checks never meet null; an empty language skips
      // the subdirectory attempt.
      if (language == null) {
         language = "";
      }

      this.language = language;
      if (javaEncodingName == null) {
         javaEncodingName = "";
      }

      this.javaEncodingName = javaEncodingName;
   }

   /**
    * HTTP needs status 200. Other schemes need a known content length, so a source of unknown
    * length counts as missing.
    */
   private BufferedReader tryToOpenUrl(String urlName) throws IOException {
      URL url = new URL(urlName);
      URLConnection conn = url.openConnection();
      // A connection that does not allow input is treated as a missing source.
      if (!conn.getDoInput()) {
         throw new IOException();
      } else {
         long length;
         if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpconn = (HttpURLConnection)conn;
            if (httpconn.getResponseCode() != 200) {
               throw new IOException();
            }
         } else {
            length = (long)conn.getContentLength();
            if (length < 0L) {
               throw new IOException();
            }
         }

         if (this.javaEncodingName.length() <= 0) {
            return new BufferedReader(new InputStreamReader(conn.getInputStream()));
         } else {
            // An unsupported encoding name throws here, and tryToOpenUrls then reports it as "not
            // found".
            return new BufferedReader(new InputStreamReader(conn.getInputStream(), this.javaEncodingName));
         }
      }
   }

   // Tries the language-specific subdirectory first, then the base location.
   private Object[] tryToOpenUrls(String baseUrlName, String fileName) throws RestPageException {
      BufferedReader reader = null;
      String actualUrl = null;
      if (this.language.length() > 0) {
         try {
            actualUrl = baseUrlName + this.language + '/' + fileName;
            reader = this.tryToOpenUrl(actualUrl);
         } catch (Exception e) {
         }
      }

      // Also reached directly when no language is set.
      if (reader == null) {
         try {
            actualUrl = baseUrlName + fileName;
            reader = this.tryToOpenUrl(actualUrl);
         } catch (Exception e) {
            // The message names the base-location URL, since it was the last one tried.
            throw new RestPageException("url:" + actualUrl + " not found", e);
         }
      }

      // Carries the open reader and the URL it came from, so both callers share one lookup.
      Object[] ret = new Object[2];
      ret[0] = reader;
      ret[1] = actualUrl;
      return ret;
   }

   public String getActualUrl(String baseUrl, String fileName) throws RestPageException {
      Object[] ret = this.tryToOpenUrls(baseUrl, fileName);
      // The reader is opened only to prove the URL works; a failed close is ignored and the URL is
      // still returned.
      try {
         ((BufferedReader)ret[0]).close();
      } catch (IOException e) {
      }
      return (String)ret[1];
   }

   public BufferedReader getFileReader(String baseUrl, String fileName) throws RestPageException {
      Object[] ret = this.tryToOpenUrls(baseUrl, fileName);
      // The caller owns the returned reader and must close it.
      return (BufferedReader)ret[0];
   }

   /**
    * 47 is '/'. Splits at the last slash, so the language subdirectory is tried beside the file.
    */
   public BufferedReader getFileReader(String baseUrlName) throws RestPageException {
      if (baseUrlName == null) {
         throw new RestPageException();
      } else {
         int index = baseUrlName.lastIndexOf(47);
         String baseUrl = null;
         String fileName = null;
         // "a.html" gives base "" and file "a.html"; "x/y/a.html" gives base "x/y/" and file
         // "a.html".
         if (index == -1) {
            baseUrl = "";
            fileName = baseUrlName;
         } else {
            baseUrl = baseUrlName.substring(0, index + 1);
            fileName = baseUrlName.substring(index + 1);
         }

         return this.getFileReader(baseUrl, fileName);
      }
   }

   /**
    * Must use the same encoding as the reader so localized output round-trips.
    */
   public byte[] getFileOutputContent(String unicodeFileContent) throws IOException {
      byte[] localizedFileContent = null;
      if (this.javaEncodingName.length() <= 0) {
         // Matches the reader, which decodes with the platform default when no encoding is named.
         localizedFileContent = unicodeFileContent.getBytes();
      } else {
         localizedFileContent = unicodeFileContent.getBytes(this.javaEncodingName);
      }
      return localizedFileContent;
   }
}
