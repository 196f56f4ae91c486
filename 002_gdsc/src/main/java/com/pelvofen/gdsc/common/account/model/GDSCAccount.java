/*
 * Holds a user account's id, email, phone and name parts, plus a password kept only as a hash.
 * setPassword and checkPassword both pass clear text through hashText, so a candidate matches when
 * its trimmed text hashes to the same stored string. setPasswordHash loads an already hashed value
 * directly. The class is Serializable, so the hash travels with the object.
 */
package com.pelvofen.gdsc.common.account.model;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.mail.internet.MimeUtility;

public class GDSCAccount implements Serializable {

    private static final long serialVersionUID = 2348104197964206268L;
    String userid;
    String email;
    /**
     * Holds the "{SHA-1}"-prefixed Base64 text from hashText, or whatever setPasswordHash was
     * given; it stays null until one of those setters runs.
     */
    String passwordHash;
    private String firstName;
    private String middleName;
    private String lastName;
    private String phone;
    
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Only the derived hash is stored, never the clear text; a null argument is hashed as the
     * empty string.
     */
    public void setPassword(String clearText) {
        passwordHash = hashText(clearText);
    }
    
    public String getPasswordHash() {
        return passwordHash;
    }
    
    /**
     * Stores the value unchanged; checkPassword matches only if it has the same form hashText
     * returns, such as a value read back from getPasswordHash.
     */
    public void setPasswordHash(String passHash) {
    	passwordHash = passHash;
    }
    
    public boolean checkPassword(String canidate) {
        // Takes the clear text password, hashes it and compares to current hash.
        // Returns true if a match.
        // Assumes password is in SHA
        String canidateHash = hashText(canidate);
        // Equality is on the whole encoded string, prefix included, so hashes are compared as text
        // rather than as raw digest bytes.
        return passwordHash.equals(canidateHash);
    }

    /**
     * Trims the input (null counts as empty), digests its bytes in the platform default charset
     * with SHA, Base64-encodes the digest into a memory buffer, and prefixes "{SHA-1}". Any
     * exception is printed and the method returns null.
     */
    public String hashText(String clearText) {
        try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bytes written to out arrive in baos Base64-encoded.
        OutputStream out = MimeUtility.encode(baos, "base64");            
        MessageDigest md = MessageDigest.getInstance("SHA");
        
        if(clearText == null) {
            clearText = "";
        }
        // Because of the trim, "pw" and " pw " produce the same hash.
        clearText = clearText.trim();

        // Hash the password
        byte in[] = clearText.getBytes();
        byte digested[] = md.digest(in);
        out.write(digested);
        // Flushing before baos is read pushes buffered encoded bytes into it.
        out.flush();
        try {
        	// Base64 output is ASCII, so ISO-8859-1 maps each byte to exactly one character.
        	String hash = new String( baos.toByteArray(),"ISO-8859-1" );
        	return "{SHA-1}" + hash;
        }
			catch(UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Shows the stored hash, never a clear-text password.
     */
    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("GDSCAccount: \n");
        out.append("\tuserid: " + getUserid() + "\n");
        out.append("\temail: " + getEmail() + "\n");
        out.append("\tphone: " + getPhone() + "\n");
        out.append("\tfirstName: " + getFirstName() + "\n");
        out.append("\tmiddleName: " + getMiddleName() + "\n");
        out.append("\tlastName: " + getLastName() + "\n");
        out.append("\tpasswordHash: " + passwordHash + "\n");
        return out.toString();
    }
    
    /**
     * Manual check that prints the results of matching the right and a wrong password, then the
     * account text, to standard error.
     */
    public static void main(String[] args) {
        GDSCAccount a = new GDSCAccount();
        a.setPassword("hithere");
        System.err.println("check hithere should be true: " + a.checkPassword("hithere"));
        System.err.println("check bythere shoulbe be false: " + a.checkPassword("bythere"));
        System.err.println(a);
    }
    
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	
	public String getMiddleName() {
		return middleName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone() {
		return phone;
	}
}
