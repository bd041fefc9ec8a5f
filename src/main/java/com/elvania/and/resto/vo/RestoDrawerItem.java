/*
 * Bundles one drawer entry: a RestoFeature, an image resource id, label text and two int settings
 * behind plain accessors with no checks.
 */
package com.elvania.and.resto.vo;

import com.elvania.and.resto.and.ui.RestoFeature;

public class RestoDrawerItem {
	RestoFeature restoFeature;
	int imgResourceId;
	String text;
	/**
	 * Package access; ints start at 0, restoFeature and text at null.
	 */
	int mMenuType;
	int mDeviderVisible;


	public RestoFeature getRestoFeature() {
		return restoFeature;
	}
	public void setRestoFeature(RestoFeature restoFeature) {
		this.restoFeature = restoFeature;
	}
	public int getImgResourceId() {
		return imgResourceId;
	}
	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getMenuType() {
		return mMenuType;
	}
	public void setMenuType(int mMenuType) {
		this.mMenuType = mMenuType;
	}
	public int getDeviderVisible() {
		return mDeviderVisible;
	}
	public void setDeviderVisible(int mDeviderVisible) {
		this.mDeviderVisible = mDeviderVisible;
	}


}
