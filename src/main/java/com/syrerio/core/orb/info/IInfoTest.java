package com.syrerio.core.orb.info;

/**
 * Implemented by tests that exercise an IInfoService through its proxy.
 */
public interface IInfoTest {
  /**
   * Call the different system calls the proxy exposes to check that
   * they behave as anticipated.
   * This should test both successful and failure cases
   */
  public void testProxy(IInfoService service);
}
