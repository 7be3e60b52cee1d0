// Replacement for the console framework's com.syrerio.pf.jc.external.JcUIContextAdapter (stand-in): a page made of a component and contributions; it never vetoes a close.
package com.syrerio.pf.jc.external;

import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;

import javax.swing.JComponent;

public class JcUIContextAdapter implements IJcUIContext {

  private final JComponent component;
  private final JcTitleContribution title;
  private final IFmkContext context;
  private final IFmkFUGUIInitializer initializer;
  private final boolean selfScrolling;
  private final JcButtonContribution buttons;
  private final JcMenuContribution menu;
  private final JcToolbarContribution toolbar;
  private final JcStatusContribution status;
  private final JcHelpContribution help;
  private final JcInfoContribution info;
  private final JcTaskButtonContribution taskButton;

  public JcUIContextAdapter(JComponent component, JcTitleContribution title, IFmkContext context,
                            IFmkFUGUIInitializer initializer, boolean selfScrolling, JcButtonContribution buttons,
                            JcMenuContribution menu, JcToolbarContribution toolbar, JcStatusContribution status,
                            JcHelpContribution help, JcInfoContribution info, JcTaskButtonContribution taskButton) {
    this.component = component;
    this.title = title;
    this.context = context;
    this.initializer = initializer;
    this.selfScrolling = selfScrolling;
    this.buttons = buttons;
    this.menu = menu;
    this.toolbar = toolbar;
    this.status = status;
    this.help = help;
    this.info = info;
    this.taskButton = taskButton;
  }

  public IFmkContext getContext() {
    return context;
  }

  public IFmkFUGUIInitializer getFUGUIInitializer() {
    return initializer;
  }

  public JComponent getJComponent() {
    return component;
  }

  public JcTitleContribution getTitleContribution() {
    return title;
  }

  public JcButtonContribution getButtonContribution() {
    return buttons;
  }

  public JcMenuContribution getMenuContribution() {
    return menu;
  }

  public JcToolbarContribution getToolbarContribution() {
    return toolbar;
  }

  public JcStatusContribution getStatusContribution() {
    return status;
  }

  public JcHelpContribution getHelpContribution() {
    return help;
  }

  public JcInfoContribution getInfoContribution() {
    return info;
  }

  public JcTaskButtonContribution getTaskButtonContribution() {
    return taskButton;
  }

  public boolean isSelfScrolling() {
    return selfScrolling;
  }

  public void notifyClosing() throws JcCloseVetoException {
  }

  public void notifyClosed() {
  }
}
