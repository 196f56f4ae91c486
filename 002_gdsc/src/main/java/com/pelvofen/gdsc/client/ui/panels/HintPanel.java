/*
 * Shows hint text as read-only HTML in a scrolling, pale-yellow text pane inside a padded panel.
 * Each setHint overload wraps the caller's text in an HTML page with fixed Arial font sizes and
 * replaces the pane's whole content, so only the latest hint is visible. The text is inserted
 * unescaped, so any markup it contains is rendered.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A simple-minded hint panel.  Use setHint() to do something half-useful.
 */
public class HintPanel extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane hintTextScroll = new JScrollPane();
  JTextPane hintText = new JTextPane();
  TitledBorder titledBorder1;
  Border border1;

  public HintPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }   // Constructor
  
  
  /**
   * Resetting the caret to the start makes the scroll pane show the top of a new, possibly long
   * hint instead of keeping the previous scroll position.
   */
  public void setHint (String message) {
    hintText.setText("<html><body topmargin=\"5\" leftmargin=\"5\">" +
                     "<font face=\"Arial\" size=\"2\"> " + message + "</font></body></html>");
    hintText.setCaretPosition(0);
  }


  /**
   * Formats the text.  Use html-friendly.
   * 
   * @param title -- text shown in bold at HTML font size 3
   * @param message -- text shown below the title at HTML font size 2
   */
  public void setHint (String title, String message) {
    hintText.setText("<html><body topmargin=\"5\" leftmargin=\"5\">" +
                     "<p><font face=\"Arial\" size=\"3\"><b>" + title + "</b></font> " +
                     "<font face=\"Arial\" size=\"2\"><p>" + message + 
                     "</font></body></html>");
    hintText.setCaretPosition(0);
  }
  
  
  

  Border border2;
  BorderLayout borderLayout2 = new BorderLayout();
  Border border3;
  /**
   * The content type must be HTML for setHint's markup to render rather than appear as literal
   * tags; border1 pads the outer panel while border2 draws the gray frame around the scroll pane.
   */
  void jbInit() throws Exception
  {
    border1 = BorderFactory.createEmptyBorder(4,4,4,4);
    border2 = BorderFactory.createLineBorder(Color.gray,1);
    border3 = BorderFactory.createEmptyBorder(5,5,5,5);
    this.setLayout(borderLayout1);
    hintText.setBackground(new Color(255, 254, 237));
    hintText.setCaretColor(Color.black);
    hintText.setContentType("text/html");
    hintText.setMargin(new Insets(5, 5, 5, 5));
    hintText.setEditable(false);
    hintTextScroll.setBorder(border2);
    this.setBorder(border1);
    this.add(hintTextScroll, BorderLayout.CENTER);
    hintTextScroll.setViewportView(hintText);
  }
}
