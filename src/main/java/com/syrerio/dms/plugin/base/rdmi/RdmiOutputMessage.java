/*
 * Holds a reply to a device: the map entries inherited from RdmiMessage plus redirect settings, an
 * optional binary payload window, put-file attributes and a protocol version. Put-file attributes
 * are collected in a lazily created table and turned into a query-style header string.
 * setDeviceEnrollmentParams builds an enrollment URL from the redirect URL and short class name,
 * so setRedirect and setShortClassName must be called before it.
 */
package com.syrerio.dms.plugin.base.rdmi;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DCM output messages
 */
public class RdmiOutputMessage extends RdmiMessage {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/**
	 * REDIRECT_TYPE_SM is the only type for which setDeviceEnrollmentParams adds an entry.
	 */
	public static final int REDIRECT_TYPE_NONE = 0;
	public static final int REDIRECT_TYPE_DMS = 1;
	public static final int REDIRECT_TYPE_SM = 2;

	protected int redirectType;
	protected String redirectUrl;
	protected String shortClassName;
	protected byte[] binaryData;
	protected int startPosition;
	protected int size;
	protected int totalSize;
	protected String destination; // device-side destination
	protected int actualSize;

	/**
	 * Keeps only statusCode and statusLevel: everything else, including the binary payload window,
	 * is dropped, and a status entry that was absent stays absent.
	 */
	public void clearExceptReturnCodes() {
		String statusCode = (String) get("statusCode");
		String statusLevel = (String) get("statusLevel");
		clear();
		setBinaryData(null, 0, 0, 0);
		if (statusCode != null)
			put("statusCode", statusCode);
		if (statusLevel != null)
			put("statusLevel", statusLevel);
	}

	public boolean isRedirected() {
		return redirectType != REDIRECT_TYPE_NONE;
	}
	public int getRedirectType() {
		return redirectType;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirect(int type, String url) {
		redirectType = type;
		redirectUrl = url;
	}

	public String getShortClassName() {
		return shortClassName;
	}
	public void setShortClassName(String shortClassName) {
		this.shortClassName = shortClassName;
	}

	/**
	 * Binary mode depends only on the data array; size and positions are not checked.
	 */
	public boolean isBinaryOutput() {
		return binaryData != null;
	}
	public void setBinaryData(byte[] data, int size, int totalSize, int startPosition) {
		binaryData = data;
		this.size = size;
		this.totalSize = totalSize;
		this.startPosition = startPosition;
	}
	public byte[] getBinaryData() {
		return binaryData;
	}
	public void setActualSize(int sz) {
		actualSize = sz;
	}
	public int getActualSize() {
		return actualSize;
	}
	public int getSize() {
		return size;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public int getEndPosition() {
		// Inclusive end offset: start 100 with size 50 gives 149, and a zero size gives the start
		// itself.
		return size != 0 ? startPosition + size - 1 : startPosition;
	}

	public String getDestination() {
		return destination;
	}
	public void setDestination(String dst) {
		destination = dst;
	}

	private Hashtable putFileAttributes = null;
	private String protoVersion;

	/**
	 * Created on first use, so generatePutFileAttributeHeader returns null until one of the
	 * attribute setters has run; a null argument to a setter makes Hashtable.put throw
	 * NullPointerException.
	 */
	private Hashtable getAttrs() {
		if (putFileAttributes == null) {
			putFileAttributes = new Hashtable();
		}
		return putFileAttributes;
	}
	private static final String ACL_TYPE_ID   = "aclType";
	private static final String ACL_VALUE_ID  = "aclValue";
	private static final String OWNER_ID_ID   = "ownerID";
	private static final String OWNER_GROUP_ID   = "ownerGroup";
	private static final String IMMEDIATE_OPT  = "immediate";
	public void setAclType(String type) {
		getAttrs().put(ACL_TYPE_ID, type);
	}
	public void setAclValue(String value) {
		getAttrs().put(ACL_VALUE_ID, value);
	}
	public void setPutFileOwner(String owner) {
		getAttrs().put(OWNER_ID_ID, owner);
	}
	public void setPutFileGroup(String group) {
		getAttrs().put(OWNER_GROUP_ID, group);
	}
	public void setPutFileImmediateOption(String imm) {
		getAttrs().put(IMMEDIATE_OPT, imm);
	}

	/**
	 * Generate and returns HTTP header for put file attributes
	 * @return Generated header
	 * ex. ownerID=1234&aclType=owner
	 */

	public String generatePutFileAttributeHeader() {
		if (putFileAttributes == null) return null;
		String str = "";
		Enumeration keys  = putFileAttributes.keys();
		boolean firstKey = true;
		// Order follows Hashtable enumeration, not the order of the setter calls, and values are
		// not URL-encoded.
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) putFileAttributes.get(key);
			if (firstKey) {
				firstKey = false;
			} else {
				str = str + "&";
			}
			str = str + key + "=" + value;
		}
		return str;
	}

	public void setProtocolVersion(String v) {
		protoVersion = v;
	}
	public String getProtocolVersion() {
		return protoVersion;
	}

        public void setDeviceEnrollmentParams(String deviceID, RdmiTransportInfo info) {
	    // Other redirect types leave the message unchanged.
	    if(getRedirectType() == REDIRECT_TYPE_SM) {
		StringBuffer sb = new StringBuffer();
		sb.append(getRedirectUrl());
		sb.append('?');
		// Each name and value is encoded with the single-argument URLEncoder.encode, which uses
		// the platform default encoding. The redirect URL itself is appended as is, giving
		// url?UniqueIDWithinDCM=id&DeviceClassShortName=name&DMSURL=servlet.
		sb.append(URLEncoder.encode("UniqueIDWithinDCM"));
		sb.append('=');
		sb.append(URLEncoder.encode(deviceID));
		sb.append('&');
		sb.append(URLEncoder.encode("DeviceClassShortName"));
		sb.append('=');
		sb.append(URLEncoder.encode(getShortClassName()));
		sb.append('&');
		sb.append(URLEncoder.encode("DMSURL"));
		sb.append('=');
		sb.append(URLEncoder.encode(info.getServletURL())); 
		this.put("srvURL", sb.toString());		
	    }
	}
}
