/*
 * Ordered list of RowVO rows; getRow throws IndexOutOfBoundsException outside 0 to
 * getRowCount()-1.
 */
package com.elvania.and.resto.vo;

import java.util.ArrayList;

public class TableVO extends ArrayList<RowVO> {
	
	private static final long serialVersionUID = 1L;

	public void addRow(RowVO row) {
		add(row);
	}
	
	public RowVO getRow(int index) {
		return get(index);
	}
		
	public int getRowCount() {
		return size();
	}
		
}
