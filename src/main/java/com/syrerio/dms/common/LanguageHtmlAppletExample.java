package com.syrerio.dms.common;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Does the browser's part for LanguageHtmlApplet: gives it a stub and a context that answer its
 * parameters and the page's document base, calls init() and start(), and prints the URL that the
 * applet asks to show. The applet computes that URL from PageName, SearchType and the default locale
 * (-Duser.language, -Duser.country). The applet is never shown, so no display is needed.
 * <br>
 * Usage: LanguageHtmlAppletExample &lt;document base URL&gt; [PageName [SearchType]]
 */
public class LanguageHtmlAppletExample implements AppletStub, AppletContext {

    private URL documentBase;
    private Hashtable parameters = new Hashtable();
    private URL shown;
    private String frame;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: LanguageHtmlAppletExample <document base URL> [PageName [SearchType]]");
            System.exit(1);
        }
        // Applet's constructor throws HeadlessException when headless mode is on. Turning it off
        // first lets the applet be created even though it is never shown.
        System.setProperty("java.awt.headless", "false");
        LanguageHtmlAppletExample browser = new LanguageHtmlAppletExample();
        browser.documentBase = new URL(args[0]);
        if (args.length > 1)
            browser.parameters.put("PageName", args[1]);
        if (args.length > 2)
            browser.parameters.put("SearchType", args[2]);
        Applet applet = new LanguageHtmlApplet();
        // The stub must be set before init(), because the applet reads its parameters and document
        // base through it.
        applet.setStub(browser);
        applet.init();
        applet.start();
        // shown stays null when the applet never calls showDocument.
        if (browser.shown == null)
            System.out.println("no page shown");
        else
            System.out.println("showDocument " + browser.shown + " in frame " + browser.frame);
    }

    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    /**
     * No separate code base is given, so the document base is used for both.
     */
    public URL getCodeBase() {
        return documentBase;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public boolean isActive() {
        return true;
    }

    public void appletResize(int width, int height) {
    }

    /**
     * The one-argument form records the target "_self", so the printed line always names a frame.
     */
    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * Only the last call is kept; an earlier URL is overwritten.
     */
    public void showDocument(URL url, String target) {
        shown = url;
        frame = target;
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    /**
     * Media, other applets and streams are not supported; the methods below answer null, empty or
     * nothing.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return Collections.emptyEnumeration();
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }
}
