// Replacement for the console framework's com.syrerio.pf.jc.external.IJcContextMenuService (stand-in): context menus: the actions registered for the selected objects' types (item action
// command = the action's McrID string), after the menus of the page's contribution.
package com.syrerio.pf.jc.external;

import com.syrerio.pf.common.external.PfTypeSafeList;
import com.syrerio.pf.fmk.external.IFmkContext;

import java.awt.event.ActionListener;
import javax.swing.JPopupMenu;

public interface IJcContextMenuService {

  JPopupMenu buildContextMenu(JcMenuInfo menu);

  /** typeNames: object type names (MIME-like type strings or class names); the actions of every one are listed. */
  JPopupMenu buildContextMenuForClassNames(PfTypeSafeList typeNames, IFmkContext context, ActionListener listener,
                                           JcMenuContribution contribution);

  /** classes: the classes of the selected objects; intersect lists only the actions that all of them have. */
  JPopupMenu buildContextMenuForClasses(PfTypeSafeList classes, IFmkContext context, ActionListener listener,
                                        boolean intersect, JcMenuContribution contribution);
}
