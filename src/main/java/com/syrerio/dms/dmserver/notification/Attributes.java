/*
 * Pairs a maximum notify count with an interval that is cast from long to int.
 */
package com.syrerio.dms.dmserver.notification;

class Attributes
{
   long notifyMaxCount;
   int notifyInterval;

   Attributes(long maxCount, long interval)
   {
      notifyMaxCount = maxCount;
      notifyInterval = (int) interval;
   }
}
