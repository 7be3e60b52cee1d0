/*
 * Checked exception for when no property editor can be produced, as when
 * DefaultMetaPropertyDescriptor cannot instantiate its editor class.
 */
package com.syrerio.core.console.meta;

public class EditorNotFoundException
    extends Exception
{

    private static final String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/meta/EditorNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 13:18:22 $";
    
    public EditorNotFoundException()
    {
    }

    public EditorNotFoundException(String message)
    {
        super(message);
    }
}
