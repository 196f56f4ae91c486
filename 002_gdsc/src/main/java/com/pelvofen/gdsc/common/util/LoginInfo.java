package com.pelvofen.gdsc.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple call back to collect username, password and server info.
 */
public class LoginInfo implements Serializable {

    private static final long serialVersionUID = -8603804990655912999L;

    int choosenServer;
    ArrayList servers = new ArrayList();
    String userid = "";
    /**
     * Transient, so a deserialized instance has a null password, not the empty string.
     */
    transient String passwordClear = "";

    @Override
    public String toString() {
        // The password is masked so logging this object never prints it.
        return "userid=" + userid + ", password=! , server=" + getChoosenServerName();
    }

    public void clearServers() {
        servers.clear();
    }

    public Collection getServers() {
        return servers;
    }

    public void setServers(Collection serverCollection) {
        // Appends without the trim and duplicate checks of addServer, so duplicates can enter the
        // list this way.
        servers.addAll(serverCollection);
    }

    /**
     * Given an int index, return the server
     * @param i - index
     * @return the server, or an empty string if the index is out of range
     */
    public String getServer(int i) {
        try {
            return (String) servers.get(i);
        } catch (IndexOutOfBoundsException e) {
        }
        return "";
    }

    public void addServer(String s) {
        if (s == null) {
            s = "";
        }
        // Entries are stored trimmed and only once; a null name is stored as the empty string.
        if (servers.contains(s.trim())) {
            return;
        }
        servers.add(s.trim());
    }
    public void delServer(String s) {
        // Matches by exact string, so an untrimmed name will not find its trimmed entry.
        int i = servers.indexOf(s);
        if (i >= 0) {
            servers.remove(i);
        }
    }


    public void delServer(int i) {
        try{servers.remove(i);}catch(IndexOutOfBoundsException e){}
    }
    
    /**
     * This returns the server name or ip address
     * @return the chosen server, or an empty string if none
     */
    public String getChoosenServerName() {       
        return getServer(choosenServer);
    }

    /**
     * This returns the index into the the server strings of the server currently
     * chosen.
     * @return index of the chosen server
     */
    public int getChoosenServer() {
        return choosenServer;
    }

    /**
     * Sets the server to utilize as an index into the list of servers Collection 
     *   that is maintaind in this class.
     *   
     * @param serverToUse - index of the server to use
     */
    public void setChoosenServer(int serverToUse) {
        // Not range checked; an out-of-range index makes getChoosenServerName return the empty
        // string.
        this.choosenServer = serverToUse;

    }
    
    /**
     * Sets the server to use for a new client to connect to by specifying a new 
     *   server name or ip address.
     *   
     * Name is will be added to to the from of the list of servers.  If it 
     *   already exsists; then that one is reused for subsequent operations.
     *   
     * 
     * @param servername - ip address or name of the server
     */
    public void setChoosenServer(String servername) {
        // A new name goes to the front, so every index chosen earlier now points one entry later.
        if (servers.contains(servername)) {
            choosenServer = servers.indexOf(servername);
        } else {
            servers.add(0, servername);
            choosenServer = 0;
        }

    }

    public void setPasswordClear(String passwordClear) {
        // Throws on null; the stored value is trimmed.
        this.passwordClear = passwordClear.trim();
    }

    public String getPasswordClear() {
        return this.passwordClear;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid.trim();
    }
}
