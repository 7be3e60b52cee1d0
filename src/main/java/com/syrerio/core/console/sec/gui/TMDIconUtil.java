package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.sec.model.TmdModel;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.swing.ImageIcon;

/**
 * A collection of static utility methods for dealing with security (Tivoli Management Directory)
 * specific icon needs.
 */
public class TMDIconUtil {

    private static final String COPYRIGHT =
                 "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\n" +
	         "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
	         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	         "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Revision tag
   */
   private static final String sClassRevision = "$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/sec/gui/TMDIconUtil.java, mm_mac, tks_1.1.0 00/12/11 14:51:01 $";

    /**
     * Return an icon associated with an object class
     */
    public static ImageIcon getIcon(String objClassName) {
        // Stays null for any class matching none of the four kinds, so unknown classes also return
        // null.
        ImageIcon icon = null;
        try {
            TmdModel model = TmdModel.getTmdModel();

            // Checks run in order and the first match wins, so a class that is both a PERSON and a
            // ROLE gets the user icon. The ACCOUNT test goes through the model instance, while the
            // others use the static isA.
            if (TmdModel.isA(objClassName, "PERSON")){
                icon = ImageCache.get("TV_user_16.gif");
            } else if (TmdModel.isA(objClassName, "ROLE")){
                icon = ImageCache.get("TV_role_16.gif");
            } else if (model.objClassIsA(objClassName, "ACCOUNT")){
                icon = ImageCache.get("TV_account_16.gif");
            } else if (TmdModel.isA(objClassName, "OU")){
                icon = ImageCache.get("TV_org_unit_16.gif");
            }
        } catch(NamingException ex){
            icon = null;
        }
        return icon;
    }


    /**
     * Return an icon associated with the specified object.  The object should be a
     * NameClassPair instance.
     */
    public static ImageIcon getObjectsIcon(Object rowObject){
        ImageIcon icon = null;
        // Anything that is not a NameClassPair, including null, gives a null icon without
        // consulting the model.
        if (rowObject instanceof NameClassPair){
            NameClassPair pair = (NameClassPair)rowObject;
            icon = getIcon(pair.getClassName());
        }
        return icon;
    }

}
