package com.syrerio.core.mmcd;

import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Collection;

/**
 * Helper thread which verifies that the upgraded components are in an ORB's
 * usable component list, or that the ORB recycler on that ORB has finished.
 */
public class TKSOrbUpgradeVerifier extends Thread {

	private static String CHECK_COMP = "CHECK_COMPONENTS";
	private static String CHECK_ORB_RECYCLER_STATE = "CHECK_ORB_RECYCLER_STATE";

	private ORBOid orbOid;
	private TKSInstallerImpl parent;
	/**
	 * The flag is written from another thread through setKeepGoing and is not volatile, so a
	 * running loop may not see the change at once.
	 */
	private boolean keepGoing = true;

	private String action;

	/**
	 * Constructor.
	 *
	 * @param	orbOid Oid of ORB to be verified
	 * @param	parent handle to TKSInstallerImpl
	 */
	public TKSOrbUpgradeVerifier(ORBOid orbOid,
								TKSInstallerImpl parent) {
		this.orbOid = orbOid;
		this.parent = parent;
	}

	/**
	 * Starts the thread to verify the Orb Recycler state.
	 */
	protected void checkOrbRecyclerState() {
		// start() may be called only once on a Thread, so each verifier object can run only one of
		// the two checks.
		action = CHECK_ORB_RECYCLER_STATE;
		keepGoing = true;
		start();
	}

	/**
	 * Starts the thread to verify the upgraded components.
	 */
	protected void checkUpgradedComponents() {
		action = CHECK_COMP;
		keepGoing = true;
		start();
	}

	/**
	 * Returns OID of Orb to be verified.
	 *
	 * @return OID of Orb to be verified
	 */
	protected ORBOid getOrbOid() {
		return orbOid;
	}

	/**
	 * Runs the verification selected by the current action.
	 */
	public void run() {
		try {
			// Any action other than CHECK_COMPONENTS runs the recycler-state check.
			if(action.equals(CHECK_COMP) ) {
				verifyCompsInUsableList();
			} else {
				verifyOrbRecyclerState();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(keepGoing == true) {
				parent.addOrbFailedToUpgrade(this);
			}
		}
	}

	/**
	 * Sets boolean flag (indicating whether or not we keep waiting).
	 *
	 * @param	bool value this flag will be set to
	 */
	protected void setKeepGoing(boolean bool) {
		keepGoing = bool;
	}

	/**
	 * Verifies the list of upgraded components.
	 */
	private void verifyCompsInUsableList() throws InfoException, java.io.IOException {
		ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();

		try {

			SecurityContextUtils.setCurrentSecurityContext(parent.secContext);
			VersionedComponentConfigWrapper orbRecycler = new VersionedComponentConfigWrapper(parent.getOrbRecycler());
			StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/TKSOrbRecyclerImpl/").
												append(orbRecycler.getVersion()).
												append("/RecycleCondition");
			DepotOrbConfigWrapper depotCfgWrapper = new DepotOrbConfigWrapper(orbOid);

			Collection c = depotCfgWrapper.getUsableComponents();

			OrbConfigWrapper orbCfgWrapper = new OrbConfigWrapper(orbOid);
			OrbInfo orbInfo = new OrbInfo(orbOid);
			Preferences pref = ExtendedPreferences.forName(orbInfo.toString(), path.toString());
			String keys[] = pref.keys();

			String comp = "";

			int counter = 0;

			if(parent.logger != null && parent.logger.isLogging() == true ) {
				parent.logger.message(1L,
									this,
									"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
									"WAITING_FOR_ORB_UPGRADE",
									new Object[] {orbInfo.getName() } );
			}
			parent.nonTMSLogger.writeOutput("WAITING_FOR_ORB_UPGRADE",
										new Object[] {orbInfo.getName() } );

			for(int i = 0; i < keys.length; i++) {
				comp = pref.get(keys[i], "");

				// Each stored value is the name of one upgraded component; a missing value reads
				// as the empty string.
				VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(comp);

				boolean desired = orbCfgWrapper.isDesired(vc);

				if(desired == true) {
					// now verify that the comp is in this orbs usable list
					TKSInstallerImpl.Timer timer = parent.createTimer(15);
					boolean timeToQuit = false;

					// Polls the usable list with no sleep between reads, until the component
					// appears, setKeepGoing(false) is called, or the timer expires.
					while(c.contains(vc) == false && keepGoing == true &&
								timeToQuit == false) {

						c = depotCfgWrapper.getUsableComponents();

						if(timer.isTimeToQuit() == true) timeToQuit = true;
					}

					// A stop request drops the remaining components, and the check at the end then
					// reports nothing to the parent.
					if(keepGoing == false) break;

					// timer.isTimeToQuit() is asked again here, so a component found just as the
					// timer expires may still count as a timeout and fail the ORB.
					if(timer.isTimeToQuit() == true && keepGoing == true) { // there has been a timeout
						if(parent.logger != null && parent.logger.isLogging() == true ) {
							parent.logger.message(1L,
												this,
												"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
												"TIMEDOUT_CHECKING_COMP_IN_USABLE_LIST",
												new Object[] {
													comp,
													orbInfo.getName() } );
						}
						parent.nonTMSLogger.writeOutput("TIMEDOUT_CHECKING_COMP_IN_USABLE_LIST",
													new Object[] {orbInfo.getName() });
					} else {// this component is in the usable component list
						counter++;
					}
				} else {// user doesn't want this comp; do not check for it
					// Components the ORB does not want count as passed so that they do not block
					// the all-passed test.
					counter++;
				}
			}

			if(keepGoing == true) {
				// Every key must pass; with no keys, 0 equals 0 and the ORB is reported ready to
				// recycle.
				if(counter == keys.length ) {// all components passed the test...we support entire list
					parent.nonTMSLogger.writeOutput("UPGRADED_AND_READY_TO_RECYCLE",
													new Object[] {orbInfo.getName() });

					if(parent.logger != null && parent.logger.isLogging() == true ) {
						parent.logger.message(1L,
											this,
											"TKSOrbUpgradeVerifier.verifyUsableList",
											"UPGRADED_AND_READY_TO_RECYCLE",
											new Object[] {
												orbInfo.getName() });
					}

					parent.addOrbUpgradedAndReadyToRecycle(this);
				} else {
					parent.addOrbFailedToUpgrade(this);
				}
			}
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(savedCtx);
		}
	}

	/**
	 * Verifies the Orb Recycler state.
	 */
	private void verifyOrbRecyclerState() throws InfoException, java.io.IOException {
		ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();

		try {

			SecurityContextUtils.setCurrentSecurityContext(parent.secContext);

			VersionedComponentConfigWrapper orbRecycler = new VersionedComponentConfigWrapper(parent.getOrbRecycler());
			StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/TKSOrbRecyclerImpl/").
												append(orbRecycler.getVersion());

			TKSInstallerImpl.Timer timer = parent.createTimer(15);

			OrbInfo orbInfo = new OrbInfo(orbOid);
			// The loop ends only when the recycler's "state" reads "3"; a missing state reads "0"
			// and keeps polling.
			final String DONE_VALUE = String.valueOf(3);
			String value = "";
			boolean timeToQuit = false;

			if(parent.logger != null && parent.logger.isLogging() == true ) {
				parent.logger.message(1L,
									this,
									"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
									"WAITING_FOR_ORB_RECYCLE",
									new Object[] {
										orbInfo.getName() } );
			}
			parent.nonTMSLogger.writeOutput("WAITING_FOR_ORB_RECYCLE",
										new Object[] {orbInfo.getName() });

			// Busy polling, as in the component check; it stops on a stop request, a timeout, or
			// the done state.
			while(keepGoing == true && timeToQuit == false && value.equals(DONE_VALUE) == false) {
				value = parent.getCfg(orbInfo.toString(), path.toString(), "state", String.valueOf(0) );

				if(timer.isTimeToQuit() == true) timeToQuit = true;
			}

			// After a stop request the parent gets no report at all, neither success nor failure.
			if(keepGoing == true ) {
				if(value.equals(DONE_VALUE) == true) {
					if(parent.logger != null && parent.logger.isLogging() == true ) {
						parent.logger.message(1L,
											this,
											"TKSOrbUpgradeVerifier.verifyOrbRecyclerState",
											"ORB_SUCCESSFULLY_RECYCLED",
											new Object[] {
												orbInfo.getName() } );
					}
					parent.nonTMSLogger.writeOutput("ORB_SUCCESSFULLY_RECYCLED",
												new Object[] {orbInfo.getName() });
					parent.addOrbUpgradedAndRecycled(this);
				} else {
					if(parent.logger != null && parent.logger.isLogging() == true ) {
						parent.logger.message(4L,
											this,
											"TKSOrbUpgradeVerifier.verifyOrbRecyclerState",
											"TIMEDOUT_WAITING_ORB_RECYCLE",
											new Object[] {
												orbInfo.getName() } );
					}
					parent.nonTMSLogger.writeOutput("TIMEDOUT_WAITING_ORB_RECYCLE",
												new Object[] {orbInfo.getName() });

					parent.addOrbFailedToUpgrade(this);
				}
			}
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(savedCtx);
		}
	}
}
