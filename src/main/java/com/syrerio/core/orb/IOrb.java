package com.syrerio.core.orb;

import com.syrerio.core.component.Status;
import com.syrerio.core.security.TivoliSecurityException;

import javax.naming.NamingException;

//---------------------------------------------------------
public interface IOrb
//---------------------------------------------------------
{

	/**
	 * Registers a listener for Orb state events such as shutdown and recycle requests; listeners
	 * can veto them by throwing ShutdownException. The int return value is not described here.
	 */
	public int addStateListener(StateEventListener listener);

	/**
		Returns version information for this component.  You should use the "Release@Level" format
	when creating your version string.<br><br>
	<b>WARNINGS!</b> The second segment of this String is required to be the release level of the
	component such as: "3.2" and the complete format of the String must match:
	"BuildTimeStamp Release@Level ExtraDescription"  Example:
	20000926-1917 1.1 I R:MM L:NA B:dev:0926@1917
	@return A non-null version string in the "Release@Level" format
	*/

	public String getComponentFullVersion();

	/**
	* This method returns true if the platform needs restart.
	* @return Boolean indicating whether platform needs restart.
	*/
	public boolean getMachineNeedsReboot();

	/**
	 * Port this Orb listens on; the configured default is DEFAULT_PORT in IOrbConstants.
	 */
	public int getPort();

	/**
	 * @return the state of the Orb's recycle flag
	 */
	public boolean getRecycleState();

	/**
	 * This method returns the current status of the ORB
	 * @return Status Object
	 */
	public Status getStatus();


	/**
	 * True once the Orb has entered shutdown, so callers can avoid starting new work on it.
	 */
	public boolean isOrbInShutdownState();

	/**
	*  This method recycles the Orb.  When recycle is invoked, this will
	*  cause the Orb to shutdown and restart itself.  Other components can
	*  listen for this event (by implementing the StateEventListener interface)
	*  and block the Orb from performing this action by throwing a ShutdownException()
	*  from the processRequest() method.  <br><br>
	*  This may be called by anyone.  If called by someone without Control rights,
	*  the recycle will fail and they will receive a TivoliSecurityException. <br><br>
	*  @param user name of user process requesting recycle
	*  @param userHost machine address of user process requesting recycle
	*  @exception TivoliSecurityException If the requesting process does not have permissions
	*             to invoke the recycle method.
	*  @exception ShutdownException If one of the Orb's StateEventListener components (possibly
	*             including the caller) vetoed the recycle operation.
	*/
	public void recycle( String user,
						 int userHost )
		throws TivoliSecurityException,
		ShutdownException;
	/**
	* This method flags the Orb as needing to be recycled.  The recycle request
	* might then go through the same channels as a normal 'recycle' request
	* (i.e. all the registered listeners vetoing it), depending on the forceRecycle
	* flag and the recycle state.
	* This may be called by anyone.  If called by someone without Control rights,
	* the recycle will fail and they will receive a TivoliSecurityException. <br><br>
	* @param user name of user process requesting recycle
	* @param userHost machine address of user process requesting recycle
	* @param forceRecycle force a hard shutdown/recycle
	* @exception TivoliSecurityException If the requesting process does not have permissions
	*             to invoke the recycle method.
	* @exception ShutdownException If one of the Orb's StateEventListener components (possibly
	*             including the caller) vetoed the recycle operation.
	*/
	public void recycle( String user,
						 int userHost,
						 boolean forceRecycle )
		throws TivoliSecurityException,
		ShutdownException;

	/**
	*  Removes a listener previously registered with addStateListener().
	*
	*  @param listener the listener to remove
	*/

	public void removeStateListener(StateEventListener listener);

	/**
	* This method sets the machine reboot flag.
	* @param needsReboot the new value for machine reboot flag.
	*/
	public void setMachineNeedsReboot(boolean needsReboot);

	/**
	 * updates the state of the recycle flag
	 * @param newRecycleState
	 */
	public void setRecycleState(boolean newRecycleState);


	/**
	*  This method stops the Orb. When shutdown is invoked, this will
	*  cause the Orb to shutdown.  Other components can listen for this
	*  event (by implementing the StateEventListener interface) and block the ORB
	*  from shutting down by throwing a ShutdownException() from the processRequest() method.
	*
	*  This may be called by anyone.  If called by someone without Control rights,
	*  the shutdown will fail and they will receive a TivoliSecurityException. <br><br>
	*
	*  @param user name of user process requesting shutdown
	*  @param userHost machine address of user process requesting shutdown
	*  @exception TivoliSecurityException If the requesting process does not have permissions
	*         to invoke the shutdown method.
	*  @exception ShutdownException If one of the Orb's StateEventListener components
	*         (possibly including the caller) vetoed the shutdown operation.
	*/
	public void shutdown( String user,
						  int userHost )
		throws TivoliSecurityException,
		ShutdownException;
	/**
	* This method flags the Orb as needing to be shutdown.  The shutdown request
	* might then go through the same channels as a normal 'shutdown' request
	* (i.e. all the registered listeners vetoing it), depending on the forceShutdown
	* flag
	* This may be called by anyone.  If called by someone without Control rights,
	* the shutdown will fail and they will receive a TivoliSecurityException. <br><br>
	* @param user name of user process requesting shutdown
	* @param userHost machine address of user process requesting shutdown
	* @param forceShutdown force a hard shutdown
	* @exception TivoliSecurityException If the requesting process does not have permissions
	*            to invoke the shutdown method.
	* @exception ShutdownException If one of the Orb's StateEventListener components (possibly
	*            including the caller) vetoed the shutdown operation.
	*/
	public void shutdown( String user,
						  int userHost,
						  boolean forceShutdown )
		throws TivoliSecurityException,
		ShutdownException;

	/**
	* This method stops the just the Orb. When shutdown is invoked, this will
	* cause the Orb to shutdown.  Since it is called from the error handler,
	* all calls to the Orb that could be members of the call stack, will be
	* immediately stopped
	*
	* This may be called by anyone.  If called by someone without Control rights,
	* the shutdown will fail and they will receive a TivoliSecurityException. <br><br>
	*
	* @param exception The exception that caused this error
	* @exception TivoliSecurityException If the requesting process does not have permissions
	*         to invoke the shutdown method.
	*/
	public void shutdown(Throwable exception) throws TivoliSecurityException;


	/**
	 * Resolve a Component ID into an Voyager clone URI.
	 */
	public String[] xurlFromId(String id) throws NamingException;

	/**
	 * Resolve a Component Label into an Voyager class URI.
	 */
	public String[] xurlFromLabel(String label) throws ORBNotFoundException, MultipleORBFoundException, NamingException;

}
