package com.syrerio.core.logging;

import com.ibm.logging.IRecordType;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A database handler that also deletes old records from fng_logdata: once a day, at the hour
 * wakeupTime (0 to 24), the records older than their number of days are deleted, by type:
 * purgeInfoLogsAfter (information), purgeWarnLogsAfter (warnings), purgeErrLogsAfter (errors) and
 * purgeFatalLogsAfter (every other type); -1 keeps the records of that type.
 */
public class DatabaseDelete extends DatabaseHandler {

  /**
   * Milliseconds in a day, for both the age cutoff and the timer period.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  private String loggingClass = getClass().getName();

  protected int wakeupTime = 0;
  protected int purgeInfoLogsAfter = 3;
  protected int purgeWarnLogsAfter = 5;
  protected int purgeErrLogsAfter = 7;
  protected int purgeFatalLogsAfter = 10;

  private Timer timer;

  public DatabaseDelete() {
    this(null, null);
  }

  public DatabaseDelete(String name) {
    this(name, null);
  }

  public DatabaseDelete(String name, String desc) {
    super(name, desc);
    // The timer starts with the defaults; setConfig later reschedules it for the configured hour.
    schedule();
  }

  /**
   * Delete the records that are older than their type's number of days.
   *
   * @param now the time the ages are counted from
   * @return the number of records deleted
   * @exception Exception if the database cannot be opened or the delete fails
   */
  public int deleteRecords(long now) throws Exception {
    String methodName = "deleteRecords";
    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    int count = 0;
    try {
      if (!deviceOpen) openDevice();
      synchronized (deviceLock) {
        count += delete("MESSAGE_TYPE = ?", new long[] { IRecordType.TYPE_INFO }, purgeInfoLogsAfter, now);
        count += delete("MESSAGE_TYPE = ?", new long[] { IRecordType.TYPE_WARNING }, purgeWarnLogsAfter, now);
        count += delete("MESSAGE_TYPE = ?", new long[] { IRecordType.TYPE_ERROR }, purgeErrLogsAfter, now);
        // Every type other than the three above, so any other type uses purgeFatalLogsAfter.
        count += delete("MESSAGE_TYPE NOT IN (?, ?, ?)", new long[] { IRecordType.TYPE_INFO,
            IRecordType.TYPE_WARNING, IRecordType.TYPE_ERROR }, purgeFatalLogsAfter, now);
      }
      deletedCount += count;
    } finally {
      if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName, new Integer(count));
    }
    return count;
  }

  private int delete(String condition, long[] types, int days, long now) throws Exception {
    // Any negative number of days keeps that type; with no connection nothing is deleted.
    if (days < 0 || connection == null) return 0;
    PreparedStatement ps = connection.prepareStatement(
        "DELETE FROM fng_logdata WHERE " + condition + " AND MESSAGE_DATE < ?");
    try {
      for (int i = 0; i < types.length; i++) ps.setLong(i + 1, types[i]);
      // days * DAY is a long product: 3 days gives a cutoff of now - 259200000 ms.
      ps.setTimestamp(types.length + 1, new Timestamp(now - days * DAY), calendar);
      return ps.executeUpdate();
    } finally {
      ps.close();
    }
  }

  public Properties getConfig() {
    Properties props = super.getConfig();
    props.put("wakeupTime", String.valueOf(wakeupTime));
    props.put("purgeInfoLogsAfter", String.valueOf(purgeInfoLogsAfter));
    props.put("purgeWarnLogsAfter", String.valueOf(purgeWarnLogsAfter));
    props.put("purgeErrLogsAfter", String.valueOf(purgeErrLogsAfter));
    props.put("purgeFatalLogsAfter", String.valueOf(purgeFatalLogsAfter));
    return props;
  }

  public void setConfig(Properties props) {
    super.setConfig(props);
    // A non-numeric value throws NumberFormatException, leaving later keys unread and the timer
    // unchanged.
    wakeupTime = intValue(props, "wakeupTime", wakeupTime);
    purgeInfoLogsAfter = intValue(props, "purgeInfoLogsAfter", purgeInfoLogsAfter);
    purgeWarnLogsAfter = intValue(props, "purgeWarnLogsAfter", purgeWarnLogsAfter);
    purgeErrLogsAfter = intValue(props, "purgeErrLogsAfter", purgeErrLogsAfter);
    purgeFatalLogsAfter = intValue(props, "purgeFatalLogsAfter", purgeFatalLogsAfter);
    // Reschedules so a new wakeupTime takes effect.
    schedule();
  }

  private static int intValue(Properties props, String key, int def) {
    String value = props.getProperty(key);
    return value == null ? def : Integer.parseInt(value.trim());
  }

  /** Runs the deletion every day at the hour wakeupTime. */
  private synchronized void schedule() {
    // The old timer is cancelled so only one daily run exists.
    if (timer != null) timer.cancel();
    // A daemon timer does not keep the JVM running.
    timer = new Timer(true);
    Calendar next = Calendar.getInstance();
    // wakeupTime 24 means midnight, the same as 0.
    next.set(Calendar.HOUR_OF_DAY, wakeupTime % 24);
    next.set(Calendar.MINUTE, 0);
    next.set(Calendar.SECOND, 0);
    next.set(Calendar.MILLISECOND, 0);
    // Once today's hour has passed, the first run is tomorrow: at 14:00 with wakeupTime 2, it is
    // tomorrow 02:00.
    if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DATE, 1);
    // A fixed period of DAY milliseconds, so after a daylight saving change the run moves an hour
    // off wakeupTime.
    timer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        try {
          deleteRecords(System.currentTimeMillis());
        } catch (Exception ex) {
          // The exception is caught because one thrown out of run would cancel the Timer and end
          // all later runs.
          mlogger.message(IRecordType.TYPE_ERROR, DatabaseDelete.this, "deleteRecords", "DB_GENERIC_ERROR", ex.getMessage());
        }
      }
    }, next.getTime(), DAY);
  }

  public void stop() {
    // No further daily run is scheduled once stop begins.
    synchronized (this) {
      if (timer != null) timer.cancel();
      timer = null;
    }
    super.stop();
  }
}
