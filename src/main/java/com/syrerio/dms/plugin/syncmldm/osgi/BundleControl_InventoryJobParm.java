/*
 * Supplies the bundles already recorded for one target device as selectable job-parameter choices,
 * read through the NAME and VERSION columns.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.util.ArrayList;
import java.util.Locale;

public class BundleControl_InventoryJobParm extends BundleControl_JobParm
{
   /**
    * Holds the copyright information
    *
    * @serial copyright information
    */
   public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
   

   protected String getSoftwareVersionDBKey()
   {
      return "VERSION";
   }
   protected String getSoftwareNameDBKey()
   {
      return "NAME";
   }
   
   /**
    * Without a target or device ID an empty list is returned, which the base class turns into no
    * selections; otherwise every OSGI_BUNDLE_ADVANCED row for that device ID is read.
    */
   protected ArrayList getSoftwareList(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target) 
          throws DMAPIException, DMCommonException
   {
      ArrayList returnValue = null;
      Long deviceID = null;
      
      if (target != null)
        deviceID = target.getDeviceID();
      
      if (deviceID == null)
         returnValue = new ArrayList(); 
      else
      {
         returnValue = DM_API.read("OSGI_BUNDLE_ADVANCED", null,"WHERE DEVICE_ID = " + deviceID.toString(), null, -1L);
      }
      
      return returnValue;
   }

}
