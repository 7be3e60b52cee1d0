package com.syrerio.core.console.gateway;

import java.util.ListResourceBundle;

/**
 * Messages of the gateway and NEL pages.
 */
public class GatewayMessages extends ListResourceBundle
{
  /**
   * Each message text begins with its own key, so the key shows in what the user reads.
   */
  private static final Object[][] contents = {
    { "FNGMC1100E", "FNGMC1100E The subnet mask is not valid: its bits must be ones followed by zeros, such as 255.255.255.0." },
    { "FNGMC1101E", "FNGMC1101E No ORB of this name is in the namespace {0}." },
    { "FNGMC1102E", "FNGMC1102E The gateway scope {0} cannot be removed." },
    { "FNGMC1103E", "FNGMC1103E The gateway scopes {0} cannot be set." } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
