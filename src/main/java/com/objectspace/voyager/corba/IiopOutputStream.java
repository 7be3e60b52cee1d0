package com.objectspace.voyager.corba;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import sun.io.CharToByteConverter;

/**
 * This class supports the encoding of Java IIOP messages.
 */

class IiopOutputStream implements IConstants {

    byte[] buffer = new byte[200];
    int length = 200;
    int start;
	Vector encapsulations;
	int size;
    Hashtable typecodes;
	private CharToByteConverter converter = null;
/**
 * Construct the IIOP output stream
 */
public IiopOutputStream() {
}

/**
 * Pad with zero bytes so that the next item starts on a multiple
 * of the given alignment, counted from the current encapsulation start.
 */
protected void align( int alignment ) {
	// Grows the buffer enough for the worst-case padding plus the value before padding byte by byte.
	if ( size + alignment * 2 > length ) {
	    expand( size + alignment * 2 );
	}
	// Alignment is relative to the current encapsulation start, not the buffer start.
	while ( (size - start) % alignment != 0 ) {
    	writeByte( (byte) 0 );
	}
}
/**
 * Write the size at the placeholder.
 */
void bookend( int placeholder ) {
    // The size excludes the 4-byte placeholder itself.
    writeInt( buffer, placeholder, size - placeholder - 4 );
}
/**
 * Encode characters as UTF-8 bytes.
 */
public byte[] convertToUTF8( char[] input ) {
	try {
		CharToByteConverter conv = getCharConverter();
		conv.reset();
		int max = input.length * conv.getMaxBytesPerChar();
		byte[] output = new byte[max];
		int len = conv.convert( input, 0, input.length, output, 0, max );
		len += conv.flush( output, conv.nextByteIndex(), max );
		if ( len < max ) {
			byte[] output2 = new byte[len];
			System.arraycopy( output, 0, output2, 0, len );
			return output2;
		}
		return output;
	}
	catch ( Throwable exception ) {
		throw MARSHALLING_ERROR;
	}
}
/**
 * End the current encapsulation and write its size.
 */
public void endEncapsulation() {
	int index = ((Integer) encapsulations.lastElement()).intValue();
	encapsulations.removeElementAt( encapsulations.size() - 1 );
    // The placeholder int lies just before the recorded start, and its size covers the byte order
    // flag and content.
    bookend( index - 4 );
	// Restores the enclosing encapsulation's start so alignment is correct again.
	start = encapsulations.isEmpty() ? 0 : ((Integer) encapsulations.lastElement()).intValue();
} 
/**
 * Expand holder buffer to the minimum length given.
 */
void expand( int newcount ) {
    // double the buffer size, or more if needed
    int newSize = Math.max( length << 1, newcount );
    byte[] newBuffer = new byte[ newSize ];
    // copy stream to expanded buffer
    System.arraycopy( buffer, 0, newBuffer, 0, size );
    // set new buffer
    buffer = newBuffer;
    length = buffer.length;
}
/**
 * Create a CharToByteConverter on demand.
 */
private CharToByteConverter getCharConverter() throws IOException {
	if ( converter == null ) {
		converter = CharToByteConverter.getConverter( "UTF8" );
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
 * Start an encapsulation; its size is written when it ends.
 */
public void startEncapsulation() {
	// Written before start is set, so the placeholder is aligned to the outer encapsulation.
	writeInt( 0 );	// placeholder for size
	// save the offset of the buffer for the encapsulation size
	if ( encapsulations == null ) {
		encapsulations = new Vector();
	}
	start = size;
	encapsulations.addElement( new Integer(start) );
	// The first byte of each encapsulation is its byte order flag.
	writeBoolean( false );	// default to big-endian
}
/**
 * Convert this stream to a hex string.
 */
public String toHex() {
	char[] chars = new char[ size * 2 ];
	int j = 0;
	for ( int i = 0; i < size; i++ ) {
		int value = buffer[i] & 0xff;
		chars[j++] = Character.forDigit( value/16, 16 );
		chars[j++] = Character.forDigit( value%16, 16 );
	}
	return new String( chars );
}
/**
 * Copy the buffer contents from the given offset.
 */
public byte[] trimBuffer( int offset ) {
	byte[] bytes = new byte[size - offset];
	// The copy holds the size - offset bytes from the offset onward.
	System.arraycopy( buffer, offset, bytes, 0, size - offset );
	return bytes;
}
/**
 * Write an array of bytes
 */
public void write( byte[] bytes ) {
	// write bytes
	if ( size + bytes.length > length ) {
	    expand( size + bytes.length );
	}
    System.arraycopy( bytes, 0, buffer, size, bytes.length );
	size += bytes.length;
}
/**
 * Write a boolean to the stream
 */
public void writeBoolean( boolean value ) {
	writeByte( value ? 1 : 0 );
}
/**
 * Write a byte to the stream
 */
public void writeByte( int value ) {
	// write byte
	if ( size + 1 > length ) {
	    expand( size + 1 );
	}
	buffer[size++] = (byte) value;
}
/**
 * Write a char
 */
public void writeChar( char ch ) {
	// Chars above 255 are rejected, and a char that encodes to more than one UTF-8 byte also
	// fails.
	if ( ch > 255 ) {
		throw MARSHALLING_ERROR;
	}
	// write a single byte character
	byte[] output = convertToUTF8( new char[] { ch } );
	if ( output.length > 1 )
		throw MARSHALLING_ERROR;
	writeByte( output[0] );
}
/**
 * Write a double.
 */
public void writeDouble( double value ) {
	writeLong( Double.doubleToLongBits(value) );
}
/**
 * Write a float.
 */
public void writeFloat( float value ) {
	writeInt( Float.floatToIntBits(value) );
}
/**
 * Write an int to the stream
 */
public void writeInt( int value ) {
	// int
    align( 4 );
    // No expand call is needed here because align already reserved room for alignment plus the
    // value.
    buffer[size++] = (byte) ((value >>> 24) & 0xff);
    buffer[size++] = (byte) ((value >>> 16) & 0xff);
    buffer[size++] = (byte) ((value >>> 8) & 0xff);
    buffer[size++] = (byte) (value & 0xff);
}
/**
 * Write an int into the buffer at the given offset.
 */
public static void writeInt( byte[] buffer, int offset, int value ) {
    buffer[offset++] = (byte) ((value >>> 24) & 0xff);
    buffer[offset++] = (byte) ((value >>> 16) & 0xff);
    buffer[offset++] = (byte) ((value >>> 8) & 0xff);
    buffer[offset++] = (byte) (value & 0xff);
}
/**
 * Write a long to the stream
 */
public void writeLong( long value ) {
	// long
    align( 8 );
    buffer[size++] = (byte) ((value >>> 56) & 0xff);
    buffer[size++] = (byte) ((value >>> 48) & 0xff);
    buffer[size++] = (byte) ((value >>> 40) & 0xff);
    buffer[size++] = (byte) ((value >>> 32) & 0xff);
    buffer[size++] = (byte) ((value >>> 24) & 0xff);
    buffer[size++] = (byte) ((value >>> 16) & 0xff);
    buffer[size++] = (byte) ((value >>> 8) & 0xff);
    buffer[size++] = (byte) (value & 0xff);
}
/**
 * Write a short to the stream
 */
public void writeShort( int value ) {
	// short
    align( 2 );
    buffer[size++] = (byte) ((value >>> 8) & 0xff);
    buffer[size++] = (byte) (value & 0xff);
}
/**
 * Write a String to the stream.
 */
public void writeString( String string ) {
	// CORBA strings always have a trailing zero
	// a null string is written as zero length
	if ( string == null ) {
		writeInt( 0 );
	}
	else {
	    byte[] output = convertToUTF8( string.toCharArray() );
	    // The length counts the terminating zero byte written afterwards.
	    writeInt( output.length + 1 );
	    write( output );
	    writeByte( 0 );
	}
}
/**
 * Write a type code
 */
public void writeTypeCode( TypeCode typecode ) throws IOException {
	if ( !typecode.isComplex() ) {
		// write the kind (simple types)
		writeInt( typecode.kind() );
		// write the typecode
		typecode.writeTypeCode( this );
	}
	else if ( getTypeCodes().isEmpty() ) {
		// must align to int 0 index
		align( 4 );
		// calculate offset of typecode in stream
		getTypeCodes().put( typecode, new Integer(size) );
		// write kind
		writeInt( typecode.kind() );
		// The table is cleared afterwards, so indirections only reach typecodes written during
		// this outermost call.
		typecode.writeTypeCode( this );
		// reset typecodes
		getTypeCodes().clear();
	}
	else {
		Integer integer = (Integer) getTypeCodes().get( typecode );
		if ( integer == null ) {
			// align the beginning
			align( 4 );	// must align to int 0 index
			// calculate offset of typecode in stream
			getTypeCodes().put( typecode, new Integer(size) );
			// write kind
			writeInt( typecode.kind() );
			// write the typecode
			typecode.writeTypeCode( this );
		}
		else {
			// write an indirection to this typecode
			writeInt( -1 );
	        align( 4 );
			// negative offset back to the earlier typecode
	        writeInt( integer.intValue() - size );
		}
	}
}
/**
 * Write a wchar as two bytes, high byte first.
 */
public void writeWchar( char ch ) {
	// no alignment necessary, since bytes are written
	writeByte( (byte) (ch >>> 8) );
	writeByte( (byte) ch );
}
/**
 * Write a wstring to the stream
 */
public void writeWstring( String string ) {
	if ( string != null ) {
		// The length counts characters plus the terminator, not bytes.
		writeInt( string.length() + 1 );
		for ( int i = 0; i < string.length(); i++ ) {
			writeWchar( string.charAt(i) );
		}
		// terminate the string
	    writeByte( 0 );
	    writeByte( 0 );
    }
	else {
	    writeInt( 0 );
	}
}
}
