/*
 * Defines the one thing a filter token must report: its FilterTreeGenerator token type.
 */
package com.syrerio.core.console.filter.generate;

public interface IFilterToken 
{
public int getTokenType();
}
