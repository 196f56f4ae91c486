/*
 * Holds a database login (DSN, user name, password and encryption key) as a serializable,
 * cloneable value. After any constructor these four fields are non-null, because each setter turns
 * null into "". Every setter except the key setter also trims. Equality compares DSN and user
 * name, and may also compare the password. The identity string joins DSN and user name.
 */
package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/** This class stores login ID, password, dsn to a database */
public class GDSCDBCreds implements Serializable, Cloneable {
	private static final long serialVersionUID = 7282826106138581067L;

	private String dsn = "";

	private String username = "";

	private String password = "";

	private String encryptkey = "";

	private String realPwd;

	private boolean excludePasswd = false;

	/**
	 * super.clone gives a field-by-field copy; the shared Strings are immutable, and setters
	 * replace fields, so later changes to one copy don't reach the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		GDSCDBCreds obj = (GDSCDBCreds) super.clone();
		return obj;
	}

	public GDSCDBCreds() {
	}

	public GDSCDBCreds(String dsn, String username, String password,
			String encryptkey) {
		setDSN(dsn);
		setUsername(username);
		setPassword(password);
		setEncryptKey(encryptkey);
	}

	public GDSCDBCreds(String dsn, String username, String password) {
		this(dsn, username, password, null);
	}

	public GDSCDBCreds(String username, String password) {
		this(null, username, password, null);
	}

	/**
	 * excludePasswd is private and only assigned here, so this constructor is the only way to set
	 * it.
	 */
	public GDSCDBCreds(String username, String password, boolean excludePasswd) {
		this(username, password, "", null);
		this.excludePasswd = excludePasswd;
	}

	/**
	 * With dsn "DB1" and user "app" this gives "DB1-app"; a DSN left unset is "", giving "-app". A
	 * null creds throws NullPointerException.
	 */
	public static String getIdentString(GDSCDBCreds creds) {
		if (creds.getDSN() == null) {
			return creds.getUsername();
		}
		return creds.getDSN() + "-" + creds.getUsername();
	}

	/**
	 * Trims the key, whereas pwdIsEncrypted does not; a key of " " gives false here but true
	 * there.
	 */
	public boolean isEncrypted() {
		return encryptkey != null && !encryptkey.trim().equals("");
	}

	public boolean equals(Object o) {
		if (o instanceof GDSCDBCreds) {
			return this.equals((GDSCDBCreds) o, false);
		}
		return false;
	}

	/**
	 * String comparisons are case-sensitive; a null that throws NullPointerException. With
	 * ignorePassword true, two logins that differ only in password are equal.
	 */
	public boolean equals(GDSCDBCreds that, boolean ignorePassword) {

		if (ignorePassword) {
			if (this.dsn.equals(that.getDSN())
					&& this.username.equals(that.getUsername()))
				return true;
		} else {
			if (this.dsn.equals(that.getDSN())
					&& this.username.equals(that.getUsername())
					&& this.password.equals(that.getPassword()))
				return true;
		}

		return false;
	}

	public String getIdentString() {
		return GDSCDBCreds.getIdentString(this);
	}

	/**
	 * Prints all four stored fields one per line, password and key as stored.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("dsn: " + this.getDSN() + "\n");
		sb.append("userid: " + this.getUsername() + "\n");
		sb.append("password: " + this.getPassword() + "\n");
		sb.append("encryptkey: " + this.getEncryptKey() + "\n");
		return sb.toString();
	}

	public String getDSN() {
		return dsn;
	}

	public void setPassword(String password) {
		if (password == null) {
			password = "";
		}
		this.password = password.trim();
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public void setDSN(String dsn) {
		if (dsn == null) {
			dsn = "";
		}
		this.dsn = dsn.trim();
	}

	public void setUsername(String username) {
		if (username == null) {
			username = "";
		}
		this.username = username.trim();
	}

	public void setEncryptKey(String encryptkey) {
		if (encryptkey == null) {
			encryptkey = "";
		}
		// The key alone is kept untrimmed, which is why isEncrypted trims before testing it.
		this.encryptkey = encryptkey;
	}

	public String getEncryptKey() {
		return encryptkey;
	}

	public boolean pwdIsEncrypted() {
		return !encryptkey.equals("");
	}

	public boolean isPasswdExcluded() {
		return excludePasswd;
	}

}
