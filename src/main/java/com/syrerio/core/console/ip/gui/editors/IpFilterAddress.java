package com.syrerio.core.console.ip.gui.editors;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A list of IP address filters, such as the address ranges of the DHCP nodes: each filter has four
 * octets, each a number (0-255), a range of numbers ("5-49") or "*" for any; the filters are
 * separated by spaces or commas, e.g. "10.22.*.* 192.168.0.5-49".
 */
public class IpFilterAddress
{
  private String[] filters = new String[0];

  public IpFilterAddress()
  {
  }

  /**
   * @param text the filters
   * @throws ParseException if a filter is not four octets of the forms above
   */
  public IpFilterAddress(String text) throws ParseException
  {
    ArrayList list = new ArrayList();
    // Spaces and commas both separate filters, and runs of them make no empty filter. An empty
    // text gives no filters and no error.
    for (StringTokenizer st = new StringTokenizer(text, " ,"); st.hasMoreTokens();)
    {
      String filter = st.nextToken();
      // Dots come back as tokens, so an empty octet, as in "10..5.1", and a leading or trailing
      // dot can be caught.
      StringTokenizer octets = new StringTokenizer(filter, ".", true);
      int count = 0;
      // dot is true at the start and after each dot. A dot in that state means two dots in a row
      // or a leading dot. Each ParseException carries the whole filter as its message.
      boolean dot = true;
      while (octets.hasMoreTokens())
      {
        String octet = octets.nextToken();
        if (octet.equals("."))
        {
          if (dot)
            throw new ParseException(filter, 0);
          dot = true;
          continue;
        }
        dot = false;
        count++;
        if (!octet.equals("*"))
        {
          int dash = octet.indexOf('-');
          // For "5-49", low is 5 and the high end is 49. "49-5" fails because its high end is
          // below its low. "5-" and "-5" fail on the empty side.
          int low = parseOctet(filter, dash < 0 ? octet : octet.substring(0, dash));
          if (dash >= 0 && parseOctet(filter, octet.substring(dash + 1)) < low)
            throw new ParseException(filter, 0);
        }
      }
      // A trailing dot fails, and there must be exactly four octets: "10.22.*" and "10.22.*.*.1"
      // both fail.
      if (dot || count != IpAddress.OCTET_NUMBER)
        throw new ParseException(filter, 0);
      // Filters are kept as typed, and toString joins them with single spaces. So "a,b" comes back
      // as "a b".
      list.add(filter);
    }
    filters = (String[]) list.toArray(new String[list.size()]);
  }

  private static int parseOctet(String filter, String octet) throws ParseException
  {
    try
    {
      int value = Integer.parseInt(octet);
      // parseInt accepts a leading '+', which is refused here. "-1" fails the range check, and an
      // empty octet fails in parseInt.
      if (value >= 0 && value <= 255 && octet.charAt(0) != '+')
        return value;
    }
    catch (NumberFormatException e)
    {
    }
    throw new ParseException(filter, 0);
  }

  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < filters.length; i++)
    {
      if (i > 0)
        buff.append(" ");
      buff.append(filters[i]);
    }
    return buff.toString();
  }
}
