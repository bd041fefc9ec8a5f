/*
 * Mutable record of one message with an int id and a Date time.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

public class LifeCycleData {

	private int id;
	private String message;
	private Date createdTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	/**
	 * The Date object is stored by reference, so changing it later changes this record.
	 */
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
