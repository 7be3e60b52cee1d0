/*
 * Collects, as string constants, the names that bundle and edgelet database code uses for
 * sequences, tables, views and columns. Because the interface extends DBConstants, any class that
 * implements or references it sees both sets of names, and a name declared here hides a field of
 * the same name in DBConstants.
 */
package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.syrerio.dms.common.DBConstants;

/**
 * Database related constants for bundles and edgelets.
 */
public interface OsgiBundleConstants extends DBConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	public static final String s = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/** Bundle table constants begin */
	public static final String NEXT_BUNDLE_ID = "BUNDLE_ID_seq";
	/**
	 * Like every interface field, each constant is implicitly static and final, and as a
	 * compile-time constant its value is copied into the classes that use it, so changing a value
	 * means recompiling all of them.
	 */
	public static final String NEXT_CHANGE_FLAG = "BUNDLE_CHANGE_ID_seq";

	public static final String BUNDLE_TBL = "BUNDLE"; // bundle information
	public static final String BUNDLE_CHANGE_FLAG_TBL = "BUNDLE_CHANGE_FLAG";
	public static final String BUNDLE_RESOURCE_REQ_TBL = "BUNDLE_RESOURCE_REQ";
	public static final String BUNDLE_GENERAL_ATTRI_TBL = "BUNDLE_GENERAL_ATTRI";

	public static final String BUNDLE_IMPORT_SERVICES_TBL = "BUNDLE_IMPORT_SERVICES";
	public static final String BUNDLE_EXPORT_SERVICES_TBL = "BUNDLE_EXPORT_SERVICES";

	public static final String BUNDLE_IMPORT_PACKAGES_TBL = "BUNDLE_IMPORT_PACKAGES";
	public static final String BUNDLE_EXPORT_PACKAGES_TBL = "BUNDLE_EXPORT_PACKAGES";

	// views
	public static final String BUNDLE_SW_VIEW = "BundleSoftwareView";

	// Column names
	public static final String CHANGE_FLAG = "CHANGE_FLAG";
	public static final String BUNDLE_ID = "BUNDLE_ID";
	public static final String BUNDLE_NAME = "BUNDLE_NAME";
	/**
	 * A bundle version is held under this single column name, whereas an edgelet version is split
	 * over three columns further down.
	 */
	public static final String BUNDLE_VERSION = "BUNDLE_VERSION";
	public static final String BUNDLE_DESCRIPTION = "BUNDLE_DESCRIPTION";
	public static final String BUNDLE_CHECKSUM = "BUNDLE_CHECKSUM";

	public static final String RESOURCE_NAME = "RESOURCE_NAME";
	public static final String RESOURCE_VALUE = "RESOURCE_VALUE";

	public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
	public static final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";

	public static final String ATTRIBUTE_VALUE1 = "ATTRIBUTE_VALUE1";

	public static final String ATTRIBUTE_VALUE2 = "ATTRIBUTE_VALUE2";

	public static final String IMPORT_SERVICE_NAME = "IMPORT_SERVICE_NAME";
	public static final String EXPORT_SERVICE_NAME = "EXPORT_SERVICE_NAME";

	public static final String IMPORT_PACKAGE_NAME = "IMPORT_PACKAGE_NAME";
	public static final String IMPORT_PACKAGE_VERSION = "IMPORT_PACKAGE_VERSION";
	public static final String EXPORT_PACKAGE_NAME = "EXPORT_PACKAGE_NAME";
	public static final String EXPORT_PACKAGE_VERSION = "EXPORT_PACKAGE_VERSION";

	/**
	 * Unlike the column-name constants above, its value does not repeat its own name.
	 */
	public static final String BUNDLE_CHECKSUM_UNKNOWN = "UNKNOWN";

	// Edgelet constants
	public static final String EDGELET_TBL = "EDGELET_APPLICATION";
	public static final String EDGELET_CHANGE_FLAG_TBL = "EDGELET_CHANGE_FLAG";
	public static final String EDGELET_BUNDLE_COMBINATIONS_TBL = "EDGELET_BUNDLE_COMBINATIONS";

	/**
	 * The value starts with EDGELET_APPLICATION, the value of EDGELET_TBL, not with the EDGELET
	 * prefix of the constant name; the change-flag sequence below starts with EDGELET only.
	 */
	public static final String NEXT_EDGELET_ID = "EDGELET_APPLICATION_ID_seq";
	public static final String NEXT_EDGELET_CHANGE_FLAG = "EDGELET_CHANGE_ID_seq";

	// views
	public static final String EDGELET_SW_VIEW = "EdgeletSoftwareView";

	// Column names
	public static final String EDGELET_ID = "EDGELET_ID";
	public static final String EDGELET_NAME = "EDGELET_NAME";
	/**
	 * An edgelet version is stored in three parts, major, minor and service level, each under its
	 * own column name.
	 */
	public static final String EDGELET_VERSION_MAJOR = "EDGELET_VERSION_MAJOR";
	public static final String EDGELET_VERSION_MINOR = "EDGELET_VERSION_MINOR";
	public static final String EDGELET_VERSION_SERVICELEVEL = "EDGELET_VERSION_SERVICELEVEL";
	public static final String EDGELET_DESCRIPTION = "EDGELET_DESCRIPTION";
	public static final String COMBINATION_NUMBER = "COMBINATION_NUMBER";
}
