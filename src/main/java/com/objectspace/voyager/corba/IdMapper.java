package com.objectspace.voyager.corba;

import com.objectspace.lib.util.StringUtilities;
import com.objectspace.voyager.ClassManager;

import java.util.Hashtable;

/**
 * This class maps repository ids (IDL) to Java classes.
 * <p>A Java class and IDL id are two different ways of naming
 * the same contract.
 * <ul>
 * <li>Java class - org.omg.CosNaming.NamingContext</li>
 * <li>IDL id - omg.org/CosNaming/NamingContext</li>
 * </ul>
 *
 * <p>In general, the IDL-to-Java mapping process converts the slash (/) to a period (.).
 * The reverse is also true for Java to IDL.  Prefixes may be bound explicitly,
 * such as the default binding of omg.org to org.omg.
 */

public final class IdMapper implements IConstants {

	static Hashtable BindClassToId   = new Hashtable();  // bound id prefix for each class prefix
	static Hashtable BindIdToClass   = new Hashtable();  // bound class prefix for each id prefix
	static Hashtable ClassToId   = new Hashtable();  // id for each class
	static Hashtable IdToClass   = new Hashtable();  // class for each id

	static {
	    // The binding applies in both directions, so omg.org ids map to org.omg classes and back.
	    bindIdToJava( "omg.org", "org.omg" );
	}
	/**
	 * Convert a class name to its nested form by inserting
	 * Package after the enclosing name (e.g., a.B.C -> a.BPackage.C).
	 */
	private static String asPackaged( String classname ) {
		String head = StringUtilities.head( classname );
		String tail = StringUtilities.tail( classname );
		// The head is assumed to end with the period, which is dropped before appending
		// "Package.".
		return head.substring( 0, head.length() - 1 ) + "Package." + tail;
	}
	/**
	 * Remove a trailing "Package." from the head of the class name,
	 * replacing it with ".".  Other names are left alone.
	 */
	private static String asUnpackaged( String name ) {
		String head = StringUtilities.head( name );
		String tail = StringUtilities.tail( name );
		return
			head.endsWith( "Package." ) ?
			head.substring( 0, head.length() - "Package.".length() ) + "." + tail :
			name;
	}
	/**
	 * Bind an id prefix to a java class prefix, in both directions.
	 */
	public static synchronized void bindIdToJava( String id, String java ) {
		BindClassToId.put( java, id );
		BindIdToClass.put( id, java );
	}
	/**
	 * The class for a given id is looked up in the cache,
	 * determined, and stored.
	 */
	public static synchronized Class getClass( String id ) throws ClassNotFoundException {
		Class type = (Class) IdToClass.get( id );
		if ( type == null ) {
			String unwrapped = unwrap(id);
			String classname = matchClass( unwrapped );
			// Only when no bound prefix matches is the generic slash-to-period translation used.
			type = classname == null ? getDefaultClass(unwrapped) : getClassWithName( classname );
			// The cache is keyed by the wrapped id as given, so "IDL:A:1.0" and "A" are cached
			// separately even though both unwrap to A.
			IdToClass.put( id, type );
		}
		return type;
	}
	private static Class getClassWithName( String classname ) throws ClassNotFoundException {
		try {
			return ClassManager.getClass( classname );
		}
		catch ( ClassNotFoundException exception ) {
			if ( classname.indexOf('.') == -1 ) {
				throw exception;	// unqualified name, no nested form to try
			}
			// Retries the nested form, e.g. a.B.C becomes a.BPackage.C, for types declared inside
			// an interface.
			return ClassManager.getClass( asPackaged(classname) );
		}
	}
	/**
	 * Create a default mapping of the repository id.
	 * This is just the generic translation procedure.
	 */
	private static Class getDefaultClass( String unwrapped ) throws ClassNotFoundException {
		// by default, use the full id as the class name
	    try {
			// A failure here falls back to dropping the first id segment, so an id like omg.org/X
			// resolves to class X when no binding applies.
			return getClassWithName( unwrapped.replace('/','.') );
		}
		catch ( ClassNotFoundException exception ) {
			// try again without the leading prefix
			int index = unwrapped.indexOf( '/' );
			if ( index != -1 ) {
				return getClassWithName( unwrapped.substring(index + 1).replace('/','.') );
			}
			// class not found
			throw exception;
		}
	}
	/**
	 * Retrieve the default id for a class.
	 */
	public static String getDefaultId( Class type ) {
		return wrap( type.getName().replace('.','/') );
	}
	/**
	 * The id for a given class is looked up in the cache,
	 * determined, and stored.
	 */
	public static synchronized String getId( Class type ) {
		String id = (String) ClassToId.get( type );
		if ( id == null ) {
			try {
				// Strips "Package." first so a nested class maps to the same id as its enclosing
				// interface path.
				id = matchId( asUnpackaged(type.getName()) );
				// A bound prefix gives a raw id that needs wrapping; the type code id is used as
				// is. If the type code cannot be built, nothing is cached and null is returned.
				id = id == null ? TypeCode.getTypeCode(type).id() : wrap( id );
				ClassToId.put( type, id );
			}
			catch ( TypeCodeException ignore ) {
			}
		}
		return id;
	}
	/**
	 * The id for a given class is determined from the bindings,
	 * or null if no binding matches.
	 */
	public static synchronized String lookupId( Class type ) {
		// Unlike getId, the name is matched without unpackaging and nothing is cached.
		String id = matchId( type.getName() );
		return id == null ? null : wrap( id );
	}
	/**
	 * Given an id, find the class name, assuming the binding
	 * information exists.  The id prefixes are tested from
	 * the longest to the shortest, using the slash as a delimiter.
	 */
	private static String matchClass( String id ) {
		String classname = (String) BindIdToClass.get( id );
		if ( classname == null ) {
			// try the shorter prefix
			int index = id.lastIndexOf( '/' );
			if ( index != -1 ) {
				String prefixclass = matchClass( id.substring(0,index) );
				if ( prefixclass != null ) {
					// append the remaining part to the bound prefix
					classname = prefixclass + "." + id.substring( index + 1 );
				}
			}
		}
		return classname;
	}
	/**
	 * Given a class name, find the id, assuming the binding
	 * information exists.  The class names are tested from
	 * the longest prefix to the shortest, using the period as a delimiter.
	 * For example:
	 *	myorg.corba.Shape
	 * would be checked in this order:
	 *	myorg.corba.Shape
	 *	myorg.corba
	 *	myorg
	 */
	private static String matchId( String name ) {
		String id = (String) BindClassToId.get( name );
		if ( id == null ) {
			// try the shorter prefix
			int index = name.lastIndexOf( '.' );
			if ( index != -1 ) {
				String prefixid = matchId( name.substring(0,index) );
				if ( prefixid != null ) {
					// append the remaining part to the bound prefix
					id = prefixid + "/" + name.substring( index + 1 );
				}
			}
		}
		return id;
	}
	/**
	 * Take a wrapped id and unwrap it.
	 * For example:
	 *	IDL:Vampires:1.0
	 * becomes:
	 * 	Vampires
	 */
	public static String unwrap( String id ) {
		// unwrap id
		if ( id.startsWith( "IDL:" ) ) {
			int colon1 = id.indexOf( ':' );
			// The search starts at colon1 + 2, so the name must have at least one character; an id
			// with no second colon makes substring throw.
			int colon2 = id.indexOf( ':', colon1 + 2 );
			return id.substring( colon1 + 1, colon2 );
		}
		return id;
	}
	/**
	 * Take a raw id and wrap it.
	 * For example:
	 * 	Vampires
	 * becomes:
	 *	IDL:Vampires:1.0
	 */
	public static String wrap( String id ) {
		if ( id.startsWith( "IDL:" ) ) {
			return id;
		}
		// Every wrapped id gets version 1.0.
		return "IDL:" + id + ":1.0";
	}
}
