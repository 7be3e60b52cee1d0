/*
 * Contract for anything that decides, from a device's connection information and a device job,
 * whether a profile condition holds.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

/**
 *  This interface is used in evaluating profile elements.
 */
public interface ProfileElementEvaluationInterface {
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    public static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Returns true when the condition is met for this job and connection.
     */
    public boolean evaluate(DeviceConnectionInfo deviceConnInfo, DeviceJob deviceJob);
}
