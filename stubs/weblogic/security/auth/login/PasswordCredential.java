/*
 * Stand-in for the WebLogic PasswordCredential, which no registry serves: a JAAS private credential
 * holding a user's password.
 */
package weblogic.security.auth.login;

public class PasswordCredential {

    private final String password;

    public PasswordCredential(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
