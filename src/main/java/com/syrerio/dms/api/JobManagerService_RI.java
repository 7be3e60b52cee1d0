package com.syrerio.dms.api;

/**
 * This class represents the Job Manager APIs to the Device Manager.
 */
public interface JobManagerService_RI extends javax.ejb.EJBObject, com.syrerio.dms.api.JobManagerService {
    /**
     * This only merges the EJB remote interface with the service methods and adds no operations.
     */
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
}
