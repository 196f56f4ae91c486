package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * One data point of a time series: timeValue is the x value and y, with yLabel, is the plotted
 * value.
 */
public class GDSCTimeStatsEntry implements Serializable {

	private static final long serialVersionUID = -3849473465942421170L;

	/**
	 * Used to order entries within a series; 0 unless set.
	 */
	private int sequenceNum = 0;

	private GDSCURI uri;
	private String commonName;
	private String processName;
	private String processType;
	private double timeValue;
	private double y;
	private String yLabel;
	/**
	 * Holds a measurement kind such as CHECKPOINT_LAG.
	 */
	private int measurement;

	/**
	 * Not final, so this code can be changed at run time.
	 */
	public static int CHECKPOINT_LAG=0;

	public GDSCTimeStatsEntry() {

	}

	/**
	 * Each argument is stored as given; nothing is checked or copied.
	 */
	public GDSCTimeStatsEntry(int sequenceNum, GDSCURI uri, String commonName, String processName, String processType, double timeValue, double y, String yLabel, int measurement) {
		this.sequenceNum = sequenceNum;
		this.uri = uri;
		this.commonName = commonName;
		this.processName = processName;
		this.processType = processType;
		this.timeValue = timeValue;
		this.y = y;
		this.yLabel = yLabel;
		this.measurement = measurement;
	}

    /**
     * @return the commonName
     */
    public String getCommonName() {
        return commonName;
    }

    /**
     * @return the measurement
     */
    public int getMeasurement() {
        return measurement;
    }

    /**
     * @return the processName
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * @return the processType
     */
    public String getProcessType() {
        return processType;
    }

    /**
     * @return the sequenceNum
     */
    public int getSequenceNum() {
        return sequenceNum;
    }

    /**
     * @return the timeValue
     */
    public double getTimeValue() {
        return timeValue;
    }

    /**
     * @return the uri
     */
    public GDSCURI getUri() {
        return uri;
    }

    /**
     * @return the y
     */
    public double getY() {
        return y;
    }

    /**
     * @return the yLabel
     */
    public String getYLabel() {
        return yLabel;
    }

    /**
	 * @param yLabel the yLabel to set
	 */
	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * @param uri the uri to set
	 */
	public void setUri(GDSCURI uri) {
		this.uri = uri;
	}

	/**
	 * @param timeValue the timeValue to set
	 */
	public void setTimeValue(double timeValue) {
		this.timeValue = timeValue;
	}

	/**
	 * @param sequenceNum the sequenceNum to set
	 */
	public void setSequenceNum(int sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	/**
	 * @param processType the processType to set
	 */
	public void setProcessType(String processType) {
		this.processType = processType;
	}

	/**
	 * @param processName the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @param measurement the measurement to set
	 */
	public void setMeasurement(int measurement) {
		this.measurement = measurement;
	}

	/**
	 * @param commonName the commonName to set
	 */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}
	
}
