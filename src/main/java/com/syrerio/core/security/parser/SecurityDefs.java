package com.syrerio.core.security.parser;

/**
 * Collects the parsed definition tables into one readable report.
 */
public class SecurityDefs {

    /**
     * Gets the security definitions for this entity.
     * @return Security definitions for this entity
     */
    private static String getSecurityDefs() {

	// Sections appear in a fixed order, each followed by a divider line except the last, with
	// every table rendered by tostring(1).
	String s = new String("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");
	s += "Access Right Definitions:\n";
	s += RightDefs.tostring(1) +"\n";
	s += "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n\n";
	s += "Attribute Definitions:\n";
	s += AttributeDefs.tostring(1) + "\n";
	s += "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n\n";

	s += "Resource Type Definitions:\n";
	s += ResourceTypeDefs.tostring(1)+"\n";
	s += "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n\n";

	s += "OBA Definitions:\n";
	s += OBADefs.tostring(1)+"\n";
	s += "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n\n";

	s += "MBA Definitions:\n";
	s += MBADefs.tostring(1)+"\n";
	s += "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n\n";

	s += "Resource Instances:\n";
	s += Resources.tostring(1)+"\n";

	return s;
    
    } //getSecurityDefs


    public static void showSecurityDefs () {
	System.out.println(getSecurityDefs());
    }


    /**
     * Returns a String representation of this Entity.
     * @return Security Definitions in a String
     */
    public static String tostring() {
	// Builds the full report again on every call; nothing is cached.
	return getSecurityDefs();
    }
    
    
} // SecurityDefs
