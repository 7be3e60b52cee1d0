package com.syrerio.core.oid;

import com.ibm.logging.IGate;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The base abstract class for OID types.
 */
public abstract class Oid implements Serializable
{
	private final static String COPYRIGHT                                       =
		"\nLicensed Materials - Property of Acme Systems\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Acme Systems\n";

	/**
	 * The maximum number of bytes returned by getBytes()
	 */
	protected static final int maximumBytes_ = 32;

	private final static String CLASS                                           = "com.syrerio.core.oid.Oid";

	/**
	 * Type code 0 marks an invalid Oid; toString() refuses to render an instance whose getType()
	 * returns 0.
	 */
	private final static String OID_TYPE_INVALID_STRING                         = Short.toString( ( short ) 0 );
	
	private final static String OID_TYPE_NAMESPACE_STRING                       = Short.toString( ( short ) 1 );
	/**
	 * Produces ".1.", so a namespace qualifier appended to the string form reads as a type token
	 * followed by a hex identifier, which fromString() parses back as a pair.
	 */
	private final static String OID_TYPE_NAMESPACE_DELIMITED                    = new StringBuffer(".").append(OID_TYPE_NAMESPACE_STRING).append(".").toString();
	
	private final static String OID_TYPE_ORB_STRING                             = Short.toString( ( short ) 3 );
	private final static String OID_TYPE_ORB_DELIMITED                          = new StringBuffer(".").append(OID_TYPE_ORB_STRING).append(".").toString();
	
	/**
	 * The orbset code is 2 and the orb code is 3; the string form, the stream form and readBytes()
	 * all rely on this numbering.
	 */
	private final static String OID_TYPE_ORBSET_STRING                          = Short.toString( ( short ) 2 );
	private final static String OID_TYPE_ORBSET_DELIMITED                       = new StringBuffer(".").append(OID_TYPE_ORBSET_STRING).append(".").toString();
	
	/**
	 * Each stored qualifier takes 10 bytes: a 2-byte short type code followed by an 8-byte long
	 * identifier, as written by writeBytes().
	 */
	private final static int    OID_NAMESPACE_LENGTH                            = 10;
	private final static int    OID_ORB_LENGTH                                  = 10;
	private final static int    OID_ORBSET_LENGTH                               = 10;

	/**
	 * Zero means the qualifier is absent: it is left out of the string and byte forms and adds
	 * nothing to getLength().
	 */
	private long                namespaceId_                                    = 0L;
	private long                orbId_                                          = 0L;
	private long                orbsetId_                                       = 0L;

/**
 * Constructs an Oid.
 */
protected Oid()
{
}

/**
 * Determines whether this instance is equal to the specified object.
 *
 * @param obj The object to be compared to this instance.
 * @return A boolean true if this instance is equal to the given object or false if not.
 */
public final boolean equals( Object obj )
{
	// Equality needs the same type and equal templates; the namespace, orb and orbset qualifiers
	// are not compared here.
	return ( obj != null )
		&& ( obj instanceof Oid )
		&& ( getType() == ( ( Oid ) obj ).getType() )
		&& templateEquals( obj);
}

/**
 * Recreates an Oid by using the string representation of that Oid,
 * which is retrieved by calling the toString() method on the instance of
 * the desired class.
 *
 * @param form The string representation of the Oid.
 * @return The instantiated instance.
 * @exception OidRuntimeException if the string cannot be turned into a valid Oid.
 */
public static Oid fromString( String form ) throws OidRuntimeException
{
	String METHOD                                                   = "fromString";

	Oid oid                                                         = null;

	try
	{
		// Expected form is "type.value" followed by any number of "qualifierType.hexId" pairs,
		// e.g. "5.abc.1.ff" sets namespace id 255.
		StringTokenizer strtok                                      = new StringTokenizer( form, "." );

		// A missing token here or in the pair loop raises NoSuchElementException, which is turned
		// into INVALID_OID_INPUTSTREAM below.
		oid                                                         = Activator.constructOid( Short.parseShort( strtok.nextToken() ) );
		oid.templateFromString( strtok.nextToken() );

		// Remaining tokens are pairs of qualifier type and hexadecimal identifier
		while ( strtok.hasMoreTokens() )
		{
			String token                                            = strtok.nextToken();

			if ( token.equals( OID_TYPE_ORB_STRING ) )
			{
				// Hex text longer than 16 digits keeps only its low 64 bits after longValue().
				oid.setOrbId( new BigInteger( strtok.nextToken(), 16 ).longValue() );
			}
			else if ( token.equals( OID_TYPE_ORBSET_STRING ) )
			{
				oid.setOrbsetId( new BigInteger( strtok.nextToken(), 16 ).longValue() );
			}
			else if ( token.equals( OID_TYPE_NAMESPACE_STRING ) )
			{
				oid.setNamespaceId( new BigInteger( strtok.nextToken(), 16 ).longValue() );
			}
			else
			{
				throw new OidRuntimeException( "UNKNOWN_QUALIFIER_TYPE", "com.syrerio.core.oid.tms.FNG_orb_msg", form, null );
			}
		}

		// A string without a nonzero namespace qualifier fails validation, unless the template
		// itself supplies one.
		if ( ! oid.isValid() )
		{
			throw new OidRuntimeException( "INSUFFICIENT_STRING", "com.syrerio.core.oid.tms.FNG_orb_msg" );
		}

		return oid;
	}
	catch ( NoSuchElementException nsee )
	{
		if ( ( ( IGate ) Constants.trace ).isLogging() )
		{
			Constants.trace.exception( 65536L, CLASS, METHOD, nsee );
		}

		throw new OidRuntimeException( "INVALID_OID_INPUTSTREAM", "com.syrerio.core.oid.tms.FNG_orb_msg" );
	}
}

/**
 * Gets the bytes representation of this instance.
 *
 * @return The bytes representation of this instance.
 */
public final byte[] getBytes()
{
	// getLength() only sizes the initial buffer; the array returned has the number of bytes
	// actually written.
	ByteArrayOutputStream out                                       = new ByteArrayOutputStream( getLength() );
    DataOutputStream      dout                                      = new DataOutputStream( out );

    writeBytes( dout );

    return out.toByteArray();
}

/**
 * Gets the length in bytes of this instance.
 *
 * @return The length in bytes of the Oid.
 */
public final int getLength()
{
	int size = 0;
	
	short type = getType();

	// A qualifier equal to the Oid's own type is never emitted, because the Oid is that thing;
	// this rule matches toString() and writeBytes().
	if ( ( type != 1 ) && ( namespaceId_ != 0L ) )
	{
		size += OID_NAMESPACE_LENGTH;
	}

	if ( ( type != 3 ) && ( orbId_ != 0L ) )
	{
		size += OID_ORB_LENGTH;
	}

	if ( ( type != 2 ) && ( orbsetId_ != 0L ) )
	{
		size += OID_ORBSET_LENGTH;
	}

	// Example: a type-3 Oid with namespace and orbset ids set is 20 bytes plus the template
	// length. The 2-byte leading type short written by writeBytes() is not counted.
	size += templateGetLength();

	return size;
}

/**
 * Gets the namespace identifier used to qualify this instance.
 *
 * @return The namespace identifier used to qualify this instance.
 */
public final long getNamespaceId()
{
	return namespaceId_;
}

/**
 * Gets the Orb identifier used to qualify this instance.
 *
 * @return The orb identifier used to qualify this instance.
 */
public final long getOrbId()
{
	return orbId_;
}

/**
 * Gets the Orbset identifier used to qualify this instance.
 *
 * @return The orbset identifier used to qualify this instance.
 */
public final long getOrbsetId()
{
	return orbsetId_;
}

/**
 * Gets the type of the Oid.
 *
 * @return The type of the Oid.
 */
public abstract short getType();

/**
 * Retrieves a hash code value for the object.
 *
 * @return The sum of the namespace, orb and orbset identifiers as an integer.
 */
public int hashCode()
{
	// The sum is truncated to its low 32 bits. Unequal Oids can share a hash, which equals() still
	// tells apart.
	return ( int ) ( namespaceId_ + orbId_ + orbsetId_ );
}

/**
 * Determines whether this instance is in a valid state.
 *
 * @return A boolean true if this instance is in a valid state or false if not.
 */
public final boolean isValid()
{
	// Both the template and a nonzero namespace id are required, so every valid Oid is
	// namespace-qualified.
	return templateIsValid()
		&& ( namespaceId_ != 0L );
}

/**
 * Reads the Oid from a DataInputStream.
 *
 * @param din The DataInputStream to read.
 * @exception OidRuntimeException
 */
final void readBytes( DataInputStream din )
{
	String METHOD                                                       = "readBytes";

	try
	{
		templateReadBytes( din );

		// Qualifiers are read until the stream reports nothing available, so din must hold exactly
		// one Oid. Unlike writeBytes(), the leading type short is not read here.
		while ( din.available() != 0)
		{
			short qualifierType                                         = din.readShort();

			if ( qualifierType == 1 )
			{
				namespaceId_                                            = din.readLong();
			}
			else if ( qualifierType == 2 )
			{
				orbsetId_                                               = din.readLong();
			}
			else if ( qualifierType == 3 )
			{
				orbId_                                                  = din.readLong();
			}
			else
			{
				// Any unknown code stops the read, so no later bytes can be skipped or
				// resynchronised.
				throw new OidRuntimeException( "INVALID_OID_INPUTSTREAM", "com.syrerio.core.oid.tms.FNG_orb_msg" );
			}
		}
	}
	catch ( IOException ioe )
	{
		if ( ( ( IGate ) Constants.trace ).isLogging() )
		{
			Constants.trace.exception( 65536L, CLASS, METHOD, ioe );
		}

		throw new OidRuntimeException( "INVALID_OID_INPUTSTREAM", "com.syrerio.core.oid.tms.FNG_orb_msg" );
	}
}

/**
 * Sets the namespace identifier used to qualify this instance.
 *
 * @param id The namespace identifier used to qualify this instance.
 */
protected final void setNamespaceId( long id )
{
	namespaceId_ = id;
}

/**
 * Sets the Orb identifier used to qualify this instance.
 *
 * @param id The orb identfier used to qualify this instance.
 */
protected final void setOrbId( long id )
{
	orbId_ = id;
}

/**
 * Sets the Orbset identifier used to qualify this instance.
 *
 * @param id The orbset identifier used to qualify this instance.
 */
protected final void setOrbsetId( long id )
{
	orbsetId_ = id;
}

/** Determines whether an object is equal to the instance.
 *
 * @param obj The object to be compared to this instance.
 * @return A boolean true if the templates are equal or false if not.
 */
protected abstract boolean templateEquals( Object obj );

protected abstract void templateFromString( String form );

protected abstract int templateGetLength();

/**
 * Determines whether the template in a valid state.
 *
 * @return A boolean true if the template instance is in a valid state or false if not.
 */
protected abstract boolean templateIsValid();

protected abstract void templateReadBytes( DataInputStream din );

protected abstract String templateToString();

protected abstract void templateWriteBytes( DataOutputStream dout );

/**
 * Gets the string representation of this instance.
 *
 * @return The string representation of this instance.
 * @exception OidRuntimeException
 */
public final String toString()
{
	String METHOD                                                       = "toString";

	String form                                                         = null;

	try
	{
		// The template text must be non-null, non-empty and free of '.', since '.' separates
		// tokens and a dot inside would break fromString().
		String value                                             = templateToString();
		short type                                                      = getType();

		if ( value == null )
		{
			throw new OidRuntimeException( "NULL_OID_STRING", "com.syrerio.core.oid.tms.FNG_orb_msg" );
		}

		if ( value.indexOf( "." ) != -1 )
		{
			throw new OidRuntimeException( "RESERVED_CHAR_FOUND", "com.syrerio.core.oid.tms.FNG_orb_msg" );
		}

		if ( value.length() == 0 )
		{
			throw new OidRuntimeException( "INVALID_OID_LENGTH", "com.syrerio.core.oid.tms.FNG_orb_msg" );
		}

		if ( type == 0 )
		{
			throw new OidRuntimeException( "INVALID_OID_TYPE", "com.syrerio.core.oid.tms.FNG_orb_msg" );
		}

		StringBuffer output                                             = new StringBuffer( Short.toString( type ) );

		output.append( "." );
		output.append( value );

		// Qualifiers are appended in namespace, orb, orbset order; fromString() accepts any order.
		if ( ( type != 1 ) && ( getNamespaceId() != 0L ) )
		{
			output.append( OID_TYPE_NAMESPACE_DELIMITED );
			output.append( Long.toHexString( getNamespaceId() ) );
		}

		if ( ( type != 3 ) && ( getOrbId() != 0L ) )
		{
			output.append( OID_TYPE_ORB_DELIMITED );
			output.append( Long.toHexString( getOrbId() ) );
		}

		if ( ( type != 2 ) && ( getOrbsetId() != 0L ) )
		{
			output.append( OID_TYPE_ORBSET_DELIMITED );
			output.append( Long.toHexString( getOrbsetId() ) );
		}

		form = output.toString();
		
		return form;
	}
	catch ( Throwable t )
	{
		if ( ( ( IGate ) Constants.trace ).isLogging() )
		{
			Constants.trace.exception( 65536L, CLASS, METHOD, t );
		}

		throw new OidRuntimeException( "OID_STRING_ERROR", "com.syrerio.core.oid.tms.FNG_orb_msg" );
	}
}

/**
 * Writes the Oid to a DataOutputStream.
 *
 * @param dout The DataOutputStream to write.
 * @exception OidRuntimeException
 */
final void writeBytes( DataOutputStream dout )
{
	String METHOD                                                       = "writeBytes";

	try
	{
		short type                                                      = getType();

		// The type short comes first so a reader can pick the subclass before the template bytes
		// are parsed.
		dout.writeShort( type );

		templateWriteBytes( dout );

		if ( ( type != 1 ) && ( namespaceId_ != 0L ) )
		{
			dout.writeShort( 1 );
			dout.writeLong( namespaceId_ );
		}

		if ( ( type != 3 ) && ( orbId_ != 0L ) )
		{
			dout.writeShort( 3 );
			dout.writeLong( orbId_ );
		}

		if ( ( type != 2 ) && ( orbsetId_ != 0L ) )
		{
			dout.writeShort( 2 );
			dout.writeLong( orbsetId_ );
		}
	}
	catch ( IOException ioe )
	{
		if ( ( ( IGate ) Constants.trace ).isLogging() )
		{
			Constants.trace.exception( 65536L, CLASS, METHOD, ioe );
		}

		throw new OidRuntimeException( "INVALID_OID_OUTPUTSTREAM", "com.syrerio.core.oid.tms.FNG_orb_msg" );
	}

	// The size limit is checked only after writing, so by the time it throws, up to the full
	// oversize content may already be in dout. dout.size() counts everything written to dout so
	// far, not just this Oid.
	if ( dout.size() > maximumBytes_ )
	{
		throw new OidRuntimeException( "MAX_BYTES_EXCEEDED", "com.syrerio.core.oid.tms.FNG_orb_msg" );
	}
}
}
