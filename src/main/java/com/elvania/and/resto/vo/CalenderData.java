/*
 * Mutable record for one calendar entry: int ids, a String per weekday and per delivery option,
 * four Date times and a long modification stamp. It has no logic.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

public class CalenderData {

	private int calenderId;
	private int restoId;
	private String calenderTag;
	private String calenderType;
	/**
	 * Each weekday is a String, not a boolean, so an unset day reads as null and any check against
	 * a value must handle null.
	 */
	private String sunday;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	/**
	 * The three delivery option fields are Strings as well and default to null.
	 */
	private String delOptionDineIn;
	private String delOptionCarryOut;
	private String delOptionDelivery;
	/**
	 * Setters store and getters return the same Date object, so changing a returned Date changes
	 * this record.
	 */
	private Date startTime;
	private Date endTime;
	private Date orderEndTime;
	private Date firstOrderTime;
	/**
	 * Unlike the four Date fields this stamp is a long, defaulting to 0.
	 */
	private long lastModifiedTime;

	public int getCalenderId() {
		return calenderId;
	}
	public void setCalenderId(int calenderId) {
		this.calenderId = calenderId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getCalenderTag() {
		return calenderTag;
	}
	public void setCalenderTag(String calenderTag) {
		this.calenderTag = calenderTag;
	}
	public String getCalenderType() {
		return calenderType;
	}
	public void setCalenderType(String calenderType) {
		this.calenderType = calenderType;
	}
	public String getSunday() {
		return sunday;
	}
	public void setSunday(String sunday) {
		this.sunday = sunday;
	}
	public String getMonday() {
		return monday;
	}
	public void setMonday(String monday) {
		this.monday = monday;
	}
	public String getTuesday() {
		return tuesday;
	}
	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}
	public String getWednesday() {
		return wednesday;
	}
	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}
	public String getThursday() {
		return thursday;
	}
	public void setThursday(String thursday) {
		this.thursday = thursday;
	}
	public String getFriday() {
		return friday;
	}
	public void setFriday(String friday) {
		this.friday = friday;
	}
	public String getSaturday() {
		return saturday;
	}
	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}
	public String getDelOptionDineIn() {
		return delOptionDineIn;
	}
	public void setDelOptionDineIn(String delOptionDineIn) {
		this.delOptionDineIn = delOptionDineIn;
	}
	public String getDelOptionCarryOut() {
		return delOptionCarryOut;
	}
	public void setDelOptionCarryOut(String delOptionCarryOut) {
		this.delOptionCarryOut = delOptionCarryOut;
	}
	public String getDelOptionDelivery() {
		return delOptionDelivery;
	}
	public void setDelOptionDelivery(String delOptionDelivery) {
		this.delOptionDelivery = delOptionDelivery;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Date getOrderEndTime() {
		return orderEndTime;
	}
	public void setOrderEndTime(Date orderEndTime) {
		this.orderEndTime = orderEndTime;
	}
	public Date getFirstOrderTime() {
		return firstOrderTime;
	}
	public void setFirstOrderTime(Date firstOrderTime) {
		this.firstOrderTime = firstOrderTime;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
