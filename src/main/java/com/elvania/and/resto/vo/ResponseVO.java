package com.elvania.and.resto.vo;

import java.util.ArrayList;

/**
 * Reply of the backend: the errors and messages it reported and a table of rows.
 */
public class ResponseVO {

	private ArrayList<String> errors = new ArrayList<String>();
	private ArrayList<String> messages = new ArrayList<String>();
	private TableVO table = new TableVO();

	public void addError(String error) {
		errors.add(error);
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/**
	 * All errors, one per line.
	 */
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();
		for (String error : errors) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(error);
		}
		return sb.toString();
	}

	public TableVO getTable() {
		return table;
	}
}
