package com.syrerio.core.service;

import com.syrerio.core.component.IComponent;

/**
 * A component that offers a service other components look up through the access manager.
 */
public interface IService extends IComponent
{
}
