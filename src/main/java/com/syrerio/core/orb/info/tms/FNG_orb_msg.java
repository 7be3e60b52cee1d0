/*
 * Supplies the error-message catalog for the info service through the standard Java ResourceBundle
 * mechanism. Each public constant is a lookup key whose value is its own name. The contents_ table
 * pairs each key with message text that starts with a message ID, and getContents hands that table
 * to ListResourceBundle, which builds its key lookup from it on first use. Texts with {n} slots
 * are MessageFormat patterns, so whoever formats them must supply the arguments by index.
 */
package com.syrerio.core.orb.info.tms;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle subclass, this is the base bundle that ResourceBundle.getBundle falls
 * back to when no locale-suffixed class of the same base name is found, so every key it holds is
 * the last resort for message text.
 */
public class FNG_orb_msg extends ListResourceBundle
{
    private static final java.lang.String COPYRIGHT =
        "Licensed Materials - Property of Example Corp 5698-TKS (C) Copyright Example Corp 1999, 2000 All Rights Reserved US Government Users Restricted Rights - Use, duplication, or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // resource bundle for the info service

    public static final String NAMESPACE_NAME_EXISTS =
        "NAMESPACE_NAME_EXISTS";

    /**
     * The slots are filled by argument index, not by position in the sentence; with arguments "A",
     * "B", "C", MessageFormat yields "FNGOB1002E Unable to set namespace A name to B because
     * namespace C currently owns that name.", so callers must pass the current owner third.
     */
    public static final String NAMESPACE_NAME_IN_USE =
        "NAMESPACE_NAME_IN_USE";

    /**
     * Entries without {n} slots, like this one, format to their fixed text whatever arguments are
     * supplied, because MessageFormat ignores arguments that no slot references.
     */
    public static final String NAMESPACE_CREATE_ERROR =
        "NAMESPACE_CREATE_ERROR";

    /**
     * The table text places {0} after a colon, so the caller supplies the ORBs as one
     * already-rendered argument; MessageFormat turns a non-number, non-date object into a string
     * with toString.
     */
    public static final String NAMESPACE_CONTAINS_ORBS =
        "NAMESPACE_CONTAINS_ORBS";

    /**
     * This text has two spaces after the colon, and that spacing carries into the formatted output
     * exactly as written.
     */
    public static final String NAMESPACE_CONTAINS_ORBSETS =
        "NAMESPACE_CONTAINS_ORBSETS";

    public static final String NAMESPACE_NOT_EMPTY =
        "NAMESPACE_NOT_EMPTY";

    public static final String NAMESPACE_DESTROY_ERROR =
        "NAMESPACE_DESTROY_ERROR";

    public static final String NAMESPACE_METHOD_PASSED_NULL =
        "NAMESPACE_METHOD_PASSED_NULL";

    public static final String NAMESPACE_CHECK_EXISTS_ERROR =
        "NAMESPACE_CHECK_EXISTS_ERROR";

    public static final String NAMESPACE_LIST =
        "NAMESPACE_LIST";

    public static final String NAMESPACE_LIST_ORBSETS =
        "NAMESPACE_LIST_ORBSETS";

    public static final String NAMESPACE_LIST_ORBS =
        "NAMESPACE_LIST_ORBS";

    public static final String NAMESPACE_GET_BY_NAME_ERROR =
        "NAMESPACE_GET_BY_NAME_ERROR";

    public static final String NAMESPACE_GET_PASSED_NULL =
        "NAMESPACE_GET_PASSED_NULL";

    /**
     * {0} is the duplicated namespace name; the two keys after it take two arguments, the
     * namespace first and the duplicated name second.
     */
    public static final String NAMESPACE_HAS_DUP_NAME =
        "NAMESPACE_HAS_DUP_NAME";

    public static final String NAMESPACE_HAS_DUP_ORB_NAMES =
        "NAMESPACE_HAS_DUP_ORB_NAMES";

    public static final String NAMESPACE_HAS_DUP_ORBSET_NAMES =
        "NAMESPACE_HAS_DUP_ORBSET_NAMES";

    /**
     * This text names both the OID and the name in one message, unlike
     * NAMESPACE_METHOD_PASSED_NULL and NAMESPACE_GET_PASSED_NULL, which mention only the OID.
     */
    public static final String NAMESPACE_PASSED_NULL =
        "NAMESPACE_PASSED_NULL";


    // orbset

    public static final String ORBSET_NAME_EXISTS =
        "ORBSET_NAME_EXISTS";

    /**
     * The ORB set keys mirror the namespace keys' argument layout: here {0} is the set being
     * renamed, {1} the requested name and {2} the set that already holds it.
     */
    public static final String ORBSET_NAME_IN_USE =
        "ORBSET_NAME_IN_USE";

    public static final String ORBSET_CREATE_ERROR =
        "ORBSET_CREATE_ERROR";

    public static final String ORBSET_HAS_MEMBERS =
        "ORBSET_HAS_MEMBERS";

    public static final String ORBSET_HAS_PARENTS =
        "ORBSET_HAS_PARENTS";

    public static final String ORBSET_HAS_CHILDREN =
        "ORBSET_HAS_CHILDREN";
    
    public static final String ORBSET_DESTROY_ERROR =
        "ORBSET_DESTROY_ERROR";
    
    /**
     * Its message text separates this case from ORBSET_DESTROY_ERROR: it reports a failure in the
     * cleanup done before a forced remove, not in the remove itself.
     */
    public static final String ORBSET_DESTROY_FORCE_FAILED =
        "ORBSET_DESTROY_FORCE_FAILED";

    public static final String ORBSET_METHOD_PASSED_NULL =
        "ORBSET_METHOD_PASSED_NULL";

    public static final String ORBSET_MEMBERSHIP_PASSED_NULL =
        "ORBSET_MEMBERSHIP_PASSED_NULL";

    public static final String ORBSET_IS_MEMBERS_PASSED_NULL =
        "ORBSET_IS_MEMBERS_PASSED_NULL";

    public static final String ORBSET_CHECK_EXISTS_ERROR =
        "ORBSET_CHECK_EXISTS_ERROR";

    public static final String ORBSET_NOT_FOUND = 
        "ORBSET_NOT_FOUND";

    public static final String ORBSET_JOIN_ERROR =
        "ORBSET_JOIN_ERROR";

    public static final String ORBSET_LEAVE_ERROR =
        "ORBSET_LEAVE_ERROR";

    /**
     * For this key {0} is the would-be child and {1} the would-be parent; the text reports that
     * the child already sits under that parent.
     */
    public static final String ORBSET_CIRCULAR_NEST =
        "ORBSET_CIRCULAR_NEST";

    public static final String ORBSET_SELF_NEST =
        "ORBSET_SELF_NEST";

    public static final String ORBSET_NEST_ERROR =
        "ORBSET_NEST_ERROR";

    public static final String ORBSET_UNNEST_ERROR =
        "ORBSET_UNNEST_ERROR";

    public static final String ORBSET_EVALUATE_ERROR =
        "ORBSET_EVALUATE_ERROR";

    /**
     * The key string is taken from the constant as written, so a caller that looks up by a literal
     * string instead of this constant must spell it the same way, or getString throws
     * MissingResourceException.
     */
    public static final String ORBSET_DIRECT_MEMEBER_CHECK_ERROR =
        "ORBSET_DIRECT_MEMEBER_CHECK_ERROR";

    public static final String ORBSET_DIRECT_MEMEBER_NEST_CHECK_ERROR =
        "ORBSET_DIRECT_MEMEBER_NEST_CHECK_ERROR";

    /**
     * {0} is the object whose type was rejected; its toString output is what appears in the text.
     */
    public static final String ORBSET_DIRECT_MEMBER_NOT_ORB_OR_ORBSET =
        "ORBSET_DIRECT_MEMBER_NOT_ORB_OR_ORBSET";

    public static final String ORBSET_EVALUATE_PASSED_NULL =
        "ORBSET_EVALUATE_PASSED_NULL";

    public static final String ORBSET_BY_NAME_PASSED_NULL =
        "ORBSET_BY_NAME_PASSED_NULL";

    public static final String ORBSET_GET_BY_NAME_ERROR =
        "ORBSET_GET_BY_NAME_ERROR";

    public static final String ORBSET_PASSED_NULL =
        "ORBSET_PASSED_NULL";

    public static final String ORBSET_JOIN_PASSED_NULL =
        "ORBSET_JOIN_PASSED_NULL";

    public static final String ORBSET_NEST_PASSED_NULL =
        "ORBSET_NEST_PASSED_NULL";


    // orb

    public static final String ORB_NAME_EXISTS =
        "ORB_NAME_EXISTS";

    /**
     * The ORB keys keep the same three-slot rename layout as the namespace and ORB set sections:
     * object, requested name, current owner.
     */
    public static final String ORB_NAME_IN_USE =
        "ORB_NAME_IN_USE";

    public static final String ORB_CREATE_ERROR =
        "ORB_CREATE_ERROR";

    /**
     * {0} lists the ORB sets that still hold the ORB, supplied as one rendered argument in the
     * same way as the namespace and ORB set removal messages.
     */
    public static final String ORB_IS_MEMBER =
        "ORB_IS_MEMBER";

    public static final String ORB_DESTROY_ERROR =
        "ORB_DESTROY_ERROR";

    public static final String ORB_METHOD_PASSED_NULL =
        "ORB_METHOD_PASSED_NULL";

    public static final String ORB_CHECK_EXISTS_ERROR =
        "ORB_CHECK_EXISTS_ERROR";

    public static final String ORB_NOT_FOUND =
        "ORB_NOT_FOUND";

    public static final String ORB_EVALUATE_PASSED_NULL =
        "ORB_EVALUATE_PASSED_NULL";

    public static final String ORB_EVALUATE_ERROR =
        "ORB_EVALUATE_ERROR";

    public static final String ORB_BY_NAME_PASSED_NULL =
        "ORB_BY_NAME_PASSED_NULL";

    public static final String ORB_GET_BY_NAME_ERROR =
        "ORB_GET_BY_NAME_ERROR";

    /**
     * The XURL messages come in two forms; this one and ORB_OID_TO_XURL take the ORB as {0}, while
     * ORB_NAME_TO_XURL_NOARGS and ORB_ID_TO_XURL need no arguments.
     */
    public static final String ORB_NAME_TO_XURL =
        "ORB_NAME_TO_XURL";

    public static final String ORB_OID_TO_XURL =
        "ORB_OID_TO_XURL";

    public static final String ORB_NAME_TO_XURL_NOARGS =
        "ORB_NAME_TO_XURL_NOARGS";

    public static final String ORB_ID_TO_XURL =
        "ORB_ID_TO_XURL";

    /**
     * {0} is the ORB and {1} the name it failed to take.
     */
    public static final String ORB_NAME_ACQUISITION_ERROR =
        "ORB_NAME_ACQUISITION_ERROR";

    public static final String ORB_PASSED_NULL =
        "ORB_PASSED_NULL";


    /**
     * The general keys below continue the message ID sequence straight after the ORB entries in
     * the contents table.
     */
    public static final String INVALID_OID =
        "INVALID_OID";

    public static final String CONTEXT_CREATE_ERROR =
        "CONTEXT_CREATE_ERROR";

    /**
     * {0} is the object whose properties were being set and {1} the key that the message says
     * properties cannot contain.
     */
    public static final String INVALID_PROPERTIES_KEY =
        "INVALID_PROPERTIES_KEY";

    public static final String IINFO_GET_NAME_ERROR =
        "IINFO_GET_NAME_ERROR";

    public static final String IINFO_SET_NAME_ERROR =
        "IINFO_SET_NAME_ERROR";

    public static final String IINFO_BAD_TYPE =
        "IINFO_BAD_TYPE";

    public static final String IINFO_SET_PROPERTIES_ERROR =
        "IINFO_SET_PROPERTIES_ERROR";

    public static final String IINFO_GET_PROPERTIES_ERROR =
        "IINFO_GET_PROPERTIES_ERROR";

    public static final String METHOD_NOT_IMPLEMENTED =
        "METHOD_NOT_IMPLEMENTED";

    public static final String BOOTSTRAP_ERROR =
        "BOOTSTRAP_ERROR";

    public static final String GET_HOSTNAME_ERROR =
        "GET_HOSTNAME_ERROR";

    public static final String CONNECT_ERROR =
        "CONNECT_ERROR";

    public static final String OID_GET_PASSED_NULL =
        "OID_GET_PASSED_NULL";

    public static final String OID_SET_PASSED_NULL =
        "OID_SET_PASSED_NULL";

    public static final String XURL_PASSED_NULL =
        "XURL_PASSED_NULL";

    /**
     * The command-line keys use message IDs in a separate range from the service messages; their
     * texts tell the user to re-enter the command.
     */
    public static final String CLI_BAD_USAGE =
        "CLI_BAD_USAGE";

    public static final String CLI_NAMESPACE_NOT_FOUND =
        "CLI_NAMESPACE_NOT_FOUND";

    public static final String CLI_ORBSET_NOT_FOUND =
        "CLI_ORBSET_NOT_FOUND";

    public static final String CLI_ORB_NOT_FOUND =
        "CLI_ORB_NOT_FOUND";

    public static final String CLI_RETURNED_NULL =
        "CLI_RETURNED_NULL";

    /**
     * {0} is the OID that was found not to be an IInfo instance; IINFO_BAD_TYPE carries a parallel
     * text for the service layer.
     */
    public static final String CLI_OID_NOT_IINFO =
        "CLI_OID_NOT_IINFO";

    public static final String CLI_NAME_NOT_FOUND =
        "CLI_NAME_NOT_FOUND";

    public static final String SEC_AUTH_EXCEPTION =
        "SEC_AUTH_EXCEPTION";

    /**
     * ListResourceBundle calls this to get its key-value pairs and builds its lookup map from the
     * result the first time a key is requested.
     */
    public Object[][] getContents()
    {
        // The same static array is returned on every call, so any change made to the returned rows
        // would show in later lookups on this bundle.
        return contents_;
    }


    /**
     * Each row must be exactly key then message; ListResourceBundle throws NullPointerException
     * for a null key or value, and if two rows share a key the later row's text is the one that
     * stays in its map. Row order has no effect on lookup. The keys are compile-time constants, so
     * their values are already fixed when this array is built during class initialization. Since
     * callers format these texts as MessageFormat patterns, an apostrophe added to any text must
     * be written as two apostrophes, or it will start a quoted section and hide the {n} slots
     * after it.
     */
    private static final Object[][] contents_ = {
        //namespace
        { NAMESPACE_NAME_EXISTS, "FNGOB1001E Namespace {0} is using the name {1}." },
        { NAMESPACE_NAME_IN_USE, "FNGOB1002E Unable to set namespace {0} name to {1} because namespace {2} currently owns that name." },
        { NAMESPACE_CREATE_ERROR, "FNGOB1003E Cannot create namespace." },
        { NAMESPACE_CONTAINS_ORBS, "FNGOB1004E The namespace cannot be removed because it currently contains ORBs: {0}" },
        { NAMESPACE_CONTAINS_ORBSETS, "FNGOB1005E The namespace cannot be removed because it currently contains ORB sets:  {0}" },
        { NAMESPACE_NOT_EMPTY, "FNGOB1006E The namespace is not empty." },
        { NAMESPACE_DESTROY_ERROR, "FNGOB1007E Cannot remove namespace." },
        { NAMESPACE_METHOD_PASSED_NULL, "FNGOB1008E Passed NamespaceOid cannot be null." },
        { NAMESPACE_CHECK_EXISTS_ERROR, "FNGOB1009E Unable to look up namespace." },
        { NAMESPACE_LIST, "FNGOB1010E Unable to determine available namespaces." },
        { NAMESPACE_LIST_ORBSETS, "FNGOB1011E Unable to get list of ORB sets in namespace {0}." },
        { NAMESPACE_LIST_ORBS, "FNGOB1012E Unable to get list of ORBs in namespace {0}." },
        { NAMESPACE_GET_BY_NAME_ERROR, "FNGOB1013E Unable to locate namespace by name {0}." },
        { NAMESPACE_GET_PASSED_NULL, "FNGOB1014E NamespaceOid cannot be null." },
        { NAMESPACE_HAS_DUP_NAME, "FNGOB1015E A namespace already exists with the name {0}." },
        { NAMESPACE_HAS_DUP_ORB_NAMES, "FNGOB1016E The namespace {0} has more than one ORB with the name {1}." },
        { NAMESPACE_HAS_DUP_ORBSET_NAMES, "FNGOB1017E The namespace {0} has more than one ORB set with the name {1}." },
        { NAMESPACE_PASSED_NULL, "FNGOB1018E The NamespaceOid and Namespace name cannot be null." },
        // orbsets
        { ORBSET_NAME_EXISTS, "FNGOB1019E The ORB set {0} is currently using the name {1}." },
        { ORBSET_NAME_IN_USE, "FNGOB1020E Unable to set ORB set {0} name to {1} because ORB set {2} currently owns that name." },
        { ORBSET_CREATE_ERROR, "FNGOB1021E Cannot create ORB set." },
        { ORBSET_HAS_MEMBERS, "FNGOB1022E The ORB set cannot be removed because it has members: {0}" },
        { ORBSET_HAS_PARENTS, "FNGOB1023E The ORB set cannot be removed because it is nested within other ORB sets: {0}" },
        { ORBSET_HAS_CHILDREN, "FNGOB1024E The ORB set cannot be removed because it has other ORB sets nested within it." },
        { ORBSET_DESTROY_ERROR, "FNGOB1025E Cannot remove ORB set." },
        { ORBSET_DESTROY_FORCE_FAILED, "FNGOB1026E Unable to force ORB set to be removed. A problem occurred with cleanup before the remove action." },
        { ORBSET_METHOD_PASSED_NULL, "FNGOB1027E Passed OrbsetOid cannot be null." },
        { ORBSET_MEMBERSHIP_PASSED_NULL, "FNGOB1028E Container cannot be null." },
        { ORBSET_IS_MEMBERS_PASSED_NULL, "FNGOB1029E Neither the container nor the member can be null." },
        { ORBSET_CHECK_EXISTS_ERROR, "FNGOB1030E Cannot look up ORB set." },
        { ORBSET_NOT_FOUND, "FNGOB1031E ORB set {0} does not exist." },
        { ORBSET_JOIN_ERROR, "FNGOB1032E ORB {0} cannot join ORB set {1}." },
        { ORBSET_LEAVE_ERROR, "FNGOB1033E ORB {0} cannot be removed from ORB set {1}." },
        { ORBSET_CIRCULAR_NEST, "FNGOB1034E ORB set {0} is already a child of ORB set {1}." },
        { ORBSET_SELF_NEST, "FNGOB1035E Cannot nest ORB set {0} within itself." },
        { ORBSET_NEST_ERROR, "FNGOB1036E ORB set {0} cannot be nested in ORB set {1}." },
        { ORBSET_UNNEST_ERROR, "FNGOB1037E ORB set {0} cannot be unnested from ORB set {1}." },
        { ORBSET_EVALUATE_ERROR, "FNGOB1038E Unable to evaluate ORB set {0}." },
        { ORBSET_DIRECT_MEMEBER_CHECK_ERROR, "FNGOB1039E Unable to determine if ORB {0} is a direct member of ORB set {1}." },
        { ORBSET_DIRECT_MEMEBER_NEST_CHECK_ERROR, "FNGOB1040E Unable to determine if ORB set {0} is a direct member of ORB set {1}." },
        { ORBSET_DIRECT_MEMBER_NOT_ORB_OR_ORBSET, "FNGOB1041E ORB set membership cannot be checked because object {0} is not an ORB or an ORB set." },
        { ORBSET_EVALUATE_PASSED_NULL, "FNGOB1042E Cannot evaluate ORB set. The method was passed null instead of an OrbsetOid." },
        { ORBSET_BY_NAME_PASSED_NULL, "FNGOB1043E Cannot get ORB set by name. The method was passed null." },
        { ORBSET_GET_BY_NAME_ERROR, "FNGOB1044E Unable to get ORB set with name {0} in namespace {1}." },
        { ORBSET_PASSED_NULL, "FNGOB1045E The OrbsetOid and Orbset Name cannot be null." },
        { ORBSET_JOIN_PASSED_NULL, "FNGOB1046E The OrbsetOid and ORBOid cannot be null." },
        { ORBSET_NEST_PASSED_NULL, "FNGOB1047E The parent OrbsetOid and child OrbsetOid cannot be null." },
        // orbs
        { ORB_NAME_EXISTS, "FNGOB1048E The ORB name already exists. ORB {0} is using the name {1}." },
        { ORB_NAME_IN_USE, "FNGOB1049E Unable to set ORB name {0} to {1} because ORB {2} currently owns that name." },
        { ORB_CREATE_ERROR, "FNGOB1050E Cannot create ORB." },
        { ORB_IS_MEMBER, "FNGOB1051E The ORB cannot be removed because it is a member of ORB sets: {0}" },
        { ORB_DESTROY_ERROR, "FNGOB1052E Cannot remove ORB." },
        { ORB_METHOD_PASSED_NULL, "FNGOB1053E Passed ORBOid cannot be null." },
        { ORB_CHECK_EXISTS_ERROR, "FNGOB1054E Unable to verify that ORB exists." },
        { ORB_NOT_FOUND, "FNGOB1055E ORB {0} does not exist." },
        { ORB_EVALUATE_PASSED_NULL, "FNGOB1056E Cannot evaluate ORB. The method was passed null instead of an ORBOid." },
        { ORB_EVALUATE_ERROR, "FNGOB1057E Unable to evaluate ORB {0}." },
        { ORB_BY_NAME_PASSED_NULL, "FNGOB1058E Cannot get ORB by name, method was passed null." },
        { ORB_GET_BY_NAME_ERROR, "FNGOB1059E Cannot locate ORB with name {0} in namespace {1}." },
        { ORB_NAME_TO_XURL, "FNGOB1060E Unable to convert ORB name {0} to XURL." },
        { ORB_OID_TO_XURL, "FNGOB1061E Unable to convert ORB {0} to XURL." },
        { ORB_NAME_TO_XURL_NOARGS, "FNGOB1062E Unable to convert ORB name to XURL." },
        { ORB_ID_TO_XURL, "FNGOB1063E Unable to convert ORB ID to XURL." },
        { ORB_NAME_ACQUISITION_ERROR, "FNGOB1064E ORB {0} unable to acquire name {1}." },
        { ORB_PASSED_NULL, "FNGOB1065E The ORBOid and ORB Name cannot be null." },
        // misc
        { INVALID_OID, "FNGOB1066E The object {0} is not a valid object identifier (OID)." },
        { CONTEXT_CREATE_ERROR, "FNGOB1067E Unable to create Directory Context." },
        { INVALID_PROPERTIES_KEY, "FNGOB1068E Unable to set properties for {0}. Properties cannot contain the key {1}." },
        { IINFO_GET_NAME_ERROR, "FNGOB1069E Unable to get name for object {0}." },
        { IINFO_SET_NAME_ERROR, "FNGOB1070E Unable to set name for object {0}." },
        { IINFO_BAD_TYPE, "FNGOB1071E Object {0} is not an IInfo object." },
        { IINFO_SET_PROPERTIES_ERROR, "FNGOB1072E Cannot set properties for object {0}." },
        { IINFO_GET_PROPERTIES_ERROR, "FNGOB1073E Cannot get properties for object {0}." },
        { METHOD_NOT_IMPLEMENTED, "FNGOB1074E The method is not implemented." },
        { BOOTSTRAP_ERROR, "FNGOB1075E An error occurred during the bootstrap process." },
        { GET_HOSTNAME_ERROR, "FNGOB1076E Cannot obtain host information." },
        { CONNECT_ERROR, "FNGOB1077E Unable to communicate with the Directory Service." },
        { OID_GET_PASSED_NULL, "FNGOB1078E Oid cannot be null." },
        { OID_SET_PASSED_NULL, "FNGOB1079E Oid and argument cannot be null." },
        { XURL_PASSED_NULL, "FNGOB1080E Cannot get an XURL for a null value." },
        // cli
        { CLI_BAD_USAGE, "FNGOB1201E Incorrect command usage. Use the help command to display the usage information for this command set." },
        { CLI_NAMESPACE_NOT_FOUND, "FNGOB1202E Namespace {0} does not exist. Enter the command again specifying a valid namespace." },
        { CLI_ORBSET_NOT_FOUND, "FNGOB1204E ORB set {0} does not exist. Enter the command again specifying a valid ORB set name." },
        { CLI_ORB_NOT_FOUND, "FNGOB1206E ORB {0} does not exist. Enter the command again specifying a valid ORB name." },
        { CLI_RETURNED_NULL, "FNGOB1212E The Info Service returned a null set." },
        { CLI_OID_NOT_IINFO, "FNGOB1213E The OID {0} is not an instance of IInfo." },
        { CLI_NAME_NOT_FOUND, "FNGOB1215E The named object was not found." },
        { SEC_AUTH_EXCEPTION, "FNGOB1216E A security authorization exception occurred." }
    };
}
