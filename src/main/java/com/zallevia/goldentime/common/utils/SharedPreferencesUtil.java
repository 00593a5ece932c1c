/*
 * Stores and reads app flags, counters, timestamps and account fields in one SharedPreferences
 * file through a lazily built singleton. Feature accessors such as the wheel count, server time,
 * guide and rule flags, and Facebook info each fix a key and a default, then delegate to the typed
 * setValue/getValue overloads. Those overloads are the only code that touches the preferences
 * object, besides setFacebookInfo, increase, decrease, remove and clear. Overloads that take an
 * int key id resolve it to a string through the stored application context before the lookup. Each
 * write uses apply(), so the in-memory value changes at once and the disk write happens later.
 */
package com.zallevia.goldentime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallevia.goldentime.common.GlobalApp;

/**
 * 数据偏好设置工具类 单例实现
 */
public class SharedPreferencesUtil
{
	/**
	 * Backing preferences store shared by every accessor; which file it is depends on the
	 * constructor that ran, and get() always uses the default one.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Application context, kept only to turn string resource ids into key names for the int-key
	 * overloads.
	 */
	private Context context;
	private static SharedPreferencesUtil mSharedPreferencesUtil;

	/**
	 * Returns the one shared instance; the holder class is loaded, and the instance built, on the
	 * first call here, and JVM class initialisation makes that happen once even under concurrent
	 * calls.
	 */
	public static SharedPreferencesUtil get ()
	{
		return SingleInstanceHolder.INSTANCE;
	}

	private static class SingleInstanceHolder
	{
		/**
		 * Built from whatever GlobalApp.get() returns at first use, so get() must not be called
		 * before that context is available.
		 */
		private static SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil(GlobalApp.get());
	}

	/**
	 * 使用默认的 SharedPreferences 创建实例
	 *
	 * @param context 上下文
	 */
	private SharedPreferencesUtil (Context context)
	{
		// Uses the app's default preferences file.
		this(context, PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * 使用指定名称的 SharedPreferences 创建实例
	 *
	 * @param context 上下文
	 * @param name    文件名
	 */
	private SharedPreferencesUtil (Context context, String name)
	{
		// Opens a named file in private mode, readable only by this app.
		this(context, context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	private SharedPreferencesUtil (Context context, SharedPreferences sp)
	{
		// Stores the application context rather than the given one, so the singleton does not keep
		// a shorter-lived context alive.
		this.context = context.getApplicationContext();
		mSharedPreferences = sp;
	}

	private static final String FIRSTFIVESCRATCHER = "first_five_scratcher";
	private static final String SHOWLOTTORULE = "lotto_rule";
	private static final String SHOWSRATCHERRULE = "scratcher_rule_data";
	private static final String SHOWLOTTORULEDATA = "lotto_rule_data";
	private static final String WHEELNUM = "wheel_num";//转盘次数
	private static final String SERVERTIME = "server_time";//服务器时间
	private static final String LOTTOENDTIME = "lotton_end_time";//开奖时间
	private static final String STATUS = "status";

	private static final String SHOWGUIDE = "show_guide";//判断进入是否是首次
	private static final String STARTSPLASH = "start_splash";
	private static final String STARTLOTTO = "start_lotto";

	private static final String STARTREGISTER = "start_register";//注册时间
	private static final String SHOWGOOGLE = "show_google";//是否编写谷歌评论

	private static final String TOKEN = "token";
	private static final String REF_CHANNEL = "ref_channel";

	private static final String LOTTONUMBERS = "lotto_numbers";

	public String getStatus ()
	{
		return getValue(STATUS, "");
	}

	public void setStatus (String status)
	{
		setValue(STATUS, status);
	}

	public void setToken (String token)
	{
		setValue(TOKEN, token);
	}

	public void setWheelNum (int wheelnum)
	{
		setValue(WHEELNUM, wheelnum);
	}

	/**
	 * Returns -1 when nothing was ever saved, so callers can tell "never set" apart from a stored
	 * 0.
	 */
	public int getWheelNum ()
	{
		return getValue(WHEELNUM, -1);
	}

	public void setServerTime (long servertime)
	{
		setValue(SERVERTIME, servertime);
	}

	public long getServerTime ()
	{
		// Returns 0 when no server time was stored.
		return getValue(SERVERTIME, new Long(0));
	}

	public void setLottoEndTime (long lottoendtime)
	{
		setValue(LOTTOENDTIME, lottoendtime);
	}

	public long getLottoEndTime ()
	{
		return getValue(LOTTOENDTIME, new Long(0));
	}

	public void setShowlottorule (Boolean showlottorule)
	{
		setValue(SHOWLOTTORULE, showlottorule);
	}

	public Boolean getShowlottorule ()
	{
		// Defaults to true, so the lotto rule shows until something stores false.
		return getValue(SHOWLOTTORULE, true);
	}

	public void setShowscratcherrule (Boolean showscratcherrule)
	{
		setValue(SHOWSRATCHERRULE, showscratcherrule);
	}

	public Boolean getShowscratcherrule ()
	{
		return getValue(SHOWSRATCHERRULE, true);
	}

	public void setShowguide (Boolean showguide)
	{
		setValue(SHOWGUIDE, showguide);
	}

	public Boolean getShowguide ()
	{
		// Defaults to true, so a fresh install counts as a first entry until false is saved.
		return getValue(SHOWGUIDE, true);
	}

	public void setStartsplash (Boolean startsplash)
	{
		setValue(STARTSPLASH, startsplash);
	}

	public Boolean getStartsplash ()
	{
		return getValue(STARTSPLASH, true);
	}

	public void setFirstfivescratcher (int firstfivescratcher)
	{
		setValue(FIRSTFIVESCRATCHER, firstfivescratcher);
	}

	public int getFirstfivescratcher ()
	{
		return getValue(FIRSTFIVESCRATCHER, 0);
	}

	/**
	 * True while the stored count is 0 through 5, counting a missing key as 0; at 6 or more it
	 * returns false.
	 */
	public Boolean isFirstfivescratcher ()
	{
		if (getFirstfivescratcher() > 5)
		{
			return false;
		}
		return true;
	}

	public void setStartlotto (Boolean startlotto)
	{
		setValue(STARTLOTTO, startlotto);
	}

	public Boolean getStartlotto ()
	{
		return getValue(STARTLOTTO, true);
	}

	public void setStartregister (long register)
	{
		setValue(STARTREGISTER, register);
	}

	public long getStartregister ()
	{
		// Returns 0 when no registration time was saved; getShowgoogle treats 0 as not registered.
		return getValue(STARTREGISTER, 0L);
	}

	public void setShowgoogle (Boolean showgoogle)
	{
		setValue(SHOWGOOGLE, showgoogle);
	}

	/**
	 * 注册满一天且未关闭时才显示
	 * @return 是否显示谷歌评价
	 */
	public Boolean getShowgoogle ()
	{
		// Both conditions are needed: the review flag must not have been set to false, and a
		// registration time above 0 must exist.
		if (getValue(SHOWGOOGLE, true) && getValue(STARTREGISTER, 0L) > 0L)
		{
			long cur = System.currentTimeMillis();
			// Elapsed wall-clock milliseconds since registration are compared with one day:
			// registered at 1,000,000 ms, it returns true from 87,400,000 ms on. A clock set back
			// before registration gives a negative difference and false.
			if (cur - getValue(STARTREGISTER, 0L) >= DAYTIME)
			{
				return true;
			}
		}
		return false;
	}

	public String getRefChannel ()
	{
		return getValue(REF_CHANNEL, "");
	}

	public void setRefChannel (String channel)
	{
		setValue(REF_CHANNEL, channel);
	}

	/**
	 * Public keys meant for callers to pass to the generic getValue, setValue and increase
	 * methods.
	 */
	public static final String MISSION_REWARD_DAY = "mission_reward_day";
	public static final String MISSION_REWARD_COUNT = "mission_reward_count";
	public static final String MAJOR_UPDATE_TIMES = "major_update_times";
	public static final String REGULAR_UPDATE_TIMES = "regular_update_times";
	public static final String VERSION_UPDATE_TIMES = "version_update_times";
	public static final String SCRATCH_REWARD_DAY = "scratch_reward_day";
	public static final String SCRATCH_REWARD_COUNT = "scratch_reward_count";
	public static final String SCRATCH_DOUBLE_REWARD_DAY = "scratch_double_reward_day";
	public static final String SCRATCH_DOUBLE_REWARD_COUNT = "scratch_double_reward_count";
	public static final String GIFT_REWARD_DAY = "gift_reward_day";
	public static final String GIFT_REWARD_COUNT = "gift_reward_count";
	/**
	 * One day in milliseconds, 86,400,000; the product fits in an int before widening to long.
	 */
	public static final long DAYTIME = 24 * 60 * 60 * 1000;

	///////////////////////////////////////////////////////////////////////////
	// 用户信息
	///////////////////////////////////////////////////////////////////////////
	public void setFacebookInfo (long id, String name, String email, String avatar)
	{
		// All four fields go through one editor and one apply(), so they are committed together
		// rather than as four separate writes.
		mSharedPreferences.edit().putLong("facebookId", id)
				.putString("facebookName", name)
				.putString("facebookEmail", email)
				.putString("facebookAvatar", avatar)
				.apply();
	}

	public long getFacebookId ()
	{
		// Returns 0 when no Facebook id has been saved.
		return getValue("facebookId", 0L);
	}

	public String getFacebookName ()
	{
		return getValue("facebookName", "");
	}

	public String getFacebookEmail ()
	{
		return getValue("facebookEmail", "");
	}

	public String getFacebookAvatar ()
	{
		return getValue("facebookAvatar", "");
	}

	///////////////////////////////////////////////////////////////////////////
	// 设置数据
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 设置一个boolean类型的数据到preference中
	 *
	 * @param key   键名
	 * @param value 布尔值
	 */
	public void setValue (String key, boolean value)
	{
		// apply() updates memory immediately and writes to disk in the background, so it does not
		// report failure to the caller.
		mSharedPreferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * 设置一个boolean类型的数据到preference中
	 *
	 * @param keyId 键名ID
	 * @param value 布尔值
	 */
	public void setValue (int keyId, boolean value)
	{
		// The resource id is resolved to its string each call; an unknown id makes getString
		// throw.
		setValue(context.getString(keyId), value);
	}

	/**
	 * 设置一个float类型的数据到preference中
	 *
	 * @param key   键名
	 * @param value 浮点值
	 */
	public void setValue (String key, float value)
	{
		mSharedPreferences.edit().putFloat(key, value).apply();
	}

	/**
	 * 设置一个float类型的数据到preference中
	 *
	 * @param keyId 键名ID
	 * @param value 浮点值
	 */
	public void setValue (int keyId, float value)
	{
		setValue(context.getString(keyId), value);
	}

	/**
	 * 设置一个int类型的数据到preference中
	 *
	 * @param key   键名
	 * @param value 整型值
	 */
	public void setValue (String key, int value)
	{
		mSharedPreferences.edit().putInt(key, value).apply();
	}

	/**
	 * 设置一个int类型的数据到preference中
	 *
	 * @param keyId 键名ID
	 * @param value 整型值
	 */
	public void setValue (int keyId, int value)
	{
		setValue(context.getString(keyId), value);
	}

	/**
	 * 设置一个Long类型的数据到preference中
	 *
	 * @param key   键名
	 * @param value 长整型值
	 */
	public void setValue (String key, long value)
	{
		mSharedPreferences.edit().putLong(key, value).apply();
	}

	/**
	 * 设置一个Long类型的数据到preference中
	 *
	 * @param keyId 键名ID
	 * @param value 长整型值
	 */
	public void setValue (int keyId, long value)
	{
		setValue(context.getString(keyId), value);
	}

	/**
	 * 设置一个String类型的数据到preference中
	 *
	 * @param key   键名
	 * @param value 字符串
	 */
	public void setValue (String key, String value)
	{
		mSharedPreferences.edit().putString(key, value).apply();
	}

	/**
	 * 设置一个String类型的数据到preference中
	 *
	 * @param keyId 键名ID
	 * @param value 字符串
	 */
	public void setValue (int keyId, String value)
	{
		setValue(context.getString(keyId), value);
	}

	///////////////////////////////////////////////////////////////////////////
	// 获取数据
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 获取一个boolean类型的数据
	 *
	 * @param key          键名
	 * @param defaultValue 缺省值
	 * @return 布尔值
	 */
	public boolean getValue (String key, boolean defaultValue)
	{
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * 获取一个boolean类型的数据
	 *
	 * @param keyId        键名ID
	 * @param defaultValue 缺省值
	 * @return 布尔值
	 */
	public boolean getValue (int keyId, boolean defaultValue)
	{
		return getValue(context.getString(keyId), defaultValue);
	}

	/**
	 * 获取一个float类型的数据
	 *
	 * @param key          键名
	 * @param defaultValue 缺省值
	 * @return 浮点值
	 */
	public float getValue (String key, float defaultValue)
	{
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * 获取一个float类型的数据
	 *
	 * @param keyId        键名ID
	 * @param defaultValue 缺省值
	 * @return 浮点值
	 */
	public float getValue (int keyId, float defaultValue)
	{
		return getValue(context.getString(keyId), defaultValue);
	}

	/**
	 * 获取一个int类型的数据
	 *
	 * @param key          键名
	 * @param defaultValue 缺省值
	 * @return 整型值
	 */
	public int getValue (String key, int defaultValue)
	{
		return mSharedPreferences.getInt(key, defaultValue);
	}

	/**
	 * 获取一个int类型的数据
	 *
	 * @param keyId        键名ID
	 * @param defaultValue 缺省值
	 * @return 整型值
	 */
	public int getValue (int keyId, int defaultValue)
	{
		return getValue(context.getString(keyId), defaultValue);
	}

	/**
	 * 获取一个Long类型的数据
	 *
	 * @param key          键名
	 * @param defaultValue 缺省值
	 * @return 长整型值
	 */
	public long getValue (String key, long defaultValue)
	{
		return mSharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 获取一个Long类型的数据
	 *
	 * @param keyId        键名ID
	 * @param defaultValue 缺省值
	 * @return 长整型值
	 */
	public long getValue (int keyId, long defaultValue)
	{
		return getValue(context.getString(keyId), defaultValue);
	}


	/**
	 * 获取一个String类型的数据
	 *
	 * @param key          键名
	 * @param defaultValue 缺省值
	 * @return 字符串
	 */
	public String getValue (String key, String defaultValue)
	{
		return mSharedPreferences.getString(key, defaultValue);
	}

	/**
	 * 获取一个String类型的数据
	 *
	 * @param keyId        键名ID
	 * @param defaultValue 缺省值
	 * @return 字符串
	 */
	public String getValue (int keyId, String defaultValue)
	{
		return getValue(context.getString(keyId), defaultValue);
	}

	///////////////////////////////////////////////////////////////////////////
	// 其它操作
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 数值增加1
	 *
	 * @param key 键名
	 */
	public void increase (String key)
	{
		// A missing key reads as 0, so the first increase stores 1.
		int value = mSharedPreferences.getInt(key, 0);
		// The read and the write are separate steps.
		mSharedPreferences.edit().putInt(key, (++value)).apply();
	}

	/**
	 * 数值减小1
	 *
	 * @param key 键名
	 */
	public void decrease (String key)
	{
		int value = mSharedPreferences.getInt(key, 0);
		// A missing key reads as 0, so the first decrease stores -1.
		mSharedPreferences.edit().putInt(key, (--value)).apply();
	}

	/**
	 * 删除一条数据
	 *
	 * @param key 键
	 */
	public void remove (String key)
	{
		mSharedPreferences.edit().remove(key).apply();
	}

	/**
	 * 清除所有数据
	 */
	public void clear ()
	{
		// Removes every key in this preferences file, including the token, flags and Facebook
		// fields.
		mSharedPreferences.edit().clear().apply();
	}
}
