/*
 * Holds a key with a value and line number that can be set after construction, and is marked
 * cloneable and serializable.
 */
package com.syrerio.dms.dmserver;

import java.io.Serializable;

class KeyAttribute
	implements Cloneable, Serializable
{
	public static final String copyright = "\n\n(C) Copyright Acme Software 2000, 2002\n\n";

	private String attrKey;
	private String attrVal;
	private int attrLine = 0;

	KeyAttribute(String key)
	{
		super();
		attrKey = key;
	}

	KeyAttribute(String key, String val, int line)
	{
		super();
		attrKey = key;
		attrVal = val;
		attrLine = line;
	}

	void setValue(String val)
	{
		attrVal = val;
	}

	void setLine(int line)
	{
		attrLine = line;
	}

	String getKey()
	{
		return attrKey;
	}

	String getValue()
	{
		return attrVal;
	}

	int getLine()
	{
		return attrLine;
	}

	public String toString()
	{
		return "KeyAttribute - " + attrKey + ":" + attrVal + ":" + attrLine;
	}
}
