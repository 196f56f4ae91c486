/*
 * Orders dotted version strings by rewriting each into fixed-width text and comparing the two
 * texts with String.compareTo. The first part is padded to two digits and the next two to three
 * digits. Missing parts become zeros and anything past the third part is dropped.
 */
package com.pelvofen.gdsc.common.util;

import java.util.Comparator;
import java.util.StringTokenizer;

public class VersionComparator implements Comparator {
     
     public int compare(Object o1, Object o2) {
       // The casts throw ClassCastException if either argument is not a String.
       return versionCompare((String)o1, (String)o2);
     }
     
     public static int versionCompare(String version1, String version2) {
       return versionNormalize(version1).compareTo(versionNormalize(version2));
     }

     static String versionNormalize(String version) {
        StringBuffer normalVersion = new StringBuffer();
        StringTokenizer parts = new StringTokenizer(version, ".");
        StringBuffer firstToken = new StringBuffer();
        // The token count is taken before any token is consumed, so it still gives the total
        // number of parts in the branches below.
        int count = parts.countTokens();
        if (parts.countTokens()>=1) {
           firstToken.append(parts.nextToken().trim());
        }
        // Only a one-character first part is padded, so "8" becomes "08" and "10" stays "10".
        if (firstToken.length() ==1)
           firstToken.insert(0, "0");
        if (count>=3) {
          normalVersion.append(firstToken).append(".").append(partNormalize(parts.nextToken().trim())).append(".");
          normalVersion.append(partNormalize(parts.nextToken().trim()));
        }
        else if (count==2) {
          normalVersion.append(firstToken).append(".").append(partNormalize(parts.nextToken().trim()));
          // A missing third part becomes "000", e.g. "8.1" normalizes to "08.001.000".
          normalVersion.append(".000");
        }
        else if (count==1) {
          normalVersion.append(firstToken).append(".000.000");         
        }
        else
          normalVersion.append("000.000.000");
        
        return normalVersion.toString();         
     }
     
     
     static String partNormalize(String part) {
      // Parts are left-padded to three digits, so "2" gives "002" and "10" gives "010", and so
      // "8.10" ranks above "8.2".
      if (part.length()==2)
          return "0"+part;
      if (part.length()==1)
          return "00"+part;
       //nothing made it.. nothing happens.
      return part;
     }

   
}
