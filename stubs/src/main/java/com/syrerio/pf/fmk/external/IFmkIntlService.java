// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkIntlService (stand-in): texts and formats in the user's locale.
package com.syrerio.pf.fmk.external;

import com.syrerio.intl.IntlPreferences;

import java.util.Date;
import java.util.ResourceBundle;

public interface IFmkIntlService {

  ResourceBundle getBundle(IFmkContext context, String bundleName);

  String getString(IFmkContext context, String bundleName, String key);

  IntlPreferences getIntlPreferences(IFmkContext context);

  String formatDateTime(IFmkContext context, Date date);
}
