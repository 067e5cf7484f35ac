/*
 * Single trouble-code page, created through newInstance with a manufacturer and a code. In
 * onCreate it starts a DtcLoaderThread that is given this fragment, the manufacturer and the code.
 * updateCode stores a type and description in volatile fields. If the views already exist, it
 * posts DtcTextUpdateTask so the text is set on the UI thread; otherwise onCreateView shows the
 * stored values.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;

public class DtcCodeFragment extends Fragment {

	static final String TAG = DtcCodeFragment.class.getSimpleName();
	
	private TextView codeView;
	/**
	 * Volatile because updateCode may write these fields and read the view off the UI thread.
	 */
	volatile TextView codeTypeView;
	volatile TextView codeDescView;
	
	private String manufacturer;
	private String code;
	
	volatile String codeType;
	volatile String codeDesc;
	
	private Thread loaderThread;
	
	/**
	 * Arguments go in a Bundle so the framework can recreate the fragment with the same
	 * manufacturer and code.
	 */
	public static DtcCodeFragment newInstance(String manufacturer, String code) {
		DtcCodeFragment fragment = new DtcCodeFragment();
		
		Bundle args = new Bundle();
		args.putString("manufacturer", manufacturer);
		args.putString("code", code);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		manufacturer = args.getString("manufacturer");
		code = args.getString("code");
		
		// The loader starts in onCreate, before any view exists, so its results may come before
		// onCreateView.
		loaderThread = new DtcLoaderThread(this, manufacturer, code);
		loaderThread.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A null parent means the layout root's layout_ attributes are ignored.
		View rootView = inflater.inflate(LayoutIds.dtc_page_item, null);
		
		codeView = (TextView)rootView.findViewById(CarooViewIds.code);
		codeView.setCompoundDrawablesWithIntrinsicBounds(0, DrawableResources.ic_mil_on, 0, 0);
		codeView.setText(code);
		codeTypeView = (TextView)rootView.findViewById(CarooViewIds.code_type);
		// Shows any type and description already stored; a null value leaves the view empty.
		codeTypeView.setText(codeType);
		codeDescView = (TextView)rootView.findViewById(CarooViewIds.code_desc);
		codeDescView.setText(codeDesc);
		// makes marquee effect work
		codeDescView.setSelected(true);
		
		return rootView;
	}
	
	final void updateCode(String type, String description) {
		codeType = type;
		codeDesc = description;
		// Before onCreateView takes its views, it reads the stored fields instead; once it has, the
		// update is posted, as the fragment's own view is set only after onCreateView returns.
		View typeView = codeTypeView;
		if (typeView != null) {
			typeView.post(new DtcTextUpdateTask(this));
		}
	}
}
