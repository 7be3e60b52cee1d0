/*
 * Logs a user in through the JAAS "WSLogin" login configuration and converts any failure during
 * login into a SOAP server fault whose text joins a localized authentication message with the
 * underlying exception message.
 */
package proxy.soap;

import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.security.auth.login.LoginContext;

import org.apache.soap.SOAPException;

public class LocalAuth
{
    public static final String copyright = "\n\n(C) Copyright Example Software 2000, 2002\n\n";

    // ---------------------- performLocalAuth method ---------------------------------------------------

    public static void performLocalAuth(String userid, String password, Locale locale) throws SOAPException
    {
        LoginContext lc = null;
        try
        {
            // Null credentials are replaced with fixed placeholder values, so the callback handler
            // always receives non-null strings.
            if (userid == null)
                userid = "default";
            if (password == null)
                password = "pw";

            lc = new LoginContext("WSLogin", new WSCallbackHandlerImpl(userid, "realm", password));
            lc.login();
        }
        catch (Exception loginException)
        {
            // The message bundle is looked up in the caller's locale.
            ResourceBundle resourceBundle = ResourceBundle.getBundle("com.syrerio.dms.api.APIExceptionMsgs", locale);
            String msg = resourceBundle.getString("AUTHENTICATION_ERROR");
            if (msg == null)
                msg = loginException.getMessage();
            else
                msg = msg + " " + loginException.getMessage();

            throw new SOAPException("SOAP-ENV:Server", msg);
        }
    }
}
