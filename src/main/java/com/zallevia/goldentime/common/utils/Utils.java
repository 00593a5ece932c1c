package com.zallevia.goldentime.common.utils;

public class Utils
{
	private static long lastClickTime = 0L;

	/**
	 * 判断是否快速点击
	 *
	 * @param userTime 间隔的毫秒数
	 * @return 是否快速点击
	 */
	public static synchronized boolean isFastClick (long userTime)
	{
		long time = System.currentTimeMillis();
		// Duration is 0 or negative if the clock has not moved or went backwards; such clicks
		// count as not fast.
		long duration = time - lastClickTime;
		// userTime 为两次点击的最小间隔时间
		if (duration < userTime && duration > 0)
		{
			return true;
		}
		// 更新 lastClickTime
		lastClickTime = time;
		return false;
	}
}
