package com.syrerio.core.mmcd;

import java.util.EventObject;

/**
 * A change of a PnDActionStatus; the source is the status.
 */
public class PnDActionStatusEvent extends EventObject
{
    /**
     * Only a PnDActionStatus can be the source, so listeners may cast getSource() to it.
     */
    public PnDActionStatusEvent(PnDActionStatus source)
    {
        super(source);
    }
}
