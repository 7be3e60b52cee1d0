package com.syrerio.dms.common;

import com.syrerio.dms.common.gui.CommonGuiMessages;

import java.awt.Color;
import java.util.Locale;
import java.util.StringTokenizer;

//
// A central location for product naming information
//
public class ProductNamingInfo
{
   public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
   private static final String MESSAGE_BUNDLE = "com.syrerio.dms.common.gui.commonguinls";
   // References to actual message keys
   private static final String VERSION_KEY = "version";
   private static final String COPYRIGHT_KEY = "copyright";
   private static final String NUM_OF_LINES = "numberCopyrightLines";

   /**
    * Empty, so getMastheadGifNames returns a zero-length array. That same instance is shared by
    * every caller.
    */
   private static final String[] MASTHEADS = { };

   //
   // Accessor methods for all product naming information
   //
   public static String getProductFullName()
   {
      return CommonGuiMessages.getCommonMessageBundle().getString("productFullName", "Device Manager");
   }

   public static String getProductShortName()
   {
      return "ERROR!!!!!";
   }

   public static String getProductSplashScreenName()
   {
      return "images/Splash.gif";
   }

   public static Color getMastheadBackgroundColor()
   {
      return new Color(254, 245, 245);
   }

   public static Color getGradientBackgroundColor()
   {
      return new Color(209, 207, 218);
   }

   public static String[] getMastheadGifNames()
   {
      return MASTHEADS;
   }

    public static String getAboutGifName()
   {
      return "images/About.gif";
   }

   public static String getAboutVersionText(Locale l)
   {
      String aboutText = null;

      if (MESSAGE_BUNDLE != null)
      {
         // A fresh bundle is built per call, so the result follows the Locale passed in.
         MessageBundle messageBundle = new MessageBundle(MESSAGE_BUNDLE, l);
         aboutText = messageBundle.getString(VERSION_KEY, null);
      }

      return aboutText;
   }

/**
 * Reads the copyright text from the message bundle; the number of lines
 * is given there as well.
 *
 * @return	The (multi-line) text that should be displayed under
 *       	the version number in the About dialog.
 */

   public static String[] getAboutCopyrightText(Locale l)
   {
      String[] copyrightText;

      if (MESSAGE_BUNDLE != null)
      {
         MessageBundle messageBundle = new MessageBundle(MESSAGE_BUNDLE, l);

         int intNumOfLines = 0;
         // The line count is split on '[', ']', 'D' and space, and only the first token is parsed;
         // for example "[4]" yields "4". The value "6" is passed as the fallback when the count is
         // looked up.
         StringTokenizer numberTok =
                           new StringTokenizer(
                           messageBundle.getString(NUM_OF_LINES, "6"),
                           "[]D ",
                           false);

         if (numberTok.hasMoreTokens())
         {
            try
            {
             intNumOfLines = Integer.parseInt(numberTok.nextToken());
            }
            catch (NumberFormatException e)
            {
            }
         }

         // A non-numeric first token leaves the count at 0, which is then replaced by 6.
         if (intNumOfLines == 0)
         {
            intNumOfLines = 6;
         }

         copyrightText = new String[intNumOfLines];

         for (int i = 1; i <= intNumOfLines; i++)
         {
            copyrightText[i - 1]
               = messageBundle.getString(COPYRIGHT_KEY + i, "");
         }
      }
      else
      {
         copyrightText = new String[0];
      }

      return copyrightText;
   }

}
