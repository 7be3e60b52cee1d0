/*
 * Carries a policy notification for one host address range of a ManagedTcpTransport. It holds the
 * case policy involved and, for applied events, connection counts taken at that moment. Both
 * constructors pass the transport's current overall policy to the PolicyEvent base. They differ
 * only in the event type and in whether the counts are filled in.
 */
package com.objectspace.voyager.tcp.managed;

import com.objectspace.lib.util.HostAddressRange;
import com.objectspace.voyager.management.policy.PolicyEvent;

public class ManagedTcpPolicyEvent
	extends PolicyEvent
{
private static final long serialVersionUID = 20000L;
private HostAddressRange range;
private CasePolicy        casePolicy;

//	Connection statistics
private int numLive;
private int numIdle;
private int numServer;
private int numClient;

	/**
	 * Builds a CHANGED event, so the four counts stay at zero.
	 */
	ManagedTcpPolicyEvent
		(
		ManagedTcpTransport source,
		HostAddressRange range,
		CasePolicy         newPolicy
		)
	{
	super (source, source.getPolicy(), CHANGED);
	this.range  = range;
	casePolicy = newPolicy;
	}

	/**
	 * Builds an APPLIED event carrying a snapshot of the live, idle, server and client counts
	 * summed over the range.
	 */
	ManagedTcpPolicyEvent
		(
		ManagedTcpTransport source,
		HostAddressRange range,
		CasePolicy         casePolicy,
		int                 numLive,
		int                 numIdle,
		int                 numServer,
		int                 numClient
		)
	{
	super (source, source.getPolicy(), APPLIED);
	this.range     = range;
	this.casePolicy = casePolicy;
	this.numLive   = numLive;
	this.numIdle   = numIdle;
	this.numServer = numServer;
	this.numClient = numClient;
	}

//	Public Methods ----------------------------------------------------------

public CasePolicy getCasePolicy
  (
  )
  {
  return this.casePolicy;
  }

public int getNumClient
  (
  )
  {
  return this.numClient;
  }

public int getNumIdle
  (
  )
  {
  return this.numIdle;
  }

public int getNumLive
  (
  )
  {
  return this.numLive;
  }

public int getNumServer
  (
  )
  {
  return this.numServer;
  }

public HostAddressRange getRange
  (
  )
  {
  return this.range;
  }

public String toString
	(
	)
	{
	// Range and case policy are both dereferenced here, so both must be non-null when the event is
	// printed.
	StringBuffer buf = new StringBuffer ("ManagedTcpPolicyEvent[range=").
				append (this.range.toString());
	buf.append (",policy=").append (this.casePolicy.toString());
	buf.append (",live=").append (this.numLive);
	buf.append (",idle=").append (this.numIdle);
	buf.append (",server=").append (this.numServer);
	buf.append (",client=").append (this.numClient);
	buf.append ("]");
	return buf.toString();
	}
}
