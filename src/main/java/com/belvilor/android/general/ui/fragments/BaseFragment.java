/*
 * Abstract fragment base that is also Serializable and supplies empty resume, pause, back-press
 * and re-trigger hooks for subclasses to override.
 */
package com.belvilor.android.general.ui.fragments;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	
	public void onFragmentResume() {
		
	}
	
	public void onFragmentPause() {
		
	}
	
	public void onBackPressed() {
		
	}
	
	public void onReTrigger() {
		
	}
}
