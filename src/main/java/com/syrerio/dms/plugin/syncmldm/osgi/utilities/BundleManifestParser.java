package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiFragmentHost;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiRequiredBundle;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiVersion;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiVersionRange;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** 
 * This class parses the RFC70 bundle manifest headers Bundle-SymbolicName, Require-Bundle
 * and Fragment-Host of a bundle and stores the results in its bundle information object.<br>
 */
public class BundleManifestParser {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/** 
	 * Whether the RFC70 manifest headers are supported.
	 */
	public static final boolean RFC_70_SUPPORTED = OSGiBundleInfo.RFC_70_SUPPORTED;

	/** messages resource bundle name */
	public static final String MSG_FILE = "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs";
	/** message key */
	public static final String EX_SYMBOLIC_NAME_REQUIRED = "EX_SYMBOLIC_NAME_REQUIRED";
	/** message key */
	public static final String EX_INVALID_ATTRIBUTE_VALUE = "EX_INVALID_ATTRIBUTE_VALUE";
	/** message key */
	public static final String EX_ERROR_FRAGMENT_HOST = "EX_ERROR_FRAGMENT_HOST";
	/** message key */
	public static final String EX_ERROR_REQUIRE_BUNDLE = "EX_ERROR_REQUIRE_BUNDLE";
	/** message key */
	public static final String EX_INVALID_VERSION = "EX_INVALID_VERSION";
	/** message key */
	public static final String EX_ERROR_SYMBOLIC_NAME = "EX_ERROR_SYMBOLIC_NAME";
	/** message key */
	public static final String EX_RFC70_CONFLICT = "EX_RFC70_CONFLICT";
	/** message key */
	public static final String EX_ATTR_VALUE_TOO_LONG = "EX_ATTR_VALUE_TOO_LONG";
	/** message key */
	public static final String EX_ERROR_DETECTED = "EX_ERROR_DETECTED";

	/** RFC70 manifest header. */
	public static final String BUNDLE_SYMBOLIC_NAME_HEADER = "Bundle-SymbolicName";

	/** RFC70 attribute */
	public static final String BUNDLE_NAME_HEADER = "Bundle-Name";

	/** RFC70 attribute */
	public static final String BUNDLE_VERSION_HEADER = "Bundle-Version";

	/** RFC70 attribute */
	public static final String BUNDLE_MANIFEST_VERSION_HEADER = "Bundle-ManifestVersion";

	/** RFC70 manifest header. */
	public static final String FRAGMENT_HOST_HEADER = "Fragment-Host";

	/** RFC70 manifest header. */
	public static final String REQUIRE_BUNDLE_HEADER = "Require-Bundle";

	//
	//		RFC70 attribute parameters
	//
	/** RFC70 General Attribute Parameter. */
	public static final String BUNDLE_VERSION_PARAMETER = "bundle-version";
	/** RFC70 General Attribute Parameter. */
	public static final String OPTIONAL_PARAMETER = "optional";

	/** RFC70 General Attribute Parameter. */
	public static final String RESOLUTION_PARAMETER = "resolution";
	/** RFC70 General Attribute Parameter. */
	public static final String RESOLUTION_VALUE_OPTIONAL = "optional";
	/** RFC70 General Attribute Parameter. */
	public static final String RESOLUTION_VALUE_MANDATORY = "mandatory";

	/** RFC70 General Attribute Parameter. */
	public static final String MULTIPLE_HOSTS_PARAMETER = "multiple-hosts";
	/** RFC70 General Attribute Parameter. */
	public static final String FRAGMENT_ATTACHMENT_PARAMETER = "fragment-attachment";

	/** Expecting a true/false value for an attribute. */
	public static final String TRUE_VALUE = "true";
	/** Expecting a true/false value for an attribute. */
	public static final String FALSE_VALUE = "false";

	// constraints
	/** RFC70 constraint. */
	public static final int MAX_BUNDLE_SYMBOLIC_NAME = 255;
	/** RFC70 constraint. */
	public static final int MAX_BUNDLE_VERSION = 64;
	/** RFC70 constraint. */
	public static final int MAX_ATTRIBUTE_VALUE = 8000;

	/** Current bundle manifest being parsed. */
	private OSGiBundleInfo bundleInfo;

	/** The special replacement for VERSION_RANGE_DELIMITER */
	private static final char SPECIAL_CHAR = '^';

	/**
	 * The delimiter inside version ranges, for example in the bundle-version parameter of Require-Bundle.
	 * It is the same character that separates the required bundles, so it is temporarily replaced
	 * while the header is split.
	 */
	private static final char VERSION_RANGE_DELIMITER = ',';

	/**
	 * Constructor that takes in a bundle information object. 
	 */
	public BundleManifestParser(OSGiBundleInfo bundleInfo) {
		this.bundleInfo = bundleInfo;
	}

	////////////////////////////////////
	//	Dependent General Attributes  //
	////////////////////////////////////

	/**
	 * This method loads the bundle's dependency information in the bundle manifest into a Bundle Information object.
	 * It loads Bundle-SymbolicName, Fragment-Host, and Require-Bundle manifest headers. These headers may be not
	 * present.
	 */
	public static void loadBundleDependFrGeneralAttributes(OSGiBundleInfo bundleInfo) throws DeviceManagementException {

		if (RFC_70_SUPPORTED) {
			BundleManifestParser parser = new BundleManifestParser(bundleInfo);
			parser.parse(BUNDLE_SYMBOLIC_NAME_HEADER);

			String bundleSymbolicName = bundleInfo.getBundleSymbolicName();
			if (bundleSymbolicName != null) {
				// The bundle symbolic name presents. Look for Require-Bundle and Fragment-Host headers.
				parser.parse(REQUIRE_BUNDLE_HEADER);
				parser.parse(FRAGMENT_HOST_HEADER);
			}
		}
	}

	////////////////////////////////////////////////////////////////
	// Utility method for temporarily replacing the special "," in the  version range with another character.
	////////////////////////////////////////////////////////////////	

	private static String replaceVersionRangeDelimiter(String str, char from, char to) throws DeviceManagementException {
		// Tracks the open bracket of the current version range and the last delimiter seen inside
		// it; both are reset to -1 when the range closes.
		int posOfLeftBracket = -1;
		int posOfComma = -1;
		StringBuffer newStr = new StringBuffer(str);
		for (int i = 0; i < str.length(); i++) {
			char ch = newStr.charAt(i);
			// A delimiter counts only while a bracket is open. Outside brackets it is left alone,
			// so it still separates the entries.
			if (ch == from && posOfLeftBracket >= 0) {
				posOfComma = i;
			} else {
				if (ch == '(' || ch == '[') {
					// Brackets that appear inside a range that is already open are rejected,
					// because they would make the range bounds ambiguous.
					if (posOfLeftBracket >= 0) {
						//should not have nested brackets
						throw new DeviceManagementException(EX_ERROR_REQUIRE_BUNDLE, MSG_FILE, "unexpected nested bracket. " + str, null);
					}

					posOfLeftBracket = i;
				} else if (ch == ')' || ch == ']') {
					if (posOfLeftBracket >= 0) {
						// Only the last delimiter inside one range is replaced. For example,
						// "a;bundle-version=[1.0,2.0),b" becomes "a;bundle-version=[1.0^2.0),b". A
						// delimiter at index 0 is never replaced.
						if (posOfComma > 0) {
							newStr.setCharAt(posOfComma, to);
						}
						posOfComma = -1;
						posOfLeftBracket = -1;
					} else {
						//find a right bracket, but no left bracket to match
						throw new DeviceManagementException(EX_ERROR_REQUIRE_BUNDLE, MSG_FILE, "No left bracket found to match right bracket. " + str, null);
					}
				}
			}
		}

		// An open bracket that never closes does not raise an error, and its delimiter is left
		// unreplaced.
		return newStr.toString();
	}

	/**
	 * Called only if parsing Require-Bundle.
	 */
	private static String replaceVersionRangeComma(String str) throws DeviceManagementException {
		// This must run before the header is split on commas. Otherwise a range such as
		// "[1.0,2.0)" would be cut into two bogus bundle entries.
		return replaceVersionRangeDelimiter(str, VERSION_RANGE_DELIMITER, SPECIAL_CHAR);
	}

	/**
	 * Undoes the replacement of replaceVersionRangeComma on a parameter value.
	 */
	private static String reverseReplacementOfVersionRangeComma(String str) throws DeviceManagementException {
		// The replacement happens only inside brackets, so it has no effect on a value whose
		// special character is outside a bracket pair.
		return replaceVersionRangeDelimiter(str, SPECIAL_CHAR, VERSION_RANGE_DELIMITER);
	}

	////////////////////////////////////
	//	Main Attributes Parser		  //
	////////////////////////////////////

	/**
	 * This method retrieves an attribute's value from the bundle's general attributes and then parses the value
	 * into structured information and saves them in the bundle information object.<br>
	 * 
	 * @param attributeName name of the attribute to be parsed.
	 */
	public void parse(String attributeName) throws DeviceManagementException {
		// A missing header is not an error in either mode. The header is simply skipped.
		String attributeValue = (String) bundleInfo.getGeneralAttributes().get(attributeName);
		if (attributeValue == null) {
			return;
		}

		if (RFC_70_SUPPORTED) {
			// The length check runs before any header-specific parsing, so every header is capped
			// at MAX_ATTRIBUTE_VALUE characters.
			if (attributeValue.length() > MAX_ATTRIBUTE_VALUE) {
				throw new DeviceManagementException(BundleManifestParser.EX_ATTR_VALUE_TOO_LONG, BundleManifestParser.MSG_FILE, attributeName, "" + BundleManifestParser.MAX_ATTRIBUTE_VALUE, null);
			}

			if (attributeName.equals(BUNDLE_SYMBOLIC_NAME_HEADER)) {
				parseBundleSymbolicNameNVersion(attributeValue, bundleInfo);
			} else if (attributeName.equals(REQUIRE_BUNDLE_HEADER)) {
				parseRequireBundle(attributeValue, bundleInfo.getRequireBundles());
			} else if (attributeName.equals(FRAGMENT_HOST_HEADER)) {
				parseFragmentHost(attributeValue, bundleInfo.getFragmentHosts());
			} else {
				throw new DeviceManagementException(EX_ERROR_DETECTED, MSG_FILE, "unexpected manifest header=" + attributeName, null);
			}
		} else {
			// When RFC70 is unsupported, any header that is present is treated as a conflict. The
			// value is already known to be non-null at this point.
			if (attributeValue != null) {
				throw new DeviceManagementException(EX_RFC70_CONFLICT, MSG_FILE, attributeName, null);
			}
		}
	}

	/**
	 * The Require-Bundle is used to require other OSGi bundles for this bundle.
	 * It needs to be broken out to individual required bundle.
	 */
	private void parseRequireBundle(String unparsedRequireBundle, ArrayList result_requireBundles) throws DeviceManagementException {

		// The version-range commas are masked so that the tokenizer below splits only on the
		// commas between bundles.
		unparsedRequireBundle = replaceVersionRangeComma(unparsedRequireBundle);
		// Empty entries between consecutive commas are skipped by StringTokenizer, so ",," adds
		// nothing.
		StringTokenizer bundleDescriptionTokenizer = new StringTokenizer(unparsedRequireBundle, ",");
		while (bundleDescriptionTokenizer.hasMoreTokens()) {
			String bundleDescription = bundleDescriptionTokenizer.nextToken().trim();
			StringTokenizer parameterTokenizer = new StringTokenizer(bundleDescription, ";");
			String requireBundleName = null;
			OSGiVersionRange versionRange = null;
			try {
				// The default range is built from "0.0.0" and is used when no bundle-version is
				// given. A failure here is swallowed and would leave the range null.
				versionRange = new OSGiVersionRange("0.0.0");
			} catch (Exception e) {
			}

			boolean optional = false;

			while (parameterTokenizer.hasMoreTokens()) {
				String parameter = parameterTokenizer.nextToken().trim();

				// The first ';' token is always the bundle name, and the tokens after it are
				// parameters.
				if (requireBundleName == null) {
					requireBundleName = parameter;
					continue;
				}
				// The ":=" form is tried first. StringTokenizer treats ':' and '=' as separate
				// delimiters, so "a:=b" still yields two tokens.
				StringTokenizer attributeTokenizer = new StringTokenizer(parameter, ":=");

				if (attributeTokenizer.countTokens() != 2) {
					attributeTokenizer = new StringTokenizer(parameter, "=");
					if (attributeTokenizer.countTokens() != 2) {
						//if it's still not a valid name-value pair.
						//Ignore it and continue
						continue;
					}
				}
				String attributeName = attributeTokenizer.nextToken().trim();
				String attributeValue = attributeTokenizer.nextToken().trim();

				// The length check of more than 2 keeps the one-character value "\"" from being
				// stripped. The empty quoted value "\"\"" is also left unchanged.
				if (attributeValue.length() > 2 && attributeValue.startsWith("\"") && attributeValue.endsWith("\"")) {
					// strip the enclosing double quotation marks
					attributeValue = attributeValue.substring(1, attributeValue.length() - 1).trim();
				}

				if (attributeName.equals(BUNDLE_VERSION_PARAMETER)) {
					try {
						// The masked comma must be restored before the range is parsed, because
						// the range parser expects the original delimiter.
						attributeValue = reverseReplacementOfVersionRangeComma(attributeValue);
						versionRange = OSGiVersionRange.parseOSGiVersionRange(attributeValue);
					} catch (Exception e) {
						throw new DeviceManagementException(BundleManifestParser.EX_ERROR_REQUIRE_BUNDLE, BundleManifestParser.MSG_FILE, parameter, e);
					}
				} else if (attributeName.equals(OPTIONAL_PARAMETER)) {
					if (attributeValue.equals(TRUE_VALUE) || attributeValue.equals(FALSE_VALUE)) {
						optional = new Boolean(attributeValue).booleanValue();
					} else {
						throw new DeviceManagementException(BundleManifestParser.EX_INVALID_ATTRIBUTE_VALUE, BundleManifestParser.MSG_FILE, attributeValue, attributeName, null);
					}
				} else if (attributeName.equals(RESOLUTION_PARAMETER)) {
					// An unknown resolution value is ignored, and the optional flag keeps its
					// earlier value. When both optional and resolution are given, the later
					// parameter wins.
					if (attributeValue.equals(RESOLUTION_VALUE_OPTIONAL)) {
						optional = true;
					} else if (attributeValue.equals(RESOLUTION_VALUE_MANDATORY)) {
						optional = false;
					} else {
						continue;
					}
				}

			}

			// This is reached only when the entry produced no tokens, for example a description
			// that is just ";".
			if (requireBundleName == null) {
				throw new DeviceManagementException(EX_SYMBOLIC_NAME_REQUIRED, MSG_FILE, bundleDescription, null);
			}

			result_requireBundles.add(new OSGiRequiredBundle(requireBundleName, versionRange, optional));

		}
	}

	/**
	 * The Fragment-Host is used to identify the fragment host
	 * for a fragment bundle.
	 */
	private void parseFragmentHost(String unparsedFragmentHost, ArrayList result_fragmentHosts) throws DeviceManagementException {

		// Only one Fragment-Host entry is parsed. The value is not split on commas and no range
		// masking is done, so everything after the first ';' is treated as a parameter.
		StringTokenizer parameterTokenizer = new StringTokenizer(unparsedFragmentHost, ";");

		String requireBundleName = null;
		boolean multipleHosts = false;
		OSGiVersionRange versionRange = null;
		try {
			versionRange = new OSGiVersionRange("0.0.0");
		} catch (Exception e) {
		}

		while (parameterTokenizer.hasMoreTokens()) {
			String parameter = parameterTokenizer.nextToken().trim();

			if (requireBundleName == null) {
				requireBundleName = parameter;
				continue;
			}
			StringTokenizer attributeTokenizer = new StringTokenizer(parameter, ":=");
			if (attributeTokenizer.countTokens() != 2) {
				attributeTokenizer = new StringTokenizer(parameter, "=");
			}

			if (attributeTokenizer.countTokens() != 2) {
				//if it's still not a valid name-value pair.
				//Ignore it and continue
				continue;
			}

			String attributeName = attributeTokenizer.nextToken().trim();
			String attributeValue = attributeTokenizer.nextToken().trim();

			if (attributeValue.length() > 2 && attributeValue.startsWith("\"") && attributeValue.endsWith("\"")) {
				// strip the enclosing double quotation marks
				attributeValue = attributeValue.substring(1, attributeValue.length() - 1).trim();
			}

			// There is no comma reversal here because this header was never masked.
			if (attributeName.equals(BUNDLE_VERSION_PARAMETER)) {
				try {
					versionRange = OSGiVersionRange.parseOSGiVersionRange(attributeValue);
				} catch (Exception e) {

					throw new DeviceManagementException(BundleManifestParser.EX_ERROR_FRAGMENT_HOST, BundleManifestParser.MSG_FILE, parameter, e);
				}
			} else if (attributeName.equals(MULTIPLE_HOSTS_PARAMETER)) {
				if (attributeValue.equals(TRUE_VALUE) || attributeValue.equals(FALSE_VALUE)) {
					multipleHosts = new Boolean(attributeValue).booleanValue();
				} else {
					throw new DeviceManagementException(BundleManifestParser.EX_INVALID_ATTRIBUTE_VALUE, BundleManifestParser.MSG_FILE, attributeValue, attributeName, null);
				}
			}
		}

		if (requireBundleName == null) {
			throw new DeviceManagementException(EX_SYMBOLIC_NAME_REQUIRED, MSG_FILE, unparsedFragmentHost, null);
		}

		result_fragmentHosts.add(new OSGiFragmentHost(requireBundleName, versionRange, multipleHosts));

	}

	/**
	 * Parses the Bundle-SymbolicName header and validates the Bundle-Version header. <br>
	 * Returns the bundle symbolic name, or null if none is given.
	 */
	private String parseBundleSymbolicNameNVersion(String unparsedBundleSymbolicName, OSGiBundleInfo result_osgiBundleInfo) throws DeviceManagementException {

		String bundleSymbolicName = null;
		// "always" is the default when no fragment-attachment parameter is given.
		String fragmentAttachment = "always";

		StringTokenizer parameterTokenizer = new StringTokenizer(unparsedBundleSymbolicName, ";");

		while (parameterTokenizer.hasMoreTokens()) {
			String parameter = parameterTokenizer.nextToken().trim();

			if (bundleSymbolicName == null) {
				bundleSymbolicName = parameter;
				continue;
			}

			StringTokenizer attributeTokenizer = new StringTokenizer(parameter, ":=");
			if (attributeTokenizer.countTokens() != 2) {
				attributeTokenizer = new StringTokenizer(parameter, "=");
			}
			if (attributeTokenizer.countTokens() != 2) {
				//if it's still not a valid name-value pair.
				//Ignore it and continue
				continue;
			}

			String attributeName = attributeTokenizer.nextToken().trim();
			String attributeValue = attributeTokenizer.nextToken().trim();

			if (attributeValue.length() > 2 && attributeValue.startsWith("\"") && attributeValue.endsWith("\"")) {
				// strip the enclosing double quotation marks
				attributeValue = attributeValue.substring(1, attributeValue.length() - 1).trim();
			}

			if (attributeName.equals(FRAGMENT_ATTACHMENT_PARAMETER)) {
				//only "never", "resolve-time", and "always" (default) are valid.
				if (attributeValue.equals("never") || attributeValue.equals("resolve-time") || attributeValue.equals("always")) {
					fragmentAttachment = attributeValue;
				} else {
					throw new DeviceManagementException(EX_INVALID_ATTRIBUTE_VALUE, MSG_FILE, attributeValue, attributeName, null);
				}
			}
		}

		if (bundleSymbolicName != null) {
			if (bundleSymbolicName.length() > MAX_BUNDLE_SYMBOLIC_NAME) {
				throw new DeviceManagementException(EX_ERROR_SYMBOLIC_NAME, MSG_FILE, "too long, max=" + MAX_BUNDLE_SYMBOLIC_NAME, "" + bundleSymbolicName.length(), null);
			}

			// Bundle-Version is read only after a symbolic name has been found. A missing
			// header defaults to "0.0.0".
			String version = (String) result_osgiBundleInfo.getGeneralAttributes().get("Bundle-Version");
			if (version == null) {
				version = "0.0.0";
			}
			if (version.length() > MAX_BUNDLE_VERSION) {
				throw new DeviceManagementException(EX_INVALID_VERSION, MSG_FILE, "too long, max=" + MAX_BUNDLE_VERSION, "" + version.length(), null);
			}
			try {
				new OSGiVersion(version);
			} catch (Exception e) {
				// The only effect of this reset is on the local variable, because the method
				// throws right after it.
				bundleSymbolicName = null;
				throw new DeviceManagementException(EX_INVALID_VERSION, MSG_FILE, "cannot parse", version, e);
			}

			// The name and flags are set only after the length and version checks pass. The caller
			// tests getBundleSymbolicName() to decide whether to parse Require-Bundle and
			// Fragment-Host.
			result_osgiBundleInfo.setBundleName(bundleSymbolicName);
			result_osgiBundleInfo.setBundleSymbolicNamePresent();
			result_osgiBundleInfo.setFragmentAttachmentOption(fragmentAttachment);
		}

		return bundleSymbolicName;
	}
}
