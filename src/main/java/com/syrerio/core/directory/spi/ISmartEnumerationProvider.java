/*
 * Declares close plus getNextBlock, returning one SmartEnumerationBlock each call.
 */
package com.syrerio.core.directory.spi;

public interface ISmartEnumerationProvider
{
  public void                    close();
  public SmartEnumerationBlock getNextBlock();
};
