/*
 * Holds one comment on an order as a plain mutable bean: each field is read and written only
 * through its getter and setter, with no checks or derived values, so ints stay 0 and the rest
 * null until set.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

public class OrderCommentData {

	/**
	 * Two separate comment ids are held side by side, and nothing here ties one to the other.
	 */
	private int appOrderCommentId;
	private int orderCommentId;
	private int orderId;
	private int createdBy;
	private String comments;
	private String commentFrom;
	private String status;
	/**
	 * The setter stores the Date it is given and the getter returns that same object, so changing
	 * it later also changes this field.
	 */
	private Date createdTime;

	public int getAppOrderCommentId() {
		return appOrderCommentId;
	}
	public void setAppOrderCommentId(int appOrderCommentId) {
		this.appOrderCommentId = appOrderCommentId;
	}
	public int getOrderCommentId() {
		return orderCommentId;
	}
	public void setOrderCommentId(int orderCommentId) {
		this.orderCommentId = orderCommentId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCommentFrom() {
		return commentFrom;
	}
	public void setCommentFrom(String commentFrom) {
		this.commentFrom = commentFrom;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
