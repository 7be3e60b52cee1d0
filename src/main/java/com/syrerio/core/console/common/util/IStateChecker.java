/*
 * Contract for the classes named in the action map: returning null leaves the popup item enabled,
 * and any other text disables the item and becomes its tool tip.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.pf.fmk.external.IFmkFUCommand;

public interface IStateChecker {
    public String getPopupToolTipText(IFmkFUCommand command);
}
