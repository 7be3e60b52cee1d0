/*
 * Filters DMSEvent objects by slot criteria. Each slot name maps to a list of operator/value
 * pairs, which add and remove maintain, and matchEvent tests an event against all of them. A slot
 * passes when its event value equals at least one of its equal criteria and differs from every one
 * of its not-equal criteria. An event matches only if every slot in the filter passes, so a filter
 * with no criteria matches every event. Each comparison step is written to the trace logger.
 */
package com.syrerio.dms.dmserver.event;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
* The DMSEventFilter class represents a list of filter
* criteria to be used to filter out "un-interesting"
* events
*/
public class DMSEventFilter
{
   public static final String copyright = "\n"
      + "\n(C) Copyright IBM Corp 2000, 2002"
      + "\n"
      + "\n";

   /**
    * Operator codes stored in each criterion; add keeps any other code too, but matchEvent ignores
    * it and operatorToString reports it as "<Unknown>".
    */
   public static final int OP_EQUAL = 0x01;
   public static final int OP_NOT_EQUAL = 0x02;

   /**
    * Read only by toString; it stays null when the no-argument constructor is used.
    */
   private String filterName = null;
   /**
    * Maps each slot name to an ArrayList of Value criteria; a name is present only while its list
    * is non-empty, because remove drops the name with its last criterion.
    */
   private HashMap filter;

   public DMSEventFilter()
   {
      filter = new HashMap();
   }

   public DMSEventFilter(String name)
   {
      this();
      this.filterName = name;
   }

   /**
   * Add a filter criterion.  One of the following
   * 
   * 1) slotname = slotvalue
   * 2) slotname != slotvalue
   *
   * @param name the slot name
   * @param op the operator
   * @param value the slot value
   */
   public void add(String name, int op, Object value)
   {
      // A null slot name is silently ignored.
      if (name == null)
      {
         return;
      }
      ArrayList values = (ArrayList)filter.get(name);
      if (values == null)
      {
         values = new ArrayList();
         filter.put(name, values);
      }
      // Duplicates are not checked, so a criterion added twice is stored twice.
      values.add(new Value(op, value));
   }

   public void remove(String name, int op, Object value)
   {
      if (name == null)
      {
         return;
      }
      ArrayList values = (ArrayList)filter.get(name);
      if (values != null)
      {
         for (int i=0; i<values.size(); i++)
         {
            Value v = (Value) values.get(i);
            // Compares both operator and value, with two nulls counting as equal, so every stored
            // copy of the criterion is removed.
            if (v.equals(new Value(op, value)))
            {
               // The loop index is stepped back after a removal, so the element that shifts into
               // position i is checked too.
               values.remove(i);
               i--;
            }
         }
         if (values.size() == 0)
         {
            // Dropping the empty list keeps find and matchEvent from seeing a slot that has no
            // criteria.
            filter.remove(name);
         }
      }
   }

   boolean find(String name)
   {
      return (filter.get(name) != null);
   }

   /**
    * Collects the values of the slot's criteria that use the given operator. It returns null
    * rather than an empty list when the slot is absent or when no criterion uses that operator.
    */
   ArrayList getOpValues(String name, int op)
   {
      ArrayList values = (ArrayList)filter.get(name);
      if (values == null)
      {
         return null;
      }
      ArrayList opValues = new ArrayList();
      for (int i=0; i<values.size(); i++)
      {
         Value v = (Value) values.get(i);
         if (v.op == op)
         {
            opValues.add(v.value);
         }
      }
      if (opValues.size() == 0)
      {
         return null;
      }
      return opValues;
   }

   
   /**
   * Does this filter match the event?
   *
   * @param event - an event
   *
   * @return boolean - true if event matches else false
   */
   public boolean matchEvent(DMSEvent event)
   {
      boolean match = true;
      Object[] names = filter.keySet().toArray();
      // The loop stops as soon as one slot fails, so later slots are not examined.
      for (int h=0; match && h<names.length; h++)
      {
         String name = (String) names[h];
         ArrayList values = (ArrayList)filter.get(name);
         ArrayList theEquals = new ArrayList();
         ArrayList notEquals = new ArrayList();
         for (int i=0; i<values.size(); i++)
         {
            Value v = (Value) values.get(i);
            // Criteria with an unknown operator fall into neither list and take no part in
            // matching.
            switch (v.op)
            {
            case DMSEventFilter.OP_EQUAL:
               {
                  theEquals.add(v);
                  break;
               }
            case DMSEventFilter.OP_NOT_EQUAL:
               {
                  notEquals.add(v);
                  break;
               }
            }
         }
         DMRASTraceLogger.debug(1048576L, this, "matchEvent", 
                                1, "slot name = " + name);
         if (match && theEquals.size() > 0)
         {
            // A slot missing from the event yields null, which equals only a null filter value.
            // For example, EventType = DeviceCreateEvent fails on an event that has no EventType
            // slot.
            match = matchEquals(theEquals, event.getSlotValue(name));
         }
         if (match && notEquals.size() > 0)
         {
            // Example: with DeviceClassId != 5 and != 6, an event value of 7 passes, 5 fails, and
            // a missing slot passes because null differs from both.
            match = matchNotEquals(notEquals, event.getSlotValue(name));
         }
      }

   	DMRASTraceLogger.debug(1048576L, this, "matchEvent", 
                             1, "returns "+match);
      return match;
   }

   private boolean matchEquals(ArrayList values, Object val)
   {
      boolean match = false;
      // Stops at the first criterion that matches, giving OR semantics; an empty list would give
      // false, which matchEvent avoids by checking the size first.
      for (int i=0; !match && i<values.size(); i++)
      {
         Value v = (Value) values.get(i);
         match = v.matchValue(val);
         DMRASTraceLogger.debug(1048576L, this, "matchEquals", 
                                1, "operator = equal, filter value = " 
                                + v.value + ", event value = " 
                                + val + (match ? ", match" : ", NOT match"));
      }
      return match;
   }

   private boolean matchNotEquals(ArrayList values, Object val)
   {
      boolean match = true;
      // Every criterion here has OP_NOT_EQUAL, so matchValue tests inequality; the loop stops at
      // the first equal value, giving AND semantics.
      for (int i=0; match && i<values.size(); i++)
      {
         Value v = (Value) values.get(i);
         match = v.matchValue(val);
         DMRASTraceLogger.debug(1048576L, this, "matchNotEquals", 
                                1, "operator = not equal, filter value = " 
                                + v.value + ", event value = " 
                                + val + (match ? ", match" : ", NOT match"));
      }
      return match;
   }

   /**
   * to String
   */
   public String toString()
   {
      // Slot order follows the HashMap and is not fixed; criteria within a slot print in the order
      // they were added.
      StringBuffer sb = new StringBuffer("Filter name = " + filterName + "\n");
      Object[] names = filter.keySet().toArray();
      for (int h=0; h<names.length; h++)
      {
         String name = (String) names[h];
         ArrayList values = (ArrayList)filter.get(name);
         sb.append("   slot name = " + name + "\n");
         for (int i=0; i<values.size(); i++)
         {
            Value v = (Value) values.get(i);
            sb.append("      operator = " 
                      + operatorToString(v.op) 
                      + ", value = " 
                      + v.value + "\n");
         }
      }
      return sb.toString();
   }

   public static String operatorToString(int op)
   {
      switch (op)
      {
      case OP_EQUAL:
         return "equal";
      case OP_NOT_EQUAL:
         return "not equal";
      }
      return "<Unknown>";
   }

   /**
   * A single operator and value criterion
   */
   private class Value
   {
      int op;
      Object value;
      
      Value(int op, Object value)
      {
         this.op = op;
         this.value = value;
      }

      /**
       * Used by remove to find criteria to delete: same operator and a value equal by equals.
       */
      public boolean equals(Object obj)
      {
         if (this == obj)
         {
            return true;
         }
         if (obj == null ||
             !(obj instanceof Value))
         {
            return false;
         }
         Value v = (Value)obj;
         if (this.op != v.op)
         {
            return false;
         }
         return valueEquals(v.value);
      }

      /**
       * Two nulls are equal and a null against a non-null is not; valueNotEquals returns the exact
       * opposite in each of these cases.
       */
      boolean valueEquals(Object val)
      {
         if (this.value == null && val == null)
         {
            return true;
         }
         if (this.value != null && val != null)
         {
            return this.value.equals(val);
         }
         return false;
      }

      boolean valueNotEquals(Object val)
      {
         if (this.value == null && val == null)
         {  
            return false;
         }
         if (this.value != null && val != null)
         {
            return !this.value.equals(val);
         }
         return true;
      }

      /**
       * Dispatches on op; an unknown operator never matches.
       */
      boolean matchValue(Object val)
      {
         switch (op)
         {
         case DMSEventFilter.OP_EQUAL:
            {
               return valueEquals(val);
            }
         case DMSEventFilter.OP_NOT_EQUAL:
            {
               return valueNotEquals(val);
            }
         }
         return false;
      }
   }
}
