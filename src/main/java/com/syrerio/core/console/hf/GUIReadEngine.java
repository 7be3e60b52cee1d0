/*
 * A plain IReadEngine that holds an interrupt flag, which only ever goes from false to true, and
 * the last throwable set.
 */
package com.syrerio.core.console.hf;

public class GUIReadEngine implements IReadEngine {
    /**
     * copyright statement included in the generated class file
     */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    /**
     * RCS revision string
     */
    private static final String sClassRevision = "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/hf/GUIReadEngine.java, mm_mac, tks_1.1.0 00/12/11 15:55:03 $";

    /**
     * Shared instance whose requestInterrupt does nothing, so interruptRequested on it always
     * returns false; its throwable is shared by every caller.
     */
    public static final IReadEngine ENGINE = new GUIReadEngine(){
        public void requestInterrupt(){}
        public void setException(Exception e){}
    };

    private boolean interruptRequested;
    private Throwable throwable;
    
    public GUIReadEngine(){
        this.interruptRequested = false;
    }

    public Throwable getThrowable(){
        return throwable;
    }

    public boolean interruptRequested(){
        return interruptRequested;
    }

    public void requestInterrupt(){
        interruptRequested = true;
    }
    
    public void setThrowable(Throwable t){
        this.throwable = t;
    }
}
