/*
 * Reserves names during a validation pass and rejects any name already bound in the current
 * directory or already reserved by an earlier call on the same instance. validateName both checks
 * and records, so validating "a" twice in the same directory throws on the second call.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.sec.SecUtil;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class ValidationContext
{

	private DirContext dir;

	/**
	 * Keys and values are both the full name used for the duplicate check.
	 */
	private HashMap names;

	public ValidationContext()
	{
		this(null);
	}

	public ValidationContext(DirContext dir)
	{
		this.dir = dir;

		names = new HashMap();

	}

	private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/sec/model/ValidationContext.java, mm_mac, tks_1.1.0 00/12/11 15:17:53 $";

	private String formatNameExists(String name)
	{
		ResourceBundle bundle = SecUtil.getMessageBundle();
		return SecUtil.format(bundle, "FNGMC0707E", name);
	}

	public DirContext getDir()
	{
		return dir;
	}

	public void setDir(DirContext dir)
	{
		this.dir = dir;
	}

	public void validateName(String name) throws NamingException
	{
		String fullName;

		// Without a directory, the bare name is the key and the directory existence check is
		// skipped.
		if (dir != null)
		{
			fullName = CacheBinding.getFullPathName(dir, name);

			// if it exists in the TMD, fail immediately.
			if (CacheBinding.exists(dir, name))
			{
				// The error message reports the full path rather than the relative name.
				throw new NameAlreadyBoundException(formatNameExists(fullName));
			}
		}
		else
		{
			fullName = name;
		}

		// if anyone else has "registered" this name, fail
		if (names.get(fullName) != null)
		{
			throw new NameAlreadyBoundException(formatNameExists(fullName));
		}

		names.put(fullName, fullName);

	}
}
