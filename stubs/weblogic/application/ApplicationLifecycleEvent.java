/*
 * Stand-in for the WebLogic ApplicationLifecycleEvent, which no registry serves: the event handed to
 * an ApplicationLifecycleListener; it carries nothing.
 */
package weblogic.application;

public class ApplicationLifecycleEvent {
}
