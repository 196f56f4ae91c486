/*
 * Stand-in for the WebLogic client login module, which no registry serves, named by the client's JAAS
 * entry "gdsc" (etc/gdsc-client-login.conf). It takes the user id, password and server URL from the
 * callback handler and puts the user's principal and a PasswordCredential into the subject. The server
 * checks them on each remote call the client then makes with them.
 */
package weblogic.security.auth.login;

import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.auth.callback.URLCallback;

public class UsernamePasswordLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler handler;
    private GDSCPrincipal principal;
    private PasswordCredential credential;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("Username: ");
        PasswordCallback password = new PasswordCallback("Password: ", false);
        URLCallback url = new URLCallback("URL: ");
        try {
            handler.handle(new Callback[] { name, password, url });
        } catch (Exception e) {
            throw new LoginException("Cannot get the user id and password: " + e);
        }
        if (name.getName() == null || name.getName().length() == 0 || password.getPassword() == null) {
            throw new LoginException("No user id or password given.");
        }
        principal = new GDSCPrincipal(name.getName());
        credential = new PasswordCredential(new String(password.getPassword()));
        return true;
    }

    public boolean commit() {
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(credential);
        return true;
    }

    public boolean abort() {
        return logout();
    }

    public boolean logout() {
        subject.getPrincipals().remove(principal);
        subject.getPrivateCredentials().remove(credential);
        return true;
    }
}
