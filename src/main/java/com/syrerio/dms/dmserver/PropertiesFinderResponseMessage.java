/*
 * Carries a Properties copy of a resource bundle whose JDBC.dbPassword entry setProperties holds
 * apart in an EncryptedData object, and process validates that object and puts the password back.
 * Both methods pad the shared static key to 16 or more characters first.
 */
package com.syrerio.dms.dmserver;

import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

public class PropertiesFinderResponseMessage extends Response {
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	private Properties prop_obj = null;
	private EncryptedData data = null;
	private static final String stuff = "aaaaaaaaaaaaaaaa";
	/**
	 * Static, so once either method pads it, the longer value is kept for every instance.
	 */
	private static String key = "ENCRYPTION_KEY_PLACEHOLDER";

	public Object process() throws DeviceManagementException {
		super.process();

		Object ret = null;
		try {
			if(data != null) {
				if(key.length() < 16) {
					key = key + stuff;
				}
				data.setPassword(key);
				data.validate();
				String pw  = (String)data.getData();
				prop_obj.put("JDBC.dbPassword", pw);
			}
			ret = prop_obj;
		}
		catch (Exception e) {
			throw new DeviceManagementException(e.toString());
		}
		return ret;
	}

	public void setProperties(PropertyResourceBundle propres_obj) {
		Enumeration keys;
		if (propres_obj != null) {
			prop_obj = new Properties();
			for (keys = propres_obj.getKeys();keys.hasMoreElements();) {
				// This local shadows the static key only inside the loop; the padding below uses
				// the field.
				String key = (String)keys.nextElement();
				String obj = (String)propres_obj.getString(key);
				prop_obj.put(key, obj);
			}
			String pw = (String)prop_obj.get("JDBC.dbPassword");
			if(pw != null) {
				data = new EncryptedData();
				data.addData(pw);
				if(key.length() < 16) {
					key = key + stuff;
				}	
				data.setPassword(key);
				prop_obj.remove("JDBC.dbPassword");
			}
		}
	}
}
