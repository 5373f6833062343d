/*
 * Sends one POST with each map entry as a text part, followed by one file part. Every part is
 * opened by the boundary line, and the body ends with the boundary plus a trailing "--". Returns
 * true only for status 200; any other status gives false, and I/O errors are thrown.
 */
package com.cn.melnevel.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.cn.melnevel.bean.FormFile;

/**
 * 以multipart/form-data方式提交表单参数和文件
 */
public class SocketHttpRequester {
	private static final String BOUNDARY = "---------7d4a6d158c9";

	/**
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// For an entry id=7 the part is "--" and BOUNDARY, a Content-Disposition line naming
			// id, a blank line, then 7 and CRLF, all as UTF-8 bytes.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.parameterName
				+ "\"; filename=\"" + file.filname + "\"\r\nContent-Type: " + file.contentType + "\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file.file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		boolean ok = conn.getResponseCode() == 200;
		conn.disconnect();
		return ok;
	}
}
