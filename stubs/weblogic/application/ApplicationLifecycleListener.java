/*
 * Stand-in for the WebLogic ApplicationLifecycleListener, which no registry serves: the base of a
 * listener told before and after its application starts and stops. Each step does nothing unless
 * overridden.
 */
package weblogic.application;

public abstract class ApplicationLifecycleListener {

    public void preStart(ApplicationLifecycleEvent evt) throws ApplicationException {
    }

    public void postStart(ApplicationLifecycleEvent evt) throws ApplicationException {
    }

    public void preStop(ApplicationLifecycleEvent evt) throws ApplicationException {
    }

    public void postStop(ApplicationLifecycleEvent evt) throws ApplicationException {
    }
}
