/*
 * Shows one fragment per action bar tab. The first selection instantiates the fragment class with
 * the given arguments and adds it to the container under the tag. Later selections reattach that
 * same instance, and unselection detaches it. When the host activity also implements TabListener,
 * each callback is first forwarded to it inside the same transaction.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

public class FragmentTabListener implements ActionBar.TabListener {

	private static final String TAG = FragmentTabListener.class.getSimpleName();

	/**
	 * Created lazily on first selection and kept for the listener's lifetime, so reselecting a tab
	 * reuses this instance instead of building a new one.
	 */
	private Fragment fragment;
	private final FragmentActivity activity;
	private final int containerId;
	private final String tag;
	private final Class<?> fragmentClass;
	private final Bundle arguments;

	public FragmentTabListener(FragmentActivity activity, int containerId,
			String tag, Class<?> clz, Bundle args) {
		this.activity = activity;
		this.containerId = containerId;
		this.tag = tag;
		this.fragmentClass = clz;
		this.arguments = args;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "onTabSelected(): tag=" + tab.getTag() + ", frag=" + fragment);

		if (activity instanceof TabListener) {
			((TabListener) activity).onTabSelected(tab, ft);
		}

		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName(), arguments);
			ft.add(containerId, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "onTabUnselected(): tag=" + tab.getTag() + ", frag=" + fragment);

		if (activity instanceof TabListener) {
			((TabListener) activity).onTabUnselected(tab, ft);
		}

		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		if (activity instanceof TabListener) {
			((TabListener) activity).onTabReselected(tab, ft);
		}
	}

}
