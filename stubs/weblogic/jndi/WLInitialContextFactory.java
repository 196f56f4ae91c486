/*
 * Stand-in for the WebLogic WLInitialContextFactory, which no registry serves. The client names it
 * as its JNDI factory with a t3://host[:port] provider URL; this one reaches the EJBs through the
 * OpenEJB container at ejbd://host:4201 (port from the system property gdsc.ejbd.port), with the
 * user and credentials given, and answers the JMS names from the ActiveMQ broker at
 * tcp://host:61616 (port from gdsc.jms.port): a name ending in "-tcf" (gg-jms-tcf) is a connection
 * factory, and a name starting with "topic/" or ending in "Topic" is the topic of that name without
 * the "topic/" prefix. The remote context is made on the first call the JMS names do not answer.
 */
package weblogic.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.openejb.client.RemoteInitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable env) throws NamingException {
        String host = (String) env.get(Context.PROVIDER_URL);
        // Only the host is kept; any port in the t3 URL is dropped, unlike WebLogic, which
        // connects to it.
        host = host == null ? "localhost" : host.replaceFirst("^[A-Za-z0-9]*://", "").replaceFirst("[:/].*$", "");
        final Hashtable remoteEnv = new Hashtable(env);
        remoteEnv.put(Context.INITIAL_CONTEXT_FACTORY, RemoteInitialContextFactory.class.getName());
        remoteEnv.put(Context.PROVIDER_URL, "ejbd://" + host + ":" + Integer.getInteger("gdsc.ejbd.port", 4201));
        final String brokerUrl = "tcp://" + host + ":" + Integer.getInteger("gdsc.jms.port", 61616);

        return (Context) Proxy.newProxyInstance(WLInitialContextFactory.class.getClassLoader(),
                new Class[] { Context.class }, new InvocationHandler() {
                    private Context remote;

                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getDeclaringClass() == Object.class) {
                            return m.invoke(this, args);
                        }
                        if (m.getName().equals("lookup") && args[0] != null) {
                            String name = args[0].toString();
                            // Answered locally without asking any server, unlike WebLogic, whose
                            // JNDI tree serves these names.
                            if (name.endsWith("-tcf")) {
                                // The server publishes ObjectMessages carrying the project's own classes.
                                ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerUrl);
                                factory.setTrustedPackages(Arrays.asList(new String[] { "java", "javax", "com.pelvofen" }));
                                return factory;
                            }
                            if (name.startsWith("topic/") || name.endsWith("Topic")) {
                                return new ActiveMQTopic(name.replaceFirst("^topic/", ""));
                            }
                        }
                        if (remote == null) {
                            if (m.getName().equals("close")) {
                                return null;
                            }
                            remote = new RemoteInitialContextFactory().getInitialContext(remoteEnv);
                        }
                        try {
                            return m.invoke(remote, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
