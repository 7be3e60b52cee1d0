package com.objectspace.voyager.reference;

import com.objectspace.lib.container.IBinaryPredicate;
import com.objectspace.lib.container.QuickSorting;
import com.objectspace.lib.reflect.Reflection;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.orb.InterfaceProxyDataHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *		Represents a "type" of remote object. For a non Voyager remote object,
 * a Type instance corresponds to a remote interface.  For a Voyager Remote Object,
* the type corresponds to the implementation class.  This acts as a container 
* for Function objects.
 */

public final class Type 
{
	/**
	 * Keeps a dictionary of the types.  This is searched using the type's class name or class.
	 */
	private static Hashtable types = new Hashtable();
	
	/**
	 * A special invocation target function
	 */
	public static Function INVOKE;
	/**
	 * A special equals target function
	 */
	public static Function EQUALS;
	/**
	 * A special hashCode target function
	 */
	public static Function HASHCODE;
	/**
	 * A special toString target function
	 */
	public static Function TOSTRING;
	/**
	 * 4 are reserved for the specials above
	 */
	public static short RESERVED = 4;

	/**
	 * @exclude
	 */
	public Function[] functions;
	/**
	 * @exclude
	 */
	public Class myClass;
	
	// fills unused slots in the function table
	private static Method DUMMY_METHOD;
	/**
	 * Orders functions by signature string so that slot indexes depend only on the method set, not
	 * on the order of getMethods() or of Hashtable enumeration.
	 */
	private static final IBinaryPredicate functionSortPredicate =
		new IBinaryPredicate() 
	{
		public boolean execute(Object lhs, Object rhs) 
		{
			return ((Function)lhs).getSignature().compareTo(((Function)rhs).getSignature()) < 0;
		}
	};
	/**
	 * Ascending order of Short values; used to sort each interface's list of function indexes.
	 */
	private static final IBinaryPredicate numericSortPredicate = 
		new IBinaryPredicate() 
	{
		public boolean execute(Object lhs, Object rhs) 
		{
			return (((Short)lhs).shortValue() < ((Short)rhs).shortValue());
		}
	};

	/**
	 * Indexes 0 to 3 here must match the slots filled in initFunctions(int). A failed lookup is
	 * only logged, so the field it was meant to set stays null.
	 */
	static
	{
		try 
		{
			INVOKE = new Function( Type.class.getMethod("invoke", new Class[]{java.lang.Object.class}), (short)0 );
			EQUALS = new Function(Object.class.getMethod("equals", new Class[]{java.lang.Object.class}), (short)1);
			HASHCODE = new Function(Object.class.getMethod("hashCode", null), (short)2);
			TOSTRING = new Function(Object.class.getMethod("toString", null), (short)3);	

			// placeholder method for unused function slots
			DUMMY_METHOD = Type.class.getMethod("dummy", null);
		}
		catch (Exception e) 
		{
			Console.logStackTrace(e);
		}
	}

	/**
	 * Builds the type from an interface proxy's data holder.
	 */
	public Type(InterfaceProxyDataHolder dataHolder)
	{
		myClass = dataHolder.getBaseClass();
		initInterfaceFunctions(dataHolder);
	}

	/**
	 * Builds the type from the given class.
	 */
	public Type(Class type)
	{
		myClass = type;
		initFunctions();
	}

	/**
	 * The index passed to each Function is only provisional; initFunctions reassigns it after
	 * sorting. The table is sized at 1.5 times the method count, so it holds all methods without
	 * rehashing.
	 */
	private Hashtable acquireFunctions() 
	{
		// Get all the methods
		Method[] methods = myClass.getMethods();
		
		// Get the approximate size
		Hashtable hash = new Hashtable((int)((double)methods.length * 1.5));
		
		// Put each of them in the hash (i) is short'd
		for (short i = 0 ; i < methods.length ; i++) 
		{
			Method method = methods[i];
			MethodWrapper wrapper = new MethodWrapper(method);
			if (!hash.contains(wrapper) && !ignore(method))
				hash.put(wrapper, new Function(method, i));
		}

		return hash;
	}

	/**
	 * Placeholder target for unused function slots
	 */
	public static void dummy()
	{
	}

	/**
	 * Base invoke function.  It simply defines a signature and index
	 * for the reserved invoke slot.
	 */
	public Object invoke(Object psas) {return null;}

	/**
	 * Retrieves the type information for the class encapsulated in the
	 * class descriptor
	 */
	public static Type getType(InterfaceProxyDataHolder dataHolder)
	{
		// Interface proxy types are cached by class name, while getType(Class) caches by Class
		// object, so the two never share an entry.
		Type type = (Type)types.get(dataHolder.getClassName());
		if (type == null)
			types.put(dataHolder.getClassName(), type = new Type(dataHolder));

		return type;
	}
			
	/**
	 * Retrieves the type information for the given class
	 */
	public static Type getType(Class theClass)
	{
		Type type = (Type)types.get(theClass);
		if (type == null)
			types.put(theClass, type = new Type(theClass));

		return type;

	}
			
	/**
	 * Retrieves the type information for the named class, or null if the
	 * class cannot be found.  Interface proxies are looked up by name.
	 */
	public static Type getTypeSafe(String className)
	{
		try 
		{
			// Interface proxies are resolved through their data holder rather than loaded as
			// classes; the result is null when no data holder exists.
			if (ClassManager.isInterfaceProxy(className))
			{
				Type type = (Type)types.get(className);
				if (type == null)
				{
					InterfaceProxyDataHolder dataHolder = InterfaceProxyDataHolder.getDataHolder(className);
					if (dataHolder != null)
						type = Type.getType(dataHolder);
				}
				return type;
			}

			return Type.getType(ClassManager.getClass(className));
		}
		catch (ClassNotFoundException e)
		{
			// A class that cannot be found is logged and reported as null rather than thrown.
			Console.logStackTrace(e);
			return null;
		}
	}

	/** 
	 * Determines which methods to ignore for functions.  For example,
	 * methods such as toString, etc. should be ignored.
	 * REturns true if it is to be ignored.
	 */
	private static boolean ignore(Method method) 
	{
		// Static methods and methods declared by Proxy or Object are left out. So are no-arg
		// hashCode, toString, finalize, osGetType and osGetInterface, and equals(Object); the
		// fixed slots 1 to 3 cover equals, hashCode and toString.
		String name = method.getName();
		Class[] types = method.getParameterTypes();
		
		if (Modifier.isStatic(method.getModifiers()))
			return true;
		else
		if (method.getDeclaringClass() == Proxy.class || method.getDeclaringClass() == Object.class)
			return true;
		else
		if (types.length == 0)
			return name.equals("hashCode") || name.equals("toString") || name.equals("finalize") || name.equals("osGetType") || name.equals("osGetInterface");
		else
		if (types.length == 1)
			return name.equals("equals") && types[0] == Object.class;

		return false;	
	}

	/**
	 * Builds the function table from the class's public methods
	 */
	private Hashtable initFunctions() 
	{
		// Gets all the methods that are not ignored
		Hashtable hash = acquireFunctions();
		// Example: three kept methods give an array of 7, with slots 4 to 6 filled in signature
		// order and each function's index set to its slot.
		int length = hash.size();
		short startIndex = initFunctions(length);
	
		// Put all the real functions in the array
		Enumeration elements = hash.elements();
		for (short index = startIndex; elements.hasMoreElements(); index++)
				functions[index] = (Function)elements.nextElement();

		// Sort the actual methods
		QuickSorting.Sort(functions, startIndex, functions.length, functionSortPredicate);
	
		// Assign correct index values
		for (short index = startIndex; index < startIndex+length ; index++)	
			functions[index].index = index;
			
		return hash;
	}

	/** 
	 * Called to start the functions array
	 */
	private short initFunctions(int length)
	{
		// Create special function array
		functions = new Function[length + RESERVED];
		// These are the only fixed slots; every other index starts at RESERVED.
		functions[0] = INVOKE;
		functions[1] = EQUALS;
		functions[2] = HASHCODE;
		functions[3] = TOSTRING;

		return RESERVED;
	}
	
	private void initInterfaceFunctions(InterfaceProxyDataHolder dataHolder)
	{
		
		// get the interfaces 
		Class[] classArray = dataHolder.getPossibleInterfaces();
		// One entry per possible interface; a null interface leaves its entry null, and later
		// loops skip it.
		Function[][] functionArrays = new Function[classArray.length][0];
		
		// the following table will contain all the functions which 
		// implement methods of interest
		Class baseClass = dataHolder.getBaseClass();
		Hashtable methodHash = new Hashtable();
		int length = classArray.length;
	
		// determines whether or not to use the interface method
		boolean useInterfaceMethods = (baseClass == null || 
						IReceiver.class.isAssignableFrom(baseClass)) || 
						dataHolder.doUseInterfaceMethods();

		// One Function per signature is shared through methodHash, so a method in several
		// interfaces appears as the same object in each array.
		for (int i = 0; i < length; i++)
		{
			Function[] functionArray = null;
			if (classArray[i] != null) // a possible interface
			{
				Method[] methodArray = Reflection.getMethods(classArray[i]);
				functionArray = new Function[methodArray.length];

				// the base class must declare the methods itself if it does not implement the interface
				boolean useBaseClassMethods = !(useInterfaceMethods || classArray[i].isAssignableFrom(baseClass));

				for (int j = 0; j < methodArray.length; j++)
				{
					Method method = methodArray[j];
					MethodWrapper wrapper = new MethodWrapper(method);
					Function function = (Function)methodHash.get(wrapper);

					// determines for each method if the base class declares it (with the same return type)
					// if it does, then use the base class method signature
					// otherwise, raise an exception
					if (useBaseClassMethods)
					{
						try 
						{
							// The base class method replaces the interface method only when the
							// return types are identical; otherwise construction fails with
							// IllegalArgumentException.
							Method m = baseClass.getMethod(method.getName(), method.getParameterTypes());
							if (method.getReturnType() == m.getReturnType())
								method = m;
							else
								throw new NoSuchMethodException();
						}
						catch (NoSuchMethodException e)	
						{
							throw new IllegalArgumentException(baseClass.getName() + " does not declare required method '" + method + "'");
						}
					}
					// adds a method to the hashtable if it is not yet defined, but
					// raises an exception if there is already a method of the same signature
					// but with a different return type
					if (function == null) 
						methodHash.put(wrapper, function = new Function(method, (short)0));
					else
					{
						// One signature with two different return types across interfaces is
						// rejected.
						if (wrapper.getReturnType() != function.method.getReturnType())
							throw new IllegalArgumentException("invalid class: method '" + method + "' clashes with previously defined method '" + function.method + "'");
					}

					functionArray[j] = function;
				}
			}
			functionArrays[i] = functionArray;
		}

		// check to see if the functions indexes were initialized previous to remote call
		// update only if we have data class already
		boolean indexesInitialized = dataHolder.functionIndexesInitialized();
		if (indexesInitialized)
		{
			// maxIndex is stored as the old table length, so the new table has maxIndex + 1 slots.
			// Example: maxIndex 10 gives 7 plus 4 reserved, 11 slots.
			int index = dataHolder.maxIndex + 1 - RESERVED;
			initFunctions(index);

			// use proxy indexes
			for (int i = 0; i < length; i++)
			{
				Function[] functionArray = functionArrays[i];
				if (functionArray == null)
					continue;

				short[] indexes = dataHolder.getFunctionIndexes(classArray[i]);
				boolean[] syncedArray = dataHolder.getSyncedData(classArray[i]);
				// Global indexes are given in signature order, so any signature-sorted subset has
				// ascending indexes. Entry j therefore lines up with the numerically sorted index
				// list stored for this interface.
				quicksort(functionArray, functionSortPredicate);
				for (int j = 0; j < functionArray.length; j++)
				{
					Function function = functionArray[j];	
					function.index = indexes[j];
					function.synced = syncedArray[j];
					functions[function.index] = function;
				}
			}
			
		}
		else
		{
			// Put all the real functions in the array
			Function[] realFunctionArray = new Function[methodHash.size()];

			Enumeration elements = methodHash.elements();
			for (int i = 0; elements.hasMoreElements(); i++)
				realFunctionArray[i] = (Function)elements.nextElement();

			// Sort the actual methods
			quicksort(realFunctionArray, functionSortPredicate);
			
			// init functions
			short index = initFunctions(realFunctionArray.length);
			
			// Assign correct index values
			for (int i = 0; i < realFunctionArray.length; i++, index++)
			{	
				functions[index] = realFunctionArray[i];
				functions[index].index = index;
			}

			// creates the indexes and synced information for all functions
			// in the proxy
			for (int i = 0; i < length; i++)
			{
				Function[] functionArray = functionArrays[i];
				if (functionArray == null)
					continue;
				int functionLength = functionArray.length;

				// creates a list of sorted function indexes
				Short[] indexList = new Short[functionLength];
				for (int j = 0; j < functionLength; j++)
					indexList[j] = new Short(functionArray[j].index);
				quicksort(indexList, numericSortPredicate);

				// creates indexes and synced data.  these are arrays of shorts and 
				// booleans which define information for all `related' functions in this
				// proxy
				short[] indexes = new short[functionLength];
				boolean[] syncedArray = new boolean[functionLength];
				for (int j = 0; j < functionLength; j++)
				{
					indexes[j] = indexList[j].shortValue();
					// The synced flag is read from the shared Function, so every interface that
					// contains a method reports the same flag.
					syncedArray[j] = functions[indexes[j]].synced;
				}

				// save the indexes and synced data in the data holder
				dataHolder.setFunctionIndexes(classArray[i], indexes);
				dataHolder.setSyncedData(classArray[i], syncedArray);
			}

			// set max index
			dataHolder.maxIndex = (short)functions.length;
		}
	
		// initialize all functions that are null	
		Function dummyFunction = new Function(DUMMY_METHOD, (short)-1);
		// Slots that no recorded index fills get one shared placeholder with index -1, so no slot
		// holds null.
		for (int i = 0; i < functions.length; i++)
		{
			if (functions[i] == null) 
				functions[i] = dummyFunction;
		}

	}

	// just a simple wrapper method for the qsort algorithm
	private void quicksort(Object[] objects, IBinaryPredicate predicate)
	{
		QuickSorting.Sort(objects, 0, objects.length, predicate);
	}
	
	/**
	 * Marks a method as synchronized
	 */
	public void setSyncMethod(int fdi)
	{
		// fdi must be a valid slot. The flag goes on the shared Function, so every interface that
		// contains it sees the change.
		functions[fdi].synced = true;
	}
}
