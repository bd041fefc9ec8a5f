/*
 * Downloads a URL into the given local file over HttpURLConnection, with no network call when that
 * file already exists, so the file works as a download cache. On any failure the partly written
 * file is deleted and null is returned in place of the file.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadService extends CommonService {

	public FileDownloadService(Context ctx) {
		super(ctx);
	}

	/**
	 * returns downloaded file object null incase of error
	 * 
	 * @param file
	 * @param fileUrl
	 * @return
	 * @throws IOException
	 */
	public File downloadFile(File file, String fileUrl) throws IOException {
		URL imageUrl;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;

		// An existing file is returned as it is, whatever it holds, so a caller must delete it to
		// force a fresh download.
		if (!file.exists()) { 
			try {
				imageUrl = new URL(fileUrl);
				conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				is = conn.getInputStream();
				os = new FileOutputStream(file);
				AndroidAppUtil.copyStream(is, os);
				os.close();
				conn.disconnect();
			} catch (IOException io) {
				// Deleting here keeps a truncated file from being served as cached on the next
				// call, and the null return is how callers detect the failure.
				file.delete();
				file = null;
				io.printStackTrace();
			} catch (Exception ex) {
				file.delete();
				file = null;
				ex.printStackTrace();
			} catch (Throwable t){
				file.delete();
				file = null;
				t.printStackTrace();
			} finally {
				if (is != null) try { is.close(); } catch (IOException e) { }
				if (os != null) try { os.close(); } catch (IOException e) { }
				if (conn != null) conn.disconnect();
			}
		}

		return file;
	}
}
