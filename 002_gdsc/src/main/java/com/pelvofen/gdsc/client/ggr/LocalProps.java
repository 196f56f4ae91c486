/*
 * Keeps per-user settings for the client in one lazily created instance: a map holding the window
 * size, the window position and the host list. The map is stored as an XML bean archive in a
 * ".ggr" folder under the user's home directory. The constructor creates the folder if needed and
 * loads the file if it exists, falling back to an empty map when reading fails. Changes stay in
 * memory until saveProps writes the whole map back. The getters for window state and the host list
 * insert defaults on first use, so a later save persists them.
 */
package com.pelvofen.gdsc.client.ggr;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LocalProps {
  public static final String MAIN_WIN_SIZE    = "main.window.size";
  public static final String MAIN_WIN_POS     = "main.window.pos";
  public static final String HOST_KEYS_LIST   = "host.keys.list";

  /**
   * Values are a Dimension, a Point and an ArrayList under the three key constants; the getters
   * cast to those types, so any other type stored under one of these keys ends in a
   * ClassCastException.
   */
  private HashMap localProps = new HashMap();
  File homedir = null;
  File installDir = null;
  File propsFile = null;
  boolean macOS = false;

  static LocalProps theProps = null;
  /**
   * Created on first call; every later call returns the same instance, so all callers share one
   * map.
   */
  public static LocalProps getLocalProps() {
    if (theProps == null) {
      theProps = new LocalProps();
    }
    return theProps;
  }

  private LocalProps() {
    homedir = new File(System.getProperty("user.home"), ".ggr");
    if (!homedir.exists()) {
      homedir.mkdir();
    }
    propsFile = new File(homedir, "local-properties.xml");
    if (propsFile.exists()) {
      try {
        // loadProps catches its own exceptions and resets the map, so this handler only covers
        // failures outside that method.
        loadProps(propsFile);
      } catch (Exception e) {
        System.out.println("Couldn't load info from local properties file: "+propsFile.getAbsolutePath());
      }
    }
    //Determine where we're running from
    installDir = divineInstallDirectory();

    //See if we're running under Mac OS X
    macOS = System.getProperty("mrj.version") != null;
  }

  public boolean isMacOS() {
    return macOS;
  }

  public File getHomeDir() {
    return homedir;
  }
  
  public File getInstallDir() {
    return installDir;
  }
  public File getTempFile() {
    try {
      // The file is made in the system temp directory, not in homedir; the suffix has no dot, and
      // null is returned when creation fails.
      return File.createTempFile(".ggr-", "tmp");
    } catch (IOException ioe) {
      return null;
    }
  }
  
  public Set localPropsGetKeys() {return localProps.keySet();}
  public Collection localPropsGetValues() {return localProps.values();}
  public Object localPropsGetValue(String key) { return localProps.get(key);}
  public void localPropRemove(String key) {localProps.remove(key);}
  public void localPropsPut(String key, Object value) {
    localProps.put(key, value);
  }

  //We need to save our host keys here
  public List getHostKeysList() {
    Object value = localPropsGetValue(LocalProps.HOST_KEYS_LIST);
    ArrayList list = null;
    if (value == null) {
      list = new ArrayList();
      localPropsPut(HOST_KEYS_LIST, list);
    } else {
      list = (ArrayList)value;
    }
    return list;
  }
  public void addToHostKeysList(String key) {
    List list = getHostKeysList();
    // Duplicates are ignored, and the list is sorted after each add, e.g. adding "b:1" to ["a:1",
    // "c:1"] gives ["a:1", "b:1", "c:1"].
    if (!list.contains(key)) {
      list.add(key);
      Collections.sort(list);
    }        
  }
  
  public void removeFromHostKeysList(String key) {
    // Reads the map directly and so expects the list to exist already, as it does once
    // getHostKeysList has run, for example while HostTreePanel builds its tree.
    ArrayList list = (ArrayList)localPropsGetValue(LocalProps.HOST_KEYS_LIST);
    if (list.contains(key))
      list.remove(key);
  }
  
  public Dimension getMainWindowSize() {
    Dimension size = (Dimension)localPropsGetValue(LocalProps.MAIN_WIN_SIZE);
    // The 700x600 default is put into the map, so it is saved even if the window is never resized.
    if (size == null) {
      size = new Dimension(700, 600);
      localPropsPut(LocalProps.MAIN_WIN_SIZE, size);
    }
    return size;
  }
  
  public Point getMainWindowPos() {
    Point pos = (Point)localPropsGetValue(LocalProps.MAIN_WIN_POS);
    if (pos == null) {
      pos = new Point(50, 50);
      localPropsPut(LocalProps.MAIN_WIN_POS, pos);
    }
    return pos;
  }
  
  public void putMainWindowState(Dimension size, Point pos) {
    localPropsPut(LocalProps.MAIN_WIN_SIZE, size);
    localPropsPut(LocalProps.MAIN_WIN_POS, pos);
  }
  
  public void saveProps() {
    try {
      // Writes the whole map, replacing the previous file contents.
      XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(propsFile)));
      out.writeObject(localProps);
      out.flush();
      out.close();
    } catch (Exception e) {
      System.out.println("Couldn't store info in local properties file: "+propsFile.getAbsolutePath());
    }
  }

  private void loadProps(File fromfile) {
      try {
        XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(fromfile)));
          // Replaces the map with the decoded one; on any failure the map is reset to empty, so
          // the getters fall back to their defaults.
          localProps = (HashMap)in.readObject();
      } catch (Exception e) {
        System.out.println("Couldn't load info from local properties file: "+fromfile.getAbsolutePath());
        localProps = new HashMap();
      }
  }

  /**
   * Finds where the classes were loaded from, using GGSCIFrame's code source. A classes folder is
   * returned as is, and for a jar the folder holding it is returned, e.g. /opt/app/lib/ggr.jar
   * gives /opt/app/lib. Null is returned when there is no code source or its location cannot be
   * turned into a File, such as a location that is not a file URI.
   */
  private File divineInstallDirectory() {
    File dataDir;
    CodeSource source = GGSCIFrame.class.getProtectionDomain().getCodeSource();
    if (source == null)
      return null;
    try {
      URI sourceURI = new URI(source.getLocation().toString());
      dataDir = new File(sourceURI);
    } catch (URISyntaxException e) {
      return null;
    } catch (IllegalArgumentException e) {
      return null;
    }
    if (!dataDir.isDirectory()) {
      dataDir = dataDir.getParentFile();
    }
      return dataDir;
  }


}
