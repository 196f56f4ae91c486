/*
 * Checks a set of ports read from a properties file. Keys ending in ".port" hold port numbers, and
 * the same key with ".name" added holds a label. test binds each port on the local host through
 * PortTester and records the result for each key. getResults formats those results as a text
 * table, so test must run first.
 */
package com.pelvofen.gdsc.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class PortTesterHelper {

    private Properties _properties;
    private HashMap<String, Boolean> results = new HashMap<String, Boolean>();

    private static final String POSTFIX = ".port";

    /**
     * Package-private constructor; an unreadable file throws IOException before any port is
     * tested.
     */
    PortTesterHelper(String propsFile) throws IOException {
        _properties = new Properties();
        read(propsFile, _properties);

    }

    private static void read(String propsFile, Properties props) throws IOException {
        FileInputStream input = null;

        try {
            input = new FileInputStream(propsFile);
            props.load(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    System.out.println("Didn't close file. " + e.getMessage());
                }
            }
        }
    }

    public void test() {
        // Clearing first drops the results of any earlier run.
        this.results.clear();

        // For each property keyed with the port postfix, try to bind the port.
        Iterator it = _properties.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key.endsWith(POSTFIX)) {
                String port = _properties.getProperty(key);
                // parseInt is outside any try block, so a non-numeric value throws
                // NumberFormatException out of test and leaves results only partly filled.
                results.put(key, new Boolean(PortTester.isAvailable(null, Integer.parseInt(port))));
            }  // done with that key
        }
    }

    /**
     * Produces two header lines, one line for each tested key in HashMap order, then a closing
     * rule. For example, "http.port=8080" with "http.port.name=Web", when available, gives
     * "Web(8080)\t\t\t-Available-". A missing name key prints as "null".
     */
    public ArrayList<String> getResults() {
        ArrayList<String> retVal = new ArrayList<String>(this.results.size());
        Iterator it = results.keySet().iterator();
        retVal.add("PortName  (Port)         " + "\t\t\tAvailability");
        retVal.add("-------------------------" + "\t\t\t------------");

        while (it.hasNext()) {
            String key = (String) it.next();
            Boolean result = results.get(key);
            if (result) {
                retVal.add((String) _properties.get(key + ".name") + '(' + _properties.getProperty(key) + ')' + "\t\t\t-Available-");

            } else {
                retVal.add((String) _properties.get(key + ".name") + '(' + _properties.getProperty(key) + ')' + "\t\t\t-Unavailable-");
            }
        }

        retVal.add("-------------------------" + "\t\t\t------------");

        return retVal;
    }
}
