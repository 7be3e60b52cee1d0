package com.syrerio.core.console.ipconfig;

import java.util.ListResourceBundle;

/**
 * Messages of the IP configuration pages, and the texts of their buttons.
 */
public class IPConfigMessages extends ListResourceBundle
{
  /**
   * Each text starts with its key. The E texts report errors and the W texts ask for confirmation.
   * {0} is filled with an address, a NAT name, a character or a count.
   */
  private static final Object[][] contents = {
    { "FNGMC1005E", "FNGMC1005E A value is not valid. Correct the marked value." },
    { "FNGMC1006E", "FNGMC1006E The address is not a valid IP address or range." },
    { "FNGMC1007E", "FNGMC1007E The list holds an address that is not a valid IP address or range." },
    { "FNGMC1008E", "FNGMC1008E Enter an IP address or range." },
    { "FNGMC1009W", "FNGMC1009W Remove the IP address {0}?" },
    { "FNGMC1010W", "FNGMC1010W Remove the {0} selected IP addresses?" },
    { "FNGMC1011W", "FNGMC1011W Remove the range {0}?" },
    { "FNGMC1012W", "FNGMC1012W Remove the {0} selected ranges?" },
    { "FNGMC1013E", "FNGMC1013E Enter a NAT name." },
    { "FNGMC1014E", "FNGMC1014E A NAT name cannot contain the character \"{0}\"." },
    { "FNGMC1015E", "FNGMC1015E A NAT name cannot begin with a digit." },
    { "FNGMC1016W", "FNGMC1016W Remove the NAT {0} and its addresses?" },
    { "FNGMC1017W", "FNGMC1017W Remove the {0} selected NATs and their addresses?" },
    { "FNGMC1018E", "FNGMC1018E The IP configuration service cannot be reached." },
    { "FNGMC1019E", "FNGMC1019E {0} is not a valid NAT name." },
    { "FNGMC1020E", "FNGMC1020E The NAT {0} already exists." },
    { "FNGMC1021E", "FNGMC1021E The NAT {0} could not be created." },
    { "FNGMC1022E", "FNGMC1022E The NAT {0} does not exist." },
    { "FNGMC1023E", "FNGMC1023E The NAT {0} could not be removed." },
    { "FNGMC1025E", "FNGMC1025E The address {0} does not exist." },
    { "FNGMC1026E", "FNGMC1026E The values could not be changed." },
    { "FNGMC1027E", "FNGMC1027E {0} is not a valid IP address or range." },
    { "FNGMC1028E", "FNGMC1028E The address could not be created." },
    { "FNGMC1029E", "FNGMC1029E The address could not be removed." },
    { "FNGMC1030E", "FNGMC1030E A value is not valid for the IP configuration service." },
    { "FNGMC1031E", "FNGMC1031E Set at least one value that is not the default." },
    { "REMOVE", "Remove" },
    { "REMOVE_MNEMONIC", "R" },
    { "NO_REMOVE", "Do Not Remove" },
    { "NO_REMOVE_MNEMONIC", "D" } };

  /**
   * REMOVE and NO_REMOVE are button texts. Each _MNEMONIC entry holds the first letter of its
   * button's text.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
