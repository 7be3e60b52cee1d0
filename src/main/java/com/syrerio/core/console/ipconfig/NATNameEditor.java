package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.beans.PropertyEditorSupport;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Property editor for a NAT name. A NAT name cannot begin with a digit and
 * cannot contain spaces, colons, or semicolons.
 */
public class NATNameEditor
  extends PropertyEditorSupport
  implements ICopyablePropertyEditor
{
  /**
   * Colon character
   */
  final static String COLON_CHAR = ":";

  /**
   * Semicolon character
   */
  final static String SEMICOLON_CHAR = ";";

  /**
   * Space character
   */
  final static String SPACE_CHAR = " ";

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)04 1.1 mac/src/com/syrerio/core/console/ipconfig/NATNameEditor.java, mm_mac, tks_1.1.0 00/12/11 14:25:05 $";

  /**
   * Returns copy of this editor.
   *
   * @return a copy of this editor
   */
  public ICopyablePropertyEditor copy()
  {
    NATNameEditor copy = new NATNameEditor();
    return copy;
  }

  /**
   * Sets the value of this editor to the specified text string. The text string
   * cannot begin with a digit and cannot contain spaces, colons or semicolons.
   *
   * @param text [<span class="nullness">non-null</span>] the specified text
   *   string to use in setting value
   */
  public void setAsText(String text)
    throws IllegalArgumentException
  {
    ResourceBundle messageBundle;
    String[]       errorParms;

    messageBundle = ResourceLoader.getBundle(
      IPConfigMessages.class.getName());

    // The checks run in a fixed order. An empty name fails first, which also keeps charAt(0) below
    // from failing.
    if (text.length() == 0)
    {
      // the NAT name cannot be empty
      throw new IllegalArgumentException(
        messageBundle.getString("FNGMC1013E"));
    }

    // Only the first character is checked for a digit. Digits later in the name are allowed.
    if (Character.isDigit(text.charAt(0)))
    {
      // the NAT name cannot begin with a numerical digit
      throw new IllegalArgumentException(
        messageBundle.getString("FNGMC1015E"));
    }

    // When a name breaks more than one rule, only the first rule it breaks is reported. The
    // rejected character is passed in as the message's single parameter.
    if (text.indexOf(COLON_CHAR) != -1)
    {
      // the NAT name cannot contain the character ':'
      errorParms = new String[1];
      errorParms[0] = COLON_CHAR;
      throw new IllegalArgumentException(
        MessageFormat.format(
          messageBundle.getString("FNGMC1014E"), errorParms));
    }

    if (text.indexOf(SEMICOLON_CHAR) != -1)
    {
      // the NAT name cannot contain the character ';'
      errorParms = new String[1];
      errorParms[0] = SEMICOLON_CHAR;
      throw new IllegalArgumentException(
        MessageFormat.format(
          messageBundle.getString("FNGMC1014E"), errorParms));
    }

    if (text.indexOf(SPACE_CHAR) != -1)
    {
      // the NAT name cannot contain the character ' '
      errorParms = new String[1];
      errorParms[0] = SPACE_CHAR;
      throw new IllegalArgumentException(
        MessageFormat.format(
          messageBundle.getString("FNGMC1014E"), errorParms));
    }

    // The name is stored only after every check has passed.
    setValue(text);
  }
}
