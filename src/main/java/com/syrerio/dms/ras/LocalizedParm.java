package com.syrerio.dms.ras;

import java.io.Serializable;

/**
 * A message parameter of a localized exception that is translated too: a key in a
 * message file, looked up in the locale the message is rendered in. A value given with
 * the key is a text already rendered, which a caller may use instead of the lookup.
 */
public class LocalizedParm implements Serializable
{
	private String key = null;
	private String file = null;
	/**
	 * Must itself be serializable for this parameter to serialize.
	 */
	private Object value = null;

	public LocalizedParm(String key, String file)
	{
		this.key = key;
		this.file = file;
	}

	public LocalizedParm(String key, String file, Object value)
	{
		this(key, file);
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getFile()
	{
		return file;
	}

	/**
	 * @return the value given at construction, or null
	 */
	public Object getValue()
	{
		return value;
	}

	public String toString()
	{
		// Gives the rendered value when present, otherwise the bare key, not its looked-up text.
		return (value != null) ? value.toString() : key;
	}
}
