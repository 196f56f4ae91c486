package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries the session information from the servlets to the JSPs and backing
 * beans to the servlets.
 */
public class GGSSession implements Serializable {

    private static final long serialVersionUID = 6130784099463149729L;

    /**
     * With the no-argument constructor, every field including attributes and eventLogSort stays
     * null. Only the five-argument constructor creates the map and the sort array.
     */
    private String              sessionIdentifier;
    private String              userName;
    private String              userPwdHash;
    private String              userRole;
    private HashMap             attributes;
    private GGSSortField[]      eventLogSort;

    /**
     * Constructor. Does nothing.
     */
    public GGSSession() {

    }

    /**
     * Constructor.
     *
     * @param sessionId
     * @param name
     * @param pwdHash
     * @param role
     * @param prefs
     */
    public GGSSession(String sessionId, String name, String pwdHash,
        String role, String prefs) {

        this.sessionIdentifier = sessionId;
        this.userName = name;
        this.userRole = role;
        this.userPwdHash = pwdHash;
        attributes = new HashMap();
        // Default display preferences are stored as strings, "true", "false" and "100", and
        // getAttribute returns them as strings.
        attributes.put("showError", "true");
        attributes.put("showInfo", "true");
        attributes.put("showWarning", "true");
        attributes.put("showNoAck", "false");
        attributes.put("eventsPerPage", "100");
        // Three sort slots. The first sorts on SourceTime descending; the other two hold an empty
        // field name and ascending order as unused placeholders.
        eventLogSort = new GGSSortField[3];
        GGSSortField temp = new GGSSortField("SourceTime",
                GGSSortField.SORT_DESCEND);
        eventLogSort[0] = temp;
        temp = new GGSSortField("", GGSSortField.SORT_ASCEND);
        eventLogSort[1] = temp;
        temp = new GGSSortField("", GGSSortField.SORT_ASCEND);
        eventLogSort[2] = temp;
    }

    /**
     * Gets the session identifying value.
     *
     * @return session identifying value
     */
    public String getSessionIdentifier() {

        return(this.sessionIdentifier);
    }

    /**
     * Gets the role associated with the user.
     *
     * @return user role
     */
    public String getUserRole() {

        return(this.userRole);
    }

    /**
     * Gets the name of the user.
     *
     * @return user's name
     */
    public String getUserName() {

        return(this.userName);
    }

    /**
     * Gets a hashed value of the password.
     *
     * @return hash of user's password
     */
    public String getUserPwdHash() {

        return(this.userPwdHash);
    }

    /**
     * Stores a hashed value of the password.
     *
     * @param newValue The new hash of the user's password
     */
    protected void setUserPwdHash(String newValue) {

        this.userPwdHash = newValue;
    }

    /**
     * Gets the value associated with the <i>key</i> object.
     *
     * @param key key used to identify the object
     * @return the object with the specified key, or "" if no object can be found
     */
    public String getAttribute(String key) {

        // A key that is absent returns "", not null. A key stored with a null value is present, so
        // null is returned for it.
        if (attributes.containsKey(key)) {
            return((String) attributes.get(key));
        } else {
            return("");
        }
    }

    /**
     * Sets the value associated with the <i>key</i> object.
     *
     * @param key key used to identify the object
     * @param value a new value for the attribute
     */
    public void setAttribute(String key, String value) {
        // Overwrites any earlier value for the same key and accepts null as a value.
        this.attributes.put(key, value);
    }

    /**
     * Gets the fields and sort order used in the sort of the Event Log JSP.
     *
     * @return the GGSSortField used in the Event Log JSP.
     */
    public GGSSortField[] getEventLogSort() {

        // Returns the session's own array, so changes to its elements alter this session's sort
        // order.
        return(this.eventLogSort);
    }


}
