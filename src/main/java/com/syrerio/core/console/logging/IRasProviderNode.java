package com.syrerio.core.console.logging;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaDataProvider;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

/**
 * Logging Nodes in RasLoggingTree that combines logical node functionality with
 * physical node functionality.
 */
public interface IRasProviderNode extends IRasDisplayableNode {
  /**
   *
   * @return dictionary holding filter or handler metadata
   */
  public IMetaObjectDescriptor getMetadata();

  /**
   * Gets the metadata provider for this node
   */
  public IMetaDataProvider getDataSrc();

  /**
   *
   * @return the filter metadata.
   */
  public IMetaPropertySetDescriptor getFilterMetadata();

  /**
   * Gets the filter tree of this node
   */
  public FilterTree getFilter();

  /**
   * @param isNLS true to indicate nodes nls-only settings
   */
  public void setNLSOnly(boolean isNLS);

  /**
   * @return <code>boolean</code> true for nls-only nodes
   */
  public boolean isNLSOnly();

  /**
   * @param isNLS true to indicate nodes message-only settings
   */
  public void setDisplayedAsMsg(boolean isNLS);

  /**
   * @return <code>boolean</code> true for message-only nodes
   */
  public boolean isDisplayedAsMsg();

  /**
   * Sets the filter tree of this node
   */
  public void setFilter(FilterTree filter);
}
