package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.ras.DMRASConstants;

/**
 * This class is part of the API implementation.
 *
 */
public class DM_DeviceClass_Validate extends DM_Validate implements ValidateInterface, DBConstants, DMRASConstants
{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     *  Constructor
     */
    public DM_DeviceClass_Validate() throws DMAPIException
    {
    }

    /**
     *  Override the validateInsert method
     */
    public void validateInsert(String tableName, Object validationInput) throws DMAPIException
    {
        // Inserts get only the base-class checks and no device-class rules; the delete and read
        // overrides have empty bodies, so the inherited delete and read checks are never run here.
        super.validateInsert(tableName, validationInput);

    }

    /**
     *  Override the validateDelete method
     */
    public void validateDelete(String tableName, Object validationInput) throws DMAPIException
    {
    }

    /**
     *  Override the validateUpdate method
     */
    public void validateUpdate(String tableName, Object validationInput) throws DMAPIException
    {
        // Updates, like inserts, rely entirely on the inherited validation.
        super.validateUpdate(tableName, validationInput);
    }

    /**
     *  Override the validateRead method
     */
    public void validateRead(String tableName, Object validationInput) throws DMAPIException
    {
    }
}
