/*
 * A named data provider whose members are walked through an Iterator.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.hf.IDataProvider;

import java.util.Iterator;

public interface IOrbCollection extends IDataProvider
{
    public Iterator getMembership();
    public String getName();
}
