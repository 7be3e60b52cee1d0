/*
 * Backs the namespaces GUI with handlers that act on a user's selection: deleting namespaces or
 * orbsets through the info service, and deploying, redeploying, retracting or rolling back
 * versioned components on one ORB interface through the component distribution service. Each
 * handler walks the selected array in order and, after each service call returns, notifies the
 * matching event source so listeners see the change. The distribution handlers get their service
 * from getComponentDistributionService and skip all work when it returns null. Every handler
 * traces entry, and writes its exit trace in a finally block so it appears even when a call
 * throws.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.DeployedVersionedComponent;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;

public class NamespacesFUImpl extends AbstractGUIFUImpl {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Software\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Example Software 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Software\n";
	private static final String sClassRevision =
		"$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:39:06 $";
	private static final String className = NamespacesFUImpl.class.getName();

	/**
	 * Hands NamespacesFUGUI to the superclass as the GUI class; the trace exit follows the entry
	 * at once because the constructor does nothing else.
	 */
	public NamespacesFUImpl() {
		super(NamespacesFUGUI.class);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}
	/**
	 * Each distribution handler calls this once per invocation, and a null result makes that
	 * handler skip its whole selection without error.
	 */
	public IComponentDistributionService getComponentDistributionService() throws Throwable {
		return SecurityUtilInternal.getComponentDistributionService();
	}
	/**
	 * Fixed name, matching the simple name of the GUI class given to the constructor.
	 */
	public String getFUGUIName() {
		return "NamespacesFUGUI";
	}
	/**
	 * An empty array only traces. If a destroy call throws, the loop stops: earlier namespaces
	 * stay destroyed and keep their events, later ones are left untouched, and the exception
	 * propagates after the exit trace.
	 */
	public void handleDeleteNamespaces(NamespaceOid[] selected) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleDeleteNamespaces",
				new Integer(selected.length));
		}

		try {
			// Fetched once and reused for every selected namespace.
			IInfoService infoService = InfoService.getInfoService();

			for (int i = 0; i < selected.length; i++) {
				if (AbstractLoggers.trace.isLogging()) {
					AbstractLoggers.trace.text(
						16384L,
						className,
						"handleDeleteNamespaces",
						selected[i].toString());
				}

				infoService.destroyNamespace(selected[i]);
				// Fired only after destroyNamespace returns, so a namespace whose destroy fails
				// gets no removal event.
				BogusInfoServiceEventSource.fireNamespaceRemoved(selected[i]);
			}

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleDeleteNamespaces");
			}
		}

	}
	/**
	 * The namespace argument is not used for the destroy call; it is passed only to the event so
	 * listeners know the orbset's parent.
	 */
	public void handleDeleteOrbsets(NamespaceOid namespace, OrbsetOid[] selected) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleDeleteOrbsets",
				new Integer(selected.length));
		}

		try {
			IInfoService infoService = InfoService.getInfoService();

			for (int i = 0; i < selected.length; i++) {
				if (AbstractLoggers.trace.isLogging()) {
					AbstractLoggers.trace.text(
						16384L,
						className,
						"handleDeleteOrbsets",
						selected[i].toString());
				}

				infoService.destroyOrbset(selected[i]);
				BogusInfoServiceEventSource.fireOrbsetRemoved(namespace, selected[i]);
			}

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleDeleteOrbsets");
			}
		}

	}
	/**
	 * Deploys each selected component to orbInterface and reports each status with action code 4
	 * and a null last argument. orbInterface must be non-null when tracing is on, because its name
	 * is read for the entry trace.
	 */
	public void handleDeployVersionedComponents(OrbInterface orbInterface, VersionedComponent[] selected)
		throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleDeployVersionedComponents",
				orbInterface.getName(),
				new Integer(selected.length));
		}

		try {
			IComponentDistributionService svc = getComponentDistributionService();

			// A null service ends the call quietly, with no components deployed and no events.
			if (svc != null) {
				for (int i = 0; i < selected.length; i++) {
					if (AbstractLoggers.trace.isLogging()) {
						AbstractLoggers.trace.text(
							16384L,
							className,
							"handleDeployVersionedComponents",
							selected[i].toString());
					}

					// The status from each deploy is forwarded with that component, so a failure
					// on one item is reported through the event source rather than thrown, unless
					// deploy itself throws.
					PnDActionStatus status = svc.deploy(selected[i], orbInterface);
					BogusCDSEventSource.handlePnDActionStatus(
						status,
						4,
						orbInterface,
						selected[i],
						null);
				} // for

			} // if

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"handleDeployVersionedComponents");
			}
		}

	}
	/**
	 * Same flow as deploy, but with action code 16 and the selected component passed as both of
	 * the last two arguments.
	 */
	public void handleRedeployVersionedComponents(OrbInterface orbInterface, VersionedComponent[] selected)
		throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleRedeployVersionedComponents",
				orbInterface.getName(),
				new Integer(selected.length));
		}

		try {
			IComponentDistributionService svc = getComponentDistributionService();

			if (svc != null) {
				for (int i = 0; i < selected.length; i++) {
					if (AbstractLoggers.trace.isLogging()) {
						AbstractLoggers.trace.text(
							16384L,
							className,
							"handleRedeployVersionedComponents",
							selected[i].toString());
					}

					PnDActionStatus status = svc.redeploy(selected[i], orbInterface);
					BogusCDSEventSource.handlePnDActionStatus(
						status,
						16,
						orbInterface,
						selected[i],
						selected[i]);
				} // for

			} // if

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"handleRedeployVersionedComponents");
			}
		}

	}
	/**
	 * Same flow as deploy, with action code 8 and a null last argument.
	 */
	public void handleRetractVersionedComponents(OrbInterface orbInterface, VersionedComponent[] selected)
		throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleRetractVersionedComponents",
				orbInterface.getName(),
				new Integer(selected.length));
		}

		try {
			IComponentDistributionService svc = getComponentDistributionService();

			if (svc != null) {
				for (int i = 0; i < selected.length; i++) {
					if (AbstractLoggers.trace.isLogging()) {
						AbstractLoggers.trace.text(
							16384L,
							className,
							"handleRetractVersionedComponents",
							selected[i].toString());
					}

					PnDActionStatus status = svc.retract(selected[i], orbInterface);
					BogusCDSEventSource.handlePnDActionStatus(
						status,
						8,
						orbInterface,
						selected[i],
						null);
				} // for

			} // if

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"handleRetractVersionedComponents");
			}
		}

	}
	/**
	 * Same flow as deploy with action code 32, except that the last event argument is the
	 * component being rolled back to, when it can be found.
	 */
	public void handleRollbackVersionedComponents(OrbInterface orbInterface, VersionedComponent[] selected)
		throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleRollbackVersionedComponents",
				orbInterface.getName(),
				new Integer(selected.length));
		}

		try {
			IComponentDistributionService svc = getComponentDistributionService();

			if (svc != null) {
				for (int i = 0; i < selected.length; i++) {
					if (AbstractLoggers.trace.isLogging()) {
						AbstractLoggers.trace.text(
							16384L,
							className,
							"handleRollbackVersionedComponents",
							selected[i].toString());
					}

					// Defaults to the selected component itself. For a DeployedVersionedComponent
					// whose getUpgradeSource returns S, the event gets S instead. A plain
					// VersionedComponent, or a deployed one with a null source, is passed as
					// itself.
					VersionedComponent oldComponent = selected[i];

					if (oldComponent instanceof DeployedVersionedComponent) {
						DeployedVersionedComponent deployedComponent = (DeployedVersionedComponent) oldComponent;
						VersionedComponent sourceComponent = deployedComponent.getUpgradeSource();

						if (sourceComponent != null) {
							oldComponent = sourceComponent;
						}

					}

					// rollback still receives the selected component, not the upgrade source; only
					// the event uses oldComponent.
					PnDActionStatus status = svc.rollback(selected[i], orbInterface);
					BogusCDSEventSource.handlePnDActionStatus(
						status,
						32,
						orbInterface,
						selected[i],
						oldComponent);
				} // for

			} // if

		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"handleRollbackVersionedComponents");
			}
		}

	}
}
