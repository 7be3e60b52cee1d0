package com.syrerio.core.service;

import java.io.Serializable;

/**
 * The run state of a service, with the values of com.syrerio.core.component.Status.
 */
public class ServiceStatus implements Serializable
{
    private final int status;

    public ServiceStatus(int status)
    {
        // Stored as given; the value is not checked against the Status values.
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public String toString()
    {
        return String.valueOf(status);
    }
}
