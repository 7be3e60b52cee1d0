/*
 * Holds template variables and works out which names form numbered arrays, so that one template
 * line can expand into several lines. add stores every name and value in variableTable. When the
 * name ends in a number after its letters and '$' characters, add also records the array size
 * under the prefix in arraySizeTable. Both evaluate methods split text with
 * RestPageExpressionTokenizer and substitute values. The multi-line form repeats the line once per
 * element of the largest array it references.
 */
package com.syrerio.dms.plugin.base.restpage;

import java.util.Hashtable;
import java.util.Vector;

public class RestPageVarList
{
	public final static String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String copyrightString =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private Hashtable variableTable;
	private Hashtable arraySizeTable;
	public String toString() {
		return "H" + variableTable.toString() + "\n S" + arraySizeTable.toString();
	}

	public RestPageVarList(){
		variableTable = new Hashtable();
		// Must run before arraySizeTable exists; it is safe only because "$" has no numeric
		// suffix, so add returns before touching that table.
		add("$","$");
		arraySizeTable = new Hashtable();
	}

	protected String getValue(String name)
	{
		String value;

		value = (String) variableTable.get(name);
		// Unknown names evaluate to an empty string, so missing array elements such as "$A0" when
		// only "$A2" was added also render as empty.
		if (value == null) value = "";
		return value;
	} 

	protected String getArrayElementValue(String arrayName,int num)
	{
		// A non-array name yields the same value at every index, repeating across expanded lines.
		if (getArraySize(arrayName)<=0) 
			return getValue(arrayName);
		return getValue(arrayName + num);
	} 

	private int getArraySize(String name)
	{
		Integer value = (Integer) arraySizeTable.get(name);
		return (value == null)?-1:value.intValue();
	}
	
	/**
	 * Returns the index of the first character that is not an ASCII letter or '$', e.g. 2 for
	 * "$A2", or -1 when there is none.
	 */
	private int offsetOfElementNumber(String s) {
		if (s == null) return -1;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 'A' || c > 'Z') {
				if (c < 'a' || c > 'z') { 
					if(c!='$') {
						return i;
					}
				}
			}
		}
		return -1;
	}

	public void add(String name,String value)
	{
		if (name == null) return;
		// Hashtable rejects a null value with NullPointerException.
		variableTable.put(name,value);
		int offset = offsetOfElementNumber(name);
		if (offset == -1) return;
		String arrayName = name.substring(0,offset);
		// Array size is the highest index plus one, so adding "$A2" alone makes the size of "$A"
		// 3. A name whose suffix is not purely digits is stored as a plain variable only.
		int newSize;
		try {
			newSize = Integer.parseInt(name.substring(offset));
		} catch (NumberFormatException e) {
			return;
		}
		int oldSize = getArraySize(arrayName);
		// Keeps the largest size seen, so adding "$A2" and then "$A0" leaves the size at 3.
		if (oldSize < newSize+1) arraySizeTable.put(arrayName,new Integer(newSize+1));
	}	
	
	public String evaluateString(String orgStr) throws RestPageException
	{
		if (orgStr == null) return null;
		RestPageExpressionTokenizer exprToken = 
			new RestPageExpressionTokenizer(orgStr);
		StringBuffer genStr = new StringBuffer();
		for (;;) {
			genStr.append(exprToken.nextStaticToken());
			if (!exprToken.hasMoreToken()) break;
			genStr.append(getValue(exprToken.nextVariableNameToken()));
		}
		return genStr.toString();
	}

	public String evaluateStringToMultipleLines(String orgStr) throws RestPageException
	{
		if (orgStr == null) return null;
		RestPageExpressionTokenizer exprToken = 
			new RestPageExpressionTokenizer(orgStr);
		Vector staticTokenList = new Vector();
		Vector varNameList = new Vector();
		int numberOfExpandedLines = 1;
		for (;;) {
			staticTokenList.addElement(exprToken.nextStaticToken());
			if (!exprToken.hasMoreToken()) break;
			String varName = exprToken.nextVariableNameToken();
			int arraySize = getArraySize(varName);
			// The line count is the largest array size among referenced names, never below 1;
			// non-array names report -1.
			if (numberOfExpandedLines < arraySize) {
				numberOfExpandedLines = arraySize;
			}
			varNameList.addElement(varName);
		}
		StringBuffer genStr = new StringBuffer();
		// Line i fills each variable slot with element i; the static token list is always one
		// longer than the name list, hence the trailing append.
		for (int i=0;i<numberOfExpandedLines;i++) {
			int j;
			String value;
			for (j=0; j<varNameList.size();j++) {
				value = (String) staticTokenList.elementAt(j);
				genStr.append(value);
				value = (String) varNameList.elementAt(j);
				genStr.append(getArrayElementValue(value,i));
			}
			value = (String) staticTokenList.elementAt(j);
			genStr.append(value);
			genStr.append('\n');
		}
		return genStr.toString();
	}
}
