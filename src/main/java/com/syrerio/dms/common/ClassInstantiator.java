package com.syrerio.dms.common;

/**
 * This class instantiates java class from its string name
 */
 
public class ClassInstantiator
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String exceptionMessages = 
		"com.syrerio.dms.common.DMCommonExceptionMsgs";

	/**
	 * Needs an accessible no-argument constructor; interfaces, abstract classes and classes
	 * without one fail as ErrorInstantiatingClass. The name is resolved through this class's class
	 * loader.
	 */
	public static Object instantiate(String className)
		throws DMCommonException
	{
		Object instanceOfNewClass = null;
		Class newClass = null;

		// Check for null first to give a better indication of the error
		if (className == null || className.equals(""))
		{
			// An empty name is also reported as ClassNameIsNull.
			throw new DMCommonException("ClassNameIsNull");
		}

		// Instantiate the class given a string representation of the name.
		try
		{
			newClass = Class.forName(className);
		}
		catch(Exception e)
		{
			throw new DMCommonException("ClassNotFound", exceptionMessages, className, e);
		}

		try
		{
			instanceOfNewClass = newClass.newInstance();
		}
		catch(Exception e)
		{
			throw new DMCommonException("ErrorInstantiatingClass", exceptionMessages, className, e);
		}
	
		return instanceOfNewClass;

	}

}
