/*
 * Shared string constants for the SyncML DM plugin: HTTP content types and header values, the
 * protocol version, management tree paths for device information, and property keys with default
 * decoder class names for XML and WBXML. All are static, and only SYNCHDR_STATUS_CMDREF is not
 * final.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public class SyncMLDMConstants {

    public final static String copyright = 
						"\n\n" +
						"(C) Copyright Acme 2000, 2002" + 
						"\n\n";

	public final static String NLS_FILE = "com.syrerio.dms.plugin.syncmldm.OMADMServletMsgs";

	public final static String CONTENT_TYPE_XML 	= "application/vnd.syncml.dm+xml";
	public final static String CONTENT_TYPE_WBXML	= "application/vnd.syncml.dm+wbxml";
	public final static String CONTENT_TYPE_ALL     = "*/*";
	/**
	 * Joins content types into one list. For example, CONTENT_TYPE_XML + this + CONTENT_TYPE_WBXML
	 * gives "application/vnd.syncml.dm+xml, application/vnd.syncml.dm+wbxml".
	 */
	public final static String CONTENT_TYPE_SEPARATER = ", ";

	public final static String USER_AGENT = "Acme HTTP SyncML DM Server";
	public final static String X_WAP_APPLICATION_ID = "urn:x-wap-application:syncml.dm;app-encoding=07";
	public final static String SYNCMLDM_VER_DTD = "1.1";
	/**
	 * Derived from SYNCMLDM_VER_DTD, so it reads "DM/1.1"; changing the DTD version changes both
	 * values.
	 */
	public final static String SYNCMLDM_VER_PROTO = "DM/" + SYNCMLDM_VER_DTD;

	/**
	 * Not final, so any code can reassign it, and every later reader sees the new value.
	 */
	public static String SYNCHDR_STATUS_CMDREF = "0";
		
	/**
	 * Node paths are relative to the tree root "./", and each leaf path extends its parent's path.
	 */
	public final static String DATABASE_DEVINFO = "./DevInfo";
	public final static String DATABASE_DEVINFO_DEVID = "./DevInfo/DevId";
	public final static String DATABASE_DEVINFO_MAN = "./DevInfo/Man";
	public final static String DATABASE_DEVINFO_MOD = "./DevInfo/Mod";
	public final static String DATABASE_DEVINFO_DMV = "./DevInfo/DmV";
	public final static String DATABASE_DEVINFO_LANG = "./DevInfo/Lang";
	
	public final static String DATABASE_DEVDETAIL = "./DevDetail";
	public final static String DATABASE_DEVDETAIL_DEVTYP = "./DevDetail/DevTyp";
	public final static String DATABASE_DEVDETAIL_OEM = "./DevDetail/OEM";
	public final static String DATABASE_DEVDETAIL_FWV = "./DevDetail/FwV";
	public final static String DATABASE_DEVDETAIL_SWV = "./DevDetail/SwV";
	public final static String DATABASE_DEVDETAIL_HWV = "./DevDetail/HwV";
	public final static String DATABASE_DEVDETAIL_URI = "./DevDetail/URI";
	public final static String DATABASE_DEVDETAIL_URIMAXDEPTH = "./DevDetail/URI/MaxDepth";
	public final static String DATABASE_DEVDETAIL_URIMAXTOTLEN = "./DevDetail/URI/MaxTotLen";
	public final static String DATABASE_DEVDETAIL_URIMAXSEGLEN = "./DevDetail/URI/MaxSegLen";
		
	public final static String REGISTRY_ROOT = "./Registry";
	public final static String INVENTORY_ROOT = "./Inventory";

	/**
	 * Property keys paired with the _DEFAULT class names below, one pair for the XML decoder and
	 * one for the WBXML decoder.
	 */
	public final static String SYNCML_XML_PARSER_KEY = "syncml.xml.decoder";
	public final static String SYNCML_WBXML_PARSER_KEY = "syncml.wbxml.decoder";
	
	public final static String SYNCML_XML_PARSER_DEFAULT = "com.ibm.syncml.decoder.XML4JSAXDecoder";
	public final static String SYNCML_WBXML_PARSER_DEFAULT = "com.ibm.syncml.decoder.WbxmlSAXDecoder";
					
}
