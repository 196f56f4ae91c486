/*
 * Processor contract extended with a settable path string.
 */
package com.pelvofen.gdsc.common.model;

public interface GDSCLogger extends GDSCProcessor
{
    public void   setPath(String path);
    public String getPath();
}
