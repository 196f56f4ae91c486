/*
 * XYConstraints subtype that adds only a serialVersionUID and no behaviour.
 */
package com.pelvofen.gdsc.client.ui.model;

import com.borland.jbcl.layout.XYConstraints;

public class NGConstraints extends XYConstraints {
  
private static final long serialVersionUID = 947326936238506207L;
}
