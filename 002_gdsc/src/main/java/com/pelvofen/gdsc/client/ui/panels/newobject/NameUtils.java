package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex checks for user-entered names; every check needs the whole string to match and fails on an
 * empty one.
 */
public class NameUtils {
	
	//letters, digits, "_" or "-", 1 to 8 characters.
	static Pattern nameTestWU = Pattern.compile("[a-zA-Z0-9_-]{1,8}");
	//letters or digits, 1 to 7 characters.
	static Pattern nameTestNSK = Pattern.compile("[a-zA-Z0-9]{1,7}");
	//at least two characters with at most one "." inside
	static Pattern fileTestWU = Pattern.compile("[a-zA-Z0-9_-]+[\\.]?[a-zA-Z0-9]+");
	//letters or digits, 1 to 7 characters.
	static Pattern fileTestNSK = Pattern.compile("[a-zA-Z0-9]{1,7}");
	//letters or digits, exactly 2 characters.
	static Pattern prefixTest = Pattern.compile("[a-zA-Z0-9]{2}");
	
	/**
	 * 
	 * @param s - candidate string
	 * @return boolean - true if string is valid WU Queue name, false if not.
	 */
	public static boolean stringIsValidName(String s)
	{
		//check length first
		if (s.length() > 8) return false;
		Matcher m = nameTestWU.matcher(s);
		return m.matches();
	}
	
	/**
	 * The length check repeats the {1,7} bound in the pattern and only skips the regex for long
	 * input.
	 */
	public static boolean stringIsValidNSKName(String s)
	{
		if (s.length()>7) return false;
		Matcher m = nameTestNSK.matcher(s);
		return m.matches();
	}
	
	/**
	 * Accepts exactly two letters or digits; "a" and "abc" both fail.
	 */
	public static boolean stringIsValidPrefix(String s)
	{
		if (s.length()>2)return false;
		Matcher m = prefixTest.matcher(s);
		return m.matches();
	}
	
	/**
	 * No length limit; needs at least two characters and cannot begin or end with ".", e.g. "ab.c"
	 * passes, "a." fails.
	 */
	public static boolean stringIsValidFile(String s)
	{
		Matcher m = fileTestWU.matcher(s);
		return m.matches();
	}
	
	public static boolean stringIsValidNSKFile(String s)
	{
		Matcher	m = fileTestNSK.matcher(s);
		return m.matches();
	}
	
}
