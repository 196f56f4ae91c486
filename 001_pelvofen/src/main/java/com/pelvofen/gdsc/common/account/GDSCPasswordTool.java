/*
 * Command-line helper that reads one password line from standard input and prints the form
 * GDSCAccount stores: the SHA-1 digest of the trimmed text, base64 encoded and prefixed with
 * {SHA-1}.
 */
package com.pelvofen.gdsc.common.account;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GDSCPasswordTool
{

    public GDSCPasswordTool()
    {
        try
        {
            // open up standard input
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            // read the password from the command line and print its hash
            System.out.print("Enter your password: ");
            // At end of input readLine returns null, which hashText hashes as an empty string.
            String passwd = br.readLine();
            GDSCAccount acnt = new GDSCAccount();
            acnt.setPassword(passwd);
            System.out.println("base64 SHA Hash: " + acnt.getPasswordHash());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        GDSCPasswordTool passwordTool1 = new GDSCPasswordTool();
        passwordTool1.toString();

    }
}
