/*
 * Answers login callbacks with a user id, password and server URL fixed at construction. handle
 * visits the callbacks in array order and fills each recognised type from those three fields,
 * ignoring text output. Any other type stops the loop with UnsupportedCallbackException, so
 * callbacks earlier in the array have already been filled when it is thrown.
 */
package com.pelvofen.gdsc.common.util;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.log4j.Logger;

import weblogic.security.auth.callback.URLCallback;

public class GDSCCallbackHandler  implements CallbackHandler {

   transient Logger log = Logger.getLogger(GDSCCallbackHandler.class);
  
  String userid;
  String password;
  String url;
  
  public GDSCCallbackHandler(String userid, String password, String url) {
    this.userid = userid;
    this.password = password;
    this.url = url;
  }
  public void handle(Callback[] callbacks)  
    throws IOException,
           UnsupportedCallbackException {
           
    for (int i = 0; i < callbacks.length; i++) {
      Callback callback = callbacks[ i ];
      if ( callback instanceof  TextOutputCallback) {
         // text output is ignored
      }
      else if ( callback instanceof  PasswordCallback ) {
    
         log.debug("Password Callback");
         PasswordCallback pc = ( PasswordCallback )callback;
         // toCharArray builds a fresh char array on each call, so each PasswordCallback gets its
         // own copy of the stored password.
         pc.setPassword(password.toCharArray());
      }
      else if ( callback instanceof  NameCallback ) {
    
         log.debug("Name Callback");
         NameCallback nc = ( NameCallback )callback;
         nc.setName(userid);
      }
      else if ( callback instanceof URLCallback ) {
     
        URLCallback uc = ( URLCallback )callback;
        // Logs the prompt, the default URL and any URL the callback already holds, before setURL
        // replaces it with the one given at construction.
        log.debug("URL Callback: " + uc.getPrompt() + " " + uc.getdefaultURL() + " " + uc.getURL());
        uc.setURL(url);
      }
      else {
         log.error("Unknown callback: " +  callback.toString() );
       // Thrown on the first unrecognised callback; later entries in the array are not visited.
       throw new UnsupportedCallbackException(callback,"What is this!");
      }
    }
    
   }
     
  }
