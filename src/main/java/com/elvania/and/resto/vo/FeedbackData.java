/*
 * Mutable record of one feedback entry with its reply, contact details, type, status and rating,
 * plus two long time stamps. It has no logic; every setter stores its argument as is.
 */
package com.elvania.and.resto.vo;

public class FeedbackData {

	/**
	 * appFeedbackId and feedbackId are separate fields; either can be 0 while the other is set.
	 */
	private int appFeedbackId;
	private int feedbackId;
	private int restaurantId;
	private int linkId;
	private int personId;
	private String feedback;
	private String feedbackReply;
	private String fullName;
	private String emailId;
	/**
	 * A String, so leading zeros and symbols are kept as typed.
	 */
	private String contactNo;
	private String fbType;
	private String fbStatus;
	/**
	 * The rating is a String, not a number, so comparing ratings needs parsing first.
	 */
	private String rating;
	/**
	 * Both time stamps are long numbers, 0 until set.
	 */
	private long createdTime;
	private long lastModifiedTime;

	public int getAppFeedbackId() {
		return appFeedbackId;
	}
	public void setAppFeedbackId(int appFeedbackId) {
		this.appFeedbackId = appFeedbackId;
	}
	public int getFeedbackId() {
		return feedbackId;
	}
	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getLinkId() {
		return linkId;
	}
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getFeedbackReply() {
		return feedbackReply;
	}
	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getFbType() {
		return fbType;
	}
	public void setFbType(String fbType) {
		this.fbType = fbType;
	}
	public String getFbStatus() {
		return fbStatus;
	}
	public void setFbStatus(String fbStatus) {
		this.fbStatus = fbStatus;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
