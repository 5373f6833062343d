package com.cn.melnevel.bean;

import android.app.Application;

public class DataApplication extends Application
{

	private String message;

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String value)
	{
		this.message = value;
	}

	@Override
	public void onCreate()
	{
		// getMessage returns null until onCreate has set this.
		message = "hello";
		super.onCreate();
	}
}
