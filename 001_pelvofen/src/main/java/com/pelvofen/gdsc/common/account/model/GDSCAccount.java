package com.pelvofen.gdsc.common.account.model;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.mail.internet.MimeUtility;

/**
 * This class represents the domain model of a GDSC Account. It allows for setting and authenticating of
 * the password using the MIME encoded, SHA hash with a {SHA-1} prefix
 * 
 */
public class GDSCAccount implements Serializable
{

    // for serialization
    private static final long serialVersionUID = 2348104197964206268L;

    /**
     * isRestricted matches these constant names against the userid exactly, case-sensitive.
     */
    private enum hiddenAccounts
    {
        weblogic, EJBs
    };

    String userid;

    String email;

    String passwordHash;

    private String firstName;
    private String middleName;
    private String lastName;
    private String phone;

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    /**
     * Hash and store the clear text password.
     *
     *
     * @param clearText
     *            clear text of the password
     */
    public void setPassword(String clearText)
    {
        // Only the hash is kept; the clear text is not stored on the account.
        passwordHash = hashText(clearText);
    }

    public String getPasswordHash()
    {
        return passwordHash;
    }

    public void setPasswordHash(String passHash)
    {
        passwordHash = passHash;
    }

    /**
     * Checks whether the userid names one of the hidden accounts.
     *
     *
     * @return true if the account is one of the hidden accounts
     */
    public boolean isRestricted()
    {
        hiddenAccounts[] hiddenAcnts = hiddenAccounts.values();
        for (hiddenAccounts hacnt : hiddenAcnts)
        {
            // The userid must be set first, or this call throws NullPointerException.
            if (getUserid().equals(hacnt.name()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the hash of the supplied candidate with the stored hash.
     *
     *
     * @param candidate
     *            The clear text of the password
     * @return true if the password was authenticated
     */
    public boolean checkPassword(String candidate)
    {
        String candidateHash = hashText(candidate);
        // passwordHash must already be set, or this comparison throws NullPointerException.
        return passwordHash.equals(candidateHash);
    }

    public String hashText(String clearText)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Everything written to out lands base64-encoded in baos, which is read back below.
            OutputStream out = MimeUtility.encode(baos, "base64");
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Null is hashed as the empty string, so a null and an empty password match.
            if (clearText == null)
            {
                clearText = "";
            }

            // Surrounding whitespace is dropped first, so " pw " and "pw" give the same hash.
            clearText = clearText.trim();
            byte[] in = clearText.getBytes();
            // SHA-1 always yields 20 bytes.
            byte[] digested = md.digest(in);

            out.write(digested);
            // Flush pushes out the last partial 3-byte group. 20 bytes are six full groups plus
            // two, giving 28 characters ending in one '='.
            out.flush();

            try
            {
                // Base64 output is ASCII, so decoding one byte per char is exact. The result is
                // "{SHA-1}" plus 28 characters.
                String hash = new String(baos.toByteArray(), "ISO-8859-1");
                return "{SHA-1}" + hash;

            }
            catch (UnsupportedEncodingException ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any other failure also yields null instead of throwing.
        return null;
    }

    public String toString()
    {
        StringBuffer out = new StringBuffer();
        out.append("GDSCAccount: \n");
        out.append("\tuserid: " + this.getUserid() + "\n");
        out.append("\temail: " + this.getEmail() + "\n");
        out.append("\tphone: " + this.getPhone() + "\n");
        out.append("\tfirstName: " + this.getFirstName() + "\n");
        out.append("\tmiddleName: " + this.getMiddleName() + "\n");
        out.append("\tlastName: " + this.getLastName() + "\n");
        out.append("\tpasswordHash: " + this.passwordHash + "\n");
        return out.toString();
    }

    // let's do a quick test to make sure that we hash
    // the same string the same way every time and that
    // hashes of different strings are different.
    public static void main(String[] args)
    {
        GDSCAccount a = new GDSCAccount();
        a.setPassword("hithere");

        System.err.println("check hithere should be true: " + a.checkPassword("hithere"));
        System.err.println("check bythere shoulbe be false: " + a.checkPassword("bythere"));
        System.err.println(a);
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getPhone()
    {
        return phone;
    }
}
