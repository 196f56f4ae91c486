package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Defines the display properties of an ACON performance meter.
 */
public class GGSPerformanceMeter implements Serializable {

    /**
     * Serialization identifier; keep it unchanged while the serialized field layout stays
     * compatible, or older serialized meters will no longer deserialize.
     */
    private static final long serialVersionUID = -7884478895458555756L;
	
    /**
     * Used to create a Thermograph 'lag'  meter.
     */
    public static final int PERF_METER_LAG_TGRAPH = 0;

    /**
     * Used to create a Kchart 'lag'  meter.
     */
    public static final int PERF_METER_LAG_KCHART = 1;


    /**
     * Defaults to the thermograph lag meter. setMeterType accepts any int, so a value outside the
     * two constants is stored as it is.
     */
    private int     meterType   = PERF_METER_LAG_TGRAPH;
    private String  lowXLabel;
    private String  highXLabel;
    private String  lowYLabel;
    private String  highYLabel;
    /**
     * Comma-separated values in one string, for example "3,7,12" for three points. The string is
     * stored exactly as given and is not parsed or checked here.
     */
    private String  dataPoints;
    /**
     * Both limits start at 0, and nothing here keeps minData at or below maxData. A caller that
     * sets only one limit leaves the other at 0.
     */
    private int     maxData     = 0;
    private int     minData     = 0;
    /**
     * A date pattern of the kind used by java.text.SimpleDateFormat. This default always produces
     * 19-character timestamps: ten for the date, one space, and eight for the time.
     */
    private String  dateFormat  = "yyyy-MM-dd HH:mm:ss";
    /**
     * Public and never assigned in this class, so it stays null until some caller sets it
     * directly.
     */
    public Vector timeData;;


    /**
     * Gets the type of Chart the performance meter represents.
     *
     * @return index to the type of chart this meter represents
     */
    public int getMeterType() {
        return(this.meterType);
    }

    /**
     * Sets the type of Chart the performance meter represents.
     *
     * @param newType The index of the new type of chart.
     */
    public void setMeterType(int newType) {
        this.meterType = newType;
    }

    /**
     * Sets the property for the date format of the chart.
     *
     * @param format The date format of the chart.
     */
    public void setDateFormat(String format) {
        this.dateFormat = format;
    }

    /**
     * Gets the property for the date format of the chart.
     *
     * @return Returns the date format of the chart.
     */
    public String getDateFormat() {
        return(this.dateFormat);
    }

    /**
     * Gets the value of the lowest charted value.
     *
     * @return the value of lowest charted value.
     */
    public String getLowXLabel() {
        return(this.lowXLabel);
    }

    /**
     * Sets the value of the lowest charted value.
     *
     * @param label the value of the lowest charted value.
     */
    public void setLowXLabel(String label) {
        this.lowXLabel = label;
    }

    /**
     * Gets the value of the highest charted value.
     *
     * @return returns the value of the highest charted value.
     */
    public String getHighXLabel() {
        return(this.highXLabel);
    }

    /**
     * Sets the value of the highest charted value.
     *
     * @param label the value of the highest charted value.
     */
    public void setHighXLabel(String label) {
        this.highXLabel = label;
    }

    /**
     * Gets the value of the lowest Y-axis charted value.
     *
     * @return returns the lowest Y-axis charted value.
     */
    public String getLowYLabel() {
        return(this.lowYLabel);
    }

    /**
     * Sets the value of the lowest Y-axis charted value.
     *
     * @param label the value of the lowest Y-axis charted value.
     */
    public void setLowYLabel(String label) {
        this.lowYLabel = label;
    }

    /**
     * Gets the value of the highest Y-axis charted value.
     *
     * @return the value of the highest Y-axis charted value.
     */
    public String getHighYLabel() {
        return(this.highYLabel);
    }

    /**
     * Sets the value of the highest Y-axis charted value.
     *
     * @param label the value of the highest Y-axis charted value.
     */
    public void setHighYLabel(String label) {
        this.highYLabel = label;
    }

    /**
     * Gets the data points to chart.
     *
     * @return the dataPoints data points to chart, each point separated by a
     * comma.
     */
    public String getDataPoints() {
        return(this.dataPoints);
    }

    /**
     * Sets the data points to chart, each point separated by a comma.
     *
     * @param points data points to chart, each point separated by a comma.
     */
    public void setDataPoints(String points) {
        this.dataPoints = points;
    }

    /**
     * Gets the maximum possible data value that the chart can attain.
     *
     * @return the maximum possible data value
     */
    public int getMaxData() {
        return(this.maxData);
    }

    /**
     * Sets the maximum possible data value that the chart can attain.
     *
     * @param max the maximum possible data value
     */
    public void setMaxData(int max) {
        this.maxData = max;
    }

    /**
     * Gets the minimum possible data value that the chart can attain.
     *
     * @return the minimum possible data value
     */
    public int getMinData() {
        return(this.minData);
    }

    /**
     * Sets the minimum possible data value that the chart can attain.
     *
     * @param min the minimum possible data value
     */
    public void setMinData(int min) {
        this.minData = min;
    }

    /**
     * Gets the vector of data points along with their timestamps.
     *
     * @return the vector of timestamps and values
     */
    public Vector getTimeDataArrays() {

      // Returns the same Vector the field holds, not a copy. Changes made through the result show
      // up in this meter, and the result is null if timeData was never assigned.
      return timeData;
    }
   
}
