/*
 * Decides whether the calling principal may use a permission on a resource, and manages the
 * per-resource ACL records that those decisions read. Most operations first call connect, which
 * caches environment names and local home interfaces in instance fields and refreshes the caller
 * principal from the session context; the other methods rely on that call having happened. canDo
 * returns at once for administrators, owners and resources without an ACL. Otherwise it sorts the
 * ACL's entries into user, group and other lists and asks checkPerm for a verdict from each, with
 * user overriding group and group overriding other. Admin and owner checks guard ACL and owner
 * changes, while addResource, isResourceFor and removeResource create, probe and delete ACL
 * records keyed by the resource URI's string form.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectAlreadyExsistsException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCSecurityException;
import com.pelvofen.gdsc.common.ex.GDSCUserDoesNotExsistException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCACLEntry;
import com.pelvofen.gdsc.common.security.GDSCGroup;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;
import com.pelvofen.gdsc.server.account.ejb.AccountLocalHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Bean implementation class for Enterprise Bean: AccessController
 */
public class AccessControllerBean implements SessionBean {
   
   /**
    * Three-way verdict codes returned by checkPerm and combined in canDo; NO_INFO (0) means no
    * entry's permission implied the request, and canDo refuses access if no list gives anything
    * else.
    */
   static int                 NO_INFO = 0;
   static int                 ALLOWED = 1;
   static int                 DENIED = 2;
   
   /**
    * Set by the container through setSessionContext; connect copies the caller principal from it
    * on each call, so caller names whoever made the current call.
    */
   SessionContext context;
   Principal      caller;
   
   /**
    * Created on the first connect and reused for every later environment and home lookup.
    */
   GDSCServerFactory   factory = null;
   
   /**
    * Each home is cached after its first successful lookup in connect; a null value means it has
    * not been looked up yet.
    */
   AccountLocalHome    accountLocalHome = null;
   ACLLocalHome        aclLocalHome = null;
   ACLEntryLocalHome   aclEntryLocalHome = null;
   
   /**
    * connect fills the two admin names from the component environment, and the monitor names are
    * fixed; isAdmin compares the usernames with the caller's userid and the group names with the
    * account's groups, all ignoring case.
    */
   String             adminUsernameString = null;
   String             adminGroupString    = null;
   String             monitorGroupString  = "Monitor";
   String             monitorAgentString  = "MonAgent";
   
   /**
    * The security role that isAdmin checks first; a caller in it counts as an administrator
    * without any account lookup.
    */
   String             internalRoleString = "Internal";
   
   static Logger      log = Logger.getLogger(AccessControllerBean.class);
   
   /**
    * Read only by checkPerm's log messages; canDo sets it after finding the target's ACL, so it
    * holds the last target looked up by this bean instance.
    */
   GDSCURI            targetForLogging = null;
   
   /**
    * Returns normally when access is granted and throws GDSCSecurityException when it is refused,
    * so callers use it as a guard. The checks run in a fixed order: administrator, account
    * existence, ACL existence, owner, then the ACL entries.
    */
   public void canDo(GDSCURI target, GDSCPermission requestedPermission) 
      throws GDSCException {
      
      connect();
      
      String userid = caller.getName();
      ACLLocal aclLocal = null;
      AccountLocal  account = null;
      
      if(log.isDebugEnabled()) {
         log.debug("canDo - target: " 
                   + target + " Requested Perm: " 
                   + requestedPermission 
                   + " caller: " +  caller);
      }
      
      // Administrators skip every later check, including the account lookup and the ACL itself.
      if (isAdmin()) {
         return;
      }

      // We need to find the account; a user without one is rejected.
      try {
         // Any failure here, not only a missing account, is reported as
         // GDSCObjectNotFoundException.
         account = getAccountFor(userid);
      }
      catch (Exception ex) {
         log.error("Failed to find account for userid: " + userid);
         throw new GDSCObjectNotFoundException("No account for userid: " 
                                               + userid);
      }
      
      // If we can't find an ACL on this resource, we'll assume there is 
      // no ACL and so just let them have access.
      try {
         // ACLs are keyed by the URI's string form, so the lookup succeeds only when that string
         // matches the key the record was created with.
         aclLocal = aclLocalHome.findByPrimaryKey(target.toString());
         
         // Stuff for logging.
         targetForLogging = target;
         
      }
      catch (FinderException fe) {
         log.debug("No ACL present for: " + target + " Access granted to: " 
                   + userid);
         return;
      }
      
      if(log.isDebugEnabled()) {
         log.debug("is the caller the owner");
      }
         
      // See if the caller is the owner
      if (userid.equals(aclLocal.getOwner() )) {     
         // This owner comparison is case-sensitive, while isOwner ignores case.
         return;
      }
      
      if(log.isDebugEnabled()) {
         log.debug("getting the acl");
      }
      
      // Ok, so let's see what the acl says.
      GDSCACL acl = aclLocal.getACL();
      
      // The entries go into three lists so that each kind of principal can be judged on its own
      // and then layered by precedence.
      ArrayList aclEntriesForUser = new ArrayList();
      ArrayList aclEntriesForOther = new ArrayList();
      ArrayList aclGroupEntries = new ArrayList();
      
      // Find the entries relevant to the user.
      // These are entries for just the user himself, 
      // entries for groups and entries for Others.
      
      List groups = account.getGroupNames();
      
      if(log.isDebugEnabled()) {
         log.debug("got group list: " + groups);
      }
      
      Iterator eit = acl.getEntries();
      
      while (eit.hasNext()) {
         GDSCACLEntry el = (GDSCACLEntry)(eit.next());
                  
         GDSCPrincipal p = el.getPrincipal();
         
         if (p instanceof GDSCGroup) {
            
            if(log.isDebugEnabled()) {
               log.debug("Does group list contian the same "
                         + "group as in the acl?");
            }
            
            // A group entry applies when the account's group list contains the group's name;
            // contains uses equals, so case matters here, unlike isAdmin's group check.
            if (groups.contains(p.getName())) {
               aclGroupEntries.add(el);
            }
         }
         else {
            
            // A non-group entry counts only when it names the caller exactly or carries an empty
            // name, which is collected as the entry for others; an entry naming any other user is
            // ignored.
            if (userid.equals(p.getName())) {
               aclEntriesForUser.add(el);
            }
            else if ("".equals(p.getName())) {
               aclEntriesForOther.add(el);
            }
         }
      }
      
      // Ok. now see if there is any intersect.
      int accessGroupAllowed = NO_INFO;
      int accessUserAllowed = NO_INFO;
      // Precedence is built by overwriting: first the other verdict, then the group verdict if
      // groups gave one, then the user verdict if the user entries gave one. Example: other
      // ALLOWED, group DENIED, user NO_INFO ends as DENIED; adding a user entry that allows the
      // request turns it into ALLOWED.
      int accessAllowed = NO_INFO;
      
      // Check for other.
      accessAllowed = checkPerm(aclEntriesForOther, requestedPermission);
 
      if(log.isDebugEnabled()) {
         log.debug("Check perm for other sez: " + accessAllowed);
      }
      
      // Check the group info.
      accessGroupAllowed = checkPerm(aclGroupEntries, requestedPermission);
      
      if(log.isDebugEnabled()) {
         log.debug("Check perm for group sez: " + accessGroupAllowed);
      } 
      
      // The group verdict replaces the other verdict only when some group entry matched; a NO_INFO
      // result from groups leaves the other verdict in place.
      if (accessGroupAllowed != NO_INFO) {
         accessAllowed = accessGroupAllowed;
      }
      
      // Check for the user. Trumps all other info.
      accessUserAllowed = checkPerm(aclEntriesForUser, requestedPermission);
      if(log.isDebugEnabled()) {
         log.debug("Check perm for user sez: " + accessUserAllowed);
      }
      
      if (accessUserAllowed != NO_INFO) {
         accessAllowed = accessUserAllowed;
      }
      
      // When nothing matched, access is refused just as for an explicit denial, so an ACL with no
      // relevant entries shuts out everyone except admins and the owner.
      if (accessAllowed == NO_INFO) {
         log.debug("Access is DENIED due to NO_INFO");
         throw new GDSCSecurityException("Access is not Allowed for user: " 
                                         + userid);
      }
      else if (accessAllowed == ALLOWED) {
         if(log.isDebugEnabled()) {
            log.debug("Access is ALLOWED");
         }
         return;
      }
      else {
         if(log.isDebugEnabled()) {
            log.debug("Access is DENIED");
         }
         throw new GDSCSecurityException("Access is not Allowed for user: " 
                                         + userid);
      }
   }

   /**
    * Returns the verdict of the last matching permission in the entries,
    * or NO_INFO when none applies.
    */
   public int checkPerm(ArrayList entryList, GDSCPermission request) {
      
      // out is overwritten by each matching permission and the loop never returns early, so order
      // decides the result. Example: an entry allowing read followed by one denying read yields
      // DENIED; with the two entries reversed the result is ALLOWED.
      int out = NO_INFO;
      Iterator entries = entryList.iterator();
      
      while (entries.hasNext()) {
         GDSCACLEntry entry = (GDSCACLEntry)(entries.next());
         
         Iterator perms = entry.getPermissions();
         
         while (perms.hasNext()) {
            GDSCPermission perm = (GDSCPermission)perms.next();
            
            // implies lets a broader permission in the entry cover a narrower request; the entry
            // is then asked whether that permission allows or denies.
            if (perm.implies(request)) {
               if (entry.isPermissionPositive(perm)) {
                  log.debug("Access  of " 
                            + request + " to: " 
                            + targetForLogging 
                            + " granted to : " 
                            + caller.getName() 
                            + " by: " 
                            + perm + " isPos: true");
                  out = ALLOWED;
               }
               else {                  
                  log.debug("Access of " 
                            + request 
                            + " to: " + targetForLogging 
                            + " denied to: " 
                            + caller.getName() 
                            + " by: " 
                            + perm + " isPos: false");
                  out = DENIED;
               }
            }
         }
      }
      
      return out;
   }
   
   /**
    * Checks the permissions in array order through canDo and stops at the first refusal, because
    * its exception propagates; an empty array returns without any check or connect.
    */
   public void canDoMany(GDSCURI target, GDSCPermission[] permissions) 
      throws GDSCException {
      
      for (int i = 0; i < permissions.length; i++) {
         canDo(target, permissions[i]);
      }
   }

   /**
    * Replaces the content of an existing ACL record and never creates one, so addResource must
    * already have run for the target.
    */
   public void setACL(GDSCURI target, GDSCACL newACL) 
      throws GDSCException {
      
      connect();

      // Only allowed owner or admin to do this
      if (!isAdmin() &&
          !isOwner(target)) {
         
         log.error("Only the owner or admin can set an ACL"
                   + " on: " + target + " not: " + caller.getName()); 
         throw new GDSCSecurityException("Only the owner or admin"
                                         + " can set an ACL on: " + target);
      }
      
      // Only admins or the owner get here. For a non-admin, isOwner has already proved that the
      // ACL exists, so only an admin can reach the FinderException branch.
      ACLLocal             acl;
      
      try {
         acl = aclLocalHome.findByPrimaryKey(target.toString());
         acl.setACL(newACL);
      }
      catch (FinderException fe) {
         log.error("Couldn't get an ACL we know is there! For: " +  target);
         throw new GDSCObjectNotFoundException("There is no ACL for: " + target);
      }
   }

   /**
    * Any exception, not only a failed find, is reported to the caller as
    * GDSCObjectNotFoundException.
    */
   public GDSCACL getACL(GDSCURI target) throws GDSCException {
      
      connect();

      try {
         ACLLocal acl = aclLocalHome.findByPrimaryKey(target.toString());
         return (acl.getACL());
      }
      catch (Exception ex) {
         log.debug("There is no ACL for: " + target 
                   + " requested by: " + caller.getName());
         throw new GDSCObjectNotFoundException("There is no ACL for: " + target);
      }
   }
   
   /**
    * Only the principal's name is stored. Afterwards the previous owner loses the owner bypass in
    * canDo and, unless an admin, the right to change the ACL or its owner.
    */
   public void setOwner(GDSCURI resource, GDSCPrincipal owner) 
      throws GDSCException {
      
      connect();
      
      // Only allowed by admin or owner to set ownership.
      if (!isAdmin() && !isOwner(resource)) {
         
         log.info("Failed attempt to change acl owner for " 
                  + resource
                  + " by userid: " 
                  + caller.getName());
         
         throw new GDSCSecurityException("Only the owner or the admin"
                                         + " can change the ownership of "
                                         + "an ACL");
      }
      
      try {
         ACLLocal acllocal = aclLocalHome.findByPrimaryKey(resource.toString());     
         acllocal.setOwner(owner.getName());
      }
      catch (Exception ex) {
         log.info("setOwner(): No acl found for: " + resource);
         throw new GDSCObjectNotFoundException("There is no acl for: "
                                               + resource);
      }
   }
   
   /**
    * Both the ACL and the caller's account must exist; otherwise GDSCObjectNotFoundException is
    * thrown instead of returning false. The owner comparison ignores case.
    */
   public boolean isOwner(GDSCURI resource) 
      throws GDSCException {
      
      connect();
      
      ACLLocal acllocal = null;
      
      String userid = caller.getName();
      
      try {
         acllocal = aclLocalHome.findByPrimaryKey(resource.toString());     
      }
      catch (Exception ex) {
         log.info("setOwner(): No acl found for: " + resource);
         throw new GDSCObjectNotFoundException("There is no acl for: "
                                               + resource);
      }
      
      try {
         getAccountFor(userid);
      }
      catch (Exception ex) {
         log.error("Failed to find account for userid: " + userid);
         throw new GDSCObjectNotFoundException("No account for userid: " 
                                               + userid);
      }
      
      if (acllocal.getOwner().equalsIgnoreCase(userid)) {
         return true;
      }
      else {
         return false;
      }
   }
   
   /**
    * Admin status is granted in this order: internal role, admin username, monitor agent name,
    * then membership in the admin or monitor group. The account lookup comes before the name
    * checks, so even the configured admin username needs an account or GDSCObjectNotFoundException
    * is thrown; only callers in the internal role skip it.
    */
   public boolean isAdmin()  
      throws GDSCException {
      
         connect();
         
         String userid = caller.getName();
         
         if (log.isDebugEnabled()) {
            log.debug("checking isAdmin: " + userid);
            // The role is checked here only for the log line; the check that decides comes next.
            boolean b = context.isCallerInRole(internalRoleString);
            log.debug("iscallerinrole(internal)?: " + b);
         }
         
         // See if this call comes from an internal EJB
         if (context.isCallerInRole(internalRoleString)) {
            
            if (log.isDebugEnabled()) {
               Principal p = context.getCallerPrincipal();
               log.debug("Coller is in Internal Role. Userid:" 
                         + userid + " callerPrincipal: " + p);
            }
            
            // We'll allow this.
            return true;
         }
         
         AccountLocal  account = null;
         
         // Find the account
         try {
            account = getAccountFor(userid);
         }
         catch (Exception ex) {
            log.error("Failed to find account for userid: " + userid);
            throw new GDSCObjectNotFoundException("No account for userid: " 
                                                  + userid);
         }
         
         if (log.isDebugEnabled()) {
            log.debug("Checking isAdmin by name == admin");
         }
         
         // See if the user is the admin user.
         if(adminUsernameString.equalsIgnoreCase(userid)) {
            return true;
         }
         
         if (log.isDebugEnabled()) {
            log.debug("Checking isAdmin by name = MonAgent");
         }
         
         if (monitorAgentString.equalsIgnoreCase(userid)) {
            return true;
         }
         
         // Some debugging stuff.
         if (log.isDebugEnabled()) {
            log.debug("Getting group names for: " + userid);
         }
         // Group names are compared ignoring case here, while canDo matches groups exactly.
         List groups = account.getGroupNames();
         Iterator it = groups.iterator();
         
         while (it.hasNext()) {
            String gname = (String)(it.next());
            
            if (log.isDebugEnabled()) {
               log.debug("Checking isAdmin by group == Admin or group == Monitor");
            }
            
            if (adminGroupString.equalsIgnoreCase(gname)||
                monitorGroupString.equalsIgnoreCase(gname)) {
               return true;
            }
         }
         
         if (log.isDebugEnabled()) {
            log.debug("Not an admin");  
         }
         
         return false;
   }

   /**
    * Creates the ACL record under the URI string with the owner's name; every CreateException,
    * whatever its cause, is reported as an existing ACL.
    */
   public void addResource(GDSCURI resource, GDSCPrincipal owner) 
      throws GDSCException {
      
      connect();

      try {   
         aclLocalHome.create(resource.toString(), owner.getName());
      }
      catch (CreateException ce) {
         throw new GDSCObjectAlreadyExsistsException("There is already an ACL for: " 
                                                     + resource);
      }
   }

   /**
    * Any exception from the lookup counts as absent, so a failed lookup looks the same as a
    * resource without an ACL.
    */
   public boolean isResourceFor(GDSCURI resource) 
      throws GDSCException {
      
      connect();
      
      try {
         aclLocalHome.findByPrimaryKey(resource.toString());
         return(true);
      }
      catch (Exception e) {
         return(false);
      }
   }
   
   /**
    * Removing a resource that has no ACL quietly does nothing; only a failed removal of an
    * existing ACL raises GDSCException, with the cause logged but not attached to it.
    */
   public void removeResource(GDSCURI resource)
      throws GDSCException {
      
      connect();
      
      try {
         ACLLocal acl = aclLocalHome.findByPrimaryKey(resource.toString());
         acl.remove();
      }
      catch (FinderException fe) {
         // No ACL to remove.
      }
      catch (RemoveException re) {
         log.error("Failed to remove ACL for resource: " + resource, re);
         throw new GDSCException("Failed to remove ACL for resource: " 
                                 + resource);
      }
   }
      
   /**
    * Lazily looks up the configuration and home interfaces and refreshes
    * the caller principal.
    */
   public void connect() {
      
      // Each cached field is filled only while it is null, so a failed lookup is tried again on
      // the next call instead of being remembered.
      if (factory == null) {
         factory = new GDSCServerFactory();
      }
      
      if (adminGroupString == null) {
         try {
            adminGroupString = 
               factory.getEnvString("java:comp/env/adminGroupname");
         }
         catch (Exception e) {
            log.error("Couldn't lookup the admin user group name: " 
                      + e.getMessage(), e);
            // Lookup failures surface as the unchecked EJBException rather than GDSCException, so
            // callers that catch only GDSCException will not see them.
            throw new EJBException("Couldn't lookup the admin group name!: " 
                                   + e.getMessage());
         }
      }
      
      if (adminUsernameString == null) {
         try {
            adminUsernameString = factory.getEnvString("java:comp/env/adminUsername");
         }
         catch (Exception e) {
            log.error("Couldn't lookup the admin user id: " + e.getMessage(), e);
            throw new EJBException("Couldn't lookup the admin userid!: " + e.getMessage());
         }
      }
      
      if (aclLocalHome == null) {
         try {
            aclLocalHome = factory.getACLLocalHome();
         }
         catch (Exception e) {
            log.error("Couldn't connect to to the ACLLocalHome: " + e.getMessage(), e);
            throw new EJBException("Couldn't connect to the ACLLocalHome!: " + e.getMessage());
         }
      }
      
      if (aclEntryLocalHome == null) {
         try {
            aclEntryLocalHome = factory.getACLEntryLocalHome();
         }
         catch (Exception e) {
            log.error("Couldn't connect to to the ACLEntryLocalHome: " + e.getMessage(), e);
            throw new EJBException("Couldn't connect to the ACLEntryLocalHome!: " + e.getMessage());
         }
      }
      
      if (accountLocalHome == null) {
         try {
            accountLocalHome = factory.getAccountLocalHome();
         }
         catch (Exception e) {
            log.error("Couldn't connect to to the AccountLocalHome: " + e.getMessage(), e);
            throw new EJBException("Couldn't connect to the AccountLocalHome!: " + e.getMessage());
         }
      }
      
      // The caller is read again on every call so that it reflects the current invocation; with no
      // context it keeps its previous value.
      if (context != null) {
         caller = context.getCallerPrincipal();
      }
   }
   
   /**
    * The lifecycle callbacks do nothing, so the cached fields are neither cleared nor rebuilt by
    * them.
    */
   public void ejbActivate() throws EJBException {}

   public void ejbPassivate() throws EJBException {}

   public void ejbRemove() throws EJBException {}

   public void ejbCreate() throws CreateException {}

   /**
    * Container callback; connect later reads the caller principal from this context and isAdmin
    * reads roles from it.
    */
   public void setSessionContext(SessionContext sessionContext) throws EJBException {
      context = sessionContext;
   }

   /**
    * Needs accountLocalHome, so connect must have run first. A missing account becomes
    * GDSCUserDoesNotExsistException, which canDo, isOwner and isAdmin catch and rethrow as
    * GDSCObjectNotFoundException.
    */
   public AccountLocal getAccountFor(String userid) throws GDSCException {
      
      AccountLocal  al = null;
      
      try {
         al = accountLocalHome.findByPrimaryKey(userid);
      }
      catch (FinderException ex) {
         log.error("User '" + userid + "' does not have an account.", ex);
         throw new GDSCUserDoesNotExsistException("User '" + userid + "' does not have an account.");
      }
      
      return al;
   }
}
