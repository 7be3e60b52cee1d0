package com.syrerio.dms.plugin.syncmldm.util;

import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.HashMap;

/**
 * The SyncML DM credentials of a device, kept in the device-class attribute table of its
 * device (DEVICE_USERNAME, DEVICE_PASSWORD, DEVICE_NONCE, SERVER_ID, SERVER_PASSWORD,
 * SERVER_NONCE), read from the view ExtendDeviceNotification and written through DM_API.
 * The device is named by its DEVICE_ID as a string.
 * Passwords are stored encrypted by CipherUtils, nonces as Base64 text of their bytes.
 * A device that cannot be read gives null.
 */
public class DBDeviceData {
    /**
     * Column names used by the readers and DM_API.update are fixed strings in this class.
     */
    private static final String CLASS_NAME = "com.syrerio.dms.plugin.syncmldm.util.DBDeviceData";
    private static final int NONCE_LENGTH = 16;
    private static SecureRandom random = new SecureRandom();

    public static String getClientID(String deviceID) {
        return (String) read(deviceID, "DEVICE_USERNAME");
    }

    public static String getClientPwd(String deviceID) {
        return CipherUtils.decryptString((String) read(deviceID, "DEVICE_PASSWORD"));
    }

    public static byte[] getClientNonce(String deviceID) {
        return decodeNonce((String) read(deviceID, "DEVICE_NONCE"));
    }

    public static void setClientNonce(String deviceID, byte[] nonce) {
        write(deviceID, "DEVICE_NONCE", nonce);
    }

    public static String getServerID(String deviceID) {
        return (String) read(deviceID, "SERVER_ID");
    }

    public static String getServerPwd(String deviceID) {
        return CipherUtils.decryptString((String) read(deviceID, "SERVER_PASSWORD"));
    }

    public static byte[] getServerNonce(String deviceID) {
        return decodeNonce((String) read(deviceID, "SERVER_NONCE"));
    }

    public static void setServerNonce(String deviceID, byte[] nonce) {
        write(deviceID, "SERVER_NONCE", nonce);
    }

    public static String getDeviceName(String deviceID) {
        return (String) read(deviceID, "DEVICE_NAME");
    }

    /**
     * @return a new random nonce of 16 bytes
     */
    public static byte[] generateNonce() {
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * A nonce is stored as Base64 text, so 16 bytes are kept as 24 characters ending in "==". Text
     * that is not valid Base64 is returned as its own bytes.
     */
    private static byte[] decodeNonce(String stored) {
        if (stored == null)
            return null;
        try {
            // Surrounding whitespace is dropped first, since the basic decoder rejects it.
            return Base64.getDecoder().decode(stored.trim());
        } catch (IllegalArgumentException e) {
            // a nonce entered as plain text is used as it is
            return stored.getBytes();
        }
    }

    private static Object read(String deviceID, String column) {
        DBOperation dbOp = null;
        try {
            dbOp = new DBOperation();
            // A column name cannot be bound as a parameter, so it goes into the SQL text; every
            // caller here passes a fixed name.
            PreparedStatement ps = dbOp.getPreparedStatement("SELECT " + column + " FROM ExtendDeviceNotification WHERE DEVICE_ID = ?");
            // A non-numeric deviceID throws NumberFormatException, which is caught below and gives
            // null.
            ps.setLong(1, Long.parseLong(deviceID));
            dbOp.executeQuery(ps);
            ResultSet rs = dbOp.getRs();
            // No row for the device gives null.
            return rs.next() ? rs.getObject(1) : null;
        } catch (Exception e) {
            DMRASTraceLogger.exception(CLASS_NAME, "read", 3, e);
            return null;
        } finally {
            // Closing in finally releases the DBOperation on every path, including the returns
            // above.
            if (dbOp != null)
                dbOp.close();
        }
    }

    /**
     * A null nonce is stored as empty text. Only DMAPIException is caught, so a non-numeric
     * deviceID throws NumberFormatException to the caller. Update failures are logged, not
     * returned.
     */
    private static void write(String deviceID, String column, byte[] nonce) {
        HashMap setList = new HashMap();
        setList.put(column, nonce == null ? "" : Base64.getEncoder().encodeToString(nonce));
        try {
            DM_API.update("Device", setList, new Long(Long.parseLong(deviceID)));
        } catch (DMAPIException e) {
            DMRASTraceLogger.exception(CLASS_NAME, "write", 3, e);
        }
    }
}
