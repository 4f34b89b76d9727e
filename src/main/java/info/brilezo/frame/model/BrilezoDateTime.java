/*
 * Holds one date-time in two forms, as text and as a long value, along with the pattern that links
 * them. A date utility keeps the two forms in step. Parsing goes from text to long, while changing
 * the format goes from long to text, so reformatting never reads the old string.
 */
package info.brilezo.frame.model;

import info.brilezo.frame.utils.BrilezoUtilsDateTime;

/**
 * 时间转换对象，可以经过简单的操作，格式化时间
 * 
 */

public class BrilezoDateTime {

	private String dateTimeStr;
	private long dateTimeLong;
	private String dateTimeFormat;

	public BrilezoDateTime(String dateTimeStr, String format) {
		setNewDateTime(dateTimeStr, format);
	}

	/**
	 * Reuses the stored pattern, so the new text must be written in the current format.
	 */
	public void setNewDateTime(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
		this.dateTimeLong = BrilezoUtilsDateTime.string2LongDate(dateTimeStr, dateTimeFormat);
	}

	public void setNewDateTime(String dateTimeStr, String dateTimeFormat) {
		this.dateTimeStr = dateTimeStr;
		this.dateTimeFormat = dateTimeFormat;
		this.dateTimeLong = BrilezoUtilsDateTime.string2LongDate(dateTimeStr, dateTimeFormat);
	}

	public String setNewFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
		this.dateTimeStr = BrilezoUtilsDateTime.date2String(this.dateTimeLong, dateTimeFormat);
		return this.dateTimeStr;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public long getDateTimeLong() {
		return dateTimeLong;
	}

	public static BrilezoDateTime parseDateTime(String dateTimeStr, String format) {
		return new BrilezoDateTime(dateTimeStr, format);
	}

	@Override
	public String toString() {
		return dateTimeStr;
	}
}
