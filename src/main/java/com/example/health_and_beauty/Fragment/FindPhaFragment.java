/*
 * Shows the fragment_find_pha layout and has no logic of its own; the view is inflated without
 * being attached, and the fragment manager adds it to the container.
 */
package com.example.health_and_beauty.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.health_and_beauty.R;

public class FindPhaFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_find_pha, container, false);
		
		return view;
	}
}
