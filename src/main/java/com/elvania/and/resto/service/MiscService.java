package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;

public class MiscService extends CommonService {

	public MiscService(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Base URL of the web application, ending in "/".
	 */
	public String getBaseUrl() {
		return AndroidAppUtil.getServerBaseURL(context);
	}
}
