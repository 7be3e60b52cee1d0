package com.syrerio.core.component;

import com.syrerio.util.DisplayableText;

/**
 * Install and run state of a component.
 * Run states: 0 unknown, 1 stopped, 2 running, 3 starting, 4 stopping, 5 standby, 6 failed.
 * Install states: 0 unknown, 1 not installed, 2 installed, 3 upgraded, 4 backed off,
 * 5 uninstalled, 6 install failed.
 */
public class Status implements java.io.Serializable {
  private static final String[] RUN_TEXT = {"unknown", "stopped", "running", "starting", "stopping", "standby", "failed"};
  private static final String[] INSTALL_TEXT = {"unknown", "not installed", "installed", "upgraded", "backed off", "uninstalled", "install failed"};

  private int runStatus;
  private int installStatus;
  /**
   * Kept for reporting; toString appends it when set, and it is serialized with the status.
   */
  private Throwable error;

  public Status(int runStatus) {
    // The one-argument form assumes install state 2, installed.
    this(2, runStatus);
  }

  public Status(int installStatus, int runStatus) {
    this.installStatus = installStatus;
    this.runStatus = runStatus;
  }

  public int getRunStatus() {
    return runStatus;
  }

  public void setRunStatus(int runStatus) {
    this.runStatus = runStatus;
  }

  public int getInstallStatus() {
    return installStatus;
  }

  public void setInstallStatus(int installStatus) {
    this.installStatus = installStatus;
  }

  /** Records the error that made the component fail. */
  public void setError(Throwable error) {
    // Does not change runStatus; callers set the failed state (6) themselves.
    this.error = error;
  }

  public Throwable getError() {
    return error;
  }

  public DisplayableText getRunStatusAsText() {
    return new DisplayableText(text(RUN_TEXT, runStatus));
  }

  public DisplayableText getInstallStatusAsText() {
    return new DisplayableText(text(INSTALL_TEXT, installStatus));
  }

  private static String text(String[] texts, int i) {
    // Out-of-range codes give text instead of an exception, e.g. 9 gives "unknown (9)".
    return (i >= 0 && i < texts.length) ? texts[i] : "unknown (" + i + ")";
  }

  public String toString() {
    return "install=" + text(INSTALL_TEXT, installStatus) + ", run=" + text(RUN_TEXT, runStatus)
      + (error != null ? ", error=" + error : "");
  }
}
