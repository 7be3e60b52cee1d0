package com.syrerio.core.component;

/**
 * Status and load of a component (load: work items in progress or queued).
 */
public class Statistics implements java.io.Serializable {
  private final Status status;
  private int load;

  public Statistics(Status status, int load) {
    this.status = status;
    this.load = load;
  }

  public Status getStatus() {
    return status;
  }

  public int getLoad() {
    return load;
  }

  /**
   * Only load changes; status is fixed at construction, though the Status object itself is
   * mutable.
   */
  public void setLoad(int load) {
    this.load = load;
  }

  public String toString() {
    return "status=[" + status + "], load=" + load;
  }
}
