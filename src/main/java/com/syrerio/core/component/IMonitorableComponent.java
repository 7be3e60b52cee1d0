package com.syrerio.core.component;

/**
 * A component that can test itself and dump its internal data.
 */
public interface IMonitorableComponent {
  TestStatus basicTest();
  /**
   * level sets the amount of detail; dumpDataToString returns the dump instead of printing.
   */
  void dumpData(int level);
  String dumpDataToString(int level);
}
