package com.syrerio.dms.dmserver.event;

import java.util.HashMap;

/**
* The DMSEvent class represents an event raised by the
* Device Management Servlet.  These events are raised
* when there are changes in the job or device state.
* These events such as "DEVICE CREATED", "JOB COMPLETED".
* The type of event and the event data is specified
* by the creator of the event.
*/
public class DMSEvent
{
   public static final String copyright = "\n"
      + "\n(C) Copyright IBM Corp 2000, 2002"
      + "\n"
      + "\n";

   public static final String SLOT_EVENT_TYPE = "EventType";
   public static final String SLOT_JOB_ID = "JobId";
   public static final String SLOT_DEVICE_ID = "DeviceId";
   public static final String SLOT_DEVICE_CLASS_ID = "DeviceClassId";
   public static final String SLOT_DEVICE_NAME = "DeviceName";
   public static final String SLOT_OLD_DEVICE_NAME = "OldDeviceName";
   public static final String SLOT_DEVICE_FRIENDLY_NAME = "DeviceFriendlyName";
   public static final String SLOT_DEVICE_OWNER_NAME = "DeviceOwnerName";
   public static final String SLOT_JOB_COMPLETION_STATUS = "JobCompletionStatus";
   public static final String SLOT_JOB_TYPE = "JobType";
   public static final String SLOT_JOB_DESCRIPTION = "JobDescription";
   public static final String SLOT_DEVICE_EVENT_SEVERITY = "DeviceEventSeverity";
   public static final String SLOT_DEVICE_EVENT_MESSAGE = "DeviceEventMessage";


   /**
    * Lists every SLOT_ name for callers that enumerate slots; the order differs from the
    * declarations above, so code that relies on position should use the constants instead.
    */
   public static final String[] KNOWN_SLOTS = { SLOT_EVENT_TYPE,
                                                SLOT_JOB_ID,
                                                SLOT_DEVICE_ID,
                                                SLOT_DEVICE_CLASS_ID,
                                                SLOT_DEVICE_NAME,
                                                SLOT_OLD_DEVICE_NAME,
                                                SLOT_DEVICE_FRIENDLY_NAME,
                                                SLOT_DEVICE_OWNER_NAME,
                                                SLOT_JOB_COMPLETION_STATUS,
                                                SLOT_DEVICE_EVENT_SEVERITY,
                                                SLOT_JOB_TYPE,
                                                SLOT_JOB_DESCRIPTION,
                                                SLOT_DEVICE_EVENT_MESSAGE };

   public static final String DEVICE_CREATE_EVENT = "DeviceCreateEvent";
   public static final String DEVICE_UPDATE_EVENT = "DeviceUpdateEvent";
   public static final String DEVICE_DELETE_EVENT = "DeviceDeleteEvent";
   public static final String DEVICE_ASYNC_EVENT = "DeviceAsyncEvent";
   public static final String JOB_CREATE_EVENT = "JobCreateEvent";
   public static final String JOB_DELETE_EVENT = "JobDeleteEvent";
   public static final String JOB_REMOVE_EVENT = "JobRemoveEvent";
   public static final String JOB_EXPIRATION_EVENT = "JobExpirationEvent";
   public static final String JOB_COMPLETE_EVENT = "JobCompleteEvent";
   public static final String JOB_CANCEL_EVENT = "JobCancelEvent";
   public static final String DEVICE_JOB_START_EVENT = "DeviceJobStartEvent";
   public static final String DEVICE_JOB_END_EVENT = "DeviceJobEndEvent";
   public static final String DEVICE_CONNECT_EVENT = "DeviceConnectEvent";
   public static final String DEVICE_DISCONNECT_EVENT = "DeviceDisconnectEvent";

   /**
    * Lists every event type constant; a new event type should be added here as well as declared
    * above.
    */
   public static final String[] KNOWN_EVENT_TYPES = { DEVICE_CREATE_EVENT,
                                                      DEVICE_UPDATE_EVENT,
                                                      DEVICE_DELETE_EVENT,
                                                      DEVICE_ASYNC_EVENT,
                                                      JOB_CREATE_EVENT,
                                                      JOB_DELETE_EVENT,
                                                      JOB_CANCEL_EVENT,
                                                      JOB_COMPLETE_EVENT,
                                                      JOB_REMOVE_EVENT,
                                                      JOB_EXPIRATION_EVENT,
                                                      DEVICE_JOB_START_EVENT,
                                                      DEVICE_JOB_END_EVENT,
                                                      DEVICE_CONNECT_EVENT,
                                                      DEVICE_DISCONNECT_EVENT };
   

   
   
   /**
    * Maps slot name to slot value. Adding a name that is already present replaces its value, so
    * each slot holds only one value.
    */
   private HashMap eventData;

   /**
    * An event starts with no slots, so even the event type has to be added as the SLOT_EVENT_TYPE
    * slot.
    */
   public DMSEvent()
   {
      eventData = new HashMap();
   }

   /**
   * Add a slot to the event
   *
   * @param slotName the name of the slot
   * @param slotValue the value of the slot.  Valid value types are:
   * Integer, String, Long, etc...
   */
   public void add(String slotName, Object slotValue)
   {
      // HashMap accepts a null name and a null value. A slot stored with a null value cannot be
      // told apart from a missing slot through getSlotValue.
      eventData.put(slotName, slotValue);
   }
   
   /**
   * Get the number of slots contained in the event
   *
   * @return int - number of slots in event
   */
   public int getNumberSlots()
   {
      return eventData.size();
   }

   /**
   * Retrieve all of the slot names
   *
   * @return String[] - array of slot names
   */
   public String[] getSlotNames()
   {
      // The key set comes back in hash order, not in the order the slots were added.
      Object[] temp = eventData.keySet().toArray();
      String[] names = new String[temp.length];
      for (int i=0; i<temp.length; i++)
      {
         // The cast fails with ClassCastException if a non-String key was stored, since add takes
         // any String, including null.
         names[i] = (String)temp[i];
      }
      return names;
   }

   /**
   * Retrieve the value of the slot
   *
   * @param slotName - the name of the slot.
   *
   * @return Object - the value of the slot or null if the
   * slot name does not exist.
   */
   public Object getSlotValue(String slotName)
   {
      return eventData.get(slotName);
   }

   /**
   * toString 
   */
   public String toString() 
   {
      StringBuffer sb = new StringBuffer();
      // Slots are printed in hash order, one per line; an event with no slots yields an empty
      // string.
      Object[] names = eventData.keySet().toArray();
      for (int i=0; i<names.length; i++)
      {
         String name = (String) names[i];
         Object value = eventData.get(name);
         sb.append("Event slot " + name + ": " + value + "\n");
      }
      return sb.toString();
   }
}
