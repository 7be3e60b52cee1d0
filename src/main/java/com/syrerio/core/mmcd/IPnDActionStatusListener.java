package com.syrerio.core.mmcd;

import java.util.EventListener;

/**
 * Hears of the progress and errors of a PnDActionStatus; the event's source is the status.
 */
public interface IPnDActionStatusListener extends EventListener
{
    /**
     * An InstallComponentAction does not start until its status has a listener.
     */
    public void statusChanged(PnDActionStatusEvent event);

    public void errorOccurred(PnDActionStatusEvent event);
}
