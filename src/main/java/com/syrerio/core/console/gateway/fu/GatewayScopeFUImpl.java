/*
 * Holds the GatewayScope edited by GatewayScopeFUGUI and moves it between the framework's
 * transient values and that dialog. loadFromBackendModel takes the scope from the input transient
 * value, and the GUI reads it through getGatewayScope. isLocalModelDirty reports the scope's own
 * dirty flag, and toBackendModelFromLocalModel hands the same reference back out as an output
 * transient value.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.gateway.model.GatewayScope;

public class GatewayScopeFUImpl extends AbstractGUIFUImpl {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
  private static final String sClassRevision =
    "$Revision: @(#)29 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayScopeFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:30:29 $";

  private static final String className = GatewayScopeFUImpl.class.getName();
  /**
   * Null until loadFromBackendModel finds a GatewayScope input or setGatewayScope is called;
   * isLocalModelDirty dereferences it without a check.
   */
  private GatewayScope gatewayScope;

  public GatewayScopeFUImpl() {
    super(GatewayScopeFUGUI.class);
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4800L, className, "Constructor");
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4800L, className, "Constructor");
    }
  }

  public String getFUGUIName() {
    return "GatewayScopeFUGUI";
  }

  public GatewayScope getGatewayScope() {
    return gatewayScope;
  }

  public boolean isLocalModelDirty() {
    return getGatewayScope().isDirty();
  }

  public void loadFromBackendModel() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "loadFromBackendModel");
    }
    Object obj = getInputTransientResourceValue();
    // Any other input, including null, leaves the current scope unchanged.
    if(obj instanceof GatewayScope) {
      setGatewayScope((GatewayScope)obj);
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "loadFromBackendModel");
    }
  }

  public void setGatewayScope(GatewayScope gatewayScope) {
    this.gatewayScope = gatewayScope;
  }

  public void toBackendModelFromLocalModel() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "toBackendModelFromLocalModel");
    }
    // Stores the held reference under the key GatewayScope with the type name java.lang.Object;
    // nothing is copied here.
    setOutputTransientValue("GatewayScope", Object.class.getName(), getGatewayScope());
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "toBackendModelFromLocalModel");
    }
  }
}
