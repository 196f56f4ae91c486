/*
 * Stand-in for the WebLogic ApplicationLifecycleListener, which no registry serves: the base of a
 * listener told after its application starts and before it stops. Each step does nothing unless
 * overridden.
 */
package weblogic.application;

/**
 * Lacks WebLogic's preStart and postStop.
 */
public abstract class ApplicationLifecycleListener {

    public void postStart(ApplicationLifecycleEvent evt) throws ApplicationException {
    }

    public void preStop(ApplicationLifecycleEvent evt) throws ApplicationException {
    }
}
