/*
 * Holds what is known about a device's current connection: connection type, stated bandwidth and a
 * rough metric timed from connect to first work request. Every constructor passes through init,
 * which needs a non-null device ID to look up the device class short name. Unknown values are
 * marked with UNKNOWN_INT or UNKNOWN_STRING. markConnectTime must be called before
 * markFirstRequestForWorkTime, because the second subtracts the first. log() traces the values and
 * writes them to the connection history table in a batch that first trims old rows and then
 * inserts the new one.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 * Connection details of a device connected to the DMS.
 */

public class DeviceConnectionInfo {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    /**
     * Marker for a numeric value that was never supplied; log() leaves such columns out of the
     * insert.
     */
    public static final int UNKNOWN_INT = -1;
    public static final String UNKNOWN_STRING = "UNKNOWN";
    
    private static HashMap deviceClassNameToConnectionThresholdMapping = new HashMap();

    private long bandwidthInBitsPerSecond = UNKNOWN_INT;
    private String connectionType = UNKNOWN_STRING;
    private String deviceClassShortName = null;
    private Date connectTime = null;
    private Date firstRequestForWorkTime = null;
    /**
     * Milliseconds between connect and first work request, set by markFirstRequestForWorkTime.
     */
    private long roughBandwidthMetric = UNKNOWN_INT;
    private PervasiveDeviceID pervasiveDeviceID = null;

    
    public DeviceConnectionInfo(String theConnectionType, long theBandwidthInBitsPerSecond, PervasiveDeviceID pervasiveDeviceID) {
        init(theConnectionType, theBandwidthInBitsPerSecond, pervasiveDeviceID);
    }

    public DeviceConnectionInfo(String theConnectionType, PervasiveDeviceID pervasiveDeviceID) {
        init(theConnectionType, UNKNOWN_INT, pervasiveDeviceID);
    }
    
    public DeviceConnectionInfo(long theBandwidthInBitsPerSecond, PervasiveDeviceID thePervasiveDeviceID) {
        init(UNKNOWN_STRING, theBandwidthInBitsPerSecond, thePervasiveDeviceID);
    }

    public DeviceConnectionInfo(PervasiveDeviceID thePervasiveDeviceID) {
        init(UNKNOWN_STRING, UNKNOWN_INT, thePervasiveDeviceID);
    }

    
    /**
     * Calls a method on the device ID, so a null ID throws NullPointerException here.
     */
    private void init(String theConnectionType, long theBandwidthInBitsPerSecond, PervasiveDeviceID thePervasiveDeviceID) {
        connectionType = theConnectionType;
        deviceClassShortName = thePervasiveDeviceID.getDeviceCommunicationManagerShortClassName();
        bandwidthInBitsPerSecond = theBandwidthInBitsPerSecond;
        pervasiveDeviceID = thePervasiveDeviceID;
    }
    
    public void setBandwidth(long bitsPerSecond) {
        bandwidthInBitsPerSecond = bitsPerSecond;
    }
    
    public String getConnectionType() {
        return connectionType;
    }
    
    public void markConnectTime() {
        connectTime = new Date();
    }

    /**
     * If markConnectTime was not called first, connectTime is null and this throws; a connect at
     * 12:00:00.000 and a request at 12:00:02.500 give 2500.
     */
    public void markFirstRequestForWorkTime() {
        firstRequestForWorkTime = new Date();
        roughBandwidthMetric = firstRequestForWorkTime.getTime() - connectTime.getTime();
    }

    public long getRoughBandwidthMetric() {
        return roughBandwidthMetric;
    }
    
    public long getBandwidthInBitsPerSecond() {
        return bandwidthInBitsPerSecond;
    }

    public void log() {
        // The trace line is built only when this trace level is enabled.
        if (DMRASTraceLogger.isLoggable(524288L)) {
            DMRASTraceLogger.debug(this, "log", 0, "pervasiveDeviceID = " + pervasiveDeviceID + " connectionType= " + connectionType + " connectTime=" + connectTime + "roughBandwidthMetric = " + roughBandwidthMetric + "bandwidthInBitsPerSecond = " + bandwidthInBitsPerSecond);
        }

        try {
            if (pervasiveDeviceID == null)
                return;
            
            Long deviceID = new Long(pervasiveDeviceID.getDeviceID());
            Long dcID = new Long(pervasiveDeviceID.getDeviceClassID());
            // escape quotes so the value stays inside its SQL string literal
            String cType = (connectionType == null) ? null : connectionType.replace("'", "''");
            Long bwMetric = null;
            Long bwActual = null;
            
            // Unknown values are omitted from both the column list and the values list, so the
            // insert leaves those columns unset.
            if (roughBandwidthMetric != UNKNOWN_INT)
                bwMetric = new Long(roughBandwidthMetric);

            if (bandwidthInBitsPerSecond != UNKNOWN_INT)
                bwActual = new Long(bandwidthInBitsPerSecond);

            DBRequest dbRequest = new DBRequest();
            ArrayList batchList = new ArrayList();

            // Deletes the device's oldest row, and only when it already has more than 4 rows;
            // otherwise the subquery yields no row and nothing is deleted.
            String deleteSQL = "DELETE FROM DEVICE_CONNECTION_HISTORY WHERE DEVICE_ID=";
            deleteSQL += deviceID;
            deleteSQL += " AND ";
            deleteSQL += "LAST_MODIFIED = (SELECT  MIN(LAST_MODIFIED) ";
            deleteSQL += "FROM DEVICE_CONNECTION_HISTORY WHERE DEVICE_ID=";
            deleteSQL += deviceID;
            deleteSQL += " GROUP BY DEVICE_ID HAVING COUNT(*) > 4)";
            batchList.add(deleteSQL);

            // Column names and values are appended in the same order and under the same
            // conditions, so the two lists must be kept in step.
            String sql = "INSERT INTO DEVICE_CONNECTION_HISTORY (DEVICE_ID, DEVICE_CLASS_ID, CONNECTION_TYPE";
            if (bwMetric != null)
                sql += ", BANDWIDTH_METRIC";
            if (bwActual != null)
                sql += ", ACTUAL_BANDWIDTH";
            sql += ")";

            String sql2 = " VALUES (";
            sql2 += deviceID;
            sql2 += ",";
            sql2 += dcID;
            sql2 += ",";
            sql2 += "'";
            // The type is placed inside single quotes, relying on the quote escaping above.
            sql2 += cType;
            sql2 += "'";

            if(bwMetric != null){
                sql2 += ",";
                sql2 += bwMetric;
            }
            
            if(bwActual != null){
                sql2 += ",";
                sql2 += bwActual;
            }
            sql2 += ")";
            batchList.add(sql + sql2);
            // The delete runs before the insert within one batch.
            dbRequest.processBatch(batchList);
        } catch(DMCommonException ex) {
            ex.printStackTrace();
        }
    }

    public String toString() {
        String returnValue = "DeviceConnectionInfo<connectionType = " + connectionType + " theBandwidthInBitsPerSecond = " + bandwidthInBitsPerSecond + " roughBandwidthMetric = " + roughBandwidthMetric + " deviceClassShortName = " + deviceClassShortName + ">";
        return returnValue;
    }
}
