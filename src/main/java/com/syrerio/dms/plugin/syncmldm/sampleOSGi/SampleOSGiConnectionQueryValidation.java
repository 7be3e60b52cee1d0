package com.syrerio.dms.plugin.syncmldm.sampleOSGi;

import com.syrerio.dms.dmserver.ConnectionQueryValidationInterface;
import com.syrerio.dms.plugin.syncmldm.BaseOMADMConnectionQueryValidation;

/**
 * Connection query validation for the sample OSGi plug-in; all behaviour is
 * inherited from BaseOMADMConnectionQueryValidation.
 */
public class SampleOSGiConnectionQueryValidation extends BaseOMADMConnectionQueryValidation implements
        ConnectionQueryValidationInterface {

    // copyright String :)
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

}
