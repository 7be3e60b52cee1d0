package com.syrerio.dms.dmserver.event;

import java.util.Vector;

/**
* A DMSEventListener is an interface which defines
* the method which is invoked when an event occurs.
*/
public interface DMSEventListener
{
   public static final String copyright = "\n"
      + "\n(C) Copyright IBM Corp 2000, 2002"
      + "\n"
      + "\n";

   /**
    * This method is invoked when the event generator
    * has generated some events.
    *
    * @param eventList the list of events
    */
   void processDMSEvents(Vector eventList);
}
