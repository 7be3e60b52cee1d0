/*
 * Static helpers that treat a String as a list of elements separated by spaces, tabs or commas.
 * appendElement joins with one space, and getElementList splits into an array. removeElement drops
 * one whole element: isWholeElement rejects matches that are only part of a longer element, and
 * getPrevNonDelimit and getNextNonDelimit find the text kept on each side so the gap closes to a
 * single space. No state is shared between calls, and the private constructor prevents instances.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;

import java.util.StringTokenizer;

public final class RasModLoggingPropertyElementLister implements IRasLogConstants {

   private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingPropertyElementLister.java, mm_mac, tks_1.1.0 00/12/11 16:06:52 $";
   private static final String CLASS_NAME = RasModLoggingPropertyElementLister.class.getName();

   private RasModLoggingPropertyElementLister()
   {

   }

   /**
    * Returns null when element is empty, element itself when the list is empty, and otherwise the
    * list, one space, then element, so "a,b" plus "c" gives "a,b c". A null argument throws
    * NullPointerException from length().
    */
   public static String appendElement(String elementList, String element)
   {
      String newElementList = null;

	// the element is at least 1 character long
	if (element.length() > 0)
	{
         if ( elementList.length() == 0 )
	   {
            newElementList = element;
         }
         else
         {
            StringBuffer bfr = new StringBuffer(100);
            bfr.ensureCapacity(100);
            bfr.append(elementList);
            bfr.append(' ');
            bfr.append(element);
            newElementList = bfr.toString();
         }
      }

      return newElementList;
   }

   public static String[] getElementList(String elementList)
   {
      String[] elementArray;

      // Space, tab and comma are the same delimiters that isWholeElement and the two private
      // scanners test.
      elementArray = getElementList(elementList, " \t,");

      return elementArray;
   }

   /**
    * Returns null for a null or empty list. StringTokenizer collapses runs of delimiters, so "
    * a,,b " gives ["a","b"], and a list made only of delimiters gives an empty array rather than
    * null.
    */
   public static String[] getElementList(String elementList, String delimiters)
   {
      String[] elementArray = null;

      if (elementList != null && elementList.length() > 0)
      {
         StringTokenizer tok = new StringTokenizer(elementList, delimiters);

         // The array is sized from countTokens before any token is read, so the loop below fills
         // it exactly.
         elementArray = new String[tok.countTokens()];

         int i = 0;
         while (tok.hasMoreTokens())
         {
            elementArray[i] = tok.nextToken();
            i++;
         }
         return elementArray;
      }
      else
      {
         return elementArray;
      }
   }

   /**
    * Returns the index of the first non-delimiter at or after inputIndex, or -1. It also returns
    * -1 when the scan hits the end of the string, and when inputIndex is below 0 or not below
    * length - 1. For example, "a, b" from index 1 skips ',' and ' ' and returns 3.
    */
   private static int getNextNonDelimit(String elementList, int inputIndex)
   {

      // Pre: element index can't be < 0  &  can't be > length -1

      System.out.println("getNextNonDelimit, input index=" + inputIndex);
      int nonDelimitIndex = -1;
      String[] elementArray = null;

      if (   elementList != null
             && elementList.length() > 0
             && inputIndex >= 0
             && inputIndex < elementList.length() - 1 )
      {

         nonDelimitIndex = inputIndex;
         while (    nonDelimitIndex < elementList.length()
            && (    elementList.charAt(nonDelimitIndex) == ' '
                    || elementList.charAt(nonDelimitIndex) == ','
                    || elementList.charAt(nonDelimitIndex) == '\t'))
         {
            System.out.println("nonDelimitIndex=" + nonDelimitIndex);
            System.out.println("charat=" + elementList.charAt(nonDelimitIndex));
            nonDelimitIndex = nonDelimitIndex + 1;
         }
         System.out.println("Next nonDelimitIndex=" + nonDelimitIndex);
         // Reaching length means only delimiters follow, so nothing after the element is kept.
         if (nonDelimitIndex == elementList.length() )
         {
            nonDelimitIndex = -1;
            System.out.println("Next nonDelimitIndex= -1 because reached end of string");
         }
      }
      return nonDelimitIndex;
   }

   /**
    * Returns the index of the nearest non-delimiter at or before inputIndex, or -1 when inputIndex
    * is not in 1..length-1 or only delimiters precede it. For example, "a, b" from index 2 steps
    * past ' ' and ',' and returns 0.
    */
   private static int getPrevNonDelimit(String elementList, int inputIndex)
   {
      System.out.println("getPrevNonDelimit, input index=" + inputIndex);
      int nonDelimitIndex = -1;
      String[] elementArray = null;

      if (   elementList != null
             && elementList.length() > 0
             && inputIndex > 0
             && inputIndex < elementList.length())
      {

         nonDelimitIndex = inputIndex;
         // The index test comes first, so the loop stops at -1 before charAt could be called with
         // a negative index.
         while (nonDelimitIndex > -1 && (elementList.charAt(nonDelimitIndex) == ' '
                    || elementList.charAt(nonDelimitIndex) == ','
                    || elementList.charAt(nonDelimitIndex) == '\t'))
         {
            System.out.println("nonDelimitIndex=" + nonDelimitIndex);
            System.out.println("charat=" + elementList.charAt(nonDelimitIndex));
            nonDelimitIndex = nonDelimitIndex - 1;
         }
         System.out.println("final nonDelimitIndex=" + nonDelimitIndex);
      }
      return nonDelimitIndex;
   }

   /**
    * True when the span from index of the given length has the string start or a delimiter before
    * it, and the string end or a delimiter after it. For "xabc y" at index 1 with length 2, the
    * preceding 'x' fails the test.
    */
   private static boolean isWholeElement(String elementList, int index, int length)
   {
      int end = index + length;
      return (index == 0 || " \t,".indexOf(elementList.charAt(index - 1)) > -1)
             && (end == elementList.length() || " \t,".indexOf(elementList.charAt(end)) > -1);
   }

   /**
    * Returns null when either string is empty or the element is not found. Only a whole element
    * matches, so removing "ab" from "xabc y" finds nothing. Example: removing "b" from "a,
    * b, c" keeps "a" through index 0, adds one space, then appends from "c", giving "a c".
    */
   public static String removeElement(String elementList, String element)
   {
      int elementIndex;
      int nextNonDelimit;
      int prevNonDelimit;
      int endIndex;
      String newElementList = null;

      System.out.println("remove, elementlist= " + elementList + " length="+elementList.length());
      System.out.println("remove, element= " + element + " length="+ element.length());
      if ( elementList.length() > 0 && element.length() > 0)
      {
         elementIndex = elementList.indexOf(element);
         // Keeps searching from one past each partial match until a whole element is found or
         // indexOf returns -1.
         while (elementIndex > -1 && !isWholeElement(elementList, elementIndex, element.length()))
         {
            elementIndex = elementList.indexOf(element, elementIndex + 1);
         }

         System.out.println("remove, elementIndex= " + elementIndex);

         if (elementIndex > -1)
         {
            System.out.println("elementIndex >-1");
            // A match at index 0 that is at least as long as the list covers the whole list.
            if (elementIndex == 0 && element.length() >= elementList.length())
            {
               // Means element is same as elementList,so just remove it
               System.out.println("element is first & only");
               newElementList = "";
            }
            else
            {
               System.out.println("element not first & only");
               // When the element is first, this passes -1, and getPrevNonDelimit returns -1, so
               // nothing before it is kept.
               prevNonDelimit = getPrevNonDelimit(elementList,elementIndex - 1);
               System.out.println("element not first & only, prevNonDelimit="+prevNonDelimit);

               // Check ending index to see if past end of string, which could occur when last element is deleted
               endIndex = elementIndex+element.length();
               // endIndex equal to length means the element is last, and there is nothing to scan
               // after it.
               if (endIndex < elementList.length())
               {
                   nextNonDelimit = getNextNonDelimit(elementList,endIndex);
                   System.out.println("element not first & only, nextNonDelimit="+nextNonDelimit);
               }
               else
               {
                   nextNonDelimit = -1;
               }

               // The element is surrounded only by delimiters, so nothing is left to keep.
               if ( (prevNonDelimit == -1) && (nextNonDelimit == -1) )
               {
                  // means delimits only & must remove all elements
                  System.out.println("element not first & only, no NonDelimit at either end");
                  newElementList = "";
               }
               else
               {
                  System.out.println("Not no NonDelimit at either end case");
                  StringBuffer bfr = new StringBuffer(100);
                  bfr.ensureCapacity(100);

                  // Keeps everything up to the previous element's last character plus one space.
                  // If nothing follows, the space stays at the end: removing "c" from "a c" gives
                  // "a ".
                  if (prevNonDelimit > -1)
                  {
                     System.out.println("preceding Delimits");
                     bfr.append(elementList.substring(0,prevNonDelimit+1));
                     bfr.append(' ');
                  }
                  // When the first element is removed, only this branch runs: removing "a" from
                  // "a, b" skips ", " and gives "b".
                  if (nextNonDelimit > -1)
                  {
                     System.out.println("following Delimits");
                     bfr.append(elementList.substring(nextNonDelimit));
                  }
                  newElementList = bfr.toString();
                  System.out.println("newELementlist="+newElementList);
               }
            }
         }
      }
      return newElementList;
   }




}
