package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds what a lag meter needs to draw either a trend graph or a Kool Chart. Which fields apply
 * depends on meterType, and fields for the other type stay null or 0.
 */
public class GGSPerformanceMeter implements Serializable {

  private static final long serialVersionUID = -7884478895458555756L;

  /**
   * These two values are the only meter types defined, and the meterType field starts at 0, so a
   * new meter is a lag trend graph until set otherwise.
   */
  public static final int PERF_METER_LAG_TGRAPH = 0;
  public static final int PERF_METER_LAG_KCHART = 1;

  /**
   * Shows the type of the meter
   */
  private int meterType = 0;
  /**
   * For a Trend graph, lowXLabel is the start time of the data points
   * For a Kool Chart, lowXLabel is the lower performance percentile
   */
  private String lowXLabel;
  /**
   * For a Trend graph, highXLabel is the end time of the data points
   * For a Kool Chart, highXLabel is the higher performance percentile
   */
  private String highXLabel;
  /**
   * For a Trend graph, lowYLabel is the lower percentile for data display
   */
  private String lowYLabel;
  /**
   * For a Trend graph, highYLabel is the higher percentile for data display
   */
  private String highYLabel;
  /**
   * For a Trend graph, dataPoints is the comma delimited data; each data point is
   * a percentile
   */
  private String dataPoints;
  /**
   * For a Trend graph, maxData is the maximum value in the data set
   */
  private int maxData = 0;
  /**
   * For a Trend graph, minData is the minimum point in the data set
   */
  private int minData = 0;
  /**
   * For a Kool Chart, timeDataArrays holds two arrays, the first one indicating
   * time and the second dataData. For any given d = timeData[i], value = dataDate[i]
   * gives one value on the graph.
   */
  public Vector timeData;

  public int getMeterType() {
    return meterType;
  }

  public void setMeterType(int newType) {
    meterType = newType;
  }

  public String getLowXLabel() {
    return lowXLabel;
  }

  public void setLowXLabel(String label) {
    lowXLabel = label;
  }

  public String getHighXLabel() {
    return highXLabel;
  }

  public void setHighXLabel(String label) {
    highXLabel = label;
  }

  public String getLowYLabel() {
    return lowYLabel;
  }

  public void setLowYLabel(String label) {
    lowYLabel = label;
  }

  public String getHighYLabel() {
    return highYLabel;
  }

  public void setHighYLabel(String label) {
    highYLabel = label;
  }

  public String getDataPoints() {
    return dataPoints;
  }

  public void setDataPoints(String points) {
    dataPoints = points;
  }

  public int getMaxData() {
    return maxData;
  }

  /**
   * Nothing checks that max is at least minData or matches the values in dataPoints.
   */
  public void setMaxData(int max) {
    maxData = max;
  }

  public int getMinData() {
    return minData;
  }

  public void setMinData(int min) {
    minData = min;
  }

  /**
   * Returns the public timeData field itself, so changes made by the caller also change this
   * meter. It is null until something assigns the field directly, because no setter exists.
   */
  public Vector getTimeDataArrays(){
      return timeData;
  }


}
