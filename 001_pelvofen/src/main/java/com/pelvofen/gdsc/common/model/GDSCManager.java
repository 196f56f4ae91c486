package com.pelvofen.gdsc.common.model;

/**
 * Object of type manager
 */
public interface GDSCManager extends GDSCObject
{
}
