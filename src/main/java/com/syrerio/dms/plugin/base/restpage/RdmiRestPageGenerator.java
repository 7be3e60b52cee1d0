/*
 * Connects rest-page generation to a device API. generate runs a fresh RestPageGenerator with this
 * object as its callback. Each putFile or removeFile call the generator makes is passed unchanged
 * to the RdmiDeviceApi given at construction.
 */
package com.syrerio.dms.plugin.base.restpage;

import com.syrerio.dms.plugin.base.JobLocale;
import com.syrerio.dms.plugin.base.rdmi.RdmiDeviceApi;

public class RdmiRestPageGenerator implements RestPageCallBackApi {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   RdmiDeviceApi api;

   public RdmiRestPageGenerator(RdmiDeviceApi apiArg) {
      this.api = apiArg;
   }

   /**
    * Each call builds its own generator, so no parse state carries over from one job to the next.
    */
   public void generate(JobLocale locale, String paramFileUrl) throws RestPageException {
      RestPageGenerator generator = new RestPageGenerator();

      generator.generate(locale, paramFileUrl, this);
   }

   public void putFile(String url, String targetPath) {
      api.putFile(url, targetPath);
   }

   public void putFile(byte[] buf, int size, String targetPath) {
      api.putFile(buf, size, targetPath);
   }

   public void removeFile(String targetPath) {
      api.removeFile(targetPath);
   }
}
