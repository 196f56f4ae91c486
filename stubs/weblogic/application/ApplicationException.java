/*
 * Stand-in for the WebLogic ApplicationException, which no registry serves: thrown by an
 * ApplicationLifecycleListener step that failed.
 */
package weblogic.application;

public class ApplicationException extends Exception {

    private static final long serialVersionUID = -3418840283957601164L;

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
