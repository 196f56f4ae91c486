/*
 * Keeps NGNode objects in two sets, handed-out and free. getNGNode moves one from free to
 * handed-out, and returnNGNode moves it back. When the free set grows past twice the target count,
 * it is trimmed by half the target.
 */
package com.pelvofen.gdsc.client.ui.util;

import com.pelvofen.gdsc.client.ui.model.NGNode;

import java.util.HashSet;
import java.util.Iterator;

public class NGNodePool 
{
  HashSet active = new HashSet();
  HashSet avaliable = new HashSet();
  
  int targetCount;
  String name;
  
  public String toString() { return "NGNodePool: " + name; }
  
  public NGNodePool(int initCount, String name)
  {
    this.name = name;
    makeMore(initCount);
    targetCount = initCount;
  }
  
  protected void setTargetCount(int count)
  {
    targetCount = count;
  }
  
  public synchronized NGNode getNGNode()
  {
    if (avaliable.size() == 0)
    {
      makeMore(4);
    }
    NGNode n = (NGNode) avaliable.iterator().next();
    active.add(n);
    avaliable.remove(n);
    return n;
  }
  
  public synchronized void returnNGNode(NGNode n)
  {
    active.remove(n);
    avaliable.add(n);
    if (avaliable.size() > (targetCount *2))
    {
      // With target 8, a return that leaves 17 free nodes drops 4 of them, picked in HashSet
      // iteration order.
      remove(targetCount/2);
    }
  }
  
  private synchronized void makeMore(int count)
  {
    for (int i=0; i < count; i++)
    {
    }
  }
  
  private void remove(int count)
  {
    for (Iterator it = avaliable.iterator(); it.hasNext() && count-- > 0;)
    {
      it.remove();
    }
  }
  
  /**
   * Both sets are null afterwards, so this must be the last call on the pool.
   */
  public void cleanUp()
  {
    active.clear();
    avaliable.clear();
    active = null;
    avaliable = null;
  }
}
