package com.pelvofen.gdsc.common.util;

/**
 * The protected constructor stops instances from outside the package unless a subclass is made.
 */
public class GDSCSecurityFactory {
   
  /**
   * Default constructor. doing nothing
   */
  protected GDSCSecurityFactory() {
  }
  
}
