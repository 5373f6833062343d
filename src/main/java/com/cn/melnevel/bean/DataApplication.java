package com.cn.melnevel.bean;

import android.app.Application;

public class DataApplication extends Application
{

	private String message;

	public String getB()
	{
		return message;
	}

	public void setB(String value)
	{
		this.message = value;
	}

	@Override
	public void onCreate()
	{
		// getB returns null until onCreate has set this.
		message = "hello";
		super.onCreate();
	}
}
