package com.cn.melnevel;

import java.io.File;
import java.net.BindException;
import java.net.URI;

import com.cn.melnevel.util.HttpUtil;

import webservice.WebService;

/**
 * Starts the web service stand-in once per test run, at the address that the build gives
 * HttpUtil.BASE_URL (melnevel.baseurl); uploads land in target/uploads.
 */
public class TestService {
	public static final File UPLOADS = new File("target/uploads");

	public static void start() throws Exception {
		try {
			WebService.start(URI.create(HttpUtil.BASE_URL).getPort(), UPLOADS);
		} catch (BindException alreadyRunning) {
			// started by an earlier test class in this run
		}
	}

	public static File uploaded(int memberid, String filename) {
		return new File(new File(UPLOADS, String.valueOf(memberid)), filename);
	}
}
