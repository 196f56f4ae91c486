/*
 * Holds an instance name and a vector of process names, and turns them into a SQL WHERE fragment.
 * toSQLWhereString always matches InstanceName with LIKE on upper-cased text. It adds an IN list
 * over ProcessName whenever the vector is non-empty, optionally translating each name through a
 * map first. It decides on the IN list by whether the vector is empty, not by reading the
 * useProcessNames flag.
 */
package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GGSFilter implements Serializable {
    
    private String instanceName = "";
    
    private Vector processNames = new Vector();
    
    private boolean useProcessNames = false;

    public GGSFilter() {
        super();
    }
    
    /**
     * Passing null for processes keeps the empty default vector; since no other code assigns
     * processNames, it is never null.
     */
    public GGSFilter(String instance, Vector processes, boolean useProcesses) {
        super();
        this.instanceName = instance;
        if (processes != null) {
            this.processNames = processes;
        }
        this.useProcessNames = useProcesses;
    }
    
    public GGSFilter(String instance) {
        super();
        this.instanceName = instance;
        this.useProcessNames = false;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instName) {
        instanceName = instName;
    }
    
    /**
     * Returns the stored vector itself, so a caller who adds names to it changes what
     * toSQLWhereString emits.
     */
    public Vector getProcessNames() {
        return processNames;
    }
    
    public boolean useProcessNames() {
        return this.useProcessNames;
    }
    
    public void setUseProcessNames(boolean newFlag) {
        this.useProcessNames = newFlag;
    }
    
    /**
     * Example: instance "ab" with processes "p1" and "x'y" and a null map gives
     * (UPPER(InstanceName) LIKE 'AB' AND UPPER(ProcessName) IN ('P1','X''Y')); with no processes
     * it gives (UPPER(InstanceName) LIKE 'AB').
     */
    public String toSQLWhereString(HashMap nameMatrix) {
        StringBuffer tmp = new StringBuffer();
        tmp.append("(UPPER(InstanceName) LIKE '"); 
        // single quotes are doubled so the values stay inside the SQL literals
        tmp.append(this.instanceName.toUpperCase().replace("'", "''"));
        if (this.processNames.isEmpty()) {
            tmp.append("')");
        } else {
            tmp.append("' AND UPPER(ProcessName) IN (");
            StringBuffer tmp2 = new StringBuffer();
            Iterator i = this.processNames.iterator();
            while (i.hasNext()) {
                tmp2.append("'");
                // With a map, each name is looked up under the key instanceName + ":" + name and
                // the mapped value is emitted instead; every such key must be present, because the
                // value is upper-cased directly.
                if (nameMatrix != null) {
                    String temp1 = (String) nameMatrix.get(this.instanceName 
                            + ":" + (String) i.next()); 
                    tmp2.append(temp1.toUpperCase().replace("'", "''"));
                } else {
                    String temp2 = (String) i.next();
                    tmp2.append(temp2.toUpperCase().replace("'", "''"));
                }
                tmp2.append("'");
                // The hasNext check puts commas only between entries, never after the last one.
                if (i.hasNext())
                    tmp2.append(",");
            }
            tmp.append(tmp2.toString());
            tmp.append("))");
        }
        return tmp.toString();
    }
    
	private static final long serialVersionUID = -5153357626442138539L;
}
