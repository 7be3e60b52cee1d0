/*
 * Parses a dotted-decimal string into four integer octets and prints them back in the same form.
 * The string constructor runs parseIpAddress, which splits the text on dots and hands each piece
 * to parseOneOctet for a 0 to 255 range check; any failure ends as a ParseException. The
 * no-argument constructor leaves all octets at 0, which prints as 0.0.0.0.
 */
package com.syrerio.core.console.ip.gui.editors;

import java.text.ParseException;

public class IpAddress
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor Ltd.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n";

  private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/ip/gui/editors/IpAddress.java, mm_mac, tks_1.1.0 00/12/11 14:13:01 $";

  public static final int OCTET_NUMBER = 4;

  private int[] octets = new int[OCTET_NUMBER];

  /**
   * Constructor
   *
   */
  public IpAddress()
  {
  }

  /**
   * Constructor
   *
   * parameter: address   The IP address expressed in string form.
   * exception: ParseException
   */
  public IpAddress(String address)
    throws ParseException
  {
    parseIpAddress(address);
  }

  /**
   * Returns the octets of the address.
   *
   */
  public int[] getOctets()
  {
    // Returns the internal array itself, so changes made by the caller alter this address.
    return octets;
  }

  private void parseIpAddress(String address)
    throws ParseException
  {
    try
    {
      int octetIndex = 0, front = 0, rear;

      while((rear = address.indexOf('.',front)) != -1)
      {
        parseOneOctet(octetIndex++,address.substring(front,rear));
        front = rear+1;
      }

      // Exactly three dots are required: "1.2.3" stops at index 2 and "1.2.3.4.5" reaches index 4,
      // so both are rejected.
      if(octetIndex == OCTET_NUMBER-1)
        parseOneOctet(octetIndex,address.substring(front));
      else
        throw new ParseException(address,0);
    }
    catch(Exception e)
    {
      // Every failure, including the ParseExceptions thrown above and a null address, is rethrown
      // as one ParseException naming the whole address with offset 0.
      throw new ParseException(address,0);
    }
  }

  private void parseOneOctet(int octetIndex, String octet)
    throws ParseException
  {
    try
    {
      // An empty piece, such as the one between the dots of "1..2.3", makes parseInt throw, and
      // that becomes a ParseException here.
      octets[octetIndex] = Integer.parseInt(octet);
    }
    catch(NumberFormatException e)
    {
      throw new ParseException(octet,0);
    }

    // Values outside 0 to 255, such as "256" or "-1", are rejected after they have parsed.
    if(octets[octetIndex] < 0 || octets[octetIndex] > 255)
      throw new ParseException(octet,0);
  }

  /**
   * Returns the address in dotted decimal form.
   *
   */
  public String toString()
  {
    StringBuffer buff = new StringBuffer();

    for(int i=0; i<OCTET_NUMBER; i++)
    {
      buff.append(octets[i]);
      // Dots go only between octets, so there is no trailing dot.
      if(i<OCTET_NUMBER-1)
        buff.append(".");
    }

    return buff.toString();
  }
}
