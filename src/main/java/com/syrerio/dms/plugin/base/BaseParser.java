/*
 * Fetches a software package descriptor from a URL and copies its name, version and description
 * into the inherited softwarePackageInfo map. The descriptor is read line by line, as UTF-8 where
 * available, until a line containing "[Application" or the end of the stream. A line holding one
 * of the three keys stores the text after the key and one more character. After reading, every one
 * of the three keys must have been seen, or a DeviceManagementException names the first one
 * missing.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareTypePackageParser;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class BaseParser extends SoftwareTypePackageParser {
	public static final String copyright = Copyright.copyright;
	
	private static final String KEY_PKG_NAME = "PackageName";
	private static final String KEY_PKG_VERSION = "PackageVersion";
	private static final String KEY_PKG_DESCRIPTION = "PackageDescription"; 
	
	/**
	 * Reading stops at the first line containing this text, so keys that appear only after it are
	 * never seen.
	 */
	private static final String APPLICATION_SECTION = "[Application";
	
	private static final String	PARSE_PACKAGE_PARAMETER_NOT_FOUND =	"PARSE_PACKAGE_PARAMETER_NOT_FOUND";
	private static final String	PARSE_PACKAGE_NOT_FOUND	= "PARSE_PACKAGE_NOT_FOUND";
	
	// RFC2616:  The first digit of the Status-Code defines the class of response.
	private static final int HTTP_RESPONSE_STATUS_INFORMATIONAL = 1;
	private static final int HTTP_RESPONSE_STATUS_SUCCESS = 2;
	private static final int HTTP_RESPONSE_STATUS_REDIRECT	= 3;
	private static final int HTTP_RESPONSE_STATUS_CLIENTERROR =	4;
	private static final int HTTP_RESPONSE_STATUS_SERVERERROR =	5;
	
	private static final String	PKG_NOT_FOUND = "404 Not Found";
	private static final String	INTERNAL_SERVER_ERROR =	"500 Internal Server Error";
	private static final String	BAD_REQUEST = "400 - Bad Request";
	
	public BaseParser()
	{
		super();		
	}
	
	
	public HashMap fetchAndParse(String softwareTypeName, URL theUrlOfSoftwarePackage, String userID, String password) throws DeviceManagementException {
		int loc = 0;
		int length =0;	
		boolean foundName = false;
		boolean foundVer = false;
		boolean foundDesc = false;
		BufferedReader readerBuf = null;
		String bundleName = "com.syrerio.dms.dmserver.CommonMsgs";
				
		try{
			// Substitution keys are stripped first; the cleaned URL is stored in the inherited
			// field and used both for the fetch and in the error messages below.
			theUrlOfSoftwarePackage = new URL(URLKeywordParser.removeSubstitutionKeys(theUrlOfSoftwarePackage.toString()));
			this.urlOfSoftwarePackage = theUrlOfSoftwarePackage;
			URL urlToFetch = generateURLWithUserAuthenticationInformationAsNeeded(theUrlOfSoftwarePackage, userID, password);
			URLConnection uc	= urlToFetch.openConnection();
			// With caching off, each call reads the descriptor as it is currently served.
			uc.setUseCaches(false);
			
			if(uc.getDoInput()) {
				length = uc.getContentLength();
				try{	
					
					readerBuf =  new BufferedReader(new InputStreamReader(uc.getInputStream(), "UTF-8"));
				}
				catch(UnsupportedEncodingException xx)
				{
					//if unsupported just read without specifying format.
					readerBuf =  new BufferedReader(new InputStreamReader(uc.getInputStream()));
				}
			}
			String buf;
			// The loop ends either at end of stream or at the application section header; that
			// header line itself is not checked for keys.
			while(((buf=readerBuf.readLine())!=null) && (buf.indexOf(APPLICATION_SECTION) == -1))
			{
				
				if((loc = buf.indexOf(KEY_PKG_NAME))!=-1)
				{
					// For "PackageName=MyApp", loc is 0 and the substring starts at 0 + 11 + 1 =
					// 12, giving "MyApp"; the extra character skips one separator of any kind.
					softwarePackageInfo.put("SW_NAME",buf.substring(loc+(KEY_PKG_NAME.length())+1) );
						foundName = true;
					// Because of continue, a line that matches one key is not tested for the
					// others; a later line with the same key overwrites the earlier value.
					continue;
				}
				if((loc = buf.indexOf(KEY_PKG_VERSION))!=-1)
				{
					softwarePackageInfo.put("SW_VERSION",buf.substring(loc + (KEY_PKG_VERSION.length()) + 1 ));
					foundVer = true;
					continue;
				}
				if((loc = buf.indexOf(KEY_PKG_DESCRIPTION))!=-1)
				{
					softwarePackageInfo.put("SW_DESCRIPTION",buf.substring(loc + (KEY_PKG_DESCRIPTION.length()) + 1 ) );

					foundDesc = true;
					continue;
				}
				// A "404 Not Found" text in the body counts as a missing package, but only on a
				// line holding none of the three keys.
				if(buf.indexOf(PKG_NOT_FOUND)	!=	-1)
				{
					throw new DeviceManagementException(PARSE_PACKAGE_NOT_FOUND,bundleName,theUrlOfSoftwarePackage.getFile(),null);			
				}
			}
		}catch (IOException e){
			DMRASTraceLogger.exception(this,"fetchAndParse",3,e);
			throw new DeviceManagementException(PARSE_PACKAGE_NOT_FOUND,bundleName,theUrlOfSoftwarePackage,e);
		}
        catch (Exception e){
            // Any other failure, including runtime ones, is logged and rethrown as a
            // DeviceManagementException carrying only its localized message.
            DMRASTraceLogger.exception(this,"fetchAndParse",3,e);
            throw new DeviceManagementException(e.getLocalizedMessage());
        }
		// everything should be done by	now, check	to see if we had the info requested	
		if(!foundName)
		{ throw new DeviceManagementException(PARSE_PACKAGE_PARAMETER_NOT_FOUND,bundleName,KEY_PKG_NAME,null);}
		// The checks run in the order name, version, description, so only the first missing key is
		// reported.
		if(!foundVer)
		{ throw new DeviceManagementException(PARSE_PACKAGE_PARAMETER_NOT_FOUND,bundleName,KEY_PKG_VERSION,null);}
		if(!foundDesc)
		{
			throw new DeviceManagementException(PARSE_PACKAGE_PARAMETER_NOT_FOUND,bundleName,KEY_PKG_DESCRIPTION,null);
		}

		// The inherited map itself is returned, so entries from earlier calls on the same parser
		// stay unless overwritten.
		return this.softwarePackageInfo;
	}
}
