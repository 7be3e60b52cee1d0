package com.syrerio.core.console.component;

import java.util.ListResourceBundle;

/**
 * Texts of the component pages: the component menu of an ORB, the results shown in the status
 * line after each action, and the properties and upgrade pages.
 */
public class ComponentResources extends ListResourceBundle
{
   /**
    * An action key such as install has its results under the same key with OK or Fail appended
    * (installOK, installFail); startup and shutdown have no result texts. upgradeTitle takes two
    * arguments, {0} and {1}, and COMPONENT_PROPERTIES_TITLE takes one.
    */
   private static final Object[][] contents = {
      { "startup", "Start" },
      { "shutdown", "Stop" },
      { "install", "Install" },
      { "uninstall", "Uninstall" },
      { "backoff", "Back Off" },
      { "restore", "Restore" },
      { "upgrade", "Upgrade..." },
      { "installOK", "The component was installed." },
      { "installFail", "The component could not be installed." },
      { "uninstallOK", "The component was uninstalled." },
      { "uninstallFail", "The component could not be uninstalled." },
      { "backoffOK", "The component was backed off to its previous version." },
      { "backoffFail", "The component could not be backed off." },
      { "restoreOK", "The component was restored." },
      { "restoreFail", "The component could not be restored." },
      { "upgradeOK", "The component was upgraded." },
      { "upgradeFail", "The component could not be upgraded." },
      { "notInstalled", "The component is not installed on this ORB." },
      { "upgradeTitle", "Upgrade {0} {1}" },
      { "newCompVer", "New version:" },
      { "COMPONENT_PROPERTIES_TITLE", "Properties of {0}" },
      { "GENERAL", "General" },
      { "STATE", "State" },
      { "NAME", "Name:" },
      { "VERSION", "Version:" },
      { "DESCRIPTION", "Description:" },
      { "INSTALL_STATUS", "Install status:" },
      { "RUN_STATUS", "Run status:" },
      { "COMPONENT_STATISTIC", "Load:" },
      { "UNKNOWN", "Unknown" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
