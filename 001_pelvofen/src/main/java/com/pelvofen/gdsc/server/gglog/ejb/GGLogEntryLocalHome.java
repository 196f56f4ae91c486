/*
 * Local home for log entries: create routes a GDSCLogEntry through GGLogEntryBean.ejbCreate,
 * findByPrimaryKey takes the five-field GGLogEntryPK, and the other finders return untyped
 * Collections of matching entries.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.model.GDSCLogEntry;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface GGLogEntryLocalHome extends EJBLocalHome {
    public GGLogEntryLocal create(GDSCLogEntry value) throws CreateException;

    public GGLogEntryLocal findByPrimaryKey(GGLogEntryPK value) throws FinderException;

    public Collection findAll() throws FinderException;

    public Collection findPage(int sequenceNum, int count) throws FinderException;

    public Collection findBySequenceNum(int sequenceNum) throws FinderException;
}
