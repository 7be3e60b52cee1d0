/*
 * Declares four initialization entry points: from Properties, from Properties with an SSLToken,
 * from address and port strings, or from a token alone.
 */
package com.syrerio.core.orb;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;

import java.util.Properties;

public interface IVoyagerStartup {

void initializeVoyagerStartup(Properties prop);

void initializeVoyagerStartup(Properties prop, SSLToken token);

void initializeVoyagerStartup(String address, String port);
void initializeVoyagerStartup(SSLToken token);


}
