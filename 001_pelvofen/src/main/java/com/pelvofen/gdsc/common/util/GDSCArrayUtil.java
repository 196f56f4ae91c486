/*
 * Checks whether each row of a two-column array holds two equal objects, with null matching only
 * null. A small main prints the result for four sample arrays.
 */
package com.pelvofen.gdsc.common.util;

public class GDSCArrayUtil {
    /**
     * Compares the pairs within an array. Return true if all
     * pairs are equal, otherwise false.
     *
     * @param pairArray must be {{"one","one"},{null,"three"},{*,*}}
     */
    public static boolean comparePairArray(Object[][] pairArray)
       throws IllegalArgumentException  {
            // An empty outer array skips this block and reaches the exception at the end, so at
            // least one row is required.
            if (pairArray.length > 0) {
              // The width test looks at row 0 before the loop reads columns 0 and 1 of every row.
              if (pairArray[0].length != 2)
                throw new IllegalArgumentException("Must have an array of size [n][2]");
  
              for (int i=0; i<pairArray.length; i++) {
                Object one = pairArray[i][0];
                Object two = pairArray[i][1];
                // A null left value matches only a null right value; otherwise equals decides. So
                // {null,"four"} gives false, while {null,null} moves on to the next row.
                if (one == null) {
                  if (two != null)
                    return false;
                } else if (!one.equals(two))
                  return  false;
              }
              // Reached only after every row has matched; the first mismatch returns false at
              // once.
              return true;
            }
            throw new IllegalArgumentException("Must have an array of size [n][2]");
    }


    //This is a simple test
    public static void main(String [] args) {
       // Expected output, in order: true, false (a "one"/"four" mismatch), false (null against
       // "four"), true (null/null counts as equal).
       System.out.println("compare {{'one','one'}, {'two','two'}}:" +
          comparePairArray(new String[][]{{"one","one"}, {"two","two"}}));
       System.out.println("compare {{'one','four'}, {'two','two'}}:" +
          comparePairArray(new String[][]{{"one","four"}, {"two","two"}}));
       System.out.println("compare {{null,'four'}, {'two','two'}}:" +
          comparePairArray(new String[][]{{null,"four"}, {"two","two"}}));
       System.out.println("compare {{null,null}, {'two','two'}}:" +
          comparePairArray(new String[][]{{null,null}, {"two","two"}}));
    }
    
}
