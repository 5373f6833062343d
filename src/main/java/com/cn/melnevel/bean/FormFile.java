/*
 * SocketHttpRequester.post writes filname, parameterName and contentType into the file part's
 * headers and streams the bytes of file as its body.
 */
package com.cn.melnevel.bean;

import java.io.File;

/**
 * One file part of a multipart/form-data request.
 */
public class FormFile
{
	public String filname;
	public File file;
	public String parameterName;
	public String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType)
	{
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
