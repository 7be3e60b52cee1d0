package com.syrerio.dms.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/** 
******************************************************************
*    Remote EJB interface for the software management server side
*    This class represents the server side interface for
*    accessing the software bundlemanagement. This class extends
*    java.rmi.Remote to provide the illusion of this class existing
*    on the client.
 *                                        
 *****************************************************************
 */
public interface SoftwareManagerService extends Remote {

   /**
    * Every method throws RemoteException as remote interfaces require, plus DeviceManagerException
    * for server-side failures.
    */
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   
   public Software [] getInstalledSoftware(long deviceID) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
    public String[] getQueryAttributeNames() 
       throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   /**
    * Takes device attributes and candidate bundle IDs and returns the subset to load; the map must
    * be serializable across the remote call.
    */
   public long [] getBundleSoftwareIDsToLoad(HashMap deviceBundleAttributes, long [] bundleSoftwareIDs) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   

   public String []  getDeviceClassesForSoftwareType(String software_type) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   

   /**
    *  returns the list of software types supported in the output list of
    *  software name|software type
    * */
   public String[] getSoftwareTypes() 
       throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;


   public String[] getDeviceClasses() 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   public void updateSoftware(Software swData) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   /**
    *  call to create a software bundle
    *  the return type is the software ID for the new entry created.
    * */
   public long createSoftware(Software swData, String uid, String pw) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   public void deleteSoftware(long sw_pk) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
 
  
   public int countSoftwareFromQuery(Query queryParm) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   public Software[] getSoftwareFromQuery(Query queryParm) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;
   
   
   public Software getSoftware(long sw_pk) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;

   
   public HashMap getBundleAttributes(long software_id) 
      throws java.rmi.RemoteException, com.syrerio.dms.api.DeviceManagerException;


   /**
    * Get the job types for a given software type
    *
    * @param software_type
    * @return the job types for the software type
    *
    * @exception com.syrerio.dms.api.DeviceManagerException
    * */
   public String[] getJobTypesForSoftwareType (String software_type)
      throws RemoteException, DeviceManagerException;

   /**
    * Get the software types for a give device class.
    *
    * @param deviceClass
    * @return the software types for the device class
    *
    * @exception com.syrerio.dms.api.DeviceManagerException
    * */
   public String[] getSoftwareTypesForDeviceClass (String deviceClass)
      throws RemoteException, DeviceManagerException;
     
}
