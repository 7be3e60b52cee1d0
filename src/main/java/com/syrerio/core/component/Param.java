package com.syrerio.core.component;

/**
 * Parameters of a service request.
 */
public class Param implements java.io.Serializable {
}
