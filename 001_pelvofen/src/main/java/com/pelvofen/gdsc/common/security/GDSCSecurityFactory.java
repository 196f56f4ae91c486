package com.pelvofen.gdsc.common.security;

import java.util.HashMap;

/** 
 * This class is a factory which will clone GDSCPermissions.<p>
 *
 * It keeps a table from permission class name to a prototype permission
 * instance and returns a clone of the prototype, so the stored instance
 * is never changed by callers.
 *
 */                                                                       

public class GDSCSecurityFactory {

    /**
     * Table of all the permisions that are know about
     */
    static HashMap perms = new HashMap();
    static String MANAGER_PERM_STRING = GDSCManagerPermission.class.getName();
    
    static {
        // The prototype is the no-argument instance with type 0; callers must set the type on the
        // clone they get back.
        perms.put(GDSCSecurityFactory.MANAGER_PERM_STRING, new GDSCManagerPermission());
    }

    /**
     * Return a permission for the name given. This name is the fully
     * qualified class name of the permission class.
     */
    public static GDSCPermission getPermissionForName(String className) throws Exception {
        // Lookups use the fully qualified class name; a null or unknown name throws rather than
        // returning null.
        GDSCPermission out = (GDSCPermission)GDSCSecurityFactory.perms.get(className);
        if (out == null) {
            throw new Exception("No permission named:  " + className);
        }
        // Returning a clone keeps callers from changing the shared prototype in the static table.
        return (GDSCPermission)out.clone();
    }

    

    public static void main(String args[]) {
        try {
            System.err.println("Know about: " + GDSCSecurityFactory.MANAGER_PERM_STRING);
            System.err.println("Got this: " + 
                               GDSCSecurityFactory.getPermissionForName((new GDSCManagerPermission()).getClass().getName()));
        }
        catch (Exception e) {
            System.err.println("Exception: ");
            e.printStackTrace(System.err);
        }
    }

}
