package com.pelvofen.gdsc.client.ui.util;

import com.pelvofen.gdsc.client.ui.model.Edge;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * A utility object for performing a limited number of graph manipulation algorithms
 * 
 * 
 */
public class GraphUtils {
  transient Logger log = Logger.getLogger(GraphUtils.class);
  /**
   * Angle step of 45 degrees between points placed on the fallback circle.
   */
  double deltaRad = Math.PI/ 4.0;
  double radius = 110;
  double sameLocThreshold = 10;
  
  /**
   * Shared across calls; resetLists must run before each algorithm because the paths accumulate
   * here.
   */
  HashSet startPoints = new HashSet();
  ArrayList paths = new ArrayList();
  
  public GraphUtils() {
    resetLists();
  }
  
  /**
   * This threshold is used when computing paths between to objects.
   * When two objects are within this number of pixels of each other, the path points are placed on a circle around the start.
   * 
   * @param val the new threshold value
   */
  public void setSameLocThreshold(double val) {
    sameLocThreshold = val;
  }
  
  public double getSameLocThreshold() {
    return sameLocThreshold;
  }
  
  /**
   * initialize the lists; should be called before performing an algorithm
   */
  private void resetLists() {
    startPoints = new HashSet();
    paths = new ArrayList();
  }
  
  
  /**
   * clear all the graphical alg marks on the nodes in the list
   * @param nodes
   */
  private void resetNodeMarks(Collection nodes) {
    Iterator it = nodes.iterator();
    while(it.hasNext()) {
      NGNode o = (NGNode) it.next();
      o.setGraphAlgMarker(-1);
    }
  }
  
  public ArrayList getPathsContaining(NGModel graph, NGNode node) {
    // Compute the starting point for our flow on the graph
    log.debug("getting parent node");
    NGNode startNode = graph.findParentNode(node, false, true);
    // Assumes findParentNode returns a node; a null result would fail here.
    log.debug("Parent node is: " + startNode.getURI());
    // Compute the ending points for our flow on the graph
    log.debug("getting end points");
    ArrayList endNodes = graph.findEndPointsFrom(node);
    for (Iterator it = endNodes.iterator(); it.hasNext();) {
      NGNode n = (NGNode) it.next();
      log.debug("end node: " + n.getURI());
    }
    // Lists and all graph marks are cleared so markers from an earlier run do not block traversal.
    resetLists();
    graph.resetAllAlgMarks();
    HashSet endNodeSet = new HashSet(endNodes);
    
    // Compute paths from the computed starting point and keep only those
    // that pass through the node passed in.
    log.debug("constructing paths");
    // The first path is seeded with the start node before the recursion extends it.
    ArrayList path = addPath();
    path.add(startNode);
    constructPaths(startNode, endNodeSet, graph, true);
    
    int i = 0;
    for (Iterator it = paths.iterator(); it.hasNext(); i++) {
      log.debug("Path [" + i + "]: ");
      ArrayList al = (ArrayList) it.next();
      for (Iterator x = al.iterator(); x.hasNext();) {
        NGNode n = (NGNode) x.next();
        log.debug("    " + n.getURI());
      }
      // Filters in place through the iterator; the returned list is the shared paths field.
      if (al.isEmpty()) {
        log.debug("Remove empty path");
        it.remove();
      } else if (!al.contains(node)) {
        log.debug("Remove path that doesn't contain our node");
        it.remove();
      }
    }
    return paths;
  }
  
  
  /**
   * Very very crude layout algorithm for running data paths through the graph in left to right terms
   * 
   * The algorithm is as follows
   * 
   * Compute all paths through the graph to the child end nodes
   *   This includes partial paths from the secondary start points where there are backwards paths
   *   
   * Distribute the inner nodes of each path evenly between its source and target.
   *   The source and target themselves are not moved.
   * 
   * @param graph the graph representation for navigating the nodes
   * @param selectedNodes the set of nodes to re-layout.  Related edges will remain "as-is".
   */
  public void simpleCleanup(NGModel graph, ArrayList selectedNodes) {
    
    // Selected nodes must be unmarked, because a marker of 0 or more makes constructPaths skip the
    // node.
    resetNodeMarks(selectedNodes);
    
    HashSet nodeSet = new HashSet(selectedNodes);
    HashSet endNodes = new HashSet();
    resetLists();
    // search through the selected nodes
    Iterator it = selectedNodes.iterator();
    while(it.hasNext()) {
      NGNode o = (NGNode) it.next();
      // if it is a manager, just ignore it
      if (o.getGGObject().getURI().isManager()) {
        nodeSet.remove(o);
        continue;
      }
      
      // find all the incoming edges and add start points if they aren't part of the selected nodes
      Collection col = graph.getEdgesEndingAt(o);
      // A node with no incoming edges becomes a start point and is removed from the inner set.
      if (col.size() == 0) {
        nodeSet.remove(o);
        startPoints.add(o);
      } else {
        Iterator starters = col.iterator();
        while(starters.hasNext()) {
          NGNode n = ((Edge) starters.next()).getFrom();
          if (!nodeSet.contains(n))
            startPoints.add(n);
        }
      }
      // clear out the path marks for subsequent searches
      resetNodeMarks(startPoints);
      
      // find all the outgoing edges and add end points if they aren't part of the selected nodes
      // don't have to go recursive yet to find the ends, all the paths are built up based on dead-ending at an end point
      col = graph.getEdgesStartingAt(o);
      // A node with no outgoing edges becomes an end point, where the path stops.
      if (col.size() == 0) {
        nodeSet.remove(o);
        endNodes.add(o);
      } else {
        Iterator enders = col.iterator();
        while(enders.hasNext()) {
          NGNode n = ((Edge) enders.next()).getTo();
          if (!nodeSet.contains(n))
            endNodes.add(n);
        }
      }
      
      resetNodeMarks(endNodes);
    }
    
    // build up all the individual paths through the nodes.  This is where the "recursion" is really done.
    it = startPoints.iterator();
    while(it.hasNext()) {
      NGNode starter = (NGNode) it.next();
      ArrayList path = addPath();
      path.add(starter);
      // Marks the starter with its own path index so later traversals do not pass through it.
      starter.setGraphAlgMarker(paths.size() -1);
      constructPaths(starter, endNodes, graph, false);
    }
    
    // order the paths so the longer ones get done first
    Collections.sort(paths, new Comparator() {
      public int compare(Object o1, Object o2) {
        ArrayList l1 = (ArrayList) o1;
        ArrayList l2 = (ArrayList) o2;
        // Longer paths come first, so shorter ones overwrite positions of nodes they share.
        return l2.size() - l1.size();
      }
      
      public boolean equals(Object o) {
        return true;
      }
    });
    
    // place the inner nodes of each path between its first and last node
    int i = 0;
    for ( it = paths.iterator(); it.hasNext(); i++) {
      ArrayList path = (ArrayList) it.next();
      
      log.debug("Path[" + i + "]:");
      for (Iterator step = path.iterator(); step.hasNext();) {
        NGNode node = (NGNode)step.next();
        log.debug(node.getGGObject().getURI() + " graphMarker: " + node.getGraphAlgMarker());
      }
      
      // A path of two or fewer nodes has no inner node to place.
      if (path.size() <= 2) {
        log.debug("Path is too short to do anything with");
        continue;
      }
      
      NGNode start = (NGNode) path.get(0);
      NGNode end = (NGNode) path.get(path.size() - 1);
      
      // Asks for one point per inner node, e.g. a 5-node path gets 3 points.
      ArrayList l = getPathPointsBetween(start.getCenter(), end.getCenter(), path.size() - 2);
      for (int j = 0; j < l.size(); j++) {
        NGNode n = (NGNode) path.get(j+1);
        Point p = (Point) l.get(j);
        n.setLocationByCenter((int) p.getX(), (int) p.getY());
        n.raiseToTop();
        n.uiSaveState();
      }
      
    }
  }
  
  /**
   * Takes half of the p1 to p3 vector, rotates it 90 degrees, and moves p2 by it; distance is not
   * used.
   */
  protected Point offsetAlongNormalTo(Point p1, Point p2, Point p3, double distance) {
    Point2D vec = new Point2D.Double(p3.x - p1.x, p3.y - p1.y);
    AffineTransform rot = AffineTransform.getRotateInstance(Math.PI/2.0);
    AffineTransform scale = AffineTransform.getScaleInstance(.5, .5);
    log.debug("Vector: " + vec);
    scale.transform(vec, vec);
    log.debug("Half: " + vec);
    rot.transform(vec, vec);
    log.debug("Rot: " + vec);
    Point out = new Point(p2);
    out.translate((int) vec.getX(), (int) vec.getY());
    return out;
  }
  
  /**
   * True when any node other than the given one has its center closer to p than the radius;
   * consumes the iterator.
   */
  protected boolean pointTaken(NGNode node, Point p, Iterator nodeList, double radius) {
    while(nodeList.hasNext()) {
      NGNode n = (NGNode) nodeList.next();
      if (n.equals(node))
        continue;
      double length = p.distance(n.getCenter());
      if (length < radius)
        return true;
    }
    return false;
  }
  
  
  /**
   * retrieve the current path we are working on, which is the last one in the list
   * 
   * @return the current path
   */
  private ArrayList getCurrentPath() {
    // Precondition: at least one path exists, or this throws.
    return (ArrayList) paths.get(paths.size() - 1);
  }
  
  /**
   * add a new empty path to the end of the list
   * 
   * @return the new path
   */
  private ArrayList addPath() {
    ArrayList path = new ArrayList();
    paths.add(path);
    return path;
  }
  
  /**
   * The recursive path construction method.
   * 
   * This builds paths through the graph.  Visited nodes are marked by having a non-negative graph marker
   * (the index of the path they were added to); a marked node is not followed again.
   * 
   * @param current the current node we are working on
   * @param endNodes the end nodes for this particular path layout; path stops at one of these
   * @param graph the graph object used to navigate the nodes
   * @param fullPaths true means we want a complete path through the nodes
   */
  private void constructPaths(NGNode current, HashSet endNodes, NGModel graph, boolean fullPaths) {
    
    ArrayList currentPath = null;
    if (fullPaths) {
      // save a copy of the current path, since we may backtrack
      currentPath = (ArrayList) getCurrentPath().clone();
    }
    
    Collection c = graph.getEdgesStartingAt(current);
    Iterator it = c.iterator();
    while(it.hasNext()) {
      // grab the next step we could take
      NGNode child = ((Edge) it.next()).getTo();
      
      // is this one of the end points, if so stop here
      // is this one a manager, if so stop here
      if (endNodes.contains(child) || child.getGGObject().getURI().isManager()) {
        // End and manager nodes end the branch and are not marked, so several paths may end at
        // them.
        getCurrentPath().add(child);
        
      } else {
        
        // is this child part of another path; if so don't branch
        if (child.getGraphAlgMarker() >=0) {
          // A node already marked by any path is not followed again, which keeps cycles from
          // recursing forever.
          continue;
        }
        
        getCurrentPath().add(child);
        child.setGraphAlgMarker(paths.size() - 1);
        constructPaths(child, endNodes, graph, fullPaths);
      }
      
      // this is the point where we "branch" off, at this level
      if (it.hasNext()) {
        // Another child remains, so a new path starts for it; the finished branch stays as it was.
        addPath();
        if (fullPaths) {
          // copy the path from the saved copy, which already ends with our current parent node
          getCurrentPath().addAll(currentPath);
        } else {
          // we are now "re-based" on our current parent node
          getCurrentPath().add(current);
        }
        
      }
    }
  }
  
  
  /**
   * Computes evenly spaced points on the straight line from the first point to the second.
   * If the two points are closer than the same-location threshold, the points are instead
   * placed on a circle near the start point.
   * Start and end points do not belong in the output list
   * 
   * @param start the point to start from
   * @param end the point to end with
   * @param numberOfPoints the number of points to compute; start and end are not included
   * @return the points for placement between start and end
   */
  public ArrayList getPathPointsBetween(Point start, Point end, int numberOfPoints) {
    // Null points or a non-positive count give an empty list.
    if (start == null || end == null || numberOfPoints <= 0)
      return new ArrayList();
    
    // distance between the end and the start
    double distance = start.distance(end);
    
    // still too close to tell; place the points on a simple circle instead
    if (distance < getSameLocThreshold()) {
      ArrayList out = new ArrayList();
      for (int i = 0; i < numberOfPoints; i++) {
        double r = i* deltaRad;
        double x = radius * Math.sin(r);
        double y = -(radius * Math.cos(r));
        // i=0 gives (start.x+60, start.y-110); each further point turns 45 degrees clockwise.
        out.add(new Point( (int)x + start.x + 60, (int)y + start.y));
      }
      return out;
    }
    
    
    int vx = (end.x - start.x);
    int vy = (end.y - start.y);
    double length = Math.sqrt(vx*vx + vy*vy);
    
    // this is the length of a segment that we will need to traverse
    double segment = length / (numberOfPoints + 1);
    
    // this is the normalized line vector
    double nx = (vx / length);
    double ny = (vy / length);
    
    ArrayList out = new ArrayList();
    for (int i = 1; i <= numberOfPoints; i++) {
      double lx = nx*(i * segment) + start.x;
      double ly = ny*( i * segment) + start.y;
      // Coordinates are cut toward zero, not rounded.
      out.add(new Point((int) lx, (int) ly));
    }
    
    return out;
  }
}
