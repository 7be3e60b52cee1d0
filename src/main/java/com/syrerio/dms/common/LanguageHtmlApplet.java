package com.syrerio.dms.common;

import java.applet.Applet;
import java.applet.AppletContext;
import java.net.URL;
import java.util.Locale;

/**
 * The LanguageHtmlApplet class is a predefined applet that positions HTML pages based on 
 * locale information retrieved from the browser.
 * The structure of the filenames is first tried as "<filename>_" + "<language>" + "_" + "<country>",
 * and if that fails as "<filename>_" + "<language>", then the en_US and en defaults, and finally
 * the plain filename.
 * The language and country are retrieved via Java locale routines.
 * 
 * <p>When calling showPage:
 * 
 * <tr><td align="left">PageName
 * <td>Set to the URL of the file to view.
 * <tr><td align="left">SearchType
 * <td>Default is the underscore method. Possible values are Directory or in other words, directory
 * structure is based on locale ids.
 * </table>
 * 
 * <p>Or, if including the applet in HTML, view using code similar to the following:
 * <pre>
 * &lt;applet code="com.syrerio.dms.common.LanguageHtmlApplet.class" codebase="/dms/" width=0
 * height=0&gt;
 *
 * &nbsp;&nbsp;&lt;param name="PageName" value="newgrp_example.htm"&gt;
 * &lt;/applet&gt;
 * </pre>
 */
public class LanguageHtmlApplet extends Applet 
{
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private static final boolean DEBUG = false; // debug statements
    
    /**
     * Default frame name to use.
     */
    public static final String DEFAULT_FRAME_NAME = "test";
    
    /**
     * This is static and rewritten on every showPage call, so concurrent applets in one VM share
     * the last value set.
     */
    public static boolean isDBCS; // Set to true if running on any DBCS os (e.g. kor, chn, jpn)
 
    /*
     * Does nothing; the page is shown in start().
     */
    public void init()
    {

    }

    /*
     * Displays the page to be shown.
     */
    public void start()
    {
        AppletContext apc = getAppletContext();

        // No stop for applet
        // No destroy for applet

        String pageName = getParameter("PageName");
        boolean searchByDirectory = false;
        String searchType = getParameter("SearchType");
        if (searchType != null) 
        {
            if (searchType.equalsIgnoreCase("Directory")) {
                searchByDirectory = true;
			}
            if (searchType.equalsIgnoreCase("Underscore")) {
                searchByDirectory = false;
			}
        }

        if(pageName != null) {
			showPage(this, apc, pageName, searchByDirectory);
		}
    }


    /**
     * Display the page in the current frame.
     * @param applet
     * @param apc
     * @param pageName
     * @param searchByDirectory
     */
    public static void showPage(Applet applet, AppletContext apc, String pageName, 
						 boolean searchByDirectory) {
            showPage(applet, apc, pageName, searchByDirectory, "_self");
    }
    
    
    /**
     * Display the page in the given target frame.
     * @param applet
     * @param apc
     * @param pageName
     * @param searchByDirectory
     * @param frame
     */
    public static void showPage(Applet applet, AppletContext apc, String pageName, boolean searchByDirectory, String frame)
    {
        String fullPageName = pageName;
        String extension = "";
        String queryString = "";
        int queryIndex;

        URL documentBaseURL=null;
        URL target_url=null;

        Locale this_locale = Locale.getDefault();
        // This holds the language code, not the country, despite its name.
        String countryName = this_locale.getLanguage().toLowerCase();

        if ((countryName != null) && 
                    (
                        (countryName.equals("ja")) || // Japan
                        (countryName.equals("ko")) || // Korea
                        (countryName.equals("zh"))    // China
                    )
               ) {
                isDBCS = true;
            } else {
                isDBCS = false;
			}

		int documentBaseQueryIndex=0;
		// If there's a query string in the doc base (for IE), then need to strip that off
		if (-1 == (documentBaseQueryIndex = (applet.getDocumentBase().toString()).indexOf('?'))	) {
			documentBaseURL = applet.getDocumentBase();
		} else {
			try {
				documentBaseURL = new URL((applet.getDocumentBase().toString()).substring(0,documentBaseQueryIndex)); // strip off the query string
			} catch (Exception e) {
				documentBaseURL = applet.getDocumentBase();
			}
		}

        // Remove any query string at the end of the page to be viewed
        if (-1 != (queryIndex = pageName.indexOf('?')))
        {
            queryString = pageName.substring(queryIndex);
            pageName = pageName.substring(0, queryIndex);
			fullPageName = pageName;
        }

        // strip off file extension if there is one
        // keep the extension so the locale can be inserted before it (e.g. page_en_US.htm)
        if (pageName.indexOf('.')!=-1){
            String oldPageName = pageName;
            pageName = pageName.substring(0, pageName.lastIndexOf('.'));
            extension = oldPageName.substring(oldPageName.lastIndexOf('.'));
        }
        

        // The locale and DBCS flags are still updated when there is no context; only navigation is
        // skipped.
        if (apc == null) return;

        URL new_url=null;

        try {
            // (try 1) First look in the directory which is labelled for the full locale description
            if (searchByDirectory) {
                // Directory mode uses fullPageName, which keeps the extension. Underscore mode
                // puts the locale between the base name and the extension.
                new_url = new URL(documentBaseURL, this_locale.toString() + "/" + fullPageName);
            } else{
                new_url = new URL(documentBaseURL, pageName + "_" + this_locale.toString() + extension);  //(somepagename_en_US)
			}

            // (try 2) now look for just the language
            if (!attemptConnection(new_url)) {
                if (searchByDirectory) {
                    new_url = new URL(documentBaseURL, this_locale.getLanguage() + "/" + fullPageName);  // (en/...)
                } else{
                    new_url = new URL(documentBaseURL, pageName + "_" + this_locale.getLanguage() + extension); // (somepagename_en)
				}


                // (try 3) then look for the default
                if (!attemptConnection(new_url)) {
                    if (searchByDirectory) {
                        new_url = new URL(documentBaseURL, "en_US/" + fullPageName);  // (en_US/...)
                    } else{
                        new_url = new URL(documentBaseURL, pageName + "_en_US" + extension); // (somepagename_en_US)
					}

                    if (!attemptConnection(new_url)) {
                        if (searchByDirectory) {
                            new_url = new URL(documentBaseURL, "en/" + fullPageName);  // (en/...)
                        } else{
                            new_url = new URL(documentBaseURL, pageName + "_en" + extension); // (somepagename_en)
						}

                        if (!attemptConnection(new_url)) {
                            if (searchByDirectory) {
                                new_url = new URL(documentBaseURL, fullPageName);  // (somepagename)
                            } else{
                                new_url = new URL(documentBaseURL, pageName + extension); // (somepagename)
							}

                            if (!attemptConnection(new_url)) {
                                new_url = null;
							}
                        }
                    }
                }
            }
            
            target_url = new_url;

            // If there was a query string, then add it to valid URL
            if ((null != new_url) && ((null != queryString) && (0 != queryString.length())))				
				target_url = new URL(new_url.toString() + queryString);



        }catch(Exception e) {
            new_url = null;
        }

        // Navigating to the page itself is suppressed, which avoids reloading the hosting page.
        if((new_url!=null) && (!new_url.equals(documentBaseURL)))
        {
			// must use target_URL (has query string) ...
            apc.showDocument(target_url,frame);
        }
    }  // showPage



    /**
     * Returns true for any non-null URL; no connection is actually opened,
     * the check only logs a message for URLs that are not http or file.
     * @param new_url
     */
    private static boolean attemptConnection(URL new_url)
    {
        String htmlFile = new_url.toString();
        htmlFile = htmlFile.substring(6); // Strip off the first six characters (e.g. "file:/")

        if(!htmlFile.startsWith("http://") && !htmlFile.startsWith("file://"))
        {
            try {
                System.out.println(" ALEX - LanguageHtmlApplet.java -- attempt Connection");

            } catch(Exception e) {
                new_url = null;
            }
        }
            
        // new_url is only nulled inside a catch that println cannot trigger, so this is true for
        // every non-null input.
        if (null != new_url){
            return true;
		}
        return false;

    } // attemptConnection
}
