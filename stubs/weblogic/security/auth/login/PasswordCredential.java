/*
 * Stand-in for the WebLogic PasswordCredential, which no registry serves: a JAAS private credential
 * holding a user name and password.
 */
package weblogic.security.auth.login;

public class PasswordCredential {

    private final String username;
    private final String password;

    public PasswordCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
