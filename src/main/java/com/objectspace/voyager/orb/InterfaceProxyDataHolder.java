package com.objectspace.voyager.orb;

import com.objectspace.lib.container.IBinaryPredicate;
import com.objectspace.lib.container.QuickSorting;
import com.objectspace.lib.reflect.Reflection;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.Voyager;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Vector;

/** 
  * InterfaceProxyDataHolder is used to store data for interface-based
  * proxies and utility functions to handle unique interface proxy classes.
 **/

public class InterfaceProxyDataHolder implements Serializable {
	private static final long serialVersionUID = -4578172537934246577L;
	/**
	 * Allows the sort to sort the array by the names of the classes.
	 */
	private final static IBinaryPredicate sortPredicate = new IBinaryPredicate() {
		public boolean execute(Object a, Object b) {
			return ((Class) a).getName().compareTo(((Class) b).getName()) < 0;
		}
	};
	private static Hashtable dataHolders = new Hashtable();
	private static boolean disabled = false;
	private transient Class baseClass;
	private transient Class[] possibleInterfaces;
	private transient Class[] currentInterfaces;
	private boolean useInterfaceMethods;
	private String[] interfaceNames;
	private String className;
	private String baseClassName;
	private boolean syncedData[][];
	private short functionIndexes[][];
	public short maxIndex;

	// Static Initializer - Do not move this - should be first...

	static {
		// Applets always use class-based proxies; elsewhere the system property
		// class_based_proxies turns interface proxies off.
		if (Voyager.StartupObject != null && Voyager.StartupObject instanceof Applet) {
			disabled = true;
		} else {
			try {
				// MessageDigest is needed by computeUniqueKey; if it cannot be loaded, interface
				// proxies are disabled.
				Class.forName("java.security.MessageDigest");
				disabled = Boolean.getBoolean("class_based_proxies");
			} catch (SecurityException e) {
				disabled = true;
				Console.log("prevented from accessing system property class_based_proxies, presuming true.", 2);
			} catch (ClassNotFoundException e) {
				disabled = true;
				Console.log("unable to load DataHolder, using class-based proxies", 2);
			}
		}
	}

	/**
	 * Use getDataHolder() to request Holders.
	 */
	private InterfaceProxyDataHolder(Class baseClass, Class[] interfaces, boolean useInterfaceMethods) { // @SUPPRESS-CHECKSTYLE: 5
		// Must run before interfaceProxyNameOf so the name is derived from the reduced, sorted
		// set.
		interfaces = buildInterfaceSet(baseClass, interfaces);

		int nIntfs = interfaces.length; // @SUPPRESS-CHECKSTYLE: 3

		this.baseClass = baseClass;
		this.useInterfaceMethods = useInterfaceMethods;
		className = interfaceProxyNameOf(baseClass, interfaces);
		baseClassName = baseClass.getName();
		currentInterfaces = interfaces;
		// Both start as the full set; they differ only after deserialization, when some interfaces
		// may fail to load.
		possibleInterfaces = interfaces;
		interfaceNames = new String[nIntfs];
		functionIndexes = new short[nIntfs][];
		syncedData = new boolean[nIntfs][];
		for (int i = 0; i < nIntfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
			Class iface = interfaces[i];

			interfaceNames[i] = iface.getName();
		}
		return;
	}

	/**
	 * Creates the final set of interfaces.
	 * 
	 * @param clazz
	 *            The clazz whose interfaces are requested.
	 * @param interfaces
	 *            The declared interfaces.
	 * @return The final set of interfaces.
	 */
	private static Class[] buildInterfaceSet(Class clazz, Class[] interfaces) { // @SUPPRESS-CHECKSTYLE: 5
		int nIntfs = interfaces.length; // @SUPPRESS-CHECKSTYLE: 3

		// Sorting by name makes the set and its key independent of the order the caller passed in.
		// The caller's array is sorted and nulled in place.
		QuickSorting.Sort(interfaces, 0, nIntfs, sortPredicate);
		for (int i = 0; i < nIntfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
			Class a_i = interfaces[i];// @SUPPRESS-CHECKSTYLE: 3

			if (a_i == null) {
				continue;
			}

			for (int j = i + 1; j < nIntfs; j++) { // @SUPPRESS-CHECKSTYLE: 3
				Class a_j = interfaces[j];// @SUPPRESS-CHECKSTYLE: 3

				if (a_j == null) {
					continue;
				}

				// Removes interfaces that another entry already extends: if a_i is a
				// super-interface of a_j, a_i is dropped; if a_j is a super-interface of a_i, a_j
				// is dropped. Example: {Collection, List} keeps only List.
				if (a_i.isAssignableFrom(a_j)) {
					interfaces[i] = null;
					break;
				} else if (a_j.isAssignableFrom(a_i)) {
					interfaces[j] = null;
				}
			}
		}

		Vector vec = new Vector(nIntfs); // @SUPPRESS-CHECKSTYLE: 3
		Class defaultIntf; // @SUPPRESS-CHECKSTYLE: 3

		try {
			defaultIntf = getDefaultInterface(clazz);
			if (defaultIntf != null) {
				// Forces method resolution so a default interface that cannot be fully loaded
				// throws here and is left out.
				defaultIntf.getMethods(); // @SUPPRESS-CHECKSTYLE: 3
			}
		} catch (Throwable t) { // @SUPPRESS-CHECKSTYLE: 4
			defaultIntf = null;
		}
		for (int i = 0; i < nIntfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
			if (interfaces[i] != null) {
				vec.addElement(interfaces[i]);
			}
		}

		// The base class's default interface is always part of the set, appended after the sorted
		// interfaces unless already present.
		if (defaultIntf != null) {
			if (vec.contains(defaultIntf)) {
				//do nothing
			} else {
				vec.addElement(defaultIntf);
			}
		}

		interfaces = new Class[vec.size()];
		vec.copyInto(interfaces);
		return interfaces;
	}

	/**
	 * Computes the unique key for an array of interfaces.
	 * 
	 * @param interfaces
	 *            The array of interfaces for which we need a unique key.
	 */
	private static long computeUniqueKey(Class[] interfaces) { // @SUPPRESS-CHECKSTYLE: 6
		// A null array yields key 0.
		if (interfaces == null) {
			return 0L;
		}

		try {
			MessageDigest md = MessageDigest.getInstance("SHA"); // @SUPPRESS-CHECKSTYLE: 3
			DataOutputStream data = new DataOutputStream(new DigestOutputStream(new ByteArrayOutputStream(512), md)); // @SUPPRESS-CHECKSTYLE: 3

			for (int i = 0; i < interfaces.length; i++) { // @SUPPRESS-CHECKSTYLE: 3
				// writeUTF prefixes each name with its length, so different name lists do not give
				// the same byte stream by concatenation.
				data.writeUTF(interfaces[i].getName());
			}

			long res = 0L;
			byte[] resArray = md.digest(); // @SUPPRESS-CHECKSTYLE: 3
			int len = Math.min(8, resArray.length); // @SUPPRESS-CHECKSTYLE: 3

			// Takes the first 8 digest bytes little-endian. Each byte is sign-extended, so
			// negative bytes subtract from higher bits and the result can be negative.
			for (int i = 0; i < len; i++) { // @SUPPRESS-CHECKSTYLE: 3
				long tmp = (long) resArray[i]; // @SUPPRESS-CHECKSTYLE: 3

				res += tmp << i * 8;
			}
			return res;
		} catch (IOException e) {
			return 0L;
		} catch (NoSuchAlgorithmException exception) {
			throw new SecurityException(exception.getMessage());
		}
	}

	public boolean doUseInterfaceMethods() {
		return useInterfaceMethods;
	}

	/**
	 * returns whether or not we are fully initialized.
	 */
	public boolean functionIndexesInitialized() {
		// The last slot is treated as the completion marker; with no interfaces the holder counts
		// as initialized.
		return functionIndexes.length > 0 ? functionIndexes[functionIndexes.length - 1] != null : true;
	}

	public Class getBaseClass() {
		return baseClass;
	}

	public String getClassName() {
		return className;
	}

	public Class[] getCurrentInterfaces() {
		return currentInterfaces;
	}

	public static InterfaceProxyDataHolder getDataHolder(Proxy proxy) {
		// Maps the proxy's class name back to the registered holder name; returns null if none was
		// registered.
		return getDataHolder(ClassManager.originalOf(proxy.getClass().getName()));
	}

	public static InterfaceProxyDataHolder getDataHolder(Class baseClass, Class[] interfaces) {
		return getDataHolder(baseClass, interfaces, false);
	}

	public static InterfaceProxyDataHolder getDataHolder(Class baseClass, Class[] interfaces, // @SUPPRESS-CHECKSTYLE: 6
			boolean useInterfaceMethods) {
		// Returns null when interface proxies are disabled; callers must fall back to class-based
		// proxies.
		if (disabled) {
			return null;
		}

		// Looked up by the name computed from the caller's interfaces, which may differ from the
		// holder's own name after buildInterfaceSet reduces the set.
		String className = interfaceProxyNameOf(baseClass, interfaces); // @SUPPRESS-CHECKSTYLE: 3
		InterfaceProxyDataHolder dataHolder = getDataHolder(className); // @SUPPRESS-CHECKSTYLE: 3

		if (dataHolder == null) {
			if (interfaces == null) {
				interfaces = Reflection.getInterfaces(baseClass);
			}
			dataHolder = new InterfaceProxyDataHolder(baseClass, interfaces, useInterfaceMethods);
			// A holder already registered under the reduced, sorted name is kept and reused.
			InterfaceProxyDataHolder existing = getDataHolder(dataHolder.className); // @SUPPRESS-CHECKSTYLE: 3

			if (existing != null) {
				dataHolder = existing;
			}
			// Registered under both the requested name and the holder's own name so either lookup
			// finds the same holder.
			dataHolders.put(className, dataHolder);
			dataHolders.put(dataHolder.className, dataHolder);
		}

		return dataHolder;
	}

	public static InterfaceProxyDataHolder getDataHolder(String className) {
		return (InterfaceProxyDataHolder) dataHolders.get(className);
	}

	/**
	 * getDataString returns the serialized string for a class. Given the class name, we
	 * will return the serialized string.
	 * 
	 * @param className
	 *            The class name for the string of info we want.
	 * @return A String representation of all the data.
	 */
	static String getDataString(String className) {
		InterfaceProxyDataHolder dataHolder = getDataHolder(className); // @SUPPRESS-CHECKSTYLE: 3

		if (dataHolder == null) {
			return null;
		}
		try {
			byte[] byteArray; // @SUPPRESS-CHECKSTYLE: 3
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(1000);
			ObjectOutputStream out = new ObjectOutputStream(bytesOut);

			out.writeObject(dataHolder);
			out.flush();
			byteArray = bytesOut.toByteArray();
			// Each byte is copied to one char; sign extension turns negative bytes into chars from
			// U+FF80 to U+FFFF. parseDataString reverses this by casting back to byte.
			char[] charArray = new char[byteArray.length];
			int len = charArray.length;

			for (int i = 0; i < len; i++) { // @SUPPRESS-CHECKSTYLE: 3
				charArray[i] = (char) byteArray[i];
			}
			return new String(charArray);
		} catch (Exception exception) {
			Console.logStackTrace("unable to retrieve data string", exception, 1);
			return null;
		}
	}

	/** 
	 * getDefaultInterface() will take a Class and return its default interface, or null if there is none.
	 */
	private static Class getDefaultInterface(Class clazz) { // @SUPPRESS-CHECKSTYLE: 5
		try {
			Class defaultIntf = ClassManager.getClass(ClassManager.interfaceOf(clazz.getName())); // @SUPPRESS-CHECKSTYLE: 3
			return defaultIntf != null && defaultIntf.isInterface() ? defaultIntf : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public short[] getFunctionIndexes(Class iface) {
		int i = indexOf(iface); // @SUPPRESS-CHECKSTYLE: 3
		return i >= 0 ? functionIndexes[i] : null;
	}

	public String[] getInterfaceNames() {
		return interfaceNames;
	}

	public Class[] getPossibleInterfaces() {
		return possibleInterfaces;
	}

	public boolean[] getSyncedData(Class iface) {
		int i = indexOf(iface); // @SUPPRESS-CHECKSTYLE: 3
		return i >= 0 ? syncedData[i] : null;
	}

	/**
	 * indexOf(Class) returns the index of the interface specified.
	 * 
	 * @param iface
	 *            the interface you want the index on
	 * @return The index of the interface specified.
	 */
	private int indexOf(Class iface) { // @SUPPRESS-CHECKSTYLE: 5
		String name = iface.getName();

		for (int i = 0; i < interfaceNames.length; i++) {
			if (name.equals(interfaceNames[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the interface proxy class name; a key derived from the interfaces is
	 * appended when one of them is neither implemented by the base class nor its
	 * default interface.
	 */
	private static String interfaceProxyNameOf(Class baseClass, Class[] interfaces) { // @SUPPRESS-CHECKSTYLE: 5
		int nIntfs = interfaces != null ? interfaces.length : 0; // @SUPPRESS-CHECKSTYLE: 3

		for (int i = 0; i < nIntfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
			// The name stays plain only if every interface is implemented by the base class or is
			// its default interface; otherwise a key of the whole set is appended.
			if (!interfaces[i].isAssignableFrom(baseClass) && !isDefaultInterface(baseClass, interfaces[i])) { // @SUPPRESS-CHECKSTYLE: 5
				long key = computeUniqueKey(interfaces); // a hash of the interface names so that we can create our unique names
				// A negative key is written as 'N' followed by its digits, with the minus sign
				// dropped. Example: key -42 gives "_N42", key 42 gives "_42".
				String keyStr = new StringBuffer(String.valueOf('_')).append(key < 0L ?
						new StringBuffer(String.valueOf('N')).append(Long.toString(key).substring(1)).toString() :
						Long.toString(key)).toString();

				return ClassManager.interfaceProxyNameOf(new StringBuffer(String.valueOf(baseClass.getName())).append(keyStr).toString());
			}
		}

		return ClassManager.interfaceProxyNameOf(baseClass.getName());
	}

	private static boolean isDefaultInterface(Class base, Class iface) {

		return iface.getName().equals(ClassManager.interfaceOf(base.getName()));
	}

	private static String originalOf(String interfaceProxyName) { // @SUPPRESS-CHECKSTYLE: 5
		interfaceProxyName = ClassManager.originalOf(interfaceProxyName);
		return interfaceProxyName.substring(0, interfaceProxyName.lastIndexOf('_'));
	}

	/**
	 * parseDataString will take a string and create and add the serialized object.
	 * 
	 * @param dataString
	 *            The serialized data.
	 */
	static void parseDataString(String dataString) {
		try {
			char[] charArray = new char[dataString.length()]; // @SUPPRESS-CHECKSTYLE: 3
			byte[] byteArray = new byte[charArray.length]; // @SUPPRESS-CHECKSTYLE: 3
			int len = charArray.length;

			dataString.getChars(0, len, charArray, 0);
			for (int i = 0; i < len; i++) { // @SUPPRESS-CHECKSTYLE: 4
				byteArray[i] = (byte) charArray[i];
			}
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(byteArray);
			ObjectInputStream in = new ObjectInputStream(bytesIn) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only this class and the String, boolean and short array types its fields use
					// may be read from a data string; any other class or a proxy class stops the
					// read.
					if (!isDataStringClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in data string");
					}
					return super.resolveClass(desc);
				}

				protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("unexpected proxy class in data string");
				}
			};

			// The result is not used here; readObject registers the holder in dataHolders as a
			// side effect.
			in.readObject();
		} catch (Exception exception) {
			Console.logStackTrace("unable to parse data string", exception, 1);
		}
	}

	/**
	 * Returns whether the class name may occur in a serialized data string.
	 */
	private static boolean isDataStringClass(String name) {
		return InterfaceProxyDataHolder.class.getName().equals(name) || "[Ljava.lang.String;".equals(name)
				|| "[[Z".equals(name) || "[Z".equals(name) || "[[S".equals(name) || "[S".equals(name);
	}

	/**
	 * Serialization needs to turn interface names back into classes.
	 * 
	 * @param in
	 *            the input data
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { // @SUPPRESS-CHECKSTYLE: 6
		in.defaultReadObject();

		int nIfs = interfaceNames.length; // @SUPPRESS-CHECKSTYLE: 3
		int curCount = 0; // @SUPPRESS-CHECKSTYLE: 3

		possibleInterfaces = new Class[nIfs];

		// Interfaces that do not load here are kept as null in possibleInterfaces and left out of
		// currentInterfaces, which keeps the loaded ones in their original order.
		for (int i = 0; i < nIfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
			try {
				possibleInterfaces[i] = Class.forName(interfaceNames[i]);
				curCount++;
			} catch (ClassNotFoundException | NoClassDefFoundError e) {
				possibleInterfaces[i] = null;
			}
		}
		currentInterfaces = new Class[curCount]; // @SUPPRESS-CHECKSTYLE: 3
		for (int ir = 0, ic = 0; ir < nIfs; ir++) {
			if (possibleInterfaces[ir] != null) {
				currentInterfaces[ic++] = possibleInterfaces[ir];
			}
		}

		try {
			baseClass = Class.forName(baseClassName);
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			// base class not available here; leave it unset
		}

		/* determine if our set of interfaces has changed */
		String finalClassName = className;
		boolean newProxy = false; // @SUPPRESS-CHECKSTYLE: 3
		// If any interface failed to load, or an existing holder under this name proxies a
		// different set, a new name keyed on the loaded interfaces is used so the two holders do
		// not clash.
		if (curCount != nIfs) {
			newProxy = true;
		} else {
			/*
			 * compare against the holder already registered under this class name.
			 */
			InterfaceProxyDataHolder holder = (InterfaceProxyDataHolder) dataHolders.get(finalClassName); // @SUPPRESS-CHECKSTYLE: 3

			if (holder == null) {
				// everything ok, this should be the first time we see this class name...
			} else {
				Class [] currentProxiedIntfs = holder.getCurrentInterfaces();// @SUPPRESS-CHECKSTYLE: 3

				if (currentProxiedIntfs.length == nIfs) {
					// determine if our name is right
					for (int i = 0; i < nIfs; i++) { // @SUPPRESS-CHECKSTYLE: 3
						if (!currentInterfaces[i].getName().equals(currentProxiedIntfs[i].getName())) {
							// current proxied interfaces do not match the current
							// interfaces!
							newProxy = true;
							break;
						}
					}
				} else {
					// our holder does not match our current interfaces!
					newProxy = true;
				}
			}
		}

		// if its a new proxy, we will need a new ClassName for it.
		if (newProxy) {
			long key = computeUniqueKey(this.currentInterfaces); // a hash of the interface names so that we can create our unique names
			String keyStr = new StringBuffer(String.valueOf('_')).append(key < 0L ?
					new StringBuffer(String.valueOf('N')).append(Long.toString(key).substring(1)).toString() :
					Long.toString(key)).toString();
			finalClassName = ClassManager.interfaceProxyNameOf(new StringBuffer(String.valueOf(baseClassName)).append(keyStr).toString());
			className = finalClassName;
		}
		// The most recently read holder replaces any holder already under this name.
		dataHolders.put(finalClassName, this);
		return;
	}

	/**
	 * setFunctionIndexes sets the function IDs for the interface passed in.
	 * 
	 * @param iface
	 *            The interface we are using.
	 * @param indexes
	 *            The array of indexes for each function on the interface
	 */
	public void setFunctionIndexes(Class iface, short[] indexes) {
		int i = indexOf(iface); // @SUPPRESS-CHECKSTYLE: 3

		if (i >= 0) {
			functionIndexes[i] = indexes;
		}
	}

	/**
	 * setSyncedData is used for the synchronized calls to a proxy object.
	 * 
	 * @param iface
	 *            the interface we are using
	 * @param data
	 *            The data to be used
	 */
	public void setSyncedData(Class iface, boolean[] data) {
		int i = indexOf(iface);

		if (i >= 0) {
			syncedData[i] = data;
		}
	}
}
