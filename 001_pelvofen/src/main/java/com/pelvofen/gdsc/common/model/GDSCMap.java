/*
 * Contract for mapping objects: parts and their source names, optional target database
 * credentials, and tests for the kind of map.
 */
package com.pelvofen.gdsc.common.model;

import java.util.ArrayList;

public interface GDSCMap extends GDSCObject
{
    public GDSCDBCreds getTargetDBCreds();
    public void setTargetDBCreds(GDSCURI newuri, GDSCDBCreds creds);
    public ArrayList getParts();
    public ArrayList getSourceNames();
    public void addPart(GDSCMapPart p);

    public boolean isExtractorMap();
    public boolean isReplicatorMap();
    public boolean isNSKMap();
}
