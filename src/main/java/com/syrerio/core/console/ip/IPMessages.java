package com.syrerio.core.console.ip;

import java.util.ListResourceBundle;

/**
 * Messages of the IP pages.
 */
public class IPMessages extends ListResourceBundle
{
  /**
   * Each text repeats its key, so the shown message carries its code.
   */
  private static final Object[][] contents = {
    { "FNGMC1000E", "FNGMC1000E Each part of an IP address must be a number from 0 to 255." } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
