package com.pelvofen.gdsc.common.security;

import java.io.Serializable;

/**
 * Base of the permissions held in ACL entries. A permission has a type (its meaning is
 * up to the subclass) and an optional value. Subclasses decide which permissions they
 * imply and how they are ordered; GDSCACLEntry keeps them in a sorted map, and
 * GDSCSecurityFactory hands out clones of a prototype per class.
 */
public abstract class GDSCPermission implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 1L;

    /**
     * Kind of permission, one of the subclass's constants.
     */
    protected int type;

    /**
     * Optional value qualifying the permission.
     */
    protected String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null until set, since the field has no initial value.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Does holding this permission grant perm?
     */
    public abstract boolean implies(GDSCPermission perm);

    /**
     * Shallow copy through Object.clone: type is copied and value shares the same immutable
     * String, so changing a clone's fields leaves the prototype unchanged. Public so
     * GDSCSecurityFactory can clone its prototypes.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
