/*
 * Shows one list whose adapter is built from the hosting activity alone, with no data fetched
 * here. onCreateView builds the adapter before initView, so the list gets a ready adapter as soon
 * as it is found. initEvents sets no listeners.
 */
package com.example.health_and_beauty.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.PatmentPatientGroupAdapter;
import com.example.health_and_beauty.R;

public class FragmentPatientGroup extends Fragment {

    View view;
    ListView listView;
    PatmentPatientGroupAdapter patientGroupAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_patient_group,null);
        patientGroupAdapter = new PatmentPatientGroupAdapter(getActivity());
        initView();
        initEvents();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.message_listview);
        listView.setAdapter(patientGroupAdapter);
    }

    private void initEvents() {

    }
}
