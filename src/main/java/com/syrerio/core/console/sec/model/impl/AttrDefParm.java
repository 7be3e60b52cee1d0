/*
 * Holds the parameters for one attribute definition: cn, name, syntax type, length, precision and
 * scale. The nested subclasses each fix the syntax type and derive the numeric fields. Fields are
 * package-private, and isMultivalued starts false.
 */
package com.syrerio.core.console.sec.model.impl;

import com.syrerio.tmd.schema.SyntaxDefinition;

public class AttrDefParm
{

	String cn;

	String name;

	SyntaxDefinition.Type type;

	int len;

	int prec;

	int scale;

	boolean isMultivalued = false;

	public AttrDefParm(String cn, String name, SyntaxDefinition.Type type,
			int len, int prec, int scale)
	{
		this.cn = cn;
		this.name = name;
		this.type = type;
		this.len = len;
		this.prec = prec;
		this.scale = scale;
	}

	public static class _String extends AttrDefParm
	{

		public _String(String cn, String name, int len)
		{
			// The length also serves as the precision, and the scale is 0.
			super(cn, name, SyntaxDefinition.Type.VARCHAR, len, len, 0);
		}
	}

	public static class _LongString extends AttrDefParm
	{

		public _LongString(String cn, String name, int len)
		{
			super(cn, name, SyntaxDefinition.Type.LONGVARCHAR, len, len, 0);
		}
	}

	public static class _Integer extends AttrDefParm
	{

		public _Integer(String cn, String name, int len)
		{
			super(cn, name, SyntaxDefinition.Type.INTEGER, len, len, 0);
		}
	}

	public static class _Double extends AttrDefParm
	{
		public _Double(String cn, String name, int prec, int scale)
		{
			// The length is precision plus scale, so prec 10 and scale 2 give len 12.
			super(cn, name, SyntaxDefinition.Type.DOUBLE, prec + scale, prec,
					scale);
		}
	}

	public static class _LongVarBinary extends AttrDefParm
	{
		public _LongVarBinary(String name, int len)
		{
			// Binary attributes always use "bin" as their cn.
			super("bin", name, SyntaxDefinition.Type.LONGVARBINARY, len, len,
					0);
		}
	}

	private static final String sClassRevision = "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/sec/model/impl/AttrDefParm.java, mm_mac, tks_1.1.0 00/12/11 15:11:28 $";

}
