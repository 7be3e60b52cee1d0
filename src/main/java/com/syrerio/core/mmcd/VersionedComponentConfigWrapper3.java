/*
 * Finds the installed versioned components linked to this one through shared resources. Each entry
 * from the inherited getUserEntries is wrapped in a DynamicPrerequisiteResourceConfigWrapper2, and
 * the installed components that resource reports as using it are gathered into one list. Both
 * public methods take this path and differ only in how an entry becomes a name. The constructors
 * only forward to the parent.
 */
package com.syrerio.core.mmcd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class enhances the previous one by adding the association
 *  of "uses" relationships between installed versioned components.
 */
public class VersionedComponentConfigWrapper3 extends VersionedComponentConfigWrapper2 {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
  private static final String sClassRevision = 
      "$Revision: @(#)82 1.1 orb/src/com/syrerio/core/mmcd/VersionedComponentConfigWrapper2.java, mm_pnd, tks_1.1.0 01/01/31 14:35:37 $";

  public VersionedComponentConfigWrapper3(Component c, ComponentVersion cv) {
    super(c, cv);
  }

  public VersionedComponentConfigWrapper3(VersionedComponent otherVc) {
    super(otherVc);
  }

  public VersionedComponentConfigWrapper3(String newName) {
    super(newName);
  }

  public VersionedComponentConfigWrapper3(String cName, ComponentVersion cv) {
    super(cName, cv);
  }

  /**
   * Entries are cast to String, so a non-String entry throws ClassCastException. Results are
   * appended per user in iteration order and duplicates are kept: users A (two installed users)
   * and B (one) yield three elements even if a component appears under both.
   */
  public List getDynamicPrerequisites() {
    Collection users = getUserEntries();
    List answer = new ArrayList();
    for(Iterator iterator = users.iterator(); iterator.hasNext(); ) {
      DynamicPrerequisiteResourceConfigWrapper2 user =
          new DynamicPrerequisiteResourceConfigWrapper2((String) iterator.next());
      answer.addAll(user.getInstalledUsedByVersionedComponents());
    }
    return answer;
  }


  /**
   * @return the installed versioned components that use the resources of this
   *  component's users
   */
  public List getPrerequisitesForUsers() {
    List answer = new ArrayList();
    Collection userList = getUserEntries();
    for(Iterator iterator = userList.iterator(); iterator.hasNext(); ) {
      // The entry is converted with toString rather than cast, so any non-null entry type is
      // accepted; for String entries the result equals getDynamicPrerequisites.
      String aUser = iterator.next().toString();
      DynamicPrerequisiteResourceConfigWrapper2 dprcw =
          new DynamicPrerequisiteResourceConfigWrapper2(aUser);
      answer.addAll(dprcw.getInstalledUsedByVersionedComponents());
    }
    return answer;
  }

}
