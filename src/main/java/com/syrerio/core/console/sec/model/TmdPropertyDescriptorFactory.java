/*
 * Static entry point that obtains a TmdPropertyDescriptor for an attribute definition by handing
 * it, together with the required flag, to the shared TmdModel.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.tmd.schema.AttributeDefinition;

import javax.naming.NamingException;

public class TmdPropertyDescriptorFactory
{

    // ---------------------------------------------------------------------------------

    /**
     * Class constructor.
     */
    public TmdPropertyDescriptorFactory()
    {
    }

    /**
     * Creates a specific descriptor based on the supplied AttributeDefinition.
     */
    public static TmdPropertyDescriptor create(AttributeDefinition attrDef, boolean required) throws NamingException
    {
        // Any NamingException raised by the model lookup propagates unchanged to the caller.
        return TmdModel.getTmdModel().getDescriptor(attrDef, required);
    }

    // ---------------------------------------------------------------------------------
}
