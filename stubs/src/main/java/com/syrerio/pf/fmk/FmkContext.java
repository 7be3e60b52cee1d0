// Part of the replacement for the console framework's kernel (stand-in): the context of one signed-on user, which
// hands out the framework's services by their interface and keeps the user's private properties in memory.
package com.syrerio.pf.fmk;

import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkInvokableService;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.fmk.external.IFmkPropertyManagerService;
import com.syrerio.pf.jc.JcContextMenuService;
import com.syrerio.pf.jc.JcWorkAreaManager;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.IMcrServices;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;

import java.util.HashMap;

public class FmkContext implements IFmkContext, IFmkPropertyManagerService, IFmkInvokableService {

  private final FmkSession session;
  private final HashMap services = new HashMap();
  private final HashMap propertyBlocks = new HashMap();

  public FmkContext(FmkSession session, McrRegistry registry) {
    this.session = session;
    FmkActivationManager activation = new FmkActivationManager(registry);
    FmkIntlService intl = new FmkIntlService();
    services.put(IFmkActivationManagerService.class, activation);
    services.put(IFmkFUGUILoaderService.class, activation);
    services.put(IFmkIntlService.class, intl);
    services.put(IFmkMessageService.class, new FmkMessageService(intl));
    services.put(IJcWorkAreaManager.class, new JcWorkAreaManager());
    services.put(IJcContextMenuService.class, new JcContextMenuService(registry));
    services.put(IFmkPropertyManagerService.class, this);
    services.put(IFmkInvokableService.class, this);
    services.put(IMcrServices.class, registry);
  }

  public Object getService(Class serviceInterface) {
    return services.get(serviceInterface);
  }

  public FmkSession getSession() {
    return session;
  }

  public synchronized McrProperty getPrivateProperty(IFmkContext context, String blockName, String propertyName) {
    McrPropertyMap block = (McrPropertyMap) propertyBlocks.get(blockName);
    return block == null ? null : block.get(propertyName);
  }

  public synchronized void setPrivateProperty(IFmkContext context, String blockName, McrProperty property) {
    McrPropertyMap block = (McrPropertyMap) propertyBlocks.get(blockName);
    if (block == null)
      propertyBlocks.put(blockName, block = new McrPropertyMap());
    block.put(property);
  }
}
