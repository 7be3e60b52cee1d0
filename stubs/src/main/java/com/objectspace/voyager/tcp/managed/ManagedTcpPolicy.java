// Replacement for the ORB library class com.objectspace.voyager.tcp.managed.ManagedTcpPolicy (stand-in): the
// "Connection Management" policy: a global case policy (connection limits for every host), case policies for host
// ranges, and how often a connection attempt is made before it fails (retry limit).
package com.objectspace.voyager.tcp.managed;

import com.objectspace.lib.util.HostAddressRange;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.management.policy.IPolicy;

import java.util.Enumeration;
import java.util.Hashtable;

public class ManagedTcpPolicy implements IPolicy, Cloneable {

  private static final HostAddressRange ALL_HOSTS = new HostAddressRange("*");

  private Hashtable casePolicies;
  private CasePolicy globalCasePolicy = new CasePolicy();
  private int retryLimit;

  /** casePolicies: HostAddressRange to CasePolicy (null: none). */
  public ManagedTcpPolicy(Hashtable casePolicies, int retryLimit) {
    this.casePolicies = casePolicies == null ? new Hashtable() : (Hashtable) casePolicies.clone();
    this.retryLimit = retryLimit;
  }

  public synchronized CasePolicy getGlobalCasePolicy() {
    return globalCasePolicy;
  }

  public synchronized void setGlobalCasePolicy(CasePolicy policy) {
    globalCasePolicy = policy;
  }

  public int getRetryLimit() {
    return retryLimit;
  }

  /** The case policies that apply to xurl's host, by range; the global one under the range "*". */
  public synchronized Hashtable getApplicablePolicies(String xurl) {
    Hashtable applicable = new Hashtable();
    applicable.put(ALL_HOSTS, globalCasePolicy);
    HostAddressRange host = new HostAddressRange(XURLUtilities.toRangeFormat(XURL.acquireXURL(xurl)));
    for (Enumeration e = casePolicies.keys(); e.hasMoreElements();) {
      HostAddressRange range = (HostAddressRange) e.nextElement();
      if (range.includes(host))
        applicable.put(range, casePolicies.get(range));
    }
    return applicable;
  }

  public synchronized Object clone() {
    ManagedTcpPolicy copy = new ManagedTcpPolicy(casePolicies, retryLimit);
    copy.globalCasePolicy = globalCasePolicy;
    return copy;
  }

  public synchronized boolean equals(Object other) {
    if (!(other instanceof ManagedTcpPolicy))
      return false;
    ManagedTcpPolicy o = (ManagedTcpPolicy) other;
    return retryLimit == o.retryLimit && globalCasePolicy.equals(o.getGlobalCasePolicy())
        && casePolicies.equals(o.casePolicies);
  }

  public synchronized int hashCode() {
    return globalCasePolicy.hashCode() + casePolicies.hashCode() + retryLimit;
  }

  public synchronized String toString() {
    return "ManagedTcpPolicy(" + globalCasePolicy + " " + casePolicies + " retryLimit=" + retryLimit + ")";
  }
}
