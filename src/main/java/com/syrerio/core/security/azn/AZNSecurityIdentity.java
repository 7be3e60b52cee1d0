package com.syrerio.core.security.azn;

import com.syrerio.core.security.SecurityIdentity;

/**
 * An identity of the engine's own data, e.g. type 9: the method needs of a class
 * ("system/services/security/MBADefs/com/x/Y").
 */
public class AZNSecurityIdentity extends SecurityIdentity
{
  /**
   * Adds no state; idType and pathName go to SecurityIdentity unchanged.
   */
  public AZNSecurityIdentity(int idType,String pathName)
  {
    super(idType,pathName);
  }
}
