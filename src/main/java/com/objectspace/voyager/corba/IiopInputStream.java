package com.objectspace.voyager.corba;

import java.io.CharConversionException;
import java.io.IOException;
import java.util.Hashtable;

import sun.io.ByteToCharConverter;

/**
 * This class supports the decoding of IIOP messages to Java classes.
 */

class IiopInputStream {

	boolean littleEndian;
	byte[] bytes;
	int offset = 0;
	int pad = 0;
	Hashtable typecodes;
	private ByteToCharConverter converter = null;
/**
 * Create an empty input stream of the given size
 */
public IiopInputStream( int size, int pad ) {
	bytes = new byte[size];
	this.pad = pad;
}
/**
 * Input stream used in encapsulations
 */
public IiopInputStream( IiopInputStream stream, int start ) throws IOException {
	// encapsulated stream
	bytes = stream.bytes;	// use the same byte stream
	offset = start;	// the offset for this encapsulated stream
	// Alignment is counted from the start of the encapsulation, so pad shifts the absolute offset;
	// an offset of 13 gives a pad of 3.
	int mod = offset % 8;
	pad = mod == 0 ? 0 : 8 - mod;
	// Must come first, since every later multi-byte read depends on the byte order.
	littleEndian = readBoolean();	// endian is encoded in the encap
	typecodes = stream.typecodes;
}
/**
 * Read the buffer of an output stream
 */
public IiopInputStream( IiopOutputStream stream ) {
	bytes = stream.buffer;
}
/**
 * Input stream over the given bytes, starting at the given offset
 */
public IiopInputStream( byte[] bytes, int offset ) throws IOException {
	this.bytes = bytes;
	this.offset = offset;
	littleEndian = readBoolean();	// byte order flag precedes the data
}
/**
 * Skip forward so that the next item starts on a multiple
 * of the given alignment, counted with the pad.
 */
private void align( int alignment ) {
	// For example, with a pad of 0 and an offset of 5, an int read skips to 8.
	int remainder = (pad + offset) % alignment;
	if ( remainder != 0 ) {
		offset += alignment - remainder;
	}
}
/**
 * Verify that a length read from the stream is not negative and that
 * the given number of items of the given width fits in the remaining bytes.
 */
private void checkLength( int length, int width ) throws IOException {
	// Dividing instead of multiplying avoids int overflow for large lengths.
	if ( length < 0 || length > (bytes.length - offset) / width ) {
		throw new IOException( "invalid length in IIOP stream: " + length );
	}
}
/**
 * Convert UTF-16 characters to big-endian order and
 * strip a leading byte order mark.
 */
protected char[] convertFromUTF16( char[] input ) throws IOException {
	// check for empty input
	if ( input.length == 0 )
		return input;
	// check byte order
	if ( input[0] == '\uFFFE' || littleEndian && input[0] != '\uFFFE' ) {
		// not big-endian byte order, swap the byte ordering
		for ( int i = 0; i < input.length; i++ ) {
			input[i] = (char) (((input[i] & 0xff) << 8) + ((input[i] & 0xff00) >>> 8));
        }
    }
	// verify the first character is right
	int start = input[0] == '\uFEFF' ? 1 : 0;
	// A lone byte order mark with no characters is rejected.
	if ( start == 1 && input.length == 1 ) {
		throw new CharConversionException(
			"malformed character"
		);
	}
	// create array
	char[] output = new char[input.length - start];
	System.arraycopy( input, start, output, 0, output.length );
	return output;
}
/**
 * Decode UTF-8 bytes to characters.
 */
private char[] convertFromUTF8( byte[] input, int offset, int length ) throws IOException {
	ByteToCharConverter conv = getCharConverter();
	conv.reset();
	// Sized for the worst case, then trimmed to the converted length.
	int max = length * conv.getMaxCharsPerByte();
	char[] output = new char[max];
	int len = conv.convert( input, offset, length + offset, output, 0, max );
	len += conv.flush( output, conv.nextCharIndex(), max );
	if ( len < max ) {
		char[] output2 = new char[len];
		System.arraycopy( output, 0, output2, 0, len );
		return output2;
	}
	return output;
}
/**
 * Create a ByteToCharConverter on demand.
 */
private ByteToCharConverter getCharConverter() throws IOException {
	if ( converter == null ) {
		converter = ByteToCharConverter.getConverter( "UTF8" );
	}
	return converter;
}
/**
 * Retrieve the lazy-loaded typecode hash table
 */
public Hashtable getTypeCodes() {
	if ( typecodes == null ) {
		typecodes = new Hashtable();
	}
	return typecodes;
}
/**
 * Read a boolean
 */
public boolean readBoolean() throws IOException {
	return readByte() == 1;
}
/**
 * Read the next byte.
 * No byte alignment is necessary.  Internally,
 * larger quantities are composed of bytes.
 */
public byte readByte() throws IOException {
	try {
		return bytes[offset++];
	}
	catch ( ArrayIndexOutOfBoundsException exception ) {
		throw new IOException( "end of IIOP stream encountered while reading a byte" );
	}
}
/**
 * Read the given number of bytes.
 * No byte alignment is necessary.
 */
public byte[] readBytes( int length ) throws IOException {
	checkLength( length, 1 );
	try {
		byte[] data = new byte[ length ];
		System.arraycopy( bytes, offset, data, 0, length );
		offset += length;
		return data;
	}
	catch ( ArrayIndexOutOfBoundsException exception ) {
		throw new IOException( "end of IIOP stream encountered while reading a byte array" );
	}
}
/**
 * Read a char
 */
public char readChar() throws IOException {
	byte[] b = new byte[] {  readByte() };
	char[] output = convertFromUTF8( b, 0, b.length );
	// Only a single byte is decoded, so only one-byte UTF-8 characters can be read.
	return output[0];
}
/**
 * Read a complex typecode.
 */
public TypeCode readComplex( TypeCode typecode ) throws IOException {
	register( typecode );
	// read it
	typecode.readTypeCode( this );
	return typecode;
}
/**
 * Read a double from its long bits.
 */
public double readDouble() throws IOException {
	return Double.longBitsToDouble( readLong() );
}
/**
 * Read a float from its int bits.
 */
public float readFloat() throws IOException {
	return Float.intBitsToFloat( readInt() );
}
/**
 * Read an encapsulation
 */
public IiopInputStream readIiopInputStream() throws IOException {
	int length = readInt();
	// A zero length stands for a null encapsulation.
	if ( length == 0 ) {
		// read a null
		return null;
	}
	checkLength( length, 1 );
	int start = offset;
	// The outer stream skips past the encapsulation while the new stream reads it in place.
	offset += length;	// absorb it
	return new IiopInputStream( this, start );
}
/**
 * Read an int
 */
public int readInt() throws IOException {
	align( 4 );
	int a = readByte() & 0xFF;
	int b = readByte() & 0xFF;
	int c = readByte() & 0xFF;
	int d = readByte() & 0xFF;
	return
		littleEndian ?
		a + (b << 8) + (c << 16) + (d << 24) : (a << 24) + (b << 16) + (c << 8) + d;
}
/**
 * Read a long
 */
public long readLong() throws IOException {
	align( 8 );
	long a = readByte() & 0xFF;
	long b = readByte() & 0xFF;
	long c = readByte() & 0xFF;
	long d = readByte() & 0xFF;
	long e = readByte() & 0xFF;
	long f = readByte() & 0xFF;
	long g = readByte() & 0xFF;
	long h = readByte() & 0xFF;
	return littleEndian ?
		a + (b << 8) + (c << 16) + (d << 24) + (e << 32) + (f << 40) + (g << 48) + (h << 56) :
		(a << 56) + (b << 48) + (c << 40) + (d << 32) + (e << 24) + (f << 16) + (g << 8) + h;
}
/**
 * Read a short
 */
public short readShort() throws IOException {
	align( 2 );
	int a = readByte() & 0xFF;
	int b = readByte() & 0xFF;
	return
		littleEndian ?
		(short) (a + (b << 8)) : (short) ((a << 8) + b);
}
/**
 * Read a simple typecode.
 */
public TypeCode readSimple( TypeCode typecode ) {
	register( typecode );
	return typecode;
}
/**
 * Read a string.  The length of the string is read
 * as an int, including the terminating null character.
 * The bytes of the string follow.
 */
public String readString() throws IOException {
	try {
		int length = readInt();
		if ( length == 0 ) {
			// read a null string
			return null;
		}
		checkLength( length, 1 );
		String string = null;
		// The length includes the terminating null, which is skipped but not decoded.
		string = new String( convertFromUTF8(bytes, offset, length - 1) );	// ignore the \0
		offset += length;
		return string;
	}
	catch ( StringIndexOutOfBoundsException exception ) {
		throw new IOException( "end of IIOP stream encountered while reading a string" );
	}
}
/**
 * Read a type code
 */
public TypeCode readTypeCode() throws IOException {
	// read the new type code
	return TypeCode.read( this );
}
/**
 * Read a type code reference
 */
public TypeCode readTypeCode( int index ) throws IOException {
	// Indirection offsets are relative to the offset just after the int was read, hence minus 4.
	return (TypeCode) getTypeCodes().get( new Integer(offset - 4 + index) );
}
/**
 * Read an unsigned long
 */
public long readUnsignedLong() throws IOException {
	return readInt() & 0xFFFFFFFFL;
}
/**
 * Read an unsigned short
 */
public int readUnsignedShort() throws IOException {
	return readShort() & 0x0000FFFF;
}
/**
 * Read a wchar
 */
public char readWchar() throws IOException {
	// no alignment necessary, since bytes are read
	int a = readByte() & 0xFF;
	int b = readByte() & 0xFF;
	return (char) ((a << 8) | b);
}
/**
 * Read a wstring.  The length of the string is read
 * as an int, including the terminating null character.
 * The characters of the string follow.
 */
public String readWstring() throws IOException {
	try {
		// get length
		int length = readInt();
		if ( length == 0 ) {
			// read a null string
			return null;
		}
		checkLength( length, 2 );
		// generate string
		StringBuffer strBuffer = new StringBuffer( length - 1);
		// append characters (-1 excludes final null),
		// assumes that length read is the number of characters
		for (int i = 0; i < length - 1; i++) {
			char c = readWchar();
			strBuffer.append(c);
		}
		// Reads the two-byte terminator.
		readWchar();
		return strBuffer.toString();
	}
	catch ( StringIndexOutOfBoundsException exception ) {
		throw new IOException( "end of IIOP stream encountered while reading a wstring" );
	}
}
/**
 * Register a typecode
 */
private void register( TypeCode typecode ) {
	// Keyed by the offset of the kind int just read, matching the indirection lookup.
	getTypeCodes().put( new Integer(offset - 4), typecode );
}
/**
 * Skip a byte array
 */
public void skipByteArray() throws IOException {
	// skip a byte array
	int size = readInt();
	// No length check is made, so a bad size ends in an IOException from readByte.
	for ( int i = 0; i < size; i++ ) {
		readByte();
	}
}
}
