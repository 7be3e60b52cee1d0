/*
 * Holds one named detail of an alert: a key, one type code and an ordered list of values that must
 * all share that type. Values come either from a typed constructor or from addData, which parses a
 * string according to the type code and appends the parsed object; whichever comes first fixes the
 * type. dataToString renders stored objects for both toString and toXMLString, printing octet
 * values as uppercase hex and datetimes through DateConverter. SyncMLAlert keeps these objects in
 * its details map under getKey.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class SyncMLAlertDetail {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	public static final String KEY_DETAILS		= "Details";
	public static final String KEY_DATAKEY		= "DataKey";
	public static final String KEY_DATATYPE		= "DataType";
	public static final String KEY_DATATYPE_BOOLEAN		= "boolean";
	public static final String KEY_DATATYPE_INT		= "int";
	public static final String KEY_DATATYPE_LONG		= "long";
	public static final String KEY_DATATYPE_OCTET 		= "octet";
	public static final String KEY_DATATYPE_STRING 		= "string";
	public static final String KEY_DATATYPE_FLOAT 		= "float";
	public static final String KEY_DATATYPE_DOUBLE 		= "double";
	public static final String KEY_DATATYPE_DATETIME 		= "datetime";
	public static final String DATATYPE_BOOLEAN_TRUE	= "true";
	public static final String DATATYPE_BOOLEAN_FALSE	= "false";
	public static final String KEY_DATA				= "Data";

	/**
	 * Integer type codes taken by addData and stored in type; typeAsString maps each code to its
	 * KEY_DATATYPE_* name and maps DATATYPE_UNKNOWN to an empty string.
	 */
	public static final int DATATYPE_UNKNOWN	= 0;
	public static final int DATATYPE_BOOLEAN 	= 1;
	public static final int DATATYPE_INT 		= 2;
	public static final int DATATYPE_LONG 		= 3;
	public static final int DATATYPE_OCTET 		= 4;
	public static final int DATATYPE_STRING 	= 5;
	public static final int DATATYPE_FLOAT 		= 6;
	public static final int DATATYPE_DOUBLE 	= 7;
	public static final int DATATYPE_DATETIME 	= 8;

	private String	key = null;
	private int		type = DATATYPE_UNKNOWN;	//boolean, int, long, octet (hex), string, float, double, datetime
	/**
	 * Values in insertion order; depending on type, each element is a Boolean, Integer, Long,
	 * Float, Double, String, Date or Byte[].
	 */
	private Vector	dataList = new Vector();

	/**
	 * Shared by the scalar constructors: it sets the type and stores exactly one value.
	 */
	private SyncMLAlertDetail(String key, int type, Object data){
		this.key = key;
		this.type = type;
		dataList.add(data);
	}

	/**
	 * Leaves type as DATATYPE_UNKNOWN and the list empty, so the first addData call chooses the
	 * type.
	 */
	public SyncMLAlertDetail(String key){
		this.key = key;
	}

	public SyncMLAlertDetail(String key, boolean data){
		this(key, DATATYPE_BOOLEAN, new Boolean(data));
	}

	public SyncMLAlertDetail(String key, int data){
		this(key, DATATYPE_INT, new Integer(data));
	}

	public SyncMLAlertDetail(String key, long data){
		this(key, DATATYPE_LONG, new Long(data));
	}

	/**
	 * The octet constructor sets type to DATATYPE_OCTET, since addOctetData never sets it, so its
	 * Byte[] is printed as hex.
	 */
	public SyncMLAlertDetail(String key, byte[] data){
		this(key);
		this.type = DATATYPE_OCTET;
		addOctetData(data);
	}

	public SyncMLAlertDetail(String key, String data){
		// A null data string makes the String copy constructor throw NullPointerException.
		this(key, DATATYPE_STRING, new String(data));
	}

	public SyncMLAlertDetail(String key, float data){
		this(key, DATATYPE_FLOAT, new Float(data));
	}

	public SyncMLAlertDetail(String key, double data){
		this(key, DATATYPE_DOUBLE, new Double(data));
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns Vector.toString of the raw objects, e.g. "[3, 7]" for two ints; unlike dataToString,
	 * no hex or date formatting is applied.
	 */
	public String getData() {
		return dataList.toString();
	}

	/**
	 * Boxes each byte into a Byte[]. A null array still appends a null element, and the method
	 * always reports true.
	 */
	private boolean addOctetData(byte[] data) {
		Byte [] bytes = null;
		if (data != null) {
			int len = data.length;
			bytes = new Byte[len];
			for (int i=0;i<len;i++) {
				bytes[i] = new Byte(data[i]);
			}
		}
		dataList.add(bytes);
		return true;
	}

	/**
	 * Hex text passed to addData is converted by stringToBytes; null text adds nothing and returns
	 * false.
	 */
	private boolean addOctetData(String data) {
		boolean flag = false;

		if (data != null) {
			flag = dataList.add(stringToBytes(data));
		}
		return flag;
	}

	/**
	 * Only the exact lowercase strings "true" and "false" are accepted; any other text, such as
	 * "TRUE", adds nothing and returns false.
	 */
	private boolean addBooleanData(String data) {
		boolean flag = false;
		Boolean b = null;

		if (data == null) {
			return flag;
		}
		if (data.equals(DATATYPE_BOOLEAN_TRUE)) {
			b = new Boolean(true);
			flag = true;
			dataList.add(b);
		}else if (data.equals(DATATYPE_BOOLEAN_FALSE)) {
			b = new Boolean(false);
			flag = true;
			dataList.add(b);
		}
		return flag;
	}

	/**
	 * Text that is not a decimal int, e.g. "12x" or "3000000000" (beyond int range), makes the
	 * Integer constructor throw NumberFormatException, so nothing is added and false is returned.
	 */
	private boolean addIntegerData(String data) {
		boolean flag = false;
		Integer i = null;

		if (data == null) {
			return flag;
		}
		try {
			i = new Integer(data);
			dataList.add(i);
			flag = true;
		}catch (NumberFormatException nfx) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Works like addIntegerData but at long range, so "3000000000" is accepted here.
	 */
	private boolean addLongData(String data) {
		boolean flag = false;
		Long l = null;

		if (data == null) {
			return flag;
		}
		try {
			l = new Long(data);
			dataList.add(l);
			flag = true;
		}catch (NumberFormatException nfx) {
			flag = false;
		}
		return flag;
	}

	/**
	 * The Float and Double constructors parse the same text forms as Float.valueOf and
	 * Double.valueOf, such as "1e3" or "-2.5"; other text returns false.
	 */
	private boolean addFloatData(String data) {
		boolean flag = false;
		Float f = null;

		if (data == null) {
			return flag;
		}
		try {
			f = new Float(data);
			dataList.add(f);
			flag = true;
		}catch (NumberFormatException nfx) {
			flag = false;
		}
		return flag;
	}

	private boolean addDoubleData(String data) {
		boolean flag = false;
		Double d = null;

		if (data == null) {
			return flag;
		}
		try {
			d = new Double(data);
			dataList.add(d);
			flag = true;
		}catch (NumberFormatException nfx) {
			flag = false;
		}
		return flag;
	}

	private boolean addStringData(String data) {
		boolean flag = false;

		if (data == null) {
			return flag;
		}
		dataList.add(new String(data));
		flag = true;
		return flag;
	}

	/**
	 * Appends whatever DateConverter.fromVDate returns for the text with a second argument of 0,
	 * and reports true for any non-null text, since the result is not checked.
	 */
	private boolean addDatetimeData(String data) {
		boolean flag = false;

		if (data == null) {
			return flag;
		}
		dataList.add(DateConverter.fromVDate(data, 0));
		flag = true;
		return flag;
	}

	/**
	 * The first call on an untyped detail adopts the given type, and any later call with a
	 * different type returns false without adding a value. For example, after
	 * addData(DATATYPE_INT, "5"), addData(DATATYPE_LONG, "5") returns false. A code with no case
	 * below reaches the default branch and returns true with nothing stored.
	 */
	public boolean addData(int type, String data){
		boolean flag = true;
		if (this.type == DATATYPE_UNKNOWN) {
			this.type = type;
		}
		if (this.type != type) {
			return false;
		}
		switch (type) {
			case DATATYPE_BOOLEAN:
				flag = addBooleanData(data);
				break;
			case DATATYPE_INT:
				flag = addIntegerData(data);
				break;
			case DATATYPE_LONG:
				flag = addLongData(data);
				break;
			case DATATYPE_OCTET:
				flag = addOctetData(data);
				break;
			case DATATYPE_FLOAT:
				flag = addFloatData(data);
				break;
			case DATATYPE_DOUBLE:
				flag = addDoubleData(data);
				break;
			case DATATYPE_STRING:
				flag = addStringData(data);
				break;
			case DATATYPE_DATETIME:
				flag = addDatetimeData(data);
				break;
			default:
				break;
		}
		return flag;
	}

	// Parses a hex string into bytes, two characters per byte.
	private Byte[] stringToBytes(String s){
		// The output length is half the character count, rounded down, so "0aF" yields one byte
		// and its last character is ignored.
		Byte[] nonce = new Byte[1];
		byte b;
		char[] tempNonce = null;
		int	len;
		char c;

		if (s == null){
			return nonce;
		}
		if (s != null) {
			tempNonce = s.toCharArray();
			len = tempNonce.length/2;
			nonce = new Byte[len];
			b = (byte)0x0;
			for(int i=0; i<len; i++){
				c = tempNonce[2*i];
				if( (c>='0') && (c<='9')){
					b = (byte)( ((byte)c)-48 & (byte)0x0F );
				}else if( (c>='a') && (c<='f') ) {
					b = (byte)( ((byte)c)-97+10 & (byte)0x0F );
				}else if( (c>='A') && (c<='F') ) {
					b = (byte)( ((byte)c)-65+10 & (byte)0x0F );
				}
				// The first character's nibble moves into the high half and the second is added
				// below it, so "3c" gives 0x30 + 0x0C = 0x3C.
				b = (byte)((b & 0x0F)<<4);
				c = tempNonce[2*i+1];
				if( (c>='0') && (c<='9')){
					b += (byte)( ((byte)c)-48 & (byte)0x0F );
				}else if( (c>='a') && (c<='f') ) {
					b += (byte)( ((byte)c)-97+10 & (byte)0x0F );
				}else if( (c>='A') && (c<='F') ) {
					b += (byte)( ((byte)c)-65+10 & (byte)0x0F );
				}
				nonce[i] = new Byte((byte)b);
			}
		}
		return nonce;
	}

	/**
	 * Uppercase digits, so a value read from "0a" is written back as "0A".
	 */
	private static final char[] hexdigits =
    {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

	/**
	 * Writes two characters per byte, high nibble first. The mask after the shift keeps negative
	 * bytes in range, e.g. byte -1 shifts to -1, masks to 15 and gives "FF".
	 */
	private static String bytesToString(Byte[] buffer, int start, int len) {
		byte b;
		char[] msg = new char[2*len];
		for (int i=0; i<len; i++){
			b = buffer[start+i];
			msg[2*i] = hexdigits[(b >> 4) & 0x0F];
			msg[2*i+1] = hexdigits[b & 0x0F];
		}
		return new String(msg);
	}

	private static String bytesToString(Byte[] buffer) {
		return bytesToString(buffer, 0, buffer.length);
	}

	/**
	 * Picks the format from the detail's type field, not from the object's class, so every stored
	 * value must match type. Octet and datetime values need their own formatting, and all other
	 * values use their own toString.
	 */
	private String dataToString(Object o) {
		String s = null;

		switch (type) {
			case DATATYPE_OCTET:
				s = bytesToString((Byte[])o);
				break;
			case DATATYPE_DATETIME:
				s = DateConverter.toVDate((Date)o);
				break;
			default:
				s = o.toString();
				break;
		}
		return s;
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("\nSyncMLAlertDetail");
		s.append("\n\t key: " + key);
		s.append("\n\t type: " + typeAsString());
		s.append("\n\t dataList: ");
		Enumeration e = dataList.elements();
		while (e.hasMoreElements()) {
			s.append("\n\t\t" + dataToString(e.nextElement()));
		}
		return s.toString();
	}

	private String typeAsString() {
		String s = "";
		switch(type) {
			case DATATYPE_BOOLEAN:
				s = KEY_DATATYPE_BOOLEAN;
				break;
			case DATATYPE_INT:
				s = KEY_DATATYPE_INT;
				break;
			case DATATYPE_LONG:
				s = KEY_DATATYPE_LONG;
				break;
			case DATATYPE_OCTET:
				s = KEY_DATATYPE_OCTET;
				break;
			case DATATYPE_FLOAT:
				s = KEY_DATATYPE_FLOAT;
				break;
			case DATATYPE_DOUBLE:
				s = KEY_DATATYPE_DOUBLE;
				break;
			case DATATYPE_STRING:
				s = KEY_DATATYPE_STRING;
				break;
			case DATATYPE_DATETIME:
				s = KEY_DATATYPE_DATETIME;
				break;
			default:
				break;
		}
		return s;
	}

	public String toXMLString() {
		StringBuffer s = new StringBuffer();
		s.append("<" + KEY_DETAILS + ">");

		s.append("<" + KEY_DATAKEY + ">");
		s.append(SyncMLAlert.escapeXml(key));
		s.append("</" + KEY_DATAKEY + ">");

		s.append("<" + KEY_DATATYPE + ">");
		// The type name becomes an empty element, e.g. <DataType><int/></DataType> for an int
		// detail.
		s.append("<" + typeAsString() + "/>");
		s.append("</" + KEY_DATATYPE + ">");

		// One Data element is written per stored value, in insertion order; the values are
		// escaped.
		Object o = null;
		Enumeration e = dataList.elements();
		while (e.hasMoreElements()) {
			s.append("<" + KEY_DATA + ">");
			o = e.nextElement();
			s.append(SyncMLAlert.escapeXml(dataToString(o)));
			s.append("</" + KEY_DATA + ">");
		}

		s.append("</" + KEY_DETAILS + ">");
		return s.toString();
	}
}
