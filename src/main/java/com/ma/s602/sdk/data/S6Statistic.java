/*
 * Lazily created shared instance with empty hooks for init, login and pay success; getInstance is
 * unsynchronized, and the public constructor allows extra instances.
 */
package com.ma.s602.sdk.data;

import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.entiy.S6User;

/**
 * 数据统计
 *
 */
public class S6Statistic {
	
	private static S6Statistic instance;
	
	public static S6Statistic getInstance() {
		if(instance==null) instance = new S6Statistic();
		return instance;
	}

	public S6Statistic(){}
	
	public void initSuccess()
	{
		//可实现自己的逻辑
	}

	public void loginSuccess(S6User s6User)
	{
		//可实现自己的逻辑
	}

	public void paySuccess(S6PayInfo s6PayInfo)
	{
		//可实现自己的逻辑
	}

}
