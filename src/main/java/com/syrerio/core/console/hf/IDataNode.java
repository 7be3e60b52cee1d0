package com.syrerio.core.console.hf;

import javax.swing.table.TableModel;

/**
 * <pre>
 *
 *   Interface Name: IDataNode
 *
 *   Type      : Interface
 *
 *   Purpose   :
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public interface IDataNode
{
    /**
     * The content of the node
     */
    public TableModel getData();
}
