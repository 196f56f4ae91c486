package com.pelvofen.gdsc.common.security;

/**
 * This class describes the permissions related to a manager object.
 * Permission to the managed object is really determined by the permission to 
 * access the manager object.
 *
 * For now we are concerned about the Listener Permission and the Access Permission.
 *
 */
public class GDSCManagerPermission extends GDSCPermission {

    private static final long serialVersionUID = 2476234565907543334L;

    /**
     * Name of the observable  permission
     */
    public static String OBSERVABLE_LABEL = "listManager";
    /**
     * Constant for listener permission
     */
    public static final int OBSERVABLE = 1;

    /**
     * Name of the manager permission
     */
    public static String ACCESS_MANAGER_LABEL = "accessManager";
    /**
     * Constant for manager permission
     */
    public static final int ACCESS_MANAGER = 2;

    /** 
     * Constructor
     */
    public GDSCManagerPermission(int type) {
        setType(type);
    }

    /**
     * Null constructor so we can get the class name  pre-instantiate it ... 
     * this is used only by the permission factory
     */
    public GDSCManagerPermission() {
        // Type 0 matches neither constant, so getTypeName reports "Invalid Type Name" for the
        // prototype until setType is called.
        this.type = 0;
        this.value = null;
    }

    /** 
     * Clone method
     * 
     * @return 
     * @throws CloneNotSupportedException 
     */
    public Object clone() throws CloneNotSupportedException {
        GDSCManagerPermission obj = (GDSCManagerPermission)super.clone();
        // The superclass clone already copies fields; setting the type again only makes sure the
        // copy carries this instance's type.
        obj.setType(getType());
        return obj;
    }

    /**
     * This method sets the type of permission this is.
     * @param type one of GDSCManagerPermission.OBSERVABLE or GDSCManagerPermission.ACCESS_MANAGER
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Return the type of the permission
     * @return type of permisssion
     */
    public int getType() {
        return type;
    }

    /**
     * Return a human readable name for the type
     * @return string name for the permission, such as "listManager" or "accessManager"
     */
    public String getTypeName() {
        switch (getType()) {
          case GDSCManagerPermission.OBSERVABLE:
              return GDSCManagerPermission.OBSERVABLE_LABEL;
          case GDSCManagerPermission.ACCESS_MANAGER:
              return GDSCManagerPermission.ACCESS_MANAGER_LABEL;
          default:
              return "Invalid Type Name";
        }
    }

    public String toString() {
        return "GDSCManagerPermission: " + getTypeName();
    }

    /**
     * Returns a hashcode for this permission object. 
     * This only looks at the type.
     * 
     * @return a hash code value for this permission object.
     */
    public int hashCode () {
        // Only the type counts, which matches equals: two permissions of the same type are equal
        // and share a hash.
        int result = 148948;
        result = 37 * result + this.getType();
        return result;
    }


    /** 
     * @param obj 
     * @return 
     */
    public boolean equals(Object obj) {

        if (obj instanceof GDSCManagerPermission) {
            GDSCManagerPermission that = (GDSCManagerPermission)obj;
            if (this.getType() == that.getType()) {
                return true;
            }
            
            else {
                return false;
            }
        }
        
        return false;
    }


    /** 
     * Compares this object to the given object.
     * returns < 0 if this < that; = 0 if this == that; > 0 if this > that.<p>
     *
     * @param o 
     */
    public int compareTo(Object o) {
        if ((o instanceof GDSCManagerPermission)) {
            GDSCPermission p = (GDSCPermission)o;
            // The order comes from implies: ACCESS_MANAGER sorts before OBSERVABLE (access implies
            // observable, so -1), and observable against access gives 1. The TreeMap in
            // GDSCACLEntry depends on this giving 0 only for equal types.
            if (implies(p)) {
                if (equals(p)) {
                    return 0;
                }
                
                else {
                    return -1;
                }
            }
            
            else {
                return 1;
            }
        }
        else {
            // Permissions of other classes are ordered by class name so that mixed permissions can
            // share a sorted map.
            return this.getClass().getName().compareTo(o.getClass().getName());
        }
    }

    /**
     * Implement the implies method. 
     * The access permission implies itself and the observable permission;
     * the observable permission implies only itself.
     * @param perm 
     * @return 
     */
    public boolean implies(GDSCPermission perm) {
        // Only types are compared, not classes, so a permission of another class with type 1 or 2
        // is treated the same way.
        if (null == perm) {
            return false;
        }

        // Access permission implies any permission.
        if ((GDSCManagerPermission.ACCESS_MANAGER == this.getType())
            && (GDSCManagerPermission.ACCESS_MANAGER == perm.getType())) {
            return true;
        }

        if ((GDSCManagerPermission.ACCESS_MANAGER == this.getType())
            && (GDSCManagerPermission.OBSERVABLE == perm.getType())) {
            return true;
        }
        
        if ((GDSCManagerPermission.OBSERVABLE == this.getType())
            && (GDSCManagerPermission.OBSERVABLE == perm.getType())) {
            return true;
        }

        // Any other type, including the unset 0, implies nothing and is implied by nothing.
        return false;
    }



    /**
     * some quick test here
     */
    public static void main(String args[]) {

        GDSCManagerPermission lperm = new GDSCManagerPermission(GDSCManagerPermission.OBSERVABLE);
        System.out.println ("Perm: " + lperm);

        GDSCManagerPermission aperm = new GDSCManagerPermission(GDSCManagerPermission.ACCESS_MANAGER);
        System.out.println ("Perm: " + aperm);

        System.out.println ("Access perm implies list perm?: " + aperm.implies(lperm));
        System.out.println ("access perm implies access perm?: " + aperm.implies(aperm));
        System.out.println ("list perm implies list perm?: " + lperm.implies(lperm));
        System.out.println ("list perm implies access perm?: " + lperm.implies(aperm));


    }

}
