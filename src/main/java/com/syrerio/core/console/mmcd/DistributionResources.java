package com.syrerio.core.console.mmcd;

import java.util.ListResourceBundle;

/**
 * Texts of the component distribution pages: all components, namespaces with their orbsets and
 * components, the pages that select, upgrade and show component versions, and the names given
 * to new namespaces and orbsets.
 */
public class DistributionResources extends ListResourceBundle
{
   /**
    * The *_HEADLINE keys are short column headers. The same names without the suffix are the
    * longer labels of the properties page, e.g. "Stops ORB on failure" against a full sentence.
    * The _CONFLICT forms add a distinguishing value in {0}, for when a name without one is already
    * taken. Keys must stay unique: a repeated key replaces the earlier pair without any error.
    */
   private static final Object[][] contents = {
      { "DEPOT", "All Components" },
      { "DEPOT_EXPLORER", "Component Versions" },
      { "COMPONENTS", "Components" },
      { "COMPONENTS_LIST", "All component versions" },
      { "COMPONENT_VERSION", "{0} {1}" },
      { "PREREQS_LIST", "Prerequisites of {0} {1}" },
      { "NAMESPACES", "Namespaces" },
      { "NAMESPACES_TITLE", "Namespaces" },
      { "NAMESPACES_EXPLORER", "Namespaces" },
      { "NAMESPACES_LIST", "All namespaces" },
      { "ORBSETS_LIST", "Orbsets of {0}" },
      { "ORBSETS_COMPONENTS_LIST", "Components of {0}" },
      { "CREATE_NAMESPACE", "Create Namespace" },
      { "NEW_NAMESPACE", "New Namespace" },
      { "NEW_NAMESPACE_CONFLICT", "New Namespace {0}" },
      { "NEW_ORBSET", "New Orbset" },
      { "NEW_ORBSET_CONFLICT", "New Orbset {0}" },
      { "UPGRADE_COMPONENT", "Upgrade..." },
      { "UPGRADE_COMPONENT_TITLE", "Upgrade {0} {1} on {2}" },
      { "REDEPLOY", "Redeploy" },
      { "ROLLBACK", "Roll back" },
      { "SELECT_COMPONENTS", "Components" },
      { "SELECT_COMPONENTS_TITLE", "Select Components to Deploy to {0}" },
      { "PREREQS", "Prerequisites" },
      { "UNKNOWN", "(unknown)" },
      { "NAME", "Name" },
      { "NUMERIC_IDENTIFIER", "Identifier" },
      { "CREATED", "Created" },
      { "MODIFIED", "Modified" },
      { "RELATIVE_PATH", "Relative path" },
      { "NAME_HEADLINE", "Name" },
      { "DESCRIPTION_HEADLINE", "Description" },
      { "TASK", "Task" },
      { "VENDOR_HEADLINE", "Vendor" },
      { "BASE_CLASS_NAME_HEADLINE", "Base class" },
      { "START_STATE_HEADLINE", "Start state" },
      { "STOP_STATE_HEADLINE", "Stop state" },
      { "VERSION_HEADLINE", "Version" },
      { "TOPLEVEL_HEADLINE", "Top level" },
      { "NATIVE_HEADLINE", "Native" },
      { "MIN_JVM_HEADLINE", "Minimum JVM" },
      { "MIN_JVM_VENDOR_HEADLINE", "JVM vendor" },
      { "KILL_ORB_ON_STARTUP_FAILURE_HEADLINE", "Stops ORB on failure" },
      { "WRAPPED_JAR_FILE_NAME_HEADLINE", "Wrapped jar file" },
      { "UPGRADE_SUPPORTED_HEADLINE", "Upgrade" },
      { "RETRACT_SUPPORTED_HEADLINE", "Retract" },
      { "ROLLBACK_SUPPORTED_HEADLINE", "Rollback" },
      { "COMPONENT_PROPERTIES_TITLE", "Properties of {0} {1} on {2}" },
      { "COMPONENT_PROPERTIES_TITLE2", "Properties of {0} {1}" },
      { "GENERAL", "General" },
      { "VERSION", "Version" },
      { "VENDOR", "Vendor" },
      { "BASE_CLASS_NAME", "Base class" },
      { "START_STATE", "Start state" },
      { "STOP_STATE", "Stop state" },
      { "MIN_JVM", "Minimum JVM" },
      { "MIN_JVM_VENDOR", "JVM vendor" },
      { "WRAPPED_JAR_FILE_NAME", "Wrapped jar file" },
      { "DESCRIPTION", "Description" },
      { "TOPLEVEL", "Top-level component" },
      { "NATIVE", "Contains native code" },
      { "KILL_ORB_ON_STARTUP_FAILURE", "Stop the ORB when the component fails to start" },
      { "UPGRADE_SUPPORTED", "Upgrade supported" },
      { "RETRACT_SUPPORTED", "Retract supported" },
      { "ROLLBACK_SUPPORTED", "Rollback supported" },
      { "JAR_PATHS", "Jar Paths" },
      { "UPGRADES", "Upgrades" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
