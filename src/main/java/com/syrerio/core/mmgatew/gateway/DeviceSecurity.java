package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Hashtable;

/**
 * Maps device addresses to device security groups and caches the identities both ways; only static
 * members are used.
 */
public final class DeviceSecurity
{
	private static final String sClassRevision = "$Revision: @(#)75 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/DeviceSecurity.java, mm_gatew, tks_1.1.0 00/12/11 12:42:24 $";
  private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	// members

	private static String DFLT_GRP = "NoAccessDevices";

	public static final String RES_TYPE = "DeviceGroup";

	public static final String OWNER_ATTR = "deviceOwnerName";

	public static final String ADDR_ATTR = "deviceAddresses";

	public static final String EXE_RIGHT = "deviceExe";
	public static final String READ_RIGHT = "deviceRead";
	public static final String WRITE_RIGHT = "deviceWrite";

	public static final AccessRight exeRight = new AccessRight(EXE_RIGHT);
	public static final AccessRight readRight = new AccessRight(READ_RIGHT);
	public static final AccessRight writeRight = new AccessRight(WRITE_RIGHT);

	public static final String DEVICE_GROUP_PATHNAME = "system/services/gateway/devices/";

	public static final String ALL_DEVICES = DEVICE_GROUP_PATHNAME + "Devices";

	// identity type 1 is a group identity
	public static final ISecurityIdentity allDevices = new SecurityIdentity(
	  1, ALL_DEVICES);

	private static Hashtable idKeyCache = new Hashtable();
	private static Hashtable groupKeyCache = new Hashtable();
  private IAccessManager accmgr;
	private static IIpConfig config;

	private static ISecurityContext sctxt;

	// constructors

	private DeviceSecurity()
  {
	}

  /***
   * Logs in as <i>system/services/principals/gateway/Gateway</i> and returns the
   * resulting security context.  The context is initialized on the first invocation,
   * and cached thereafter.
   * @return ISecurityContext the <i>system/services/principals/gateway/Gateway</i>
   *    security context
	 * @exception Exception Any exceptions will be reported.
   ***/
	private static ISecurityContext getPrivilegedSecCtxt()
		throws Exception
	{
		// The first successful login is cached for the life of the class; this check is not
		// synchronized, so concurrent first calls may each log in.
		if (sctxt != null)
			return sctxt;

		try {
			AuthenticationContext actxt = new AuthenticationContext();

			AccessController.doPrivileged(new AcnInitializeAction(actxt,
				"system/services/principals/gateway/Gateway"));

			actxt.loginNoThread();

			sctxt = actxt.getSecurityContext();
		} catch (Exception ex) {
			// Unwraps the privileged-action wrapper so callers see the underlying login failure.
			if (ex instanceof PrivilegedActionException) {
				PrivilegedActionException pae = (PrivilegedActionException)ex;
				ex = pae.getException();
			}
			throw ex;
		}

		return sctxt;
	}

  /***
   * Looks up the security group name cached for the security identity object.
   *
   * @param secId The security Identity object that will be used to find the group name
   *
   * @return String The name of the security group
   ***/
	public static String getSecGroup(ISecurityIdentity secId)
	{
		if (secId == null)
			return null;

		String key;
		synchronized (idKeyCache) {
			key = (String)idKeyCache.get(secId);
		}
		return key;
	}

  /***
   * Return a security identity object based on the address passed in that is used to
   * check permissions.
	 *
	 * @param addr The address that is being used to find the device group.
	 *
	 * @return ISecurityIdentity ID of address or Null
   ***/
	public static ISecurityIdentity getSecId(String addr)
	{
		ISecurityIdentity secId = null;

		if ((addr == null) || (addr.length() == 0))
			return null;

		ISecurityContext saved_sctxt = null;
		ISecurityContext priv_sctxt = null;
		try {
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();

			priv_sctxt = getPrivilegedSecCtxt();

			// For gateway calls to the AccessManager and IpConfig, the gateway will
			// assume its identity before making the call, and then revert to the
			// original identity afterward.

			SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

			IAccessManager accmgr = (IAccessManager)Directory.lookup("AccessManager");

			config = (IIpConfig)accmgr.getService((String)"IpConfigImpl",
				(com.syrerio.core.component.Param)null);

			String devGrp;

			devGrp = config.findAddressValue(addr, "deviceSecurityGroup");
			// An address with no configured group falls into the default group, which yields no
			// identity.
			if (devGrp == null)
				devGrp = DFLT_GRP;


			// add to cache

			if (devGrp != DFLT_GRP) {
				if (secId == null) {
					// Example: group "Lab" becomes identity system/services/gateway/devices/Lab.
					String fullDevGrp = DEVICE_GROUP_PATHNAME + devGrp;
					secId = new SecurityIdentity(1, fullDevGrp);

					synchronized (idKeyCache) {
						idKeyCache.put(secId, devGrp);
					}
					synchronized (groupKeyCache) {
						groupKeyCache.put(devGrp, secId);
					}
				}
			} else {
				secId = null;
			}
		} catch (Exception ex0) {
			// a failed lookup leaves the address without a security identity
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

		return secId;
	}
}
