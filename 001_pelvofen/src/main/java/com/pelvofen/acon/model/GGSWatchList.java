package com.pelvofen.acon.model;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Object of this class represents a watchlist.
 *
 */

public class GGSWatchList implements GGSObject, Serializable {

    private static final long serialVersionUID = 6901697905368086216L;

    /** Stores WatchList information. */
    private int         listID = 0;
    private String      listName = "";
    private String      userID = "";
    private Vector      filters = new Vector();
    /**
     * The status flag starts at 102, while a process starts at 0.
     */
    private int         statusFlag = 102;
    private boolean     showInfo = true;
    private boolean     showWarn = true;
    private boolean     showError = true;
    private boolean     shared = false;
    private int         pageSize = 100;

    /**
     * Gets the list identifier.
     * @return the list identifier
     */
    public int getListID() {
        return(this.listID);
    }

    /**
     * Sets the list identifier to the specified list.
     * @param newID The new list identifier
     */
    public void setListID(int newID) {
        this.listID = newID;
    }

    /**
     * Gets the user ID of the user who created this list.
     * @return the user's id
     */
    public String getUserID() {
        return(this.userID);
    }

    /**
     * Sets the user ID of the user who created this list.
     * @param newUser the new user ID
     */
    public void setUserID(String newUser) {
        this.userID = newUser;
    }

    /**
     * Gets whether to show informational events.
     * @return showInfo - should informational events be shown
     */
    public boolean showInfoEvents() {
        return(this.showInfo);
    }

    /**
     * Sets whether to show informational events.
     * @param newFlag Whether to  show informational events
     */
    public void setShowInfoEvents(boolean newFlag) {
        this.showInfo = newFlag;
    }

    /**
     * Gets whether to show error events.
     * @return showError - should error events be shown
     */
    public boolean showErrorEvents() {
        return(this.showError);
    }

    /**
     * Sets whether to show error events.
     * @param newFlag Whether to  show error events
     */
    public void setShowErrorEvents(boolean newFlag) {
        this.showError = newFlag;
    }

    /**
     * Gets whether to show warning events.
     * @return showWarn - should warning events be shown
     */
    public boolean showWarningEvents() {
        return(this.showWarn);
    }

    /**
     * Sets whether to show warning events.
     * @param newFlag Whether to  show warning events
     */
    public void setShowWarningEvents(boolean newFlag) {
        this.showWarn = newFlag;
    }

    /**
     * Gets the number of events displayed per events page.
     * @return pageSize - the number of events per page
     */
    public int getEventsPerPage() {
        return(this.pageSize);
    }

    /**
     * Sets the number of events displayed per events page.
     * @param newSize The number of events per page
     */
    public void setEventsPerPage(int newSize) {
        this.pageSize = newSize;
    }

    /**
     * This adds a filter to the filters variable.
     * @param filter
     */
    public void addFilter(GGSFilter filter) {
        // No duplicate check is made, so the same instance can be added twice. hasInstance and
        // hasProcess stop at the first matching filter.
        this.filters.add(filter);
    }

    /**
     * This is the return method for getting filters.
     * @return Vector
     */
    public Vector getFilters() {
        // Returns the live Vector, so changes made through it alter this watch list.
        return(this.filters);
    }

    /**
     * Creates the XML string representation of this object and its attributes.
     * @return the XML string representation of this object
     */
    public String toXMLString() {
        // Writes listID, listName, userID, the three event flags, pageSize and each filter. Text
        // values go through escapeXml, and numbers and booleans are written directly, for example
        // "  <listID>7</listID> \n".
        Iterator        i = this.filters.iterator();
        GGSFilter       f;
        Iterator        j;
        String          name;
        StringBuffer    retval = new StringBuffer();

        retval.append("<?xml version=\"1.0\"?> \n");
        retval.append("<ggsWatchList> \n");
        retval.append("  <listID>");
        retval.append(this.listID);
        retval.append("</listID> \n");
        retval.append("  <listName>");
        retval.append(escapeXml(this.listName));
        retval.append("</listName> \n");
        retval.append("  <userID>");
        retval.append(escapeXml(this.userID));
        retval.append("</userID> \n");
        retval.append("  <showInfoEvents>");
        retval.append(this.showInfo);
        retval.append("</showInfoEvents> \n");
        retval.append("  <showWarningEvents>");
        retval.append(this.showWarn);
        retval.append("</showWarningEvents> \n");
        retval.append("  <showErrorEvents>");
        retval.append(this.showError);
        retval.append("</showErrorEvents> \n");
        retval.append("  <eventsPerPage>");
        retval.append(this.pageSize);
        retval.append("</eventsPerPage> \n");
        retval.append("  <filters> \n");
        while (i.hasNext()) {
            f = (GGSFilter) i.next();
            retval.append("    <filter> \n");
            retval.append("      <instanceName>");
            retval.append(escapeXml(f.getInstanceName()));
            retval.append("</instanceName> \n");
            retval.append("      <useProcessNames>");
            retval.append(String.valueOf(f.useProcessNames()));
            retval.append("</useProcessNames> \n");
            retval.append("      <processNames> \n");
            j = f.getProcessNames().iterator();
            while (j.hasNext()) {
                name = (String) j.next();
                retval.append("        <name>");
                retval.append(escapeXml(name));
                retval.append("</name> \n");
            }
            retval.append("      </processNames> \n");
            retval.append("    </filter> \n");
        }

        retval.append("  </filters> \n");
        retval.append("</ggsWatchList> \n");

        return(retval.toString());
    }

    /**
     * Escapes the XML markup characters in a text value; null becomes "null".
     * @param value the text to escape
     * @return the escaped text
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return("null");
        }
        // The ampersand is replaced first, so the ampersands added by the later replacements are
        // not escaped again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return(value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;"));
    }

    /**
     * Does the watchlist contain the given instance as one of its filters.
     * @param instanceName The instance name to search for
     * @return Returns whether the instance has shown in the filter
     */
    public boolean hasInstance(String instanceName) {
        boolean         retval = false;
        Iterator        i = this.filters.iterator();

        while (i.hasNext()) {
            GGSFilter f = (GGSFilter) i.next();

            // A null instanceName argument throws a NullPointerException. The instance name is
            // compared without regard to case.
            if (instanceName.equalsIgnoreCase(f.getInstanceName())) {
                retval = true;
                break;
            }
        }

        return(retval);
    }

    /**
     * Does the watchlist contain the given process as one of its filters.
     * @param instanceName The instance name to search for
     * @param processName The process name to search for
     * @return Returns whether the process has shown in the filter
     */
    public boolean hasProcess(String instanceName, String processName) {
        boolean         retval = false;
        Iterator        i = this.filters.iterator();

        while (i.hasNext()) {
            GGSFilter f = (GGSFilter) i.next();

            // The instance name match ignores case, but the process name must match exactly,
            // because Vector.contains uses equals.
            if (instanceName.equalsIgnoreCase(f.getInstanceName())
                    && f.getProcessNames().contains(processName)) {
                retval = true;
                break;
            }
        }

        return(retval);
    }

    /**
     * Sets this watchlist's values from the XML string.
     * @param xml An input stream containing the xml
     * @exception java.lang.Exception AnyException
     */
    public void fromXMLString(InputStream xml) throws Exception {
        try {
            // Names the Xerces SAX parser class, so that parser must be on the classpath.
            SAXBuilder  builder   = 
                    new SAXBuilder("org.apache.xerces.parsers.SAXParser");
            // External entities and DTDs are never needed for a watch list
            builder.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Throws JDOMException for malformed XML, or an IOException if the stream cannot be
            // read.
            Document    doc       = builder.build(xml);
            Element     root      = doc.getRootElement();
            Element     fields;
            Element     name;
            Element     filtersNode;
            Iterator    i;
            Iterator    j;
            GGSFilter   f;

            // Only this exact text, ignoring case, counts as true; any other text gives false. A
            // missing element makes getChild return null and throws a NullPointerException.
            this.showInfo =
                "true".equalsIgnoreCase(
                   root.getChild(
                     "showInfoEvents").getTextTrim());
            this.showWarn =
                "true".equalsIgnoreCase(
                   root.getChild(
                     "showWarningEvents").getTextTrim());
            this.showError =
                "true".equalsIgnoreCase(
                   root.getChild("showErrorEvents").getTextTrim());
            // Non-numeric text throws NumberFormatException. Because the flags above were already
            // assigned, they keep their new values.
            this.pageSize =
                Integer.parseInt(root.getChild("eventsPerPage").getTextTrim());
            // Only the flags, the page size and the filters are read. listID, listName and userID
            // keep their current values.
            filtersNode     = root.getChild("filters");
            // Cleared before the new filters are read, so a failure partway through leaves only
            // the filters parsed up to that point.
            this.filters.clear();
            // Every child of the filters element is treated as a filter, whatever its element
            // name.
            i               = filtersNode.getChildren().iterator();

            while (i.hasNext()) {
                f        = new GGSFilter();
                fields   = (Element) i.next();

                f.setInstanceName(fields.getChild("instanceName").getTextTrim());
                f.setUseProcessNames(fields.getChild("useProcessNames")
                    .getTextTrim().equalsIgnoreCase("true"));
                j        = fields.getChild("processNames").getChildren()
                    .iterator();
                // Clears the new filter's process name list so that it holds only the names read
                // from the XML.
                f.getProcessNames().clear();

                while (j.hasNext()) {
                    name = (Element) j.next();

                    f.getProcessNames().add(name.getTextTrim());
                }

                this.filters.add(f);
            }

        } catch (JDOMException jde) {
            // Rethrows the same exception unchanged. Other exceptions also propagate, since the
            // method declares Exception.
            throw(jde);
        }
    }

    /**
     * Returns whether the watch list has been marked as shared.
     * @return marked as shared
     */
    public boolean isShared() {
        return (this.shared);
    }

    /**
     * Sets whether the watch list should be marked as shared.
     * @param newFlag whether the watch list is shared
     */
    public void setShared(boolean newFlag) {
        this.shared = newFlag;
    }
    
    /**
     * This is the return method for getting the list name.
     * @return String
     */
    public String getName() {

        return(this.listName);
    }

    /**
     * This is the set method for setting the list name.
     */
    public void setName(String newName) {

        this.listName = newName;
    }

    /**
     * This is the return method for getting status flag
     * @return int 
     */
    public int getStatusFlag() {

       return(this.statusFlag);
    }

    /**
     * This is the set method for setting status flag.
     */
    public void setStatusFlag(int newFlag) {

        this.statusFlag = newFlag;
    }

    /**
     * Returns the current time as the last update time.
     * @return Date
     */
    public Date getLastUpdateTime() {

        // A new Date is created on each call, so two calls can return different times.
        return(new Date());
    }

    /**
     * Does nothing; a watch list does not keep a last update time.
     *
     * @param newTime ignored
     */
    public void setLastUpdateTime(Date newTime) {

         return;
    }

    /**
     * Returns an empty string as the last updater.
     * @return String
     */
    public String getLastUpdateBy() {

        return("");
    }

    /**
     * Does nothing; a watch list does not keep a last updater.
     *  @param newBy ignored
     */
    public void setLastUpdateBy(String newBy) {

    	return;
    }

    /**
     * Returns false; a watch list is never flagged as deleted.
     * @return boolean
     */
    public boolean getDeletedFlag() {

        return(false);
    }

    /**
     * Does nothing; a watch list does not keep a deleted flag.
     *
     *  @param newFlag ignored
     */
    public void setDeletedFlag(boolean newFlag) {

    	return;
    }
    

}
