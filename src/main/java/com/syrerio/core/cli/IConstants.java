package com.syrerio.core.cli;

/**
 * Constants shared by the CLI client and server.
 */
public interface IConstants {
}
