package com.pelvofen.gdsc.common.model;

/**
 * A replicator is nothing more than a process, so this is just a tagging
 * interface.
 * @see GDSCDataStore
 * @see GDSCProcessor
 *
 */
public interface GDSCReplicator extends GDSCProcessor {


}
