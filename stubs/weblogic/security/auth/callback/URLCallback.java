/*
 * Stand-in for the WebLogic URLCallback, which no registry serves: a JAAS callback by which a login
 * module asks the callback handler for the URL of the server to log in to.
 */
package weblogic.security.auth.callback;

import javax.security.auth.callback.Callback;

public class URLCallback implements Callback {

    private final String prompt;
    private final String defaultURL;
    private String url;

    public URLCallback(String prompt) {
        this(prompt, null);
    }

    public URLCallback(String prompt, String defaultURL) {
        this.prompt = prompt;
        this.defaultURL = defaultURL;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getdefaultURL() {
        return defaultURL;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
