package com.pelvofen.gdsc.client.ui.vam.ui;

/**
 * The type safe enumeration for access permissions.
 * 
 */
public class Access
{
  private final static String READ_NAME = "Read";
  private final static String READWRITE_NAME = "Read-Write";
  private final static String WRITE_NAME = "Write";
  /**
   * Instances are compared by identity; the constructor is private, so these three are the only
   * values.
   */
  public final static Access READ = new Access(0, READ_NAME);
  public final static Access READ_WRITE = new Access(1, READWRITE_NAME);
  public final static Access WRITE = new Access(2, WRITE_NAME);

  private int _code;
  private String _name;

  private Access(int code, String name)
  {
    _code = code;
    _name = name;
  }

  /**
   * Get the access code.
   * 
   * @return Returns the code.
   */
  protected int getCode()
  {
    return _code;
  }

  /**
   * Get the name of the permission.
   * 
   * @return Returns the name.
   */
  protected String getName()
  {
    return _name;
  }

  /**
   * Can this parameter, if user configured, be removed?
   * 
   * @return true if this parameter can be removed, false if can't.
   */
  public boolean canRemove()
  {
    // READ is fixed: it cannot be removed or written.
    return (this == READ_WRITE || this == WRITE);
  }

  /**
   * Can this parameter be read?
   * 
   * @return true if userParameter can be read, false if not.
   */
  public boolean canRead()
  {
    return (this == READ || this == READ_WRITE);
  }

  /**
   * Can this parameter be updated?
   * 
   * @return true if userParameter can be updated, false if not.
   */
  public boolean canWrite()
  {
    // Write permission follows exactly the same rule as removal.
    return canRemove();
  }

}
