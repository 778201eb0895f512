/*
 * Shows a two-page pager under a doctor button and a hospital button, and keeps the buttons' look
 * in step with the page shown. onCreateView inflates the layout, then initView looks up the
 * widgets, then initEvents wires the listeners and the adapter. initView must come first, or the
 * listeners would be set on null fields. A tap on either button moves the pager, and any page
 * change restyles the buttons, so a tap and a swipe end in the same look.
 */
package com.example.health_and_beauty.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.NearbyAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.myview.MyViewPager;

/**
 * 类的作用: 附近页面
 */
public class FragmentNearby extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

    /**
     * Root of the inflated layout; initView finds every widget inside it.
     */
    View view;
    MyViewPager viewPager;
    /**
     * Both images get this fragment as click listener, but onClick has no case for their ids, so
     * their taps fall to the default branch.
     */
    ImageView personalCenterImageView,searchImageView;
    Button doctorButton,hospitalButton;
    TextView locationAddressCityTextView;
    EditText searchEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view; every findViewById in initView searches this tree.
        view = inflater.inflate(R.layout.fragment_nearby,null);
        initView();
        initEvents();
        return view;
    }

    private void initView() {
        viewPager = (MyViewPager) view.findViewById(R.id.nearby_viewpager);
        personalCenterImageView = (ImageView) view.findViewById(R.id.personal_center_image);
        searchImageView = (ImageView) view.findViewById(R.id.search_image);
        doctorButton = (Button) view.findViewById(R.id.nearby_doctor_btn);
        hospitalButton = (Button) view.findViewById(R.id.nearby_hospital_btn);
        locationAddressCityTextView = (TextView) view.findViewById(R.id.nearby_location_city_text);
        searchEditText = (EditText) view.findViewById(R.id.nearby_search_edit);
    }

    private void initEvents() {
        personalCenterImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        doctorButton.setOnClickListener(this);
        hospitalButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // The child fragment manager makes the pager's page fragments belong to this fragment
        // rather than to the activity.
        NearbyAdapter nearbyAdapter = new NearbyAdapter(getChildFragmentManager());
        viewPager.setAdapter(nearbyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_doctor_btn:
                // Page 0 is the doctor page. Its button gets the selected background and black
                // text, and the hospital button gets its plain background and white text.
                viewPager.setCurrentItem(0);
                doctorButton.setBackgroundResource(R.drawable.nearby_doctor_selected);
                doctorButton.setTextColor(getResources().getColor(R.color.black));
                hospitalButton.setBackgroundResource(R.drawable.nearby_hospital);
                hospitalButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.nearby_hospital_btn:
                // Page 1 is the hospital page, with the two buttons' styles swapped.
                viewPager.setCurrentItem(1);
                doctorButton.setBackgroundResource(R.drawable.nearby_doctor);
                doctorButton.setTextColor(getResources().getColor(R.color.white));
                hospitalButton.setBackgroundResource(R.drawable.nearby_hospital_selected);
                hospitalButton.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                break;
        }
    }


    /**
     * Required by the page change listener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Repeats the styles from onClick, so a swipe also updates the buttons. Position 0 picks
        // the doctor style, and any other position picks the hospital style.
        if (position == 0) {
            doctorButton.setBackgroundResource(R.drawable.nearby_doctor_selected);
            doctorButton.setTextColor(getResources().getColor(R.color.black));
            hospitalButton.setBackgroundResource(R.drawable.nearby_hospital);
            hospitalButton.setTextColor(getResources().getColor(R.color.white));
        }else {
            doctorButton.setBackgroundResource(R.drawable.nearby_doctor);
            doctorButton.setTextColor(getResources().getColor(R.color.white));
            hospitalButton.setBackgroundResource(R.drawable.nearby_hospital_selected);
            hospitalButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Required by the page change listener; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
