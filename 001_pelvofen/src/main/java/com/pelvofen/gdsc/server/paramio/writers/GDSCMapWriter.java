/*
 * Writes one GDSCMap as parameter text. write picks one of three layouts from the map's kind.
 * Extractor maps and NSK replicator maps both write the map's parameters, then the parts, then the
 * defaults for those parameters. Non-NSK replicator maps also write a target-credential line
 * between the parameters and the parts. Each part is written as its own parameters, then the part
 * line, then their defaults.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCMapPart;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GDSCMapWriter extends GDSCWriter {
  static Logger log = Logger.getLogger(GDSCMapWriter.class);

  public GDSCMapWriter(HashMap dictionary) {
    dict = dictionary;
  }

  void writeExtractorMap(StringBuffer sb, GDSCMap map) {
    List params = map.getParamList();
    writeParamList(sb, params);
    writeMapParts(sb, map);
    // Defaults are computed from the map's own parameter list and written after the parts.
    writeParamList(sb, getDefaults(params));
  }

  void writeNSKReplicatorMap(StringBuffer sb, GDSCMap map) {
    List params = map.getParamList();
    writeParamList(sb, params);
    writeMapParts(sb, map);
    writeParamList(sb, getDefaults(params));
  }

  void writeReplicatorMap(StringBuffer sb, GDSCMap map) {
    List params = map.getParamList();
    writeParamList(sb, params);
    // now write the target dbcredentials ....
    GDSCDBCreds creds = map.getTargetDBCreds();
    if (creds != null) {
      // Same DSN-over-username rule as the extract source credentials. The USERID form leaves the
      // password out on request, as the extract writer does.
      if (creds.getDSN() != null && !creds.getDSN().equals("")) {
        // TARGETDB carries the DSN as its value, with the user name as an attribute.
        GDSCParam p = new GDSCParam("targetdb", creds.getDSN());
        p.addAttr("userid", creds.getUsername());
        p.addAttr("password", creds.getPassword());
        if (creds.pwdIsEncrypted())
          p.addAttr("encryptkey", creds.getEncryptKey());
        writeParam(sb, p);
      } else if (creds.getUsername() != null && !creds.getUsername().equals("")) {
        GDSCParam p = new GDSCParam("userid", creds.getUsername());
        if (!creds.isPasswdExcluded())
          p.addAttr("password", creds.getPassword());
        if (creds.pwdIsEncrypted())
          p.addAttr("encryptkey", creds.getEncryptKey());
        writeParam(sb, p);
      }
    }
    // now write the parts if we have any.
    writeMapParts(sb, map);
    writeParamList(sb, getDefaults(params));

  }

  /**
   * Parts are written in list order; each part's defaults follow its part line, not the end of the
   * map.
   */
  void writeMapParts(StringBuffer sb, GDSCMap map) {
    Iterator it = map.getParts().iterator();
    while (it.hasNext()) {
      GDSCMapPart part = (GDSCMapPart) it.next();
      writeParamList(sb, part.getParams());
      writeParam(sb, part.getPart());
      writeParamList(sb, getDefaults(part.getParams()));
    }
  }

  /**
   * The NSK check applies only to replicator maps; any map that is not a replicator map uses the
   * extractor layout.
   */
  public String write(GDSCMap map) {
    StringBuffer out = new StringBuffer();
    if (map.isReplicatorMap()) {
      if (map.isNSKMap())
        writeNSKReplicatorMap(out, map);
      else
        writeReplicatorMap(out, map);
    } else
      writeExtractorMap(out, map);
    return out.toString();
  }
}
