/*
 * Starts the monitor agent controller EJB once the WebLogic application has deployed, and shuts it
 * down before the application stops. postStart looks up the home interface in JNDI, creates the
 * bean and calls startUp, keeping the bean in a field; preStop uses that field to call shutDown
 * and then remove. Each checked failure is logged and rethrown as ApplicationException.
 */
package com.pelvofen.gdsc.server.startup;

import com.pelvofen.gdsc.server.net.ejb.MonitorAgentController;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

import weblogic.application.ApplicationException;
import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;

public class GGAppLifecycleListener extends ApplicationLifecycleListener {

    /**
     * Shared by postStart and preStop, and null until create succeeds, so preStop skips cleanup if
     * startup failed before that point.
     */
    MonitorAgentController monAgentCtrl = null;
    
    transient Logger log = Logger.getLogger(GGAppLifecycleListener.class);
    
    public GGAppLifecycleListener() {}

    public void postStart(ApplicationLifecycleEvent evt) throws ApplicationException {
    
        try {
            log.info("Director Server has deployed, starting monitor threads");
            
            //Create the Monitor Agent Controller EJB
            InitialContext jndiCtx = new InitialContext();
            Object obj = jndiCtx.lookup("MonitorAgentController");
            // narrow is used instead of a plain cast because the looked-up object may be an
            // RMI-IIOP stub.
            MonitorAgentControllerHome home = (MonitorAgentControllerHome)
                PortableRemoteObject.narrow(obj, MonitorAgentControllerHome.class);
            monAgentCtrl = home.create();
            // The field is set before startUp runs, so if startUp throws, preStop will still call
            // shutDown and remove.
            monAgentCtrl.startUp();        
                
        } catch (NamingException ne) {
            log.error("Problem accessing Initial Context in Post Start Event", ne);
            throw new ApplicationException("Problem accessing Initial Context in Post Start Event", ne);
            
        } catch (RemoteException re) {
            log.error("Problem interacting with MonitorAgentController in Post Start Event", re);
            throw new ApplicationException("Problem interacting with MonitorAgentController in Post Start Event", re);
            
        } catch (CreateException ce) {
            log.error("Problem creating MonitorAgentController in Post Start Event", ce);
            throw new ApplicationException("Problem creating MonitorAgentController in Post Start Event", ce);
            
        }
    }
    
    public void preStop(ApplicationLifecycleEvent evt) throws ApplicationException {
        
        try {
        
            //Shut down and remove the Monitor Agent Controller EJB
            if(monAgentCtrl != null) {
                // shutDown comes before remove because once the bean is removed, no further
                // business method can be called on it.
                monAgentCtrl.shutDown();
                monAgentCtrl.remove();
            }
            
        } catch (RemoteException re) {
            log.error("Problem interacting with MonitorAgentController in Pre Stop Event", re);
            throw new ApplicationException("Problem interacting with MonitorAgentController in Pre Stop Event", re);
            
        } catch (RemoveException ce) {
            log.error("Problem removing MonitorAgentController in Pre Stop Event", ce);
            throw new ApplicationException("Problem removing MonitorAgentController in Pre Stop Event", ce);
            
        }

    }
}
