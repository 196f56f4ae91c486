package com.pelvofen.gdsc.client.ui.vam.ui;

import java.io.Serializable;
import java.util.Properties;

/**
 * A utility class used by the ParameterConfigPanel to store outputParameters.
 * 
 * 
 */
public class Pair implements Serializable
{
  private String _key;
  private String _value;
  private Access _access;

  /**
   * Create a new Parameter.
   * 
   * @param paramKey
   *          The name of the Parameter.
   * @param paramValue
   *          The value of the Parameter.
   */
  public Pair(String paramKey, String paramValue)
  {
    // Pairs built without an access level default to READ_WRITE.
    _access = Access.READ_WRITE;
    _key = paramKey;
    _value = paramValue;
  }

  /**
   * Create a new Parameter.
   * 
   * @param paramKey
   *          The name of the Parameter.
   * @param paramValue
   *          The value of the Parameter.
   * @param access
   *          The access permissions of the Parameter.
   */
  public Pair(String paramKey, String paramValue, Access access)
  {
    // Delegates first, then overrides the default access.
    this(paramKey, paramValue);
    _access = access;
  }

  /**
   * Get the name of the Parameter.
   * 
   * @return Returns the name.
   */
  public String getKey()
  {
    return _key;
  }

  /**
   * Get the value of the Parameter.
   * 
   * @return Returns the value.
   */
  public String getValue()
  {
    return _value;
  }

  /**
   * Get the access permissions of this Parameter.
   * 
   * @return Returns the access permissions.
   */
  public Access getAccess()
  {
    return _access;
  }

  /**
   * Set the name of the Parameter.
   * 
   * @param key
   *          The key to set.
   */
  public void setKey(String key)
  {
    if (key == null)
    {
      throw new NullPointerException("key is null");
    }

    _key = key;
  }

  /**
   * Set the value of the Parameter.
   * 
   * @param value
   *          The value to set.
   */
  public void setValue(String value)
  {
    if (value == null)
    {
      throw new NullPointerException("value is null");
    }

    _value = value;
  }

  /**
   * Adds this Parameter to a current list of outputParameters.
   * 
   * @param props
   *          The structure to add to.
   */
  public void addToProperties(Properties props)
  {
    // Properties rejects null keys and values, so a pair built with null would throw here.
    props.put(_key, _value);
  }

  /**
   * Checks the Parameter to see if they are logically equal.
   * 
   * @param obj
   *          The object to compare to.
   * 
   * @return true if they are equal, false if not.
   */
  public boolean equals(Object obj)
  {
    // A null key or value on either side is skipped in that comparison; equality still needs both
    // values non-null and equal. No hashCode is defined to match.
    if (obj instanceof Pair)
    {
      final Pair other = (Pair) obj;

      if ((_key != null) && (other._key != null) && !_key.equals(other._key))
        return false;

      if ((_value != null) && (other._value != null))
        return _value.equals(other._value);
    }
    return false;
  }
}
