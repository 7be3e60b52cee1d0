/*
 * Declares the callbacks a listener implements to hear, through BogusCDSEvent objects, of
 * distribution failures and of versioned components being deployed, installed, redeployed,
 * retracted, rolled back, uninstalled or upgraded; implementers must provide every method.
 */
package com.syrerio.core.console.mmcd;

import java.util.EventListener;

/**
 * Listener for versioned component distribution events.
 */
public interface IBogusCDSEventListener extends EventListener
{
	/**
	 * Reports a failure, apart from the outcome callbacks below.
	 */
	void errorOccurred(BogusCDSEvent e);
	void versionedComponentsDeployed(BogusCDSEvent e);
	void versionedComponentsInstalled(BogusCDSEvent e);
	void versionedComponentsRedeployed(BogusCDSEvent e);
	void versionedComponentsRetracted(BogusCDSEvent e);
	void versionedComponentsRolledBack(BogusCDSEvent e);
	void versionedComponentsUninstalled(BogusCDSEvent e);
	void versionedComponentsUpgraded(BogusCDSEvent e);
}
