package com.syrerio.dms.api;

import javax.ejb.EJBObject;

/** 
******************************************************************
*    Remote EJB interface for the software management server side
*    This class represents the server side interface for
*    accessing the software bundlemanagement.
 *                                        
 *****************************************************************
 */
public interface SoftwareManagerService_RI extends EJBObject, SoftwareManagerService {

   /**
    * Joins EJBObject with the business interface so the container-generated stub exposes the
    * software methods.
    */
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   
}
