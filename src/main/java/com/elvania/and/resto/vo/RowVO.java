/*
 * One row mapping column names to values; a repeated name replaces the earlier value.
 */
package com.elvania.and.resto.vo;

import java.util.HashMap;

public class RowVO extends HashMap<String, String>{
	
	public static final long serialVersionUID = 1111111111L;

	public void addColVal(String name, String val) {
		put(name, val);
	}	

}
