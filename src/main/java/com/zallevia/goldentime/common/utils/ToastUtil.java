/*
 * Shows short or long toasts through ToastCompat using the app context from GlobalApp. The
 * postShow variants hand the toast to the handler from GlobalApp.getHandelr(), so it appears
 * whenever that handler runs it. Every other method builds and shows the toast right away on the
 * calling thread.
 */
package com.zallevia.goldentime.common.utils;

import android.widget.Toast;

import com.zallevia.goldentime.common.GlobalApp;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil
{
	public static void postShow (final int resource)
	{
		// Posts the toast rather than showing it directly, so it runs on the handler's thread.
		GlobalApp.getHandelr().post(() -> ToastCompat.makeText(GlobalApp.get(), resource, Toast.LENGTH_SHORT).show());
	}

	public static void postShow (final CharSequence text)
	{
		GlobalApp.getHandelr().post(() -> ToastCompat.makeText(GlobalApp.get(), text, Toast.LENGTH_SHORT).show());
	}

	public static void showShort (int resource)
	{
		ToastCompat.makeText(GlobalApp.get(), resource, Toast.LENGTH_SHORT).show();
	}

	public static void showShort (CharSequence text)
	{
		ToastCompat.makeText(GlobalApp.get(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong (CharSequence text)
	{
		ToastCompat.makeText(GlobalApp.get(), text, Toast.LENGTH_LONG).show();
	}

	public static void showLong (int resource)
	{
		ToastCompat.makeText(GlobalApp.get(), resource, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same short duration as showShort.
	 */
	public static void show (CharSequence text)
	{
		ToastCompat.makeText(GlobalApp.get(), text, Toast.LENGTH_SHORT).show();
	}

	public static void show (int resource)
	{
		ToastCompat.makeText(GlobalApp.get(), resource, Toast.LENGTH_SHORT).show();
	}
}
