/*
 * Supplies the English strings for the info command-line tool as a ListResourceBundle. These are
 * the service name, the full command usage text, usage lines for single commands, and the
 * confirmations printed after create, destroy, membership, nesting and rename. Lookups read one
 * static table through getContents. Confirmations use indexed placeholders: CLI_JOIN_ORBSET filled
 * with an orb A and then an orbset S reads "A now member of S".
 */
package com.syrerio.core.orb.info;

import java.util.ListResourceBundle;

public class InfoProperties extends ListResourceBundle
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
     * ListResourceBundle reads these rows as key/value pairs when it builds its lookup map.
     */
    public Object[][] getContents()
    {
	// Returns the shared static array itself rather than a copy.
	return contents;
    }


    /**
     * The created and destroyed messages for namespace, orbset and orb share the same text but
     * keep separate keys, so one can be reworded without touching the others.
     */
    static final Object[][] contents =
    {
	{
	    "INFO_SERVICE_NAME",
	    "InfoService"
	},

	{
	    "CLI_USAGE",
	    "Usage: info command [-oid] [args...]\n" +
	    "  -oid When displaying oids, use actual oids instead of names\n" +
	    "  help|list (this method)\n" +
	    "  crtNamespace name\n" + 
	    "  crtOrbset [<namespace>] name\n" +
	    "  crtOrb [<namespace>] name\n" +
	    "  delNamespace <namespace>\n" +
	    "  delOrbset <orbset>\n" +
	    "  delOrb <orb>\n" +
	    "  joinOrbset <orbset> <orb>\n" +
	    "  leaveOrbset <orbset> <orb>\n" +
	    "  nestOrbset <parent_orbset> <child_orbset>\n" +
	    "  unnestOrbset <parent_orbset> <child_orbset>\n" +
	    "  evalOrbset <orbset>\n" +
	    "  evalOrb <orb>\n" +
	    "  getNamespaces\n" +
	    "  getOrbsets [<namespace>] [attr=value ...]\n" +
	    "  getOrbs [<namespace>] [attr=value ...]\n" +
	    "  getName <oid>\n" +
	    "  setName <oid> <name>\n" +
	    "  getOrbsetMembership <orbset>\n" +
	    "  setProperties <oid> attr=value ...\n" +
	    "  getProperties <oid>\n" +
	    "  getNamespaceOf <oid>\n" +
	    "  getXurls <orb>\n" +
	    "  showListeners\n"
	},

	{
	    "CLI_GETORBSETS_USAGE",
	    "Usage: info getOrbsets [-oid] [<namespace>] [attr=value ...]"
	},

	{
	    "CLI_GETORBS_USAGE",
	    "Usage: info getOrbs [-oid] [<namespace>] [attr=value ...]"
	},

	{
	    "CLI_SET_PROPERTIES_USAGE",
	    "Usage: info setProperties oid attr=value ..."
	},

	{
	    "CLI_NAMESPACE_DESTROYED",
	    "{0} destroyed"
	},

	{
	    "CLI_ORBSET_DESTROYED",
	    "{0} destroyed"
	},

	{
	    "CLI_ORB_DESTROYED",
	    "{0} destroyed"
	},

	{
	    "CLI_NAMESPACE_CREATED",
	    "{0} created"
	},

	{
	    "CLI_ORBSET_CREATED",
	    "{0} created"
	},

	{
	    "CLI_ORB_CREATED",
	    "{0} created"
	},

	{
	    "CLI_JOIN_ORBSET",
	    "{0} now member of {1}"
	},

	{
	    "CLI_LEAVE_ORBSET",
	    "{0} no longer member of {1}"
	},

	{
	    "CLI_NEST_ORBSET",
	    "{0} now nested in {1}"
	},

	{
	    "CLI_UNNEST_ORBSET",
	    "{0} no longer nested in {1}"
	},

	{
	    "CLI_NAME_CHANGE",
	    "{0} name changed to {1}"
	}
    };
}
