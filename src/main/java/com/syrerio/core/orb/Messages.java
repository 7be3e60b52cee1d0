/*
 * Supplies the English text for the ORB's command-line output and access-right labels as a
 * ListResourceBundle, keyed by string IDs such as USAGE or TOTAL_THREADS. The bundle machinery
 * calls getContents to read the single static key/value table, and same-package classes may read
 * the table directly. Several values carry indexed placeholders in MessageFormat style, so callers
 * must pass their arguments in order. For example, ACTIVE_AND_IDLE_THREADS filled with 3 and 5
 * reads "Active Threads: 3, Idle Threads: 5".
 */
package com.syrerio.core.orb;

import java.util.ListResourceBundle;

/**
 * Because this is a ListResourceBundle, looking up a key that is not in the table throws
 * MissingResourceException unless a parent bundle supplies it.
 */
public class Messages extends ListResourceBundle
{
    /**
     * This is a private constant kept outside the key/value table, so no bundle lookup returns
     * this notice.
     */
    private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor" +
	"\n\n5698-TKS" +
	"\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved" +
	"\n\nUS Government Users Restricted Rights -" +
	" Use, duplication or disclosure" +
	"\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";

    /**
     * ListResourceBundle calls this when it first builds its lookup map. Each row must hold a key
     * and then its value, and a null in either one makes loading throw NullPointerException.
     */
    public Object[][] getContents()
    {
	return contents;
    }


    /**
     * Package-private, so other classes in com.syrerio.core.orb can reach this table directly
     * without going through the bundle.
     */
    static final Object[][] contents =
    {
	{
	    "USAGE",
	    "list            this command\n" +
	    "odstat          dumps recent remote method calls\n" +
	    "shutdown [-message msg] [-force] [-usage] shutdown the ORB\n" +
	    "recycle [-message msg] [-force] [-usage]  recycle the ORB\n" +
	    "threads         lists current threads and threads managed by orb threadpool\n" +
	    "connections     lists current connections\n" + 
	    "oid             prints this ORB's object identifier\n"
	},

	{
	    "SHUTDOWN_RECYCLE_USAGE",
	    "Usage: wcmd orb shutdown|recyle [-message msg] [-force] [-usage]\n" +
	    "  where:\n" + 
	    "    -message: A text message that will be printed along with the shutdown/recycle message\n" +
	    "    -force:   Forces the shutdown/recycle\n" + 
            "    -usage:   Prints out this usage statement\n"
	},

	{
	    "ORBOID_UNFORMATTED",
	    "Unformatted: \"{0}\""
	},

	{
	    "ORBOID_FORMATTED",
	    "Formatted: \"{0}\""
	},

	{
	    "QUERY",
	    "Query"
	},

	{
	    "QUERY_DESC",
	    "Access right to query ORB information"
	},

	{
	    "CONTROL",
	    "Control"
	},

	{
	    "CONTROL_DESC",
	    "Access right to control an ORB"
	},

	{
	    "ORB",
	    "ORB"
	},

	{
	    "ORB_DESC",
	    "The ORB"
	},

	{
	    "POLICY_NAME",
	    "Policy Name: {0}"
	},

	{
	    "CASE_POLICY_NO_LIMITS",
	    "CasePolicy( NO_LIMITS )"
	},

	{
	    "CONNECTION_MGMT_DISABLED",
	    "Connection Management Disabled"
	},

	{
	    "ORB_THREAD_POOL",
	    "ORB-managed Thread Pool"
	},

	{
	    "THREAD_GROUP_DESC",
	    "Thread Group: "
	},

	{
	    "TG_MAX_PRIORITY",
	    "Max Priority: "
	},

	{
	    "DAEMON",
	    " Daemon "
	},

	{
	    "THREAD_DESC",
	    "Thread: "
	},

	{
	    "THREAD_PRIORITY",
	    "Priority: "
	},

	{
	    "NOT_ALIVE",
	    " Not Alive"
	},

	{
	    "DISPATCHED",
	    "Dispatched: "
	},

	{
	    "NO_DETAIL",
	    " "
	},

	{
	    "TOTAL_THREADS",
	    "Total Threads: {0}"
	},

	{
	    "ACTIVE_AND_IDLE_THREADS",
	    "Active Threads: {0}, Idle Threads: {1}"
	},

	{
	    "COMPONENT_THREAD_COUNT",
	    "{0}: {1} Total Threads"
	}
    };
}
