package com.objectspace.voyager.corba;

import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.orb.LocalAddress;
import com.objectspace.voyager.orb.ORBAddress;
import com.objectspace.voyager.orb.ORBServer;
import com.objectspace.voyager.orb.RemoteAddress;
import com.objectspace.voyager.reference.IAddress;
import com.objectspace.voyager.reference.IReference;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class defines the IIOP address for objects.
 */

public final class IiopAddress extends ORBAddress implements IConstants {

	private String xurl;
	private String id;
	private String className;
	private byte[] key;
	private int hashCode;

	private transient String externalForm;
/**
 * Create an IIOP address
 */
public IiopAddress( String xurl, String id, String className, byte[] key ) {
	this.xurl = xurl;
	this.id = id;
	this.className = className;
	this.key = key;
	// Hash code is computed once from the URL and key; neither field may change afterwards.
	this.hashCode = calcHashCode();
	setTargetHashCode( hashCode );
}
/**
 * Convert an object id to a 4 byte big-endian key.
 */
public static byte[] asBytes( int objectid ) {
	byte[] bytes = new byte[4];
	// For example, 258 becomes the bytes 0, 0, 1, 2.
	bytes[0] = (byte) ((objectid >>> 24) & 0xff);
	bytes[1] = (byte) ((objectid >>> 16) & 0xff);
	bytes[2] = (byte) ((objectid >>> 8) & 0xff);
	bytes[3] = (byte) (objectid & 0xff);
	return bytes;
}
/**
 * Convert the first 4 bytes of a key to an object id.
 */
public static int asId( byte[] bytes ) {
	// Reads only the first 4 bytes; a shorter key throws ArrayIndexOutOfBoundsException.
	return ((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);
}
private int calcHashCode() {
	int hashCode = xurl.hashCode();
	int len = key.length;
	int skip = 1;
	for ( int i = 0; i < len; i += skip ) {
		// Key bytes are signed, so values above 127 add negatively.
		hashCode = 37 * hashCode + key[i];
	}
	return hashCode;
}
/**
 * Returns a new handle.
 */
protected IReference createReference( boolean confirm ) throws IOException {
	try {
		return new IiopReference( this, confirm );
	}
	catch ( IOException exception ) { throw exception; }
	catch ( RuntimeException exception ) { throw exception; }
	catch ( Exception exception ) {
		throw new IOException( exception.toString() );
	}
}
/**
 * Compare two IIOP addresses.
 */
public boolean equals( Object object ) {
	if ( object == null || object.getClass() != getClass() )
		return false;
	IiopAddress address = (IiopAddress) object;
	// The cached hash codes are compared first as a cheap rejection; the repository id is not part
	// of equality.
	return hashCode() == address.hashCode() && equals(key,address.key) && xurl.equals(address.xurl) && className.equals(address.className);
}
/**
 * Compare two byte arrays element by element.
 */
public boolean equals( byte[] bytes1, byte[] bytes2 ) {
	int len = bytes1.length;
	if ( len != bytes2.length ) {
		return false;
	}
	for ( int i = 0; i < len; i++ ) {
		if ( bytes1[i] != bytes2[i] )
			return false;
	}
	return true;
}
/**
 * Returns a cached handle, if any could be found locally.
 */
protected IReference getCachedReference() {
	// Local objects are looked up in the server by URL and the id decoded from the key.
	return
		isLocal() ?
		ORBServer.getReference( xurl, getObjectId() ) :
		super.getCachedReference();
}
/**
 * Get class name
 */
public String getClassName() {
	return className;
}
/**
 * Get the Corba id
 */
public String getId() {
	return id;
}
/**
 * Get the object key
 */
public byte[] getKey() {
	return key;
}
/**
 * Get the object key for a proxy.
 */
private static byte[] getKey( Proxy proxy ) {
	//
	// return a reservation key if possible to avoid costly export
	//
	IAddress address = proxy.osGetAddress();
	if ( address instanceof IiopAddress ) {
		// remote IIOP object
		return ((IiopAddress) address).getKey();
	}
	else if ( address instanceof LocalAddress && ((LocalAddress) address).isReserved() ) {
		// local reserved object
		return asBytes( ((LocalAddress) address).getObjectId() );
	}
	if ( proxy.isLocal() ) {
		address = proxy.osGetExportAddress();
	}
	// A local proxy is exported first so that it has a remote object id to encode.
	return asBytes( ((RemoteAddress) address).getObjectId() );
}
/**
 * Retrieve the object id.
 * The object id is decoded from the first 4 bytes of the key.
 */
public int getObjectId() {
	return asId( getKey() );
}
/**
 * Get URL
 */
public String getURL() {
	return xurl;
}
/**
 * Compare keys
 */
public boolean hasSameKey( IiopAddress address ) {
	return equals( key, address.key );
}
/**
 * Return the hash code.
 */
public int hashCode() {
	return hashCode;
}
/**
 * Return the unique id for this handle
 */
public String toExternalForm() {
	if ( externalForm == null ) {
		// for interoperability, must return IOR external form
		// create byte stream
		IiopOutputStream stream = new IiopOutputStream();
		// The leading byte order flag of the IOR; false means big-endian.
		stream.writeBoolean( false );	// big endian
		// address information
		XURL xurl = XURL.acquireXURL( getURL() );
		String host = XURLUtilities.getHost( xurl );
		try {
			// With no host in the URL the local address is used, so the IOR names a reachable
			// host.
			host = host == null ? InetAddress.getLocalHost().getHostAddress() : host;
		}
		catch ( UnknownHostException ignore ) {
			// host stays as given by the URL
		}
		writeIOR( stream, host, XURLUtilities.getPort(xurl), id, key );
		// prepend IOR
		externalForm = "IOR:" + stream.toHex();
	}
	return externalForm;
}
public String toString() {
	return
		 "IiopAddress( " + xurl + ", repository id: " + id + ", className: " + className +
		", key: " + key.length + " bytes )";
}
/**
 * Write an IOR to the stream
 */
static void writeIOR( IiopOutputStream stream, String host, int port, String id, Proxy proxy ) {
	writeIOR( stream, host, port, id, getKey(proxy) );
}
/**
 * Write an IOR to the stream
 */
static void writeIOR( IiopOutputStream stream, String host, int port, String id, byte[] key ) {
	stream.writeString( id );
	// for each profile
	stream.writeInt( 1 );	// 1 "tagged" profile
	// profile tag (internet IOP)
	stream.writeInt( 0 );
	// profile content
	stream.startEncapsulation();
	stream.writeByte( 1 );	// major version
	stream.writeByte( 0 );	// minor version
	// host
	stream.writeString( host );
	// port
	stream.writeShort( (short) port );
	// object key
	stream.writeInt( key.length );
	stream.write( key );
	stream.endEncapsulation();
}
}
