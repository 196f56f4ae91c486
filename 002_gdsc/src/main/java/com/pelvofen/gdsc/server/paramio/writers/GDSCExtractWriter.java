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
    
    /**
     * Constructor for the extractor parameter file writer.
     * @param dictionary HashMap Dictionary system of keywords and attributes.
     **/
    public GDSCExtractWriter(HashMap dictionary) {
        this.dict = dictionary;
        // The map and datastore writers share this writer's dictionary, so keyword lookups agree
        // across the whole file.
        mapw = new GDSCMapWriter(dict);
        trailw = new GDSCDataStoreWriter(dict);
    }
    
    /**
     * This method writes a complete extract parameter file from the
     * extractor held in the container.
     * @param extcont GDSCExtContainer with the extractor and its datastores.
     * @return String contents of the extract parameter file.
     * @throws GDSCException Processing exception.
     **/
    public String write(GDSCExtContainer extcont) throws GDSCException {
        StringBuffer out = new StringBuffer();
        
        // The cast assumes the container always holds a GDSCExtractor; any other value fails with
        // ClassCastException.
        GDSCExtractor ext = (GDSCExtractor)extcont.getValue();
        
        //Write the name of the extract
        this.writeParam(out, new GDSCParam("extract", ext.getURI().getName()));
                       
        GDSCDBCreds dbc = ext.getSourceDBCredentials();
        if(dbc!=null) {
            // An empty or null DSN falls through to a plain userid line, so sourcedb is written
            // only when a data source name is actually set.
            if(dbc.getDSN()!=null && !dbc.getDSN().equals("")) {
                GDSCParam p = new GDSCParam("sourcedb", dbc.getDSN());
                p.addAttr("userid", dbc.getUsername());
                // The password attribute can be left out on request here, as in the userid branch
                // below.
                if(!dbc.isPasswdExcluded()) {
                    p.addAttr("password", dbc.getPassword());
                }
                // The encryptkey attribute is added only for encrypted passwords, and it follows
                // userid and password in the emitted line.
                if(dbc.pwdIsEncrypted()) {
                    p.addAttr("encryptkey", dbc.getEncryptKey());
                } 
                this.writeParam(out, p);
            } else if(dbc.getUsername()!=null && !dbc.getUsername().equals("")) {
                GDSCParam p = new GDSCParam("userid", dbc.getUsername());
                if(!dbc.isPasswdExcluded()) {
                    p.addAttr("password", dbc.getPassword());
                }
                if(dbc.pwdIsEncrypted()) {
                    p.addAttr("encryptkey", dbc.getEncryptKey());
                } 
                this.writeParam(out, p);
            }
        }
        
        //Cycle through the remaining parameters for this extract        
        Iterator it = ext.getParamList().iterator();
        // Free-form parameters are written after the extract name and login lines, in list order,
        // with no filtering or deduplication.
        while(it.hasNext()) {
            this.writeParam(out, (GDSCParam)it.next());
        }
        
        //Now write out the datastores and their maps
        it = extcont.getDataStoreURIs().iterator();
        while(it.hasNext()) {
            GDSCURI qUri = (GDSCURI)it.next();
            GDSCDataStore ds = extcont.getDataStore(qUri);
            GDSCMap m = extcont.getMapFor(qUri); 
            // Each datastore block is set off by a blank line and written as trail, then its map,
            // then the trail defaults; this order is preserved for every URI.
            out.append("\n");
            out.append(trailw.write(ds));
            out.append(mapw.write(m));
            out.append(trailw.writeDefaults(ds));    
        }
        
        return out.toString();        
    }
    
}
