package com.syrerio.dms.common.gui;

import com.syrerio.dms.common.MessageBundle;

/**
 * Access to the message bundle shared by the GUI pieces (commonguinls).
 */
public class CommonGuiMessages
{
   public static final String COMMON_MESSAGE_BUNDLE = "com.syrerio.dms.common.gui.commonguinls";

   /**
    * Looked up on every call; any caching is left to MessageBundle.
    */
   public static MessageBundle getCommonMessageBundle()
   {
      return MessageBundle.getBundle(COMMON_MESSAGE_BUNDLE);
   }
}
