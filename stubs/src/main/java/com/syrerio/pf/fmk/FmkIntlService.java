// Part of the replacement for the console framework's kernel (stand-in): the intl service. Bundles are read in the
// locale of the user's IntlPreferences, dates formatted in it.
package com.syrerio.pf.fmk;

import com.syrerio.intl.IntlPreferences;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;

import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class FmkIntlService implements IFmkIntlService {

  public IntlPreferences getIntlPreferences(IFmkContext context) {
    IntlPreferences preferences = context == null ? null : context.getSession().getIntlPreferences();
    return preferences == null ? IntlPreferencesImpl.getDefault() : preferences;
  }

  public ResourceBundle getBundle(IFmkContext context, String bundleName) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return ResourceBundle.getBundle(bundleName, getIntlPreferences(context).getLanguageLocale(),
                                    loader == null ? FmkIntlService.class.getClassLoader() : loader);
  }

  public String getString(IFmkContext context, String bundleName, String key) {
    return getBundle(context, bundleName).getString(key);
  }

  public String formatDateTime(IFmkContext context, Date date) {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                                          getIntlPreferences(context).getLanguageLocale()).format(date);
  }
}
