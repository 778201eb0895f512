/*
 * Nearest-hospitals tab that reuses the parent's whole load flow. It sends the distance action
 * with coordinates and shows rows through its own adapter.
 */
package com.example.health_and_beauty.Fragment;

import android.widget.BaseAdapter;

import com.example.health_and_beauty.Adapter.FindHospitalComAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

//这是查找医院的最近的fragment
public class HospitalFragmentTheClosest extends HospitalFragmentComprehensiveRanking {
    public HospitalFragmentTheClosest() {
        // action is set in the constructor, before onCreateView starts the first request, so every
        // page uses this action.
        action = "distance_hospital_list";
    }

    @Override
    BaseAdapter newAdapter() {
        // The closest branch shows distance and the first project of projlist.
        return new FindHospitalComAdapter(getActivity(), lists, true, false);
    }

    @Override
    void addParams(List<NameValuePair> listNV) {
        // lat and lng are read from the "user" preferences on every request. The parent sets
        // preferences in onCreateView before the first load.
        listNV.add(new BasicNameValuePair("lat", preferences.getString("lat", null)));
        listNV.add(new BasicNameValuePair("lng", preferences.getString("lng", null)));
        listNV.add(new BasicNameValuePair("city", city));
        listNV.add(new BasicNameValuePair("apikey", apikey));
        listNV.add(new BasicNameValuePair("page", String.valueOf(page)));
    }
}
