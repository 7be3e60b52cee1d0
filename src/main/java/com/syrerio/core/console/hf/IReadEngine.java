/*
 * Lets a reader query the engine's stored error and interrupt requests.
 */
package com.syrerio.core.console.hf;

public interface IReadEngine
{
	Throwable getThrowable();

	boolean interruptRequested();
}
