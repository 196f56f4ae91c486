package com.pelvofen.gdsc.server.dictionary.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * This interface provides access to a dictionary object which contains
 * a collection of dictionary entries representing parameter or message
 * names. 
 */
public interface DictionaryManager extends EJBObject {
  
  /** Get a list of all parameter names **/
  public static final int LIST_OPTION_ALL_ENTRIES = 0; 
  /** Get a list of parameter names for GUI display **/
  public static final int LIST_OPTION_GUI_ENTRIES = 1;
  /** Get a list of parameter names where paramType equals Complex **/
  public static final int LIST_OPTION_COMPLEX_TYPE = 2;
  /** Get a list of parameter names where paramType equals FlagPair **/
  public static final int LIST_OPTION_FLAG_PAIR_TYPE = 3;
  /** Get a list of parameter names where paramType equals MultiValue **/
  public static final int LIST_OPTION_MULTI_VALUE_TYPE = 4;
  /** Get a list of parameter names where paramType equals Nested **/
  public static final int LIST_OPTION_NESTED_TYPE = 5;
  /** Get a list of parameter names where paramType equals Simple **/
  public static final int LIST_OPTION_SIMPLE_TYPE = 6;
  
  /**
   * Retrieves a list of all parameter names for the given GGS command subcontext.
   * @param processorURI The URI whiched identified the GGS instance
   * @param subContext The GGS command subcontext for which parameter information is desired
   * @param listOption Indicates what parameter names to include in list
   * @return The parameter names as a list
   */
  public List listParams(GDSCURI processorURI, String subContext, int listOption) throws RemoteException, GDSCException;
  
  /**
   * Retrieves a list of all parameter names for the given GGS object.
   * @param processorURI The URI whiched identified the GGS instance
   * @param objectURI The GGS object for which parameter information is desired
   * @param listOption Indicates what parameter names to include in list
   * @return The parameter names as a list
   */
  public List listParams(GDSCURI processorURI, GDSCURI objectURI, int listOption) throws RemoteException, GDSCException;
  
  /**
   * Retrieves a list of all parameter names for the given GGS 
   * object.
   * @param processorURI The URI whiched identified the GGS instance
   * @param objectURI The URI which identified the object for which parameter information is desired
   * @param isRemote Indicate whether this is a remote object
   * @param listOption Indicates what parameter names to include in list
   * @return param names as a List
   */
  public List listParams(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote, int listOption) throws RemoteException, GDSCException;
  
  /**
   * Retrieves the command arg names for the given GGS object.
   * @param processorURI The URI which identified the GGS instance
   * @param objectURI The GGS object for which the cmdarg information is desired
   * @param isRemote True if query is for a remote object, false if local
   * @return cmdarg names as a List
   */
  public List listCmdArgs(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws RemoteException, GDSCException;

  /**
   * Retrieves a list of all message names for the given 
   * GGS object.
   * @param processorURI The URI which identified the GGS inst
   * @param objectURI The URI which identified the object for which message information is desired
   * @return message names as a List
   */
  public List listMessages(GDSCURI processorURI, GDSCURI objectURI) throws RemoteException, GDSCException;
  
  /**
   * Returns the definition detailing what the given parameter is and how it can be set and displayed.
   * @param processorURI The URI which identified the GGS instance
   * @param objectURI The URI which identified the object for which parameter information is desired
   * @param paramName The parameter name for which information is desired
   * @return The requested parameter as a GDSCDictionaryEntry object if found, otherwise null
   */
  public GDSCDictionaryEntry getParamDefFor(GDSCURI processorURI, GDSCURI objectURI, String paramName) throws RemoteException, GDSCException;
  
  /**
   * Retrieves a dictionary whose entries contain the definitions detailing what each parameter for the given 
   * GGS command subcontext is and how it can be set and displayed.
   * @param processorURI The URI which identified the GGS instance
   * @param subContext The GGS command subcontext for which parameter information is desired
   * @return A dictionary containing entries matching names to defintions
   */
  public HashMap paramDictionaryFor(GDSCURI processorURI, String subContext) throws RemoteException, GDSCException;
  
  /**
   * Retrieves a dictionary whose entries contain the definitions detailing what each parameter for the given 
   * GGS object is and how it can be set and displayed.
   * @param processorURI The URI which identified the GGS instance
   * @param objectURI The GGS object for which parameter information is desired
   * @return A dictionary containing entries matching names to defintions
   */
  public HashMap paramDictionaryFor(GDSCURI processorURI, GDSCURI objectURI) throws RemoteException, GDSCException;
  
  /**
   * Retrieves the parameter definitions for the given GGS object.
   * @param processorURI The URI which identified the GGS instance
   * @param objectURI The URI which identifies the object for which parameter information is desired
   * @param isRemote True if query is for a remote object, false if local
   * @return A dictionary containing entries matching names to defintions
   */
  public HashMap paramDictionaryFor(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws RemoteException, GDSCException;
  
  /**
   * Retrieves the command arg defintions for the given 
   * GGS object.
   * @param processorURI The URI whiched identified the GGS instance
   * @param objectURI The GGS object for which the cmdarg information is desired
   * @param isRemote True if query is for a remote object, false if local
   * @return A dictionary containing entries matching names to definitions
   */
  public HashMap cmdargDictionaryFor(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws RemoteException, GDSCException;

  /**
   * Retrieves the message dictionary for the given the 
   * GGS object.
   * @param processorURI The URI whiched identified the GGS instance
   * @param objectURI The GGS object for which the message definitions are desired
   * @return A dictionary containing entries matching names to Message definitions
   */
  public HashMap messageDictionaryFor(GDSCURI processorURI, GDSCURI objectURI) throws RemoteException, GDSCException;

  
}
