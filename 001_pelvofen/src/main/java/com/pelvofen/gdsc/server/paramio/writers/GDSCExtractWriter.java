/*
 * Produces the parameter text for one extract process from a GDSCExtContainer. It writes the
 * extract name line (followed by PASSTHRU when passthru is set), then one source-credential line,
 * then the extractor's own parameters. After that, each data store in the container gets a blank
 * line, its location lines from GDSCDataStoreWriter, its map from GDSCMapWriter and its defaults,
 * in that order. Both helper writers share this writer's dictionary.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GDSCExtractWriter extends GDSCWriter {
  static Logger log = Logger.getLogger(GDSCExtractWriter.class);

  GDSCMapWriter mapw = null;

  GDSCDataStoreWriter trailw = null;

  public GDSCExtractWriter(HashMap dictionary) {
    dict = dictionary;
    mapw = new GDSCMapWriter(dict);
    trailw = new GDSCDataStoreWriter(dict);
  }

  public String write(GDSCExtContainer extcont) throws GDSCException {
    StringBuffer out = new StringBuffer();
    GDSCExtractor ext = (GDSCExtractor) extcont.getValue();
    // The extract name line is always first; in passthru mode, PASSTHRU follows it directly.
    if (ext.getPassthru()) {
      writeParam(out, new GDSCParam("extract", ext.getURI().getName()));
      writeParam(out, new GDSCParam("PASSTHRU"));
    } else {
      writeParam(out, new GDSCParam("extract", ext.getURI().getName()));
    }
    GDSCDBCreds dbc = ext.getSourceDBCredentials();
    if (dbc != null) {
      // A non-empty DSN wins and gives SOURCEDB with userid as an attribute. With no DSN, a
      // non-empty username gives USERID. With neither, no credential line is written.
      if (dbc.getDSN() != null && !dbc.getDSN().equals("")) {
        GDSCParam p = new GDSCParam("sourcedb", dbc.getDSN());
        p.addAttr("userid", dbc.getUsername());
        // The password can be left out on request, in the SOURCEDB form and the USERID form.
        if (!dbc.isPasswdExcluded())
          p.addAttr("password", dbc.getPassword());
        if (dbc.pwdIsEncrypted())
          p.addAttr("encryptkey", dbc.getEncryptKey());
        writeParam(out, p);
      } else if (dbc.getUsername() != null && !dbc.getUsername().equals("")) {
        GDSCParam p = new GDSCParam("userid", dbc.getUsername());
        if (!dbc.isPasswdExcluded())
          p.addAttr("password", dbc.getPassword());
        if (dbc.pwdIsEncrypted())
          p.addAttr("encryptkey", dbc.getEncryptKey());
        writeParam(out, p);
      }
    }
    Iterator it = ext.getParamList().iterator();
    while (it.hasNext())
      writeParam(out, (GDSCParam) it.next());

    // let's print out the trails for this extractor.
    it = extcont.getDataStoreURIs().iterator();
    while (it.hasNext()) {
      GDSCURI qUri = (GDSCURI) it.next();
      GDSCDataStore ds = extcont.getDataStore(qUri);
      GDSCMap m = extcont.getMapFor(qUri);
      out.append("\n");
      // A store's location lines come before its map, and the store defaults come after it.
      out.append(trailw.write(ds));
      out.append(mapw.write(m));
      out.append(trailw.writeDefaults(ds));
    }
    return out.toString();
  }
}
