/*
 * Callback contract for receiving traps, either as a single Event or as a whole EventList.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.correlator.engine.providers.generic.Event;
import com.syrerio.correlator.engine.providers.generic.EventList;

public interface ITrapInterface
{
   public void handletrap(Event trap);
   public void handletrap(EventList trapList);
}
