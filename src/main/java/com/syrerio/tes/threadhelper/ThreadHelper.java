/*
 * Runs one method of a target object on its own daemon thread. The constructor finds the method by
 * name and by the arguments' runtime classes, then starts the thread at once. run invokes it, and
 * signalCompletion wakes every caller blocked in join, which returns the result.
 */
package com.syrerio.tes.threadhelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThreadHelper implements Runnable
{
  private final static String COPYRIGHT =
    "\n" + "Licensed Materials - Property of Example Corp\n" + "\n" + "5698-TKS\n" + "\n" + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Corp.\n";
  private final static String sClassRevision =
    "$Revision: @(#)20 1.1 tes/src/com/syrerio/tes/threadhelper/ThreadHelper.java, mm_tes, tks_1.1.0 00/12/11 21:46:23 $";
	Object targetObject;
	Method targetMethod;
	String targetMethodName;
	Class[] parameterTypes;
	Object[] parameters;
	Thread thread;
	Object result;
	boolean completed = false;
	int instanceNumber;
	static int count = 0;
public ThreadHelper(
	Object newTarget,
	String newMethodName,
	Object[] newParameters)
	throws NoSuchMethodException
{

	targetObject = newTarget;
	targetMethodName = newMethodName;
	parameters = newParameters;
	parameterTypes = new Class[parameters.length];
	for (int i = 0; i < parameters.length; i++)
	{
		// Runtime classes must match the parameter types of a method declared on the target's own
		// class exactly, so a supertype or primitive parameter is not found; a null argument
		// throws here.
		parameterTypes[i] = parameters[i].getClass();
	}

	targetObject.getClass().getDeclaredMethods();
	targetMethod =(targetObject.getClass()).getDeclaredMethod(
		targetMethodName,
		parameterTypes);

	thread = new Thread(this);
	thread.setDaemon(true);
	thread.start();

}
public synchronized Object join()
{
	// The loop survives spurious wakeups, and swallowed interrupts keep join waiting.
	while (!completed)
	{
		try
		{
			wait();
		}
		catch (InterruptedException ignore)
		{
		}
	}
	return result;
}
public void run()
{
	try
	{
		// Stays null if the call fails; written before the synchronized signal, so join sees it.
		result = targetMethod.invoke(targetObject, parameters);
	}
	catch (InvocationTargetException ex)
	{
		System.err.println(ex.getTargetException());
	}
	catch (IllegalAccessException ex)
	{
		System.err.println(ex);
	}
	signalCompletion();
}
synchronized void signalCompletion()
{
	completed = true;
	notifyAll();
}
}
