/*
 * Supplies role specifics to the generic instance editor impl: the GUI name RoleEditorFUGUI, the
 * object class ROLE, and creation of a new role as a cache-only binding.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.model.RoleHandle;
import com.syrerio.core.console.sec.model.TmdModel;

import javax.naming.NamingException;

public class RoleEditorFUImpl extends InstanceEditorFUImpl {
			
   private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n" + "\n" +
      "5698-TKS\n" +
 "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/sec/fu/RoleEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:01:24 $";

	public RoleEditorFUImpl()
	{
		super();
	}


	/**
	 * @see com.syrerio.core.console.common.abstractfu.AbstractFUImpl#getFUGUIName()
	 */
	public String getFUGUIName()
	{
		// Names the GUI class that presents this impl.
		return "RoleEditorFUGUI";
	}

    /**
     * @see com.syrerio.core.console.sec.fu.InstanceEditorFUImpl#getInputObjClassName()
     */
    public String getInputObjClassName()
    {
        // Object class of the instances this editor opens.
        return "ROLE";
    }

    /**
     * Ignores objClassName and always uses the ROLE class handle. The handle is set before the
     * cache binding, which is created under the given name.
     */
    protected void handleNew(String objClassName, String name) throws NamingException
	{
		RoleHandle roleHandle = new RoleHandle();
		setObjClassHandle(TmdModel.getTmdModel().getObjClassHandle("ROLE"));
        setCache(roleHandle.createCacheOnly(name));
    }


}
