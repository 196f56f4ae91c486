/*
 * Turns a parameter definition XML file into a Java properties stream of help text. process walks
 * the root's direct children in order, remembering the latest Paramname text and pairing it with
 * the next Helptext element. cleanChild rewrites that element into simple HTML tags before it is
 * serialized as the property value. main runs the conversion on a fixed test file and prints the
 * result to standard output.
 */
package com.pelvofen.gdsc.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

// Reads a param definition file and writes the help text of each param
// as html like properties, keyed by the upper-cased param name.
public class ParamHelpProcessor {

    transient Logger log = Logger.getLogger(ParamHelpProcessor.class);

    public ParamHelpProcessor() {
    }

    /**
     * Changes the element in place and touches only its direct children: the element is renamed p,
     * A children are removed, Code becomes i and Emphasis becomes b. Deeper descendants keep their
     * names.
     */
    public void cleanChild(Element child) {
        //   find child node that have a A. remove<a></a>
        //   find child node that are "code" set to <i>
        //   find child node that are "emphasis" set to <b>
        child.setName("p");
        child.removeChildren("A");

        List codes = child.getChildren("Code");
        Iterator it = codes.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            e.setName("i");
        }


        List emphs = child.getChildren("Emphasis");
        it = emphs.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            e.setName("b");
        }

    }

    public void process(InputStream instream, OutputStream os) throws Exception {
        XMLOutputter outputter = new XMLOutputter();
        Properties props = new Properties();
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(instream);
        Element root = doc.getRootElement();
        // getChildren returns only the root's direct children, so nested Paramname or Helptext
        // elements are not visited.
        List childern = root.getChildren();

        String name = null;
        Iterator it = childern.iterator();
        while (it.hasNext()) {
            Element child = (Element) it.next();

            if (child.getName().equals("Paramname")) {
                // If a second Paramname appears before any Helptext, it replaces the first, so
                // only the latest name gets paired.
                name = child.getTextTrim();
            }

            if (child.getName().equals("Helptext")) {
                // A Helptext with no pending name is skipped. Setting name back to null after use
                // means each Paramname is used at most once, and a later Helptext for the same
                // upper-cased name overwrites the earlier value.
                if (name != null) {
                    // The logged text is taken before cleanChild renames the tags.
                    log.debug("Putting props: " + name.toUpperCase() + " value: " + child.getText());
                    cleanChild(child);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    outputter.output(child, baos);
                    // The value is the whole serialized element, for example <p>Use <i>-x</i></p>,
                    // stored under "TIMEOUT" when the Paramname is "timeout".
                    props.put(name.toUpperCase(), baos.toString());
                    name = null;
                }

            }

        }
        // Properties.store writes the entries in hash order and escapes characters as the
        // properties format requires.
        props.store(os, "Auto gennerated param help strings");

    }

    public static void main(String[] args) {
        BasicConfigurator.resetConfiguration();
        BasicConfigurator.configure();
        try {
            String defInFile = "ParamDocs/ParamsTest.xml";
            ParamHelpProcessor php = new ParamHelpProcessor();
            php.process(new FileInputStream(defInFile), System.out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
