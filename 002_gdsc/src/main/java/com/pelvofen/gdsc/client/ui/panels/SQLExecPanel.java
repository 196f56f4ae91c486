/*
 * Edits a single SQL call definition held as one option string, either a stored procedure name or
 * a quoted query, plus a logical name, a parameter list and extra options. setValue strips the
 * outer parentheses, splits the text at commas that are outside parentheses and quotes (parse with
 * findNextComma and pruneComma), and routes each token by its keyword prefix to a field or to the
 * embedded SQLExecOptionsPanel. getValue rebuilds a string of the same shape from the current
 * widget state, so a string written by getValue can be loaded back by setValue. The keyword
 * constants at the end of the class are shared by both directions.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Panel for editing SQL execution options.
 * <p>Options are loaded into the panel by calling setValue(<options>), and are read back
 * by calling getValue()</p>
 */
public class SQLExecPanel extends JPanel
{
    private static final long serialVersionUID = -9127254688657033159L;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Holds the two radio buttons (joined at the end of jbInit) so that picking one deselects the
     * other; which one is selected decides whether getValue writes a spname or a query entry.
     */
    ButtonGroup sqlOption = new ButtonGroup();
    JRadioButton spOption = new JRadioButton();
    JRadioButton queryOption = new JRadioButton();
    JLabel nameLabel = new JLabel();
    JLabel paramLabel = new JLabel();
    JTextField spNameText = new JTextField();
    JScrollPane queryScroll = new JScrollPane();
    JTextArea queryText = new JTextArea();
    Border border1;
    JTextField nameText = new JTextField();
    JTextField paramText = new JTextField();
    /**
     * Receives every token that matches no keyword in setValue, and supplies the trailing text
     * that getValue appends before the closing parenthesis.
     */
    SQLExecOptionsPanel optionsPanel = new SQLExecOptionsPanel();
    Border border2;
    TitledBorder titledBorder1;

    /**
     * If jbInit throws, the stack trace is printed and the panel is left with whatever layout was
     * built up to that point.
     */
    public SQLExecPanel()
    {
        try
        {
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * paramStr must be non-null. Fields are only overwritten, never cleared, so any field whose
     * keyword is missing from paramStr keeps its earlier text. If both spname and query appear,
     * the later token decides the selected radio button.
     */
    public void setValue(String paramStr)
    {
        // The outer parentheses are removed only when both are present; "(spname x)" becomes
        // "spname x", while "spname x" is used as given.
        String unparsed = "";
        if ((paramStr.startsWith("("))
            && (paramStr.endsWith(")")))
            unparsed = paramStr.substring(1, paramStr.length() - 1);
        else
            unparsed = paramStr;
        // Splitting respects nesting, so "query \"a, b\", params (x, y)" yields exactly two
        // tokens: the quoted query and the parameter list.
        List tokens = parse(unparsed);
        Iterator i = tokens.iterator();
        while (i.hasNext())
        {
            String tok = (String) i.next();
            String prmStr = tok.trim();

            // Matching is a case-insensitive prefix test, and the order of the tests matters: any
            // token starting with "id", "params" or "noparams" is only reached after the spname
            // and query tests fail.
            if (prmStr.toLowerCase().startsWith(SPNAME_ATTR)) // its the spname
            {
                // The value is cut from the original token rather than the lowercased copy, so
                // "SPNAME GetOrders" puts "GetOrders" in the field with its case kept.
                String val = prmStr.substring(SPNAME_ATTR.length()).trim();
                spNameText.setText(val);
                spOption.setSelected(true);
            } else if (prmStr.toLowerCase().startsWith(QUERY_ATTR)) // its the query statement
            {
                String val = prmStr.substring(QUERY_ATTR.length()).trim();
                // Surrounding double quotes, as written by getValue, are removed so the text area
                // holds only the statement.
                if ((val.startsWith("\"")) && (val.endsWith("\"")))
                    queryText.setText(val.substring(1, val.length() - 1));
                else
                    queryText.setText(val);
                queryOption.setSelected(true);
            } else if (prmStr.toLowerCase().startsWith(ID_ATTR)) // its the logical name
            {
                String val = prmStr.substring(ID_ATTR.length()).trim();
                nameText.setText(val);
            } else if (prmStr.toLowerCase().startsWith(PARAM_ATTR)) // its the parameters
            {
                String val = prmStr.substring(PARAM_ATTR.length()).trim();
                // "params (a, b)" becomes "a, b" in the field; getValue puts the parentheses back.
                if ((val.startsWith("(")) && (val.endsWith(")")))
                    val = val.substring(1, val.length() - 1);
                paramText.setText(val);
            } else if (prmStr.toLowerCase().startsWith(NOPARAM_ATTR))
                continue; // assume nothing to specify
            else // its an option (hopefully)
                optionsPanel.setSingleOption(prmStr.toLowerCase());
        }// while
    }// setValue

    /**
     * Example: with Stored Procedure selected, procedure "getOrders", name "ord" and no
     * parameters, the result starts "(spname getOrders, id ord, noparams"; with Query selected,
     * name "q1", query "select 1" and parameters "a,b", it starts "(id q1, query \"select 1\",
     * params (a,b)". The options panel's string and ")" follow in both cases.
     */
    public String getValue()
    {
        StringBuffer retval = new StringBuffer();
        retval.append("(");
        if (spOption.isSelected())
        {
            retval.append(SPNAME_ATTR);
            retval.append(" ");
            retval.append(spNameText.getText());
            // The id entry is written only when the logical name field is non-empty, after the
            // procedure name in this branch but before the query in the other.
            if (!nameText.getText().equals(""))
            {
                retval.append(", ");
                retval.append(ID_ATTR);
                retval.append(" ");
                retval.append(nameText.getText());
            }
        } else
        {
            if (!nameText.getText().equals(""))
            {
                retval.append(ID_ATTR);
                retval.append(" ");
                retval.append(nameText.getText());
                retval.append(", ");
            }
            retval.append(QUERY_ATTR);
            retval.append(" \"");
            retval.append(queryText.getText());
            retval.append("\"");
        }// else

        // Exactly one of noparams or params is always written, so every result has at least two
        // comma-separated entries.
        if (paramText.getText().equals(""))
        {
            retval.append(", ");
            retval.append(NOPARAM_ATTR);
        } else
        {
            retval.append(", ");
            retval.append(PARAM_ATTR);
            retval.append(" (");
            retval.append(paramText.getText());
            retval.append(")");
        }

        // The options string is appended right after the parameter entry with no separator added
        // here, so any comma it needs must come from getOptionString itself.
        retval.append(optionsPanel.getOptionString());
        retval.append(")");
        return retval.toString();
    }

    void jbInit()
        throws Exception
    {
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        border2 = BorderFactory.createLineBorder(Color.gray, 1);
        titledBorder1 = new TitledBorder(border2, "Options:");
        // A new panel starts in stored procedure mode, so getValue on an untouched panel writes an
        // empty spname entry.
        spOption.setSelected(true);
        spOption.setText("Stored Procedure:");
        this.setLayout(gridBagLayout1);
        queryOption.setText("Query:");
        nameLabel.setText("Logical Name: ");
        paramLabel.setText("Parameters:");
        queryScroll.setBorder(border1);
        queryScroll.setPreferredSize(new Dimension(325, 150));
        queryText.setText("");
        optionsPanel.setBorder(titledBorder1);
        queryScroll.getViewport().add(queryText, null);
        spNameText.setMinimumSize(new Dimension(100, 22));
        spNameText.setPreferredSize(new Dimension(200, 22));
        spNameText.setText("");
        nameText.setPreferredSize(new Dimension(200, 22));
        paramText.setMinimumSize(new Dimension(325, 22));
        paramText.setPreferredSize(new Dimension(325, 22));
        paramText.setText("");
        this.add(
            spOption,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 10, 15),
                0,
                0));
        this.add(
            queryOption,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        this.add(
            spNameText,
            new GridBagConstraints(
                1,
                0,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 10, 0),
                0,
                0));
        this.add(
            queryScroll,
            new GridBagConstraints(
                1,
                1,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 10, 0),
                0,
                0));
        this.add(
            nameLabel,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0),
                0,
                0));
        this.add(
            nameText,
            new GridBagConstraints(
                1,
                2,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0),
                0,
                0));
        this.add(
            paramLabel,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 10, 0),
                0,
                0));
        this.add(
            paramText,
            new GridBagConstraints(
                1,
                3,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 10, 0),
                0,
                0));
        // The options panel sits below the four input rows and spans all three grid columns,
        // filling its cell in both directions.
        this.add(
            optionsPanel,
            new GridBagConstraints(
                0,
                5,
                3,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // The group is built after both buttons are added; without it both radio buttons could be
        // selected at once.
        sqlOption.add(spOption);
        sqlOption.add(queryOption);
    }

    /**
     * Example: "spname x, params (a,b)" first finds the comma at index 8, giving "spname x"; the
     * search restarts at 9, finds no top-level comma because the one in "(a,b)" is nested, and the
     * trimmed remainder "params (a,b)" becomes the last token. The result always has at least one
     * element.
     */
    private List parse(String parmString)
    {
        int nextComma;
        int lastComma = 0;
        ArrayList tokens = new ArrayList();
        while (true)
        {
            nextComma = findNextComma(parmString, lastComma);
            if (nextComma < 0)
            { // no more commas
                String tok = parmString.substring(lastComma);
                // An empty or all-blank token, such as "" or the tail after a trailing comma,
                // comes back from pruneComma as an empty string.
                tok = pruneComma(tok);
                tokens.add(tok);
                return tokens;
            } else
            { // found a comma, add token
                String tok = parmString.substring(lastComma, nextComma);
                tok = pruneComma(tok);
                tokens.add(tok);
                // The next search starts just past the comma, so a comma is never part of the
                // following token.
                lastComma = nextComma + 1;
            } // else

        } // while (true)
    } // parse

    /**
     * Trims the token and drops one leading comma if present, so " ,id q " becomes "id q"; any
     * text after that comma keeps its leading spaces.
     */
    private String pruneComma(String s)
    {
        String out = s.trim();
        if ((out.length() > 0) && (out.charAt(0) == ','))
            return out.substring(1);
        else
            return out;
    }

    /**
     * Finds the next comma in a string that is not inside parentheses or quotes
     * @param s The string to search
     * @param startat Where to start looking
     * @return Index of the next comma, or -1 if there are none
     */
    private int findNextComma(String s, int startat)
    {
        // Nesting state is reset on each call, so each search assumes that position startat is
        // outside any parentheses or quotes.
        int insideP = 0;
        boolean insideQ = false;
        boolean insideSQ = false;
        for (int i = startat; i < s.length(); i++)
            switch (s.charAt(i))
            {
                case '(' :
                    insideP++;
                    break;
                case ')' :
                    insideP--;
                    break;
                case '\"' :
                    insideQ = !insideQ;
                    break;
                case '\'' :
                    insideSQ = !insideSQ;
                    break;
                case ',' :
                    // A comma counts only at parenthesis depth zero and outside both quote kinds;
                    // each quote character simply toggles its flag, with no escape handling.
                    if ((insideP == 0) && (!insideQ) && (!insideSQ))
                        return i;
                    break;
            } // case - switch
            
        return -1;
    } // findNextComma

    /**
     * Tokens are lowercased before they are compared with these prefixes, so the values must stay
     * lowercase for any of them to match.
     */
    private static String SPNAME_ATTR = "spname";
    private static String QUERY_ATTR = "query";
    private static String ID_ATTR = "id";
    private static String PARAM_ATTR = "params";
    private static String NOPARAM_ATTR = "noparams";
}
