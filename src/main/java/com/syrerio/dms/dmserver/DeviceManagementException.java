package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.LocalizedException;

/**
* This exception class is used by the Device Management runtime code
* to process exceptions.
*
 *
 */
public class DeviceManagementException
extends com.syrerio.dms.ras.LocalizedException {

    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
/*
 *  DeviceManagementException
 *  Constructor
 *  
 *  no parms
 */

public DeviceManagementException() {

    // The no-argument and detail-message constructors pass a null bundle and cause and skip
    // logException. Only the keyed constructors call it.
    super("DMS Exception", null, null);

}
/*
 *  DeviceManagementException
 *  Constructor
 *  
 *  @param   detailMessage  A String specifying details of the exception
 */

public DeviceManagementException(String detailMessage) {

    super(detailMessage, null, null);
}
/*
 *  DeviceManagementException
 *  Constructor
 *  
 * @param  msgKey        NLS key for the nls file
 * @param  bundleLoc     name of the nls file
 * @param  nestedExcept  previous exception to be included in the chain
 */

public DeviceManagementException(String msgKey, String bundleLoc, Exception nestedExcept) {

    super(msgKey, bundleLoc, nestedExcept);

    // logException is private, so subclasses cannot change what runs here after super returns.
    logException();
}
/*
 *  DeviceManagementException
 *  Constructor
 * @param  msgKey        NLS key for the nls file
 * @param  bundleLoc     name of the nls file
 * @param  keyParm1      substitution parameter for the message
 * @param  nestedExcept  previous exception to be included in the chain
 */

public DeviceManagementException(String msgKey, String bundleLoc, Object keyParm1, Exception nestedExcept) {

    super(msgKey, bundleLoc, keyParm1, nestedExcept);

    logException();
}
/*
 *  DeviceManagementException
 *  Constructor
 * @param  msgKey        NLS key for the nls file
 * @param  bundleLoc     name of the nls file
 * @param  keyParm1      first substitution parameter for the message
 * @param  keyParm2      second substitution parameter for the message
 * @param  nestedExcept  previous exception to be included in the chain
 */

public DeviceManagementException(String msgKey, String bundleLoc, Object keyParm1, Object keyParm2, Exception nestedExcept) {

    super(msgKey, bundleLoc, keyParm1, keyParm2, nestedExcept);

    logException();
}

/*
 *  DeviceManagementException
 *  Constructor
 * @param  msgKey        NLS key for the nls file
 * @param  bundleLoc     name of the nls file
 * @param  keyParms      substitution parameters for the message
 * @param  nestedExcept  previous exception to be included in the chain
 */

public DeviceManagementException(String msgKey, String bundleLoc, Object[] keyParms, Exception nestedExcept) {

    // Array form for messages with more than two substitution parameters.
    super(msgKey, bundleLoc, keyParms, nestedExcept);

    logException();
}

/* intentionally does nothing
 */
private void logException() {
}
}
