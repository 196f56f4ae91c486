/*
 * Prints a sorted plain-text listing of every parameter in the param-dict.xml dictionary, and the
 * constructor runs it. The XML is parsed into a JDOM tree. Each param under each version element
 * becomes one or more lines through appendEntryString. Each line holds the parameter syntax, then
 * context, platform, database and version joined by " ~ ". appendEntryString calls
 * formatAttributeString to render the attribute list, and all lines are collected into one list,
 * sorted and printed to standard output.
 */
package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.server.dictionary.DictionaryUtilsEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DictionaryDump {

  public DictionaryDump() {

    dumpParamEntries();
  }

  public void dumpParamEntries() {

    // The Xerces SAX parser is named by class, so Xerces must be on the classpath.
    SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");

    Document paramDict = null;
    try {
      // The dictionary is read as a classpath resource at root path /param-dict.xml, found through
      // the DictionaryUtilsEx class.
      paramDict = builder.build(DictionaryUtilsEx.class.
        getResource("/param-dict.xml"));
    }
    catch (Exception any) {
      any.printStackTrace();
    }

    ArrayList retval = new ArrayList();
    Element root = paramDict.getRootElement();

    // Only direct version children of the root are read; each one's string attribute becomes the
    // version field of every line built from its params.
    List versions = root.getChildren("version");
    Iterator versionIter = versions.iterator();

    retval.add("Parameter ~ Context ~ Platform ~ Database ~ Version ");


    while (versionIter.hasNext()) {

      Element version = (Element) versionIter.next();

      String ver = version.getAttributeValue("string");

      List results = version.getChildren("param");
      System.out.println("Found " + results.size() + " params");
      Iterator paramIter = results.iterator();
      while (paramIter.hasNext()) {

        Element param = (Element) paramIter.next();

        appendEntryString(param, ver, retval);


      }

    }

    // Sorting uses natural String order and includes the header line, so the printed order is
    // alphabetical, not document order.
    Collections.sort(retval);
    Iterator lineIter = retval.iterator();
    while (lineIter.hasNext()) {

      String line = (String) lineIter.next();

      System.out.println(line);

    }

  }

  /**
   * A param whose valueType is flag adds two lines, negative flag text then positive; any other
   * param adds one line, and every line ends with the same context, platform, database and version
   * suffix.
   */
  void appendEntryString(Element param, String version, List list) {

    // Every param, flags included, must have an editorHint child, because its control text is read
    // before the type is checked.
    String control = param.getChild("editorHint").getChildTextTrim("control");

    String name = param.getAttributeValue("name");

    String type = param.getChildTextTrim("valueType");

    String meta = " ~ " + param.getChildTextTrim("context") +
      " ~ " + param.getChildTextTrim("platform") +
      " ~ " + param.getChildTextTrim("database") +
      " ~ " + version;

    // For name X, control number, no attributes, context c, platform p, database d and version 1,
    // the line is "X (number value) ~ c ~ p ~ d ~ 1"; unrecognised controls get "(text value)"
    // just like text.
    if ("name-value".equalsIgnoreCase(type)) {

      StringBuffer entry = new StringBuffer();

      entry.append(name);

      if ("aton-end".equalsIgnoreCase(control)) {
        entry.append(" AT (time value) ON (day value) | 'end'");
      }
      else if ("aton".equalsIgnoreCase(control)) {
        entry.append(" AT (time value) ON (day value)");
      }
      else if ("datetime".equalsIgnoreCase(control)) {
        entry.append(" (yyyy-mm-dd hh:mi:ss.ccccccc)");
      }
      else if ("datetime-runtime".equalsIgnoreCase(control)) {
        entry.append(" (yyyy-mm-dd hh:mi:ss.ccccccc) | 'runtime'");
      }
      else if ("number".equalsIgnoreCase(control)) {
        entry.append(" (number value)");
      }
      else if ("text".equalsIgnoreCase(control)) {
        entry.append(" (text value)");
      }
      else {
        entry.append(" (text value)");
      }
      //
      // Now to do the attributes
      //
      String attrStr = formatAttributeString(param.getChild("attributes"));
      // "(none)" is the sentinel formatAttributeString returns for an empty attributes element, so
      // nothing is appended then.
      if (!attrStr.equals("(none)")) {
        entry.append(attrStr);
      }

      entry.append(meta);

      list.add(entry.toString());
    }
    else if ("flag".equalsIgnoreCase(type)) {

      String flagNeg = param.getChildTextTrim("flagNegative");
      list.add( flagNeg + meta );

      String flagPos = param.getChildTextTrim("flagPositive");
      list.add( flagPos + meta );
    }
    else {

      // Types other than name-value and flag get the name and attributes with no value
      // placeholder.
      StringBuffer entry = new StringBuffer();

      entry.append(name);
      //
      // Now to do the attributes
      //
      String attrStr = formatAttributeString(param.getChild("attributes"));
      if (!attrStr.equals("(none)")) {
        entry.append(attrStr);
      }

      entry.append(meta);

      list.add(entry.toString());
    }


  }

  /**
   * Each attribute child adds a fragment that starts with a comma, and optional ones are
   * bracketed; optional name-choice with choices a and b gives "[, a|b]".
   */
  String formatAttributeString(Element attrs) {

    String retval = "(none)";

    // The attributes element itself must be present; an empty one yields "(none)".
    if( attrs.getChildren().size() > 0 ){

      Iterator attrIter = attrs.getChildren().iterator();
      String attrEntry = "";
      while (attrIter.hasNext()) {

        Element attr = (Element) attrIter.next();

        String type = attr.getAttributeValue("type");

        boolean isopt = "true".equalsIgnoreCase(attr.getAttributeValue("optional"));

        if ("name-choice".equalsIgnoreCase(type)) {
          List choices = attr.getChildren("choice");
          Iterator choiceIter = choices.iterator();
          String choiceStr = "";
          while( choiceIter.hasNext()){
            Element c = (Element)choiceIter.next();
            String choice = c.getAttributeValue("name");
            // Choices are joined with a trailing |, which the substring below cuts off, so a
            // choice attribute needs at least one choice child.
            choiceStr = choiceStr + choice + "|";
          }
          if( isopt ){
            attrEntry = attrEntry + "[, " + choiceStr.substring(0, choiceStr.length()-1) + "]";
          }
          else{
            attrEntry = attrEntry + ", " + choiceStr.substring(0, choiceStr.length()-1);
          }
          continue;
        }
        if ("value-choice".equalsIgnoreCase(type)) {
          List choices = attr.getChildren("choice");
          Iterator choiceIter = choices.iterator();
          String choiceStr = "";
          while( choiceIter.hasNext()){
            Element c = (Element)choiceIter.next();
            String choice = c.getAttributeValue("name");
            choiceStr = choiceStr + choice + "|";
          }
          if( isopt ){
            // Optional value-choice puts the bracket after the comma: name mode with choices x and
            // y gives ", [mode x|y]".
            attrEntry = attrEntry + ", [" +  attr.getAttributeValue("name") + " " +
                        choiceStr.substring(0, choiceStr.length()-1) + "]";
          }
          else{
            attrEntry = attrEntry + ", " + attr.getAttributeValue("name") + " " +
                        choiceStr.substring(0, choiceStr.length()-1);
          }
          continue;
        }
        else if ("begin-end-block".equalsIgnoreCase(type)) {
          if( isopt ){
            attrEntry = attrEntry + "[, begin (text value) end]";
          }
          else{
            attrEntry = attrEntry + ", begin (text value) end";
          }
          continue;
        }
        else if ("name-only".equalsIgnoreCase(type)) {
          if( isopt ){
            attrEntry = attrEntry + "[, " +  attr.getAttributeValue("name") + "]";
          }
          else{
            attrEntry = attrEntry + ", " +  attr.getAttributeValue("name");
          }
          continue;
        }
        else if ("name-numbervalue".equalsIgnoreCase(type)) {
          if( isopt ){
            attrEntry = attrEntry + "[, " +  attr.getAttributeValue("name") + " (number value)]";
          }
          else{
            attrEntry = attrEntry + ", " +  attr.getAttributeValue("name") + " (number value)";
          }
          continue;
        }
        else{
          //
          // Default
          //
          if( isopt ){
            attrEntry = attrEntry + "[, " +  attr.getAttributeValue("name") + " (text value)]";
          }
          else{
            attrEntry = attrEntry + ", " +  attr.getAttributeValue("name") + " (text value)";
          }
        }

      }

      retval = attrEntry;

    }

    return retval;
  }

  public static void main(String[] args) {
  }
}
