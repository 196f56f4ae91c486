/*
 * Produces the parameter text for one replicat from a GDSCRepContainer. It writes the replicat
 * name line, then the replicator's own parameters, then a blank line. After that, each map in the
 * container's map URI order is passed to a GDSCMapWriter that shares this writer's dictionary.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCRepContainer;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GDSCReplicatWriter extends GDSCWriter {
  static Logger log = Logger.getLogger(GDSCReplicatWriter.class);

  GDSCMapWriter mapw = null;

  public GDSCReplicatWriter(HashMap dictionary) {
    dict = dictionary;
    mapw = new GDSCMapWriter(dict);
  }

  public String write(GDSCRepContainer repcont) throws GDSCException {
    StringBuffer out = new StringBuffer();
    GDSCReplicator rep = (GDSCReplicator) repcont.getValue();
    // The name line comes from the URI's name part, and it is always the first line of the output.
    writeParam(out, new GDSCParam("replicat", rep.getURI().getName()));
    Iterator it = rep.getParamList().iterator();
    while (it.hasNext())
      writeParam(out, (GDSCParam) it.next());

    // now print out the maps
    out.append("\n");
    it = repcont.getMapURIs().iterator();
    while (it.hasNext()) {
      GDSCURI mapuri = (GDSCURI) it.next();
      GDSCMap m = repcont.getMap(mapuri);
      out.append(mapw.write(m));
    }
    return out.toString();
  }

}
