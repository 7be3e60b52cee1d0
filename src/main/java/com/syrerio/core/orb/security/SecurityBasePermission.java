/*
 * Named permission that SecurityBase requires before reading or changing its checker,
 * authentication service, thread security info or remote-request flag, under names such as
 * info.set.
 */
package com.syrerio.core.orb.security;

import java.security.BasicPermission;

/**
 * Permission checked by the access protected methods of SecurityBase.
 */
public final class SecurityBasePermission extends BasicPermission
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Company.\n";

   public SecurityBasePermission (String name)
   { super(name);
   }

   /**
    * BasicPermission ignores the actions string; only the name counts.
    */
   public SecurityBasePermission (String name, String actions)
   { super(name, actions);
   }

}
