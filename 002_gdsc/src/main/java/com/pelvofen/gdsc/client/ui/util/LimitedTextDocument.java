/*
 * Text model that rejects any insert that would push the length past a fixed limit. It can also
 * upper-case input, accept only text that parses as a long, and cap the resulting numeric value.
 */
package com.pelvofen.gdsc.client.ui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * A Document that limits the amount of text that can be input.
 * Beasically used to limit the size of a JTextField
 * 
 */
public class LimitedTextDocument 
extends PlainDocument {

  static Logger log = Logger.getLogger(LimitedTextDocument.class);
  private int limit;
  /**
   * -1 means no ceiling; it is checked only when numeric is set.
   */
  private long maxVal = -1;
  private boolean toUppercase = false;
  private boolean numeric = false;
	
	
  public LimitedTextDocument(int limit) {
    super();
    this.limit = limit;
  }
	
  public LimitedTextDocument(int limit, boolean upper) {
    super();
    this.limit = limit;
    this.toUppercase = upper;
  }

  public LimitedTextDocument(boolean numeric, int limit) {
    super();
    this.limit = limit;
    this.numeric = numeric;
  }
	
  public LimitedTextDocument(boolean numeric, int limit, long maxVal) {
    super();
    this.limit = limit;
    this.maxVal = maxVal;
    this.numeric = numeric;
  }
	
  public void insertString(final int offset, String str, final AttributeSet attr) 
  throws BadLocationException {
    if (str == null) { return; }
    // Oversized inserts are dropped whole, not truncated: with limit 5 and text "abc", pasting
    // "xyz" inserts nothing.
    if ((getLength() + str.length()) <= limit){
      if (toUppercase) { str = str.toUpperCase(); }
     
      if (numeric && maxVal > -1) {
        // The ceiling is tested on the whole text as it would be after the insert: with maxVal 100
        // and text "1", typing "50" at offset 1 gives 150, which is rejected.
        StringBuffer oldVal = new StringBuffer(super.getText(0, super.getLength()));
        try {
          oldVal.insert(offset, str);
          long n = Long.parseLong(oldVal.toString());
          if (n <= maxVal)
            super.insertString(offset, str, attr);
        } catch (Exception ex) {
          // Parse failures are logged and the insert is skipped.
          log.warn("Insert String Problem", ex);
        } 
      } else if (numeric) {
        try {
          // Without a ceiling only the inserted piece is parsed, so "-" alone is rejected but "-5"
          // passes.
          Long.parseLong(str);
          super.insertString(offset, str, attr);
        } catch (Exception ex) {
          log.warn("Insert String Problem", ex);
        }
      } else {
        super.insertString(offset, str, attr);
      }
    }
  }

}
