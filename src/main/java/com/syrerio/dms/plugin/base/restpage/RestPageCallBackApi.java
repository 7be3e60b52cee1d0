/*
 * Receives the output of a generation run: files to write, either from a URL or from a byte
 * buffer, and files to delete.
 */
package com.syrerio.dms.plugin.base.restpage;

public interface RestPageCallBackApi {
	String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	void putFile(String url,String targetPath);
	void putFile(byte[] buf,int size,String targetPath);
	void removeFile(String targetPath);
}
