// Replacement for the application server's JAAS callback handler (not served by any public
// registry): answers the standard name, password and realm callbacks from its constructor values.
package com.ibm.websphere.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.sasl.RealmCallback;

public class WSCallbackHandlerImpl implements CallbackHandler {
    private final String userName;
    private final String realm;
    private final String password;

    public WSCallbackHandlerImpl(String userName, String realm, String password) {
        this.userName = userName;
        this.realm = realm;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            Callback c = callbacks[i];
            if (c instanceof NameCallback) {
                ((NameCallback) c).setName(userName);
            } else if (c instanceof PasswordCallback) {
                ((PasswordCallback) c).setPassword(password == null ? null : password.toCharArray());
            } else if (c instanceof RealmCallback) {
                ((RealmCallback) c).setText(realm);
            } else if (c instanceof TextInputCallback) {
                ((TextInputCallback) c).setText(realm);
            } else {
                throw new UnsupportedCallbackException(c);
            }
        }
    }
}
