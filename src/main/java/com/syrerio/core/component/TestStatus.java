package com.syrerio.core.component;

/**
 * Result of a component self test.
 */
public class TestStatus implements java.io.Serializable {
  /**
   * Immutable after construction; toString shows only the raw code.
   */
  private final int status;

  public TestStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public String toString() {
    return "TestStatus(" + status + ")";
  }
}
