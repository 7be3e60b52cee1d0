/*
 * Localized exception for a rejected job parameter, which carries the parameter's name along with
 * the message key, bundle file and any substitution values.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.LocalizedException;

public class JobValidationException extends com.syrerio.dms.ras.LocalizedException {

    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

/**
 * Set by every constructor and returned by getJobParm; it is null only when the caller passes
 * null.
 */
private String jobParm = null;

public JobValidationException(String jobParm, String msgKey, String file) {
	
    // None of the constructors here passes a nested exception; each one hands null to the
    // superclass.
    super(msgKey, file,null);
	this.jobParm = jobParm;
}
public JobValidationException(String jobParm,String msgKey, String file, Object parm1) {
    super(msgKey, file, parm1,null);
	this.jobParm = jobParm;
}
public JobValidationException(String jobParm, String msgKey, String file,Object parm1, Object parm2) {
    super(msgKey, file, parm1, parm2,null);
	this.jobParm = jobParm;
}
public JobValidationException(String jobParm,String msgKey, String file, Object[] keyParms) {
    super(msgKey, file, keyParms,null);
	this.jobParm = jobParm;
}

public String getJobParm() {
	return jobParm;
}
}
