/*
 * Tests a case-insensitive regex on a fixed command string. The regex accepts any prefix, then
 * delete, then exttrail or rmttrail, then a name of letters, digits and punctuation. On a match it
 * prints the trail kind (group 2) and the name (group 3).
 */
package com.pelvofen.gdsc.client.testing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreTests {

  public MoreTests() {

    try {

      String test = "DELETE EXTTRAIL $DATA4.TSTDAT.SQ";

      Pattern p = Pattern.compile("(.*delete\\s++(exttrail|rmttrail)\\s++([a-zA-Z0-9[\\p{Punct}]]*))", Pattern.CASE_INSENSITIVE);
      Matcher m = p.matcher(test);
      if( m.matches() ){
        System.out.println("Matches!");
        String action = m.group(2);
        String type = m.group(3);
        System.out.println("Action is: " + action + "; Obj Type is: " + type );
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void main(String[] args) {
  }
}
