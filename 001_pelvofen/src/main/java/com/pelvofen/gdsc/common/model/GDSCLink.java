/*
 * Directed edge between two diagram objects, each end named by a URI. Links compare and hash by
 * their from/to pair, so equal pairs collapse in hash sets. The clone is shallow and shares the
 * URI objects.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.util.GDSCArrayUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** This object conveys a link between two diagram objects */
public class GDSCLink implements Serializable, Cloneable {

	private static final long serialVersionUID = 5323674688389701177L;

	GDSCURI from;

	GDSCURI to;

	public Object clone() throws CloneNotSupportedException {
		GDSCLink obj = (GDSCLink) super.clone();
		return obj;
	}

	/**
	 * Both ends start null and can be filled in later through the setters.
	 */
	public GDSCLink() {
		this(null, null);
	}

	public GDSCLink(GDSCURI from, GDSCURI to) {
		setFrom(from);
		setTo(to);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GDSCLink) {
			GDSCLink that = (GDSCLink) obj;
			// Pairs this link's from and to with the other's, in that order, for GDSCArrayUtil to
			// compare.
			Object[][] compare = new Object[][] { { this.getFrom(), that.getFrom() }, { this.getTo(), that.getTo() } };
			return GDSCArrayUtil.comparePairArray(compare);
		}
		return false;
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	public GDSCURI getFrom() {
		return from;
	}

	public GDSCURI getTo() {
		return to;
	}

	public void setFrom(GDSCURI from) {
		this.from = from;
	}

	/**
	 * Starts at 1092 and folds in each non-null end; a from hash of 5 with to null gives 37*1092+5
	 * = 40409. A link with only "to" set to that same URI also hashes to 40409, and equals then
	 * tells them apart.
	 */
	public int hashCode() {
		int id = 1092;
		if (from != null) {
			id = 37 * id + from.hashCode();
		}
		if (to != null) {
			id = 37 * id + to.hashCode();
		}
		return id;
	}

	public void setTo(GDSCURI to) {
		this.to = to;
	}

	/**
	 * A null end prints as empty, so a link with only "from" set to A prints "A - ".
	 */
	public String toString() {
		String fromuri = "";
		String touri = "";
		if (from != null) {
			fromuri = from.toString();
		}
		if (to != null) {
			touri = to.toString();
		}

		return fromuri + " - " + touri;

	}

}
