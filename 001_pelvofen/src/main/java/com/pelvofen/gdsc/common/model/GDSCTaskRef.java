package com.pelvofen.gdsc.common.model;

/**
 * This interface represents a reference to a task, kept as a data store.
 * @see GDSCDataStore
 *
 */
public interface GDSCTaskRef extends GDSCDataStore {

}
