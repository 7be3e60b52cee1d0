package com.syrerio.core.console.hf;

import java.util.ArrayList;

/**
 * A list of everything a data provider gives, read on the caller's thread.
 */
public class HFArrayList extends ArrayList
{
   /**
    * Opens the provider, reads it to its end and closes it.
    */
   public static ArrayList readAllData(IDataProvider provider) throws Throwable
   {
      HFArrayList list = new HFArrayList();
      GUIReadEngine engine = new GUIReadEngine();
      // open runs outside the try, so close is called only when open succeeded.
      provider.open(engine);
      try
      {
         ReadStatus status;
         // Reads until the provider reports eof. The finally block closes the provider even when a
         // read throws.
         do
            status = provider.read(engine, list, 255);
         while (!status.eof);
      }
      finally
      {
         provider.close(engine);
      }
      return list;
   }
}
