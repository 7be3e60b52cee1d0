package com.syrerio.dms.plugin.syncmldm.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class that contains methods to convert Date objects into calendar dates and times objects.
 */
public class DateConverter
{
  public static final String copyright =
      "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  private static Calendar dateConv =
      Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  private static final int changeYear = 1582;
  private static int[] DaysInYear = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
  static byte[] DaysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

  /**
   * Return a reference to an array of int values corresponding to the
   * calendar date  (year, month, day).
   * @param   inMillis - Date object to be converted
   * @return  array year, month, day
   */
  public static synchronized int[] toCalendarDate(Date inMillis) {
      dateConv.setTime(inMillis);
      int[] calDate = {dateConv.get(Calendar.YEAR),
                               dateConv.get(Calendar.MONTH) + 1,
                               dateConv.get(Calendar.DATE)};
      return calDate;
  }

  /**
   * Return a reference to an array of int values corresponding to the
   * calendar date and time (year, month, day, hour, minute, day of week).
   * @param   inMillis - Date object to be converted
   * @return  array of year, month, day, hour, minutes and day of week
   */
  public static synchronized int[] toCalendarDateAndTime(Date inMillis) {
      dateConv.setTime(inMillis);
      int[] calDate = {dateConv.get(Calendar.YEAR),
                               dateConv.get(Calendar.MONTH) + 1,
                               dateConv.get(Calendar.DATE),
                               dateConv.get(Calendar.HOUR_OF_DAY),
                               dateConv.get(Calendar.MINUTE),
                               dateConv.get(Calendar.DAY_OF_WEEK)};
      return calDate;
  }

  /**
   * Convert a calendar date (year, month, day) to a Date object
   * @param   year - the year
   * @param   month - the month
   * @param   day - the day
   * @return  Date object that represents the calendar date.
   */
  public static synchronized Date fromCalendarDate(int year, int month, int day)
  {
      set(year, month, day, 0, 0);
      return dateConv.getTime();
  }

  /**
   * Convert a calendar date (year, month, day) and time (hour, minute) to
   * a Date object
   * @param   year - the year
   * @param   month - the month
   * @param   day - the day
   * @param   hour - the hour
   * @param   minutes - the minutes
   * @return  Date object that represents the calendar date and time.
   */
  public static synchronized Date fromCalendarDateAndTime(int year, int month, int day,
      int hour, int minutes)
  {
      set(year, month, day, hour, minutes);
      return dateConv.getTime();
  }

  /**
   * Convert a vCalendar-stored date (Date & Time separated by 'T') to a
   * Date object.
   * E.g. 20020102T120000 represents January 2nd 2002 at 12 noon.
   * @param   vDate - the string of vCalendar-formatted date
   * @param   index - an index to start reading from
   * @return  Date object that represents the vCalendar-formatted date.
   */
  public static Date fromVDate(String vDate, int index)
  {
      int[] date = new int[5];
      // read the year
      date[0] = (vDate.charAt(index) - 48) * 1000 +   // 1000s
                (vDate.charAt(index + 1) - 48) * 100 +// 100s
                ((vDate.charAt(index + 2) - 48) << 3) +
                ((vDate.charAt(index + 2) - 48) << 1) +// 10s
                (vDate.charAt(index + 3) - 48);        // 1s
      // the month
      date[1] = ((vDate.charAt(index + 4) - 48) << 3) +
                ((vDate.charAt(index + 4) - 48) << 1) + // 10s
                (vDate.charAt(index + 5) - 48);         // 1s
      // the day
      date[2] = ((vDate.charAt(index + 6) - 48) << 3) +
                ((vDate.charAt(index + 6) - 48) << 1) + // 10s
                (vDate.charAt(index + 7) - 48);         // 1s
      // time: hour
      date[3] = ((vDate.charAt(index + 9) - 48) << 3) +
                ((vDate.charAt(index + 9) - 48) << 1) + // 10s
                (vDate.charAt(index + 10) - 48);        // 1s
      // time: minutes
      date[4] = ((vDate.charAt(index + 11) - 48) << 3) +
                ((vDate.charAt(index + 11) - 48) << 1) +// 10s
                (vDate.charAt(index + 12) - 48);
      return DateConverter.fromCalendarDateAndTime(date[0], date[1], date[2],
          date[3],date[4]);
  }

  /**
   * Convert a Date object to a vCalendar encapsulated date (Date & Time
   * separated by 'T')
   * @param   date - the Date object
   * @return  String date representation in vCalendar format
   */
  public static String toVDate(Date date)
  {
     char[] vDate = "00000000T0000".toCharArray();
     int[] theDate = toCalendarDateAndTime(date);
     vDate[0] = (char)(theDate[0]/1000 + 48); // 1000s of years
     theDate[0] %= 1000;
     vDate[1] = (char)(theDate[0]/100 + 48);  // 100s of years
     theDate[0] %= 100;
     vDate[2] = (char)(theDate[0]/10 + 48);   // 10s of years
     theDate[0] %= 10;
     vDate[3] = (char)(theDate[0] + 48);      // 1s of years
     // month
     vDate[4] = (char)(theDate[1]/10 + 48);   // 10s of months
     theDate[1] %= 10;
     vDate[5] = (char)(theDate[1] + 48);      // 1s of months
     // the day
     vDate[6] = (char)(theDate[2]/10 + 48);   // 10s of day
     theDate[2] %= 10;
     vDate[7] = (char)(theDate[2] + 48);      // 1s of day
     // the time
     vDate[9] = (char)(theDate[3]/10 + 48);   // 10s of hours
     theDate[3] %= 10;
     vDate[10] = (char)(theDate[3] + 48);     // 1s of hours
     vDate[11] = (char)(theDate[4]/10 + 48);  // 10s of minutes
     theDate[4] %= 10;
     vDate[12] = (char)(theDate[4] + 48);     // 1s of minutes
     return new String(vDate);
  }

  /**
   * Call calendar set() method and ignore seconds & milliseconds
   */
  private static void set(int year, int month, int day, int hour, int minutes)
  {
      dateConv.set(Calendar.MILLISECOND, 0);
      dateConv.set(Calendar.SECOND, 0);
      dateConv.set(Calendar.MINUTE, minutes);
      dateConv.set(Calendar.HOUR_OF_DAY, hour);
      dateConv.set(Calendar.DATE, 1);
      dateConv.set(Calendar.MONTH, month - 1);
      dateConv.set(Calendar.DATE, day);
      dateConv.set(Calendar.YEAR, year);
  }

  /**
   * Call calendar set() method and ignore seconds & milliseconds
   */
  private static void set(int year, int month, int day)
  {
      set(year, month, day, 0, 0);
  }


  /**
   * Return the number of days in the year based on leap year
   * @param   leapYear - true if the year is a leap year, false otherwise
   * @param   month - the month to return.
   * @return  the number of days for this month.
   * @see isLeapYear()
   */
  private static int daysInYear(boolean leapYear, int month)
  {
      if(leapYear && month > 1)
          return DaysInYear[month]+1;
      return DaysInYear[month];
  }

  /**
   * Return the day in the year of the date inMillis
   * @param   date - The date to determine the day of year.
   * @return  the day number. Range is 1 to 366
   */
  public static int dateToDaysInYear(Date date)
  {
      int [] dateS = toCalendarDate(date);
      return daysInYear(isLeapYear(dateS[0]), dateS[1]-1) + dateS[2];
  }

  public static synchronized long getOffset(Date date)
  {
      dateConv.setTime(date);
      return TimeZone.getDefault().getOffset(
        1,dateConv.get(Calendar.YEAR),dateConv.get(Calendar.MONTH),
        dateConv.get(Calendar.DATE),dateConv.get(Calendar.DAY_OF_WEEK),
        dateConv.get(Calendar.HOUR_OF_DAY)*60*60*1000+
        dateConv.get(Calendar.MINUTE)*60*1000+
        dateConv.get(Calendar.SECOND)*1000+
        dateConv.get(Calendar.MILLISECOND));
  }

  /**
   * Return true if the year provided is a Leap Year
   */
  static boolean isLeapYear(int year)
  {

      if(year > changeYear)
          return ((year % 4 == 0) &&
              ((year % 100 !=0) || (year % 400 == 0)));
      return (year % 4 == 0);
  }

  /**
   * Return the number of days in the month based on leap year
   * @param   leapYear - true if the year is a leap year, false otherwise
   * @param   month - the month to return.
   * @return  the number of days for this month.
   * @see isLeapYear()
   */
  private static int daysInMonth(boolean leapYear, int month)
  {
      if(leapYear && month == 1)
          return DaysInMonth[month]+1;
      return DaysInMonth[month];
  }

  /**
   * Return the number of days in the month of the year
   * @param   year - The year to test
   * @param   month - the month to return.
   * @return  the number of days for this month in this year.
   * @see isLeapYear()
   */
  public static int daysInMonth(int year, int month)
  {
      return daysInMonth(isLeapYear(year), month -1);
  }
}
