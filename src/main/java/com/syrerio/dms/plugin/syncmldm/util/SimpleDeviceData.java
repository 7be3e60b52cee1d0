package com.syrerio.dms.plugin.syncmldm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The SyncML DM credentials of devices kept in a properties file
 * (SyncMLDMDeviceData.properties, set with setFilename), one entry per value:
 * &lt;deviceId&gt;.phone, .clientID, .clientPwd, .clientNonce, .serverID, .serverPwd and
 * .serverNonce. The file is read on every lookup, so changes made by the DeviceData tool are
 * seen at once. Unknown devices give null.
 */
public class SimpleDeviceData {
    /**
     * The order must match the values array in addDevice, which pairs them by index.
     */
    private static final String[] SUFFIXES = { ".phone", ".clientID", ".clientPwd", ".clientNonce",
                                               ".serverID", ".serverPwd", ".serverNonce" };
    private static String filename = "SyncMLDMDeviceData.properties";

    /**
     * Takes effect on the next lookup, since the file is reopened every time.
     */
    public static synchronized void setFilename(String name) {
        filename = name;
    }

    public static String getClientID(String deviceID) {
        return get(deviceID, ".clientID");
    }

    public static String getClientPwd(String deviceID) {
        return get(deviceID, ".clientPwd");
    }

    public static String getClientNonce(String deviceID) {
        return get(deviceID, ".clientNonce");
    }

    public static String getServerID(String deviceID) {
        return get(deviceID, ".serverID");
    }

    public static String getServerPwd(String deviceID) {
        return get(deviceID, ".serverPwd");
    }

    public static String getServerNonce(String deviceID) {
        return get(deviceID, ".serverNonce");
    }

    /**
     * Adds the device, or replaces its entries.
     * @return false if the file cannot be read or written
     */
    public static synchronized boolean addDevice(String deviceID, String phone, String clientID, String clientPwd,
                                                 String clientNonce, String serverID, String serverPwd, String serverNonce) {
        // Properties rejects null values, so any null argument throws NullPointerException, which
        // is not caught here.
        String[] values = { phone, clientID, clientPwd, clientNonce, serverID, serverPwd, serverNonce };
        try {
            Properties p = load();
            for (int i = 0; i < SUFFIXES.length; i++)
                p.setProperty(deviceID + SUFFIXES[i], values[i]);
            // The whole file is rewritten; entries of other devices survive only because they were
            // loaded first.
            store(p);
            return true;
        } catch (IOException e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * @return false if the device is not in the file, or the file cannot be read or written
     */
    public static synchronized boolean deleteDevice(String deviceID) {
        try {
            Properties p = load();
            boolean found = false;
            for (int i = 0; i < SUFFIXES.length; i++)
                found |= p.remove(deviceID + SUFFIXES[i]) != null;
            // The file is rewritten only when at least one entry was removed.
            if (found)
                store(p);
            return found;
        } catch (IOException e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * Synchronized with the writers, so within this JVM a lookup never reads a file that store is
     * still writing. Read errors give null, as for an unknown device.
     */
    private static synchronized String get(String deviceID, String suffix) {
        try {
            return load().getProperty(deviceID + suffix);
        } catch (IOException e) {
            return null;
        }
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        // A missing file reads as empty, so the first addDevice creates it.
        if (new File(filename).exists()) {
            InputStream in = new FileInputStream(filename);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    private static void store(Properties p) throws IOException {
        OutputStream out = new FileOutputStream(filename);
        try {
            p.store(out, "SyncML DM device data");
        } finally {
            out.close();
        }
    }
}
