/*
 * Command line tool that adds or deletes a device's credential entry in a properties file held in
 * the DMS classes directory. The static block builds the file path once. main hands that path to
 * SimpleDeviceData before making any change, then dispatches on the first argument to addDevice or
 * deleteDevice and prints the outcome. A wrong argument count or an unknown option falls back to
 * the usage text.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.syrerio.dms.common.CommonConfig;

import java.io.File;

/**
 * For a server to verify a SyncML client the server needs credentials associated with
 * the device to be managed.  This command line tool adds and deletes the device data
 * entries that hold those credentials.
 */
public class DeviceData {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static String PROP_FILENAME = "SyncMLDMDeviceData.properties"; //$NON-NLS-1$   
    private static String pathname = null; 
    static {
      // The separator is appended only when a directory is returned, so the path becomes
      // directory, separator, then PROP_FILENAME.
      pathname = CommonConfig.getDMSClassesDir();
      if (pathname != null) {
        pathname = pathname+File.separator;
      }
      pathname=pathname+PROP_FILENAME;
    }
    
    private static final String ADD_PARM = "-add"; //$NON-NLS-1$
    private static final String DELETE_PARM = "-delete"; //$NON-NLS-1$
    
    public static String getFilename() {
        return pathname;    
    }
    
    public static void main(String[] args) {

        // With no arguments the tool prints usage and ends with exit status 1; the other usage
        // paths print help and then return normally.
        if (args.length<1) {
            printHelp();
            System.exit(1);
        }
        
        // SimpleDeviceData must know the file before addDevice or deleteDevice is called, so this
        // runs before the dispatch.
        SimpleDeviceData.setFilename(getFilename());        
        System.out.println("Storing data in "+getFilename());//$NON-NLS-1$ 
        
        if (args[0].equals(ADD_PARM)) {
            // Needs the option plus eight values, nine arguments in all, and any arguments past
            // the ninth are ignored. In the usage example, args[1] is IMEI:123456789012345 and
            // args[8] is 6789.
            if (args.length > 8) {
                //args[0] is -add
                System.out.println("Add "+args[1]);
                if ( SimpleDeviceData.addDevice(args[1],    //DeviceId
                                                args[2],    //Phone
                                                args[3],    //Client
                                                args[4],    //Pwd
                                                args[5],    //Nonce
                                                args[6],    //Server
                                                args[7],    //Pwd
                                                args[8])) { //Nonce
                    System.out.println("Success");
                } else {
                    System.out.println("Failed!");
                }
            } else { printHelp(); }
        } else if (args[0].equals(DELETE_PARM)) {
            // Only args[1], the device id, is used; any further arguments are ignored.
            if (args.length > 1) {
                //args[0] is -delete
                System.out.println("Delete "+args[1]);
                if ( SimpleDeviceData.deleteDevice(args[1])) {
                    System.out.println("Success");
                } else {
                    System.out.println("Failed!");
                }
            } else { printHelp(); }
            
        } else { printHelp(); }
    }
    
    private static void printHelp() {
        System.out.println("DeviceData -"); //$NON-NLS-1$
        System.out.println("\tThe SyncML DM server requires device data before a device connects if credential checking is"); //$NON-NLS-1$
        System.out.println("\tturned on or Notification Initiated Session will be used.  Devices that contact the server"); //$NON-NLS-1$
        System.out.println("\tsupply thier ./DevInfo/DeviceId and this allows the server to find the matching Device Data entry");
        System.out.println("\t");
        System.out.println("Valid arguments:");
        System.out.println("\t-add <DeviceId> <phoneNumber> <clientID> <clientPwd> <clientNonce> <serverID> <serverPwd> <serverNonce]");
        System.out.println("\tor");
        System.out.println("\t-delete <deviceId>");
        System.out.println("For example:");
        System.out.println("\tDeviceData -add IMEI:123456789012345 19195551212 bob mypwd 1234 server1 serverpwd 6789");
        
    }
    
}
