package com.syrerio.dms.dmserver.notification;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Notification Message.  Contains the object type, object, and header information.
 *
 */
public class NotificationMessage {
	static final public String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	/**
	 * Object type: A String notifciation object.
	 */
	public static final int OBJECT_TYPE_TEXT = 1;

	/**
	 * Object type: A raw bytes array notification object.
	 */
	public static final int OBJECT_TYPE_OCTET = 2;
	
	/**
	 * Used in toHexString(byte[]) method to convert byte array into hexa string.
	 */
	private final static char[] hexdigits = { '0', '1', '2', '3', '4',
         '5', '6', '7', '8', '9',
         'A', 'B', 'C', 'D', 'E', 'F'};
	
	/**
	 * The object type.
	 */
	protected int objectType;
	
	/**
	 * The content object.  If objectType == OBJECT_TYPE_TEXT, then is it a String in the
	 * message content.  If objectType == OBJECT_TYPE_OCTET, then it is a raw bytes array.
	 */
	protected Object content;
    
	/**
	 * The content type.
	 *
	 */
	protected String contentType;
	
	/**
	 * The headers for the message.
	 */
	protected HashMap headers = new HashMap();
	
	/**
	 * The override phone number.  If specified, a message can be redirected to 
	 * another user other than the one intended.  This is an optional field, whose use is up to the 
	 * NotificationHandler implementation to use.
	 */
	protected String overridePhoneNumber;
	
	
	/**
	 * Construct a message with a OBJECT_TYPE_TEXT and "text/plain" content type, 
	 * and the specified content text.
	 */
	public NotificationMessage(String content) {
		this(content, "text/plain");
	}

	/**
	 * Construct a message with a OBJECT_TYPE_TEXT, and the specified content type and content text.
	 */
	public NotificationMessage(String content, String contentType) {
		this.objectType = OBJECT_TYPE_TEXT;
		this.content = content;
		this.contentType = contentType;
	}
	
	/**
	 * Construct a message with a OBJECT_TYPE_OCTET and "application/octet-stream" 
	 * content type, and the specified raw byte array content.
	 */
	public NotificationMessage(byte[] content) {
		this(content, "application/octet-stream");
	}
    
	/**
	 * Construct a message with a OBJECT_TYPE_OCTET, and the specified content type and 
	 * content object.
	 */
	public NotificationMessage(byte[] content, String contentType) {
		this.objectType = OBJECT_TYPE_OCTET;
		this.content = content;
		this.contentType = contentType;
	}

	/**
	 * Return the object type for this message.  OBJECT_TYPE_TEXT, or OBJECT_TYPE_OCTET.
	 */
	public int getObjectType() {
		return this.objectType;
	}
	
	/**
	 * Return the content object.
	 */
	public Object getContent() {
		return this.content;
	}
	
	/**
	 * Return the content type for the message.
	 */
	public String getContentType() {
		return this.contentType;
	}
	
	/**
	 * Return the names of the headers.
	 */
	public String[] getHeaderNames() {
		// The array is sized from the map first; the bounds check in the loop also guards against
		// the map changing while it is copied.
		String[] headerNames = new String[this.headers.size()];
		Iterator names = this.headers.keySet().iterator();
		for (int i = 0; i < headerNames.length && names.hasNext(); i++) {
			headerNames[i] = (String)names.next();
		}
		return headerNames;
	}
	
	/**
	 * Return the value for the given header name. Returns null if there's no header with that name.
	 */
	public String getHeaderValue(String name) {
		return (String)this.headers.get(name);
	}

	/**
	 * Set the value for the given header.
	 */
	public void addHeader(String name, String value) {
		this.headers.put(name,value);
	}
	
	/**
	 * Remove the given header.
	 */
	public void removeHeader(String name) {
		this.headers.remove(name);
	}

	/**
	 * Return the override phone number for the message.  If null, then no
	 * override phone number is specified for the message and the message is 
	 * intended for the phone number specified by the NotificationTarget.
	 */
	public String getOverridePhoneNumber() {
		return this.overridePhoneNumber;
	}
	
	/**
	 * Set the override phone number for the message.  Set this to null to ensure
	 * the message is intended for the phone number specified by the NotificationTarget.
	 */
	public void setOverridePhoneNumber(String phoneNumber) {
		this.overridePhoneNumber = phoneNumber;
	}
	
	/**
	 * Return the readable string form of this notification message.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Message content object type: ");
		switch (this.objectType) {
		case OBJECT_TYPE_TEXT:
			buffer.append("String");
			// The cast is safe here because only the TEXT constructor sets this type, and it
			// always stores a String.
			buffer.append("\nMessage content: ").append((String)content);
			break;
		case OBJECT_TYPE_OCTET:
			buffer.append("byte[]");
			buffer.append("\nMessage content: ").append(toHexString((byte[])content));			
			break;
		default:
			buffer.append("<Unknown>");
			buffer.append("\nMessage content: ").append(content);						
		}
		buffer.append("\nMessage content type: ").append(this.contentType);
		Iterator names = this.headers.keySet().iterator();
		while (names.hasNext()) {
			String name = (String)names.next();
			String value = (String)this.headers.get(name);
			buffer.append("\nHeader ").append(name).append(": ").append(value);
		}
		// Appends the literal "null" when no override phone number is set.
		buffer.append("\nOverridePhoneNumber: ").append(this.overridePhoneNumber);		
		return buffer.toString();
	}


    /**
     * Convert a byte array into an hexa string.
     *
     * @param data  Data to transform into an hexa string.
     */
    public static String toHexString(byte[] data) {
        // Each byte becomes two uppercase hex digits, high nibble first; for example, byte -1
        // gives "FF" and byte 10 gives "0A".
        char[] value = new char[data.length * 2];
        byte b;
        for (int i = 0; i < data.length; ++i) {
            b = data[i];
            // The & 0xf discards the sign bits that >> copies in from negative bytes; without it,
            // a negative byte would produce a negative index.
            value[2 * i] = hexdigits[b >> 4 & 0xf];
            value[2 * i + 1] = hexdigits[b & 0xf];
        }
        return new String(value);
    }	

}
