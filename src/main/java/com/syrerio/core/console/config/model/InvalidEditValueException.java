/*
 * Declares a ConfigException subtype with a bare and a message constructor. It holds no state of
 * its own, so handlers tell it apart only by its type.
 */
package com.syrerio.core.console.config.model;

/**<code>InvalidEditValueException</code>
 * 
 * @version $Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/config/model/InvalidEditValueException.java, mm_mac, tks_1.1.0 00/12/11 14:01:04 $ 
 */
public class InvalidEditValueException
    extends ConfigException
{
    private static final String sClassRevision  = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/config/model/InvalidEditValueException.java, mm_mac, tks_1.1.0 00/12/11 14:01:04 $";
    
    public InvalidEditValueException()
    {
        super();
    }

    public InvalidEditValueException(String msg)
    {
        super(msg);
    }
}
