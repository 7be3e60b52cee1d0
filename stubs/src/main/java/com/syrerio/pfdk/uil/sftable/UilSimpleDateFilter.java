// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the filter of a date column.
package com.syrerio.pfdk.uil.sftable;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Criteria "FROM" or "FROM..TO", each a date (and optionally a time) in the short form of the
 * user's language; either end may be left out. A date without a time stands for the whole day.
 * Passes the dates from FROM up to TO, both included.
 */
public class UilSimpleDateFilter extends UilSimpleFilter {

  private static final String RANGE = "..";

  private Date from;
  private Date to;

  public void setCriteria(String criteria, Locale locale) {
    Date start = null;
    Date end = null;
    if (criteria != null && criteria.trim().length() > 0) {
      Locale l = locale == null ? Locale.getDefault() : locale;
      String text = criteria.trim();
      int dots = text.indexOf(RANGE);
      String first = dots < 0 ? text : text.substring(0, dots).trim();
      String last = dots < 0 ? text : text.substring(dots + RANGE.length()).trim();
      start = first.length() == 0 ? null : parse(first, l, false);
      end = last.length() == 0 ? null : parse(last, l, true);
    }
    super.setCriteria(criteria, locale);
    from = start;
    to = end;
  }

  public boolean matches(Object value) {
    if (!isActive()) {
      return true;
    }
    if (!(value instanceof Date)) {
      return false;
    }
    Date date = (Date) value;
    return (from == null || !date.before(from)) && (to == null || !date.after(to));
  }

  /** Reads a date and time, or a date alone as its first (or, for an end, last) millisecond. */
  private static Date parse(String text, Locale locale, boolean end) {
    DateFormat[] withTime = {
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale),
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)};
    for (int i = 0; i < withTime.length; i++) {
      Date d = parseAll(withTime[i], text);
      if (d != null) {
        return d;
      }
    }
    Date day = parseAll(DateFormat.getDateInstance(DateFormat.SHORT, locale), text);
    if (day == null) {
      throw new IllegalArgumentException("Not a date: " + text + " (for example "
          + DateFormat.getDateInstance(DateFormat.SHORT, locale).format(new Date()) + ")");
    }
    if (!end) {
      return day;
    }
    Calendar c = Calendar.getInstance(locale);
    c.setTime(day);
    c.add(Calendar.DAY_OF_MONTH, 1);
    c.add(Calendar.MILLISECOND, -1);
    return c.getTime();
  }

  private static Date parseAll(DateFormat format, String text) {
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date d = format.parse(text, position);
    return d != null && position.getIndex() == text.length() ? d : null;
  }
}
