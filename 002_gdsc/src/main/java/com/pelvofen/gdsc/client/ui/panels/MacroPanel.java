/*
 * Edits a macro as three parts: a name, an optional parameter list and a body, each in its own
 * labelled field in a grid. setValue splits text of the form name, params(...), begin, body, end
 * into the fields. It uses findNextLineEnd to find where the name and the parameter list stop.
 * getValue joins the fields back into that same newline-separated form. Keywords are matched
 * case-insensitively when read and written in lowercase.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Macro Editor Bean
 *
 */
public class MacroPanel extends JPanel
{
  private static final long serialVersionUID = -7579882903148087900L;
  /**
   * Keywords of the macro text: setValue finds them in any letter case, and getValue writes them
   * exactly as given here.
   */
  private static String PARAMS_ATTR = "params";
  private static String BEGIN_ATTR = "begin";
  private static String END_ATTR = "end";
  private static String LINE_END = "\n";

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel nameLabel = new JLabel();
  JTextField nameText = new JTextField();
  JLabel paramLabel = new JLabel();
  JTextField paramText = new JTextField();
  JLabel nameWarn = new JLabel();
  JLabel paramWarn = new JLabel();
  JLabel bodyLabel = new JLabel();
  JScrollPane bodyTextScroll = new JScrollPane();
  JTextArea bodyText = new JTextArea();

  /**
   * Constructor
   */
  public MacroPanel()
  {
    // A failure while building the layout is only printed, so the panel may come back partly
    // built.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Set the value of this macro panel.
   * @param paramStr The value of the panel
   */
  public void setValue(String paramStr)
  {
    // The name ends at the first space or newline outside parentheses and quotes; if none is found
    // the whole text is taken as the name.
    int nameEnd = findNextLineEnd(paramStr, 0);
    if (nameEnd == -1)
      nameEnd = paramStr.length();

    String name = paramStr.substring(0, nameEnd).trim();
    nameText.setText(name);
    
    // The first occurrence of the keyword anywhere in the text marks the parameter list, whose
    // text runs to the next unbracketed, unquoted space or newline after the name.
    int paramStart = paramStr.toLowerCase().indexOf(PARAMS_ATTR);
    int paramEnd = 0;
    
    if (paramStart != -1)
    {
      paramEnd = findNextLineEnd(paramStr, nameEnd + 1);
      if (paramEnd == -1)
        paramEnd = paramStr.length();
      
      // For "#m params(a, b)\nbegin..." nameEnd is 2, paramStart is 3 and paramEnd is 15, the
      // newline, since the space in "a, b" lies inside parentheses; this gives "(a, b)", whose
      // outer parentheses are stripped to "a, b".
      String params = paramStr.substring(paramStart + PARAMS_ATTR.length(), paramEnd).trim();

      if (params.startsWith("(") && params.endsWith(")"))
        paramText.setText(params.substring(1, params.length() - 1).trim());
      else
        paramText.setText(params);
    }

    int bodyStart = paramStr.toLowerCase().indexOf(BEGIN_ATTR);
    if (bodyStart != -1)  
    {
      // Everything after the first begin keyword is the body, and a trailing end keyword is cut
      // off; whitespace before that keyword stays, and getValue trims it again.
      String body = paramStr.substring(bodyStart + BEGIN_ATTR.length()).trim();
      if (body.toLowerCase().endsWith(END_ATTR))
        bodyText.setText(body.substring(0, body.length() - END_ATTR.length()));
      else
        bodyText.setText(body);
    }
  }
  
  /**
   * Return the value of the macro panel
   * @return The value of this String
   */
  public String getValue()
  {
    // For name "#m", parameters "a, b" and body "x" the result is "#m\nparams(a,
    // b)\nbegin\nx\nend", which setValue reads back into the same fields; an empty parameter field
    // drops the params line.
    StringBuffer retval = new StringBuffer();
    
    retval.append(nameText.getText());
    
    if (paramText.getText().equals(""))
    {
      retval.append(LINE_END);
    }
    else
    {
      retval.append(LINE_END);
      retval.append(PARAMS_ATTR);
      retval.append("(");
      retval.append(paramText.getText());
      retval.append(")");
      retval.append(LINE_END);
    }
      
    retval.append(BEGIN_ATTR);
    retval.append(LINE_END);
    retval.append(bodyText.getText().trim());
    retval.append(LINE_END);
    retval.append(END_ATTR);
    
    return retval.toString();
  }

  /**
   * Component initialization
   */
  private void jbInit() throws Exception
  {
    nameLabel.setText("Macro Name:");
    // Grid rows are 0 name, 1 name hint, 2 parameters, 3 parameter hint and 4 body label, with the
    // body scroll pane in row 5 spanning three columns and filling both ways.
    this.setLayout(gridBagLayout1);
    nameText.setMinimumSize(new Dimension(200, 22));
    nameText.setPreferredSize(new Dimension(200, 22));
    nameText.setText("");
    paramLabel.setText("Parameters:");
    paramText.setMinimumSize(new Dimension(200, 22));
    paramText.setPreferredSize(new Dimension(200, 22));
    paramText.setText("");
    nameWarn.setFont(new Font("Lucida Grande", 0, 10));
    nameWarn.setText("(include macro character)");
    paramWarn.setFont(new Font("Lucida Grande", 0, 10));
    paramWarn.setText("(include macro characters)");
    bodyLabel.setText("Macro Body:");
    bodyTextScroll.setMinimumSize(new Dimension(500, 200));
    bodyTextScroll.setOpaque(true);
    bodyTextScroll.setPreferredSize(new Dimension(500, 200));
    bodyText.setText("");
    this.add(nameLabel,                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(nameText,                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(paramLabel,                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(paramText,                    new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(nameWarn,                   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.add(paramWarn,                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(bodyLabel,                   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.add(bodyTextScroll,               new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The text area becomes the scroll pane's view, so it scrolls within the pane's 500 by 200
    // preferred size.
    bodyTextScroll.getViewport().add(bodyText, null);
  }

  /**
   * Returns the index of the first space or newline at or after startat, at parenthesis depth zero
   * and outside quotes, or -1 if none; for example, "a(b c) d" from 0 gives 6. Each quote kind
   * toggles on every occurrence, and parentheses count even inside quotes.
   */
  private int findNextLineEnd(String s, int startat)
  {
    int insideP = 0;
    boolean insideQ = false;
    boolean insideSQ = false;

    for (int i = startat; i < s.length(); i++)
    {
      char c = s.charAt(i);

      switch (c)
      {
        case '(':
          insideP++;
          break;
        case ')':
          insideP--;
          break;
        case '\n':
          if (insideP == 0 && !insideQ && !insideSQ)
          {
            return i;
          }
        case ' ':
          if (insideP == 0 && !insideQ && !insideSQ)
          {
            return i;
          }
          break;
        case '\'':
          insideSQ = !insideSQ;
          break;
        case '"':
          insideQ = !insideQ;
          break;
      }
    }
    return -1;
  }
}
