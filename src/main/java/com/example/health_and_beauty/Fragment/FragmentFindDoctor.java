/*
 * Builds the find-doctor screen: a header showing the saved location, two tabs over a
 * CustomViewPager, a scan button and a search box. onCreateView reads the location, finds the
 * views, and fills fragments with the two doctor list pages. Only then does it wire the listeners
 * and the ProjectAdapter, since the adapter needs the filled list. Tab taps move the pager and
 * swap the highlight color between the two labels. The scan icon opens CaptureActivity, and
 * onActivityResult turns its text into a doctor or hospital id; the search icon passes the trimmed
 * query to SearchDoctorActivity.
 */
package com.example.health_and_beauty.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Activity.HospitalDetailsActivity;
import com.example.health_and_beauty.Activity.SearchDoctorActivity;
import com.example.health_and_beauty.Adapter.ProjectAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.myview.CustomViewPager;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentFindDoctor extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Fragment root; every view lookup in initView goes through it.
     */
    View view;
    TextView locationAddressTextView;
    LinearLayout comprehensiveRankingLinearLayout;
    TextView comprehensiveRankingTextView;
    LinearLayout theClosestLinearLayout;
    TextView theClosestTextView;
    TextView theHighestHeatTextView;
    CustomViewPager myViewPager;
    ImageView scanningImageView;
    private ImageView search_image;
    private EditText et_search;
    private ProjectAdapter findDoctorAdapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String detaillocation;
    /**
     * Pager pages in order: index 0 is the comprehensive rank and index 1 the closest. The
     * setCurrentItem values in onClick depend on this order.
     */
    List<Fragment> fragments =new ArrayList<Fragment>();
    List<JSONObject> lists = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_doctor, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // null when no location was saved; TextView shows a null text as empty.
        detaillocation=preferences.getString("detaillocation",null);
        initView();
        initFragment();
        initEvents();
        return view;
    }

    private void initFragment() {
        // Added in this order, which fixes their pager positions.
        DoctorFragmentComprehensiveRank doctorFragmentComprehensiveRank = new DoctorFragmentComprehensiveRank();
        DoctorFragmentTheClosest doctorFragmentTheClosest = new DoctorFragmentTheClosest();
        fragments.add(doctorFragmentComprehensiveRank);
        fragments.add(doctorFragmentTheClosest);
    }

    private void initView() {
        locationAddressTextView = (TextView) view.findViewById(R.id.location_address_text);
        locationAddressTextView.setText(detaillocation);
        comprehensiveRankingLinearLayout = (LinearLayout) view.findViewById(R.id.comprehensive_ranking_layout);
        comprehensiveRankingTextView = (TextView) view.findViewById(R.id.comprehensive_ranking_text);

        theClosestLinearLayout = (LinearLayout) view.findViewById(R.id.the_closest_layout);
        theClosestTextView = (TextView) view.findViewById(R.id.the_closest_text);

        theHighestHeatTextView = (TextView) view.findViewById(R.id.the_highest_heat_text);
        myViewPager = (CustomViewPager) view.findViewById(R.id.find_doctor_viewpager);
        scanningImageView = (ImageView) view.findViewById(R.id.doctor_scanning_image);
        search_image= (ImageView) view.findViewById(R.id.search_image);
        et_search= (EditText) view.findViewById(R.id.nearby_search_edit);

    }

    private void initEvents() {
        comprehensiveRankingLinearLayout.setOnClickListener(this);
        theClosestLinearLayout.setOnClickListener(this);

        // The child fragment manager makes the pager pages children of this fragment.
        findDoctorAdapter=new ProjectAdapter(getChildFragmentManager(), fragments);
        myViewPager.setAdapter(findDoctorAdapter);
        findDoctorAdapter.notifyDataSetChanged();
        // Starts on the ranking page; no label color is set until a tab is tapped.
        myViewPager.setCurrentItem(0);
        scanningImageView.setOnClickListener(this);
        myViewPager.setOnPageChangeListener(this);
        search_image.setOnClickListener(this);
        // et_search's id falls to the default case in onClick, so this listener does nothing.
        et_search.setOnClickListener(this);
        // Focuses the search box and asks for the keyboard each time the view is created.
        showSoftInputFromWindow(getActivity(), et_search);
    }

    @Override
    public void onClick(View v) {
        // Each tab case moves the pager and highlights its own label in powder and the other in
        // black.
        switch (v.getId()) {
            case R.id.comprehensive_ranking_layout:
                myViewPager.setCurrentItem(0);
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.powder));
                theClosestTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.the_closest_layout:
                myViewPager.setCurrentItem(1);
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                theClosestTextView.setTextColor(getResources().getColor(R.color.powder));
                break;
            case R.id.doctor_scanning_image:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // 100 is the request code. onActivityResult matches on resultCode, also 100, and
                // does not check the request code.
                startActivityForResult(intent, 100);
                break;
            case R.id.search_image:
                // An empty query is not rejected here, unlike on the hospital screen;
                // SearchDoctorActivity gets it as the "search" extra.
                String search = et_search.getText().toString().trim();
                Intent intent3 =new Intent(getActivity(),SearchDoctorActivity.class);
                intent3.putExtra("search",search);
                // Started through the hosting activity, with no result expected.
                getActivity().startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * 动态显示键盘
     * @param context
     * @param et
     */
    public static void showSoftInputFromWindow(Activity context, EditText et) {
        // Made focusable in touch mode too, so requestFocus succeeds while the device is in touch
        // mode.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains focus; the mode is
        // set on the whole activity window, not just this fragment.
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The three page-change callbacks are empty, so a swipe between pages does not recolor the tab
     * labels.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 扫码返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects at least two '=' in the scan text. For example, "a=2|x=17" splits into ["a",
        // "2|x", "17"], giving id "17" and type "2". Type "2" opens doctor details; any other type
        // opens hospital details. A text with fewer than two '=' shows "扫码失败".
        if (resultCode == 100) {
                // The scanner's text arrives in the "result" extra.
                String scanResult = data.getExtras().getString("result");
                String[] parts = scanResult.split("=");
                if (parts.length < 3) {
                    Toast.makeText(getActivity(), "扫码失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String id =parts[2];
                // '|' is escaped because split takes a regular expression.
                String[] typeParts = parts[1].split("\\|");
                String type = typeParts[0];
            if ("2".equals(type)) {
                Intent intent =new Intent(getActivity(),DoctorDetailsActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }else {
                Intent intent =new Intent(getActivity(),HospitalDetailsActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        }
    }

}
