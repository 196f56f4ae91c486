/*
 * Session bean that keeps the registry of managed hosts, each keyed by fully qualified name and
 * port, plus a list of domain suffixes used to complete short host names. connect looks up the
 * local homes for host-info and suffix entities, the access-controller home and the
 * monitor-agent-controller home through the server factory. ejbCreate runs connect once, and many
 * public methods repeat it cheaply because it fills only the homes still null. Host reads require
 * observe permission, host writes require access permission, and getAllHosts includes a host for
 * either one. Adding or removing a host also starts or stops its monitor, and monitor failures are
 * only logged.
 */
package com.pelvofen.gdsc.server.hostinfo.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCUnknownHostException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCManagerPermission;
import com.pelvofen.gdsc.server.access.ejb.AccessController;
import com.pelvofen.gdsc.server.access.ejb.AccessControllerHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentController;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class HostInfoManagerBean implements SessionBean
{

    private static final long serialVersionUID = -3668017966903109219L;



    transient Logger log = Logger.getLogger(HostInfoManagerBean.class);

    GDSCServerFactory factory = null;
    /**
     * These homes start null and are filled by connect. The two permission checks,
     * resolveHostNameToFQDN and clearAllHostNames do not call connect, so they depend on ejbCreate
     * having filled the homes.
     */
    SuffixLocalHome slhome                  = null;
    HostInfoLocalHome hilhome               = null;
    AccessControllerHome accessHome         = null;
    MonitorAgentControllerHome monControllHome  = null;

    /**
     * Shared by all instances and passed to canDo for observe checks, whereas access checks pass a
     * null permission.
     */
    static GDSCManagerPermission observeManagerPerm = new GDSCManagerPermission(1);


    /** Creates a new instance of HostInfoManagerBean */
    public HostInfoManagerBean()
    {

    }


    /**
     * Creates the factory if it is missing, then looks up only the homes still null, so calls
     * after the first success do no lookups. Any lookup failure becomes an EJBException carrying
     * only the message. Homes fetched before the failure are kept for the next call.
     */
    void connect()
    {
        if (this.factory == null)
            this.factory = new GDSCServerFactory();
        try
        {
            if (this.slhome == null)
                this.slhome = this.factory.getSuffixLocalHome();
            if (this.hilhome        == null)
                this.hilhome = this.factory.getHostInfoLocalHome();
            if (this.accessHome == null)
                this.accessHome = this.factory.getAccessControllerHome();
            if (this.monControllHome == null)
                this.monControllHome = this.factory.getMonitorAgentControllerHome();
        } catch (Exception e)
        {
            throw new EJBException("Failed to connect: " + e.getMessage());
        }
    }

    /**
     * Returns normally when the caller is allowed, and any GDSCException from canDo propagates.
     * configTheAccessFlags reads such an exception as no access. Create and remote failures become
     * EJBException instead, so they are never read as a denial.
     */
    public void canAccessManager(String host, int port) throws GDSCException
    {
        if (host == null)
            throw new GDSCException("Host is null!");
        try
        {
            // A new controller is created for each check, so getAllHosts creates two controllers
            // per host.
            AccessController ac = this.accessHome.create();
            GDSCURI man = GDSCURI.getManagerURI(host, port);
            ac.canDo(man, null);
        } catch (CreateException ce)
        {
            this.log.error("failed to connecto to access controller!", ce);
            throw new EJBException("Failed to connect to access controller!");
        } catch (RemoteException re)
        {
            this.log.error("failed to connect to to access controller!", re);
            throw new EJBException("Failed to connect to access controller!");
        }
    }


    /**
     * Same flow as canAccessManager, but canDo gets observeManagerPerm instead of a null
     * permission.
     */
    public void canObserveManager(String host, int port) throws GDSCException
    {
        if (host == null)
            throw new GDSCException("Host is null!");
        try
        {
            AccessController ac = this.accessHome.create();
            GDSCURI man = GDSCURI.getManagerURI(host, port);
            ac.canDo(man, observeManagerPerm);
        } catch (CreateException ce)
        {
            this.log.error("failed to connecto to access controller!", ce);
            throw new EJBException("Failed to connect to access controller!");
        } catch (RemoteException re)
        {
            this.log.error("failed to connect to to access controller!", re);
            throw new EJBException("Failed to connect to access controller!");
        }
    }

    /**
     * Order matters here: connect fills hilhome, and the observe check throws before any lookup
     * for a caller without that permission. The found record is then stamped with the caller's
     * access and observe flags. A missing record becomes GDSCUnknownHostException.
     */
    public GDSCHostInfo getHostInfo(String fqdn, int port) throws GDSCException
    {
        try
        {
            connect();
            canObserveManager(fqdn, port);
            HostInfoLocal hil = this.hilhome.findHostInfoLocal(fqdn, port);
            GDSCHostInfo hi = hil.getHostInfo();
            configTheAccessFlags(hi, fqdn, port);
            return hi;
        } catch (FinderException e)
        {
            this.log.warn("Couldn't find info on: " + fqdn + ":" + port, e);
            throw new GDSCUnknownHostException("Couldn't find info on: " + fqdn + ":" + port + " -- " + e.getMessage());
        }

    }


    /**
     * Maps the common name to its fqdn and port, then delegates to getHostInfo(fqdn, port) so the
     * same observe check and flag setting apply. The name lookup itself runs before any permission
     * check.
     */
    public GDSCHostInfo getHostInfo(String commonName) throws GDSCException
    {
        try
        {
            connect();
            HostInfoLocal hil = this.hilhome.findHostInfoLocal(commonName);
            return getHostInfo(hil.getFqdn(), hil.getPort());
        } catch (FinderException e)
        {
            this.log.warn("Couldn't find info on: " + commonName, e);
            throw new GDSCUnknownHostException("Couldn't find info on: " + commonName + " -- " + e.getMessage());
        }
    }


    /**
     * Returns a name that has a host-info record. Example with a stored record db1.example.com and
     * the suffix example.com: db1 misses the direct lookup, then db1.example.com is tried and
     * returned. Input shaped like a dotted address is first reverse-resolved. If that fails, the
     * raw address is looked up directly and, if absent, no suffixes are tried.
     */
    public String resolveHostNameToFQDN(String hostName) throws GDSCUnknownHostException
    {
        try
        {
            // see if the hostname is an IP addr
            Matcher m = this.ipAddrPat.matcher(hostName);
            // Stays true only when the input looked like an address but could not be
            // reverse-resolved, which disables suffix completion below.
            boolean isIpAddr = false;
            if (m.matches())
            {
                isIpAddr = true;
                try
                {
                    byte[] addr = parseAddr(hostName);
                    hostName = resolveIPtoFQDN(addr);
                    isIpAddr = false;
                    this.log.debug("resolved ipaddr to: " + hostName);
                } catch (Exception ex)
                {
                    this.log.warn("Failed to resolve IP to FQDN for " + hostName, ex);
                }
            }
            // try the full name first
            this.log.debug("Is hostName in the host info table?:" + hostName);
            // The lookup uses the lowercased name. A direct hit returns hostName in the case it
            // was given or resolved to, while a suffix hit returns the lowercased candidate.
            Collection c = this.hilhome.findByFQDN(hostName.toLowerCase());
            if (c.size() >= 1)
            {
                this.log.debug("yes");
                return hostName;
            } else
            {
                if (isIpAddr)
                {
                    throw new GDSCUnknownHostException("Couldn't resolve and don't have a host info for: "
                            + hostName);
                }
                c = this.slhome.findAll();
                Iterator it = c.iterator();
                String t;
                while (it.hasNext())
                {
                    SuffixLocal suf = (SuffixLocal) it.next();
                    t = null;
                    // Suffixes stored with or without a leading dot both give a single dot: db1
                    // with .corp or with corp becomes db1.corp.
                    if (suf.getSuffix().startsWith("."))
                        t = hostName + suf.getSuffix();
                    else
                        t = hostName + "." + suf.getSuffix();
                    t = t.toLowerCase();
                    this.log.debug("trying with suffix: " + t);
                    Collection innerc = this.hilhome.findByFQDN(t);
                    if (innerc.size() >= 1)
                    {
                        return t;
                    }
                }
                // Reached when no suffix produced a stored record, including when the suffix table
                // is empty.
                throw new GDSCUnknownHostException("Couldn't resolve: " + hostName);
            }
        } catch (FinderException e)
        {
            this.log.error("Resolving hostName name: " + hostName, e);
            throw new GDSCUnknownHostException("Resolving hostName name: " + hostName);
        }
    }


    /**
     * Turns a dotted address into four bytes, keeping the low eight bits of each number. It is
     * called only after ipAddrPat matched, so there are four numbers within 0 to 255. Any parse or
     * index failure is reported as a GDSCException.
     */
    private byte[] parseAddr(String addr) throws GDSCException
    {
        StringTokenizer st = new StringTokenizer(addr, ".");
        byte[] out = new byte[4];
        try
        {
            int i = 0;
            while (st.hasMoreTokens())
            {
                String num = st.nextToken();
                int x = Integer.parseInt(num);
                out[i++] = (byte) (0xff & x);
            }
        } catch (Exception e)
        {
            throw new GDSCException("Not an IP addr");
        }
        return out;
    }

    private String resolveIPtoFQDN(byte[] ipaddr) throws GDSCException
    {
        try
        {
            InetAddress ia = Inet4Address.getByAddress(ipaddr);
            String canonical = ia.getCanonicalHostName();
            String hostaddr = ia.getHostAddress();
            if (canonical.equals(hostaddr))
            {
                throw new GDSCException("Couldn't resolve the hostname for: " + canonical);
            }
            return canonical;
        } catch (UnknownHostException e)
        {
            this.log.error("Couldn't resolve invalid ipaddr");
            throw new GDSCUnknownHostException("Invalid ip addr: " + e.getMessage());
        }
    }





    /**
     * Upserts a host record. The fqdn is lowercased before the access check and key construction,
     * so stored keys are lowercase. An existing record has its fields overwritten; otherwise a new
     * entity is created from the built value, and a create failure becomes GDSCException. Starting
     * the monitor afterwards only logs its failures, so the record stays saved even when no
     * monitor runs.
     */
    public void setHostInfo(String fqdn,
                            int port,
                            String commonName,
                            String defaultdsn,
                            String defaultuserid,
                            String defaultpassword,
                            String platformcode,
                            String dbcode,
                            String ggsversion) throws GDSCException
    {
        connect();
        fqdn = fqdn.toLowerCase();
        canAccessManager(fqdn, port);
        GDSCHostInfo value = new GDSCHostInfo(fqdn, port);
        value.setCommonName(commonName);
        value.setDefaultDSN(defaultdsn);
        value.setDefaultUserid(defaultuserid);
        value.setDefaultPassword(defaultpassword);
        value.setDbCode(dbcode);
        value.setPlatformCode(platformcode);
        value.setGgsVersion(ggsversion);

        this.log.debug("Setting host info to: " + value);
        try
        {
            this.log.debug("doing lookup");
            // A FinderException here means there is no record yet and selects the create branch
            // below.
            HostInfoLocal loc = this.hilhome.findByPrimaryKey(new HostInfoPK(value.getFqdn(), value.getPort()));
            this.log.debug("Already is there so set the new values");
            loc.setCommonName(value.getCommonName());
            loc.setDefaultDSN(value.getDefaultDSN());
            loc.setDefaultUserid(value.getDefaultUserid());
            loc.setDefaultPassword(value.getDefaultPassword());
            loc.setDbCode(value.getDbCode());
            loc.setPlatformCode(value.getPlatformCode());
            loc.setGgsVersion(value.getGgsVersion());
            this.log.debug("done");
        } catch (FinderException fe)
        {
            try
            {
                this.log.debug("not there so add as new");
                this.hilhome.create(new HostInfoPK(value.getFqdn(), value.getPort()), value);
                this.log.debug("done");
            } catch (CreateException ce)
            {
                this.log.error("couldn't create: " + value.getFqdn() + ":" + value.getPort(), ce);
                throw new GDSCException("couldn't create: " + value.getFqdn() + ":" + value.getPort()
                    + " -- " + ce.getMessage());
            }
        }
        // Runs after both update and create, so saving an existing host again also asks the
        // controller to add its monitor.
        try
        {
            MonitorAgentController controller = this.monControllHome.create();
            controller.addMonitor(GDSCURI.getManagerURI(fqdn, port), commonName);
        } catch (Exception e)
        {
            this.log.error("Failed to start monitor for: " + fqdn + ":" + port, e);
        }
    }


    /**
     * Requires access permission. The monitor is removed only after the entity removal succeeds,
     * and a monitor failure is just logged. A missing host is logged at info level and not
     * reported to the caller. The fqdn is used as given, while setHostInfo stores keys lowercased.
     */
    public void removeHostInfo(String fqdn, int port) throws GDSCException
    {
        connect();
        try
        {
            canAccessManager(fqdn, port);
            HostInfoLocal hostlocal = this.hilhome.findHostInfoLocal(fqdn, port);
            hostlocal.remove();
            try{
                MonitorAgentController controller = this.monControllHome.create();
                controller.removeMonitor(GDSCURI.getManagerURI(fqdn, port));
            }catch (Exception e){
                this.log.error("Failed to remove monitor for: " + fqdn + ":" + port, e);
            }
        } catch (RemoveException ex)
        {
            this.log.error("Failed to remove: " + fqdn + ":" + port, ex);
            throw new GDSCException("Failed to remove: " + fqdn + ":" + port);
        } catch (FinderException ex)
        {
            this.log.info("Tried to remove non-exsistant host : " + fqdn + " : " + port);
        }
    }

    /**
     * Turns the two permission checks into boolean flags on the value, where a GDSCException means
     * false. Other exceptions, such as the EJBException for an unreachable controller, escape to
     * the caller.
     */
    private void configTheAccessFlags(GDSCHostInfo value, String fqdn, int port)
    {
        try
        {
            canAccessManager(fqdn, port);
            value.setCurrentUserCanAccess(true);
        } catch (GDSCException ex)
        {
            this.log.debug("Current user cannot access the host: " + value.getCommonName());
            value.setCurrentUserCanAccess(false);
        }


        try
        {
            canObserveManager(fqdn, port);
            value.setCurrentUserCanObserve(true);
        } catch (GDSCException ex)
        {
            this.log.debug("Current user cannot observer the host: " + value.getCommonName());
            value.setCurrentUserCanObserve(false);
        }
    }
    /**
     * Lists the hosts the caller may access or observe. Each record is flagged through
     * configTheAccessFlags and skipped only when both flags are false. A finder failure yields an
     * empty list rather than an exception.
     */
    public Collection getAllHosts()
    {
        connect();
        try
        {
            Collection col = this.hilhome.findAll();
            ArrayList out = new ArrayList();
            Iterator it = col.iterator();
            while (it.hasNext())
            {
                HostInfoLocal loc = (HostInfoLocal) it.next();
                GDSCHostInfo hostInfoValue = loc.getHostInfo();
                String fqdn = loc.getFqdn();
                int port = loc.getPort();
                configTheAccessFlags(hostInfoValue, fqdn, port);
                if (!hostInfoValue.isCurrentUserCanAccess() && !hostInfoValue.isCurrentUserCanObserve())
                {
                    this.log.info("Current user cannot list host:  " + hostInfoValue.getURI()
                            + " They do not have access or observable perms.");
                    continue;
                }
                this.log.info("Current user may list host: " + hostInfoValue.getURI());
                out.add(hostInfoValue);
            }
            return out;
        } catch (FinderException ex)
        {
            this.log.error("While trying to find all Host URIs: " + ex.getMessage(), ex);
            return new ArrayList();
        }
    }


    /**
     * A suffix that already exists is ignored with an info log, and other create failures become
     * GDSCException. The suffix is stored as given; resolveHostNameToFQDN accepts it with or
     * without a leading dot.
     */
    public void addSuffix(String suffix) throws GDSCException
    {
        try
        {
            connect();
            this.slhome.create(suffix);
        } catch (DuplicateKeyException ex)
        {
            this.log.info("Tried to crate suffix that already exsists: " + suffix);
        } catch (CreateException ex)
        {
            throw new GDSCException("Attempting to create suffix: " + suffix);
        }
    }

    /**
     * Removing an absent suffix does nothing, whether the finder throws or returns null. A removal
     * failure is only logged.
     */
    public void removeSuffix(String suffix) throws GDSCException
    {
        try
        {
            connect();
            SuffixLocal suff = this.slhome.findByPrimaryKey(suffix);
            if (suff == null)
                return;
            suff.remove();
        } catch (FinderException ex)
        {/* a missing suffix is ignored */
        } catch (RemoveException rem)
        {
            this.log.info("Couln't remove suffix: " + suffix, rem);
        }
    }


    /**
     * Returns the suffix strings, or an empty list when the finder fails.
     */
    public ArrayList getAllSuffixes()
    {
        try
        {
            connect();
            ArrayList out = new ArrayList();
            Collection c = this.slhome.findAll();
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                SuffixLocal sl = (SuffixLocal) it.next();
                out.add(sl.getSuffix());
            }
            return out;
        } catch (FinderException ex)
        {
            this.log.info("While doing getAllSuffixes()", ex);
            return new ArrayList();
        }
    }

    /**
     * Removes suffixes one by one. The catch sits outside the loop, so the first failure ends the
     * pass and suffixes removed before it stay removed.
     */
    public void clearAllSuffixes()
    {
        try
        {
            connect();
            Collection c = this.slhome.findAll();
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                SuffixLocal sl = (SuffixLocal) it.next();
                sl.remove();
            }
        } catch (Exception ex)
        {
            this.log.info("While doing clearAllSuffixes()", ex);
        }
    }

    /**
     * Same pattern as clearAllSuffixes but without calling connect, so it relies on hilhome having
     * been filled by ejbCreate.
     */
    public void clearAllHostNames()
    {
        try
        {
            Collection c = this.hilhome.findAll();
            Iterator it = c.iterator();
            while (it.hasNext())
            {
                HostInfoLocal hnl = (HostInfoLocal) it.next();
                hnl.remove();
            }
        } catch (Exception ex)
        {
            this.log.info("While doing clearAllHostNames()", ex);
        }
    }


    /**
     * Order matters here: the factory comes first so connect reuses it, and the regex is compiled
     * before any resolveHostNameToFQDN call. A failure in connect surfaces as an EJBException from
     * creation.
     */
    public void ejbCreate()
    {
        this.factory = new GDSCServerFactory();
        compileRegex();
        connect();
    }

    public void ejbActivate() throws EJBException, RemoteException
    {/*no-op*/ }

    public void ejbPassivate() throws EJBException, RemoteException
    {/*no-op*/ }

    public void ejbRemove() throws EJBException, RemoteException
    {/*no-op*/ }

    public void setSessionContext(SessionContext context) throws EJBException, RemoteException
    {/*no-op*/ }


    /**
     * Compiled once per instance by compileRegex, and null until ejbCreate runs.
     */
    Pattern ipAddrPat = null;
    private void compileRegex()
    {
        if (this.ipAddrPat == null)
            try
            {
                this.ipAddrPat = Pattern.compile("([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}", Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException px)
            {
                this.log.error("Regex Error Setting ipAddrPat: ", px);
            }
    }


}
