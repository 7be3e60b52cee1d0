package com.syrerio.core.service;

/**
 * Constants shared by the local and distributed service managers.
 */
public interface IServiceManagerConstants
{
}
