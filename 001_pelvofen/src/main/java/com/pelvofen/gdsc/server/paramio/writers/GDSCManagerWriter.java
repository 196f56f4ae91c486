/*
 * Writes a manager's parameters from a GDSCManContainer one by one, in list order, followed by a
 * single blank line; no header line is added.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCManContainer;

import java.util.HashMap;
import java.util.Iterator;

public class GDSCManagerWriter extends GDSCWriter {
  public GDSCManagerWriter(HashMap dictionary) {
    dict = dictionary;
  }

  public String write(GDSCManContainer mancont) throws GDSCException {
    StringBuffer out = new StringBuffer();
    GDSCManager man = (GDSCManager) mancont.getValue();
    Iterator it = man.getParamList().iterator();
    while (it.hasNext())
      writeParam(out, (GDSCParam) it.next());
    out.append("\n");
    return out.toString();
  }

}
