/*
 * Holds one or two cached objects with an age counter and a used-since-tick flag. A periodic pass
 * calls updateAge(long) to add elapsed time, a lookup calls updateAge() to restart the count, and
 * timeExpired compares the accumulated age with a limit.
 */
package com.syrerio.core.mmgatew.gateway;

public class NelpCacheElement {

    private static final String sClassRevision = "$Revision: @(#)93 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/NelpEndpointCacheElement.java, mm_gatew, mm_gatew_dev 00/02/04 15:58:04 $";
    private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n" + 
	"\n5698-TKS\n" + 
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private long age;
    private Object theElement;
    private Object anotherElement;
    /**
     * Set true at construction and cleared by each updateAge(long) call; updateAge() leaves it
     * unchanged.
     */
    private boolean usedSinceTick;


    public NelpCacheElement( Object theEntry) {
	age = 0;
	theElement = theEntry;
	usedSinceTick = true;
    }

    public NelpCacheElement( Object theEntry, Object AnotherEntry ) {
	age = 0;
	theElement = theEntry;
	anotherElement = AnotherEntry;
	usedSinceTick = true;
    }

   public long getAge() {
	return age;
    }

    public Object getContents() {
	return theElement;
    }

    public Object getOtherContents() {
	return anotherElement;
    }


    public boolean mostRCU() {
	return usedSinceTick;
    }

    public void removeElement() {
	theElement=null;
	anotherElement=null;
    }


    public boolean timeExpired( long expiration ) {
	// Inclusive: with ticks of 60000 and a limit of 180000, the third tick brings age to exactly
	// 180000, which counts as expired.
	return ( age >= expiration);
    }

    public void updateAge() {
	age = 0;
    }	

    public void updateAge( long howmuch ) {
	age+= howmuch;
	usedSinceTick = false;
    }


}
