/*
 * Test entry point whose main method accepts arguments and does nothing.
 */
package com.pelvofen.gdsc.testing.common;

public class TestCommonModel
{

   public static void main(String[] args)
   {
   }

}
