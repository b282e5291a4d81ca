/*
 * Represents one chart point, either a label with a single float value and an optional id or a
 * label with several floats, plus two static comparators that sort points by value or by label.
 */
package com.norlalio.teacher.charts.model;

import java.io.Serializable;
import java.util.Comparator;

public class DataEntry implements Serializable {

	private float yAxis;
	private String id;
	private String data;
	private float[] yAxisArr;

	/**
	 * Float.compare gives ascending numeric order and ranks NaN above every number, so NaN points
	 * sort last.
	 */
	public static Comparator<DataEntry> yAxisComparator = new Comparator<DataEntry>() {
		@Override
		public int compare(DataEntry indValue1, DataEntry indValue2) {
			float y1 = indValue1.getyAxis();
			float y2 = indValue2.getyAxis();
			return Float.compare(y1, y2);
		}
	};

	/**
	 * String.compareTo orders labels character by character, so "10" comes before "9"; a null data
	 * field throws NullPointerException.
	 */
	public static Comparator<DataEntry> DataComparator = new Comparator<DataEntry>() {
		@Override
		public int compare(DataEntry indValue1, DataEntry indValue2) {

			String y1 = indValue1.data;
			String y2 = indValue2.data;

			return y1.compareTo(y2);
		}
	};

	public DataEntry(float yAxis, String data, String id) {
		this.yAxis = yAxis;
		this.data = data;
		this.id = id;
	}
	/**
	 * Leaves yAxis at 0 and id null; the varargs array is kept as passed, so a caller handing in
	 * its own float[] shares it with this entry.
	 */
	public DataEntry(String data, float... yAxisArr) {
		this.yAxisArr = yAxisArr;
		this.data = data;
	}

	public float[] getyAxisArr() {
		return yAxisArr;
	}

	public void setyAxisArr(float[] yAxisArr) {
		this.yAxisArr = yAxisArr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getyAxis() {
		return yAxis;
	}

	public void setyAxis(float yAxis) {
		this.yAxis = yAxis;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public DataEntry(float yAxis, String data) {
		this.yAxis = yAxis;
		this.data = data;
	}

}
