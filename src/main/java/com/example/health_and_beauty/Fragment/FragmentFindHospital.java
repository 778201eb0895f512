/*
 * Builds the find-hospital screen: a header with the saved location, two tabs, a scan button and a
 * search box. Unlike the pager on the doctor screen, tabs here swap one of two child fragments
 * into fl_contain with replace. Each fragment is created on first use and kept in a field, so
 * later taps reuse the same instance. The scan result goes through the same "=" and "|" parsing to
 * open doctor or hospital details. The search icon opens NewHosptialActivity only for a non-empty
 * query.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Activity.HospitalDetailsActivity;
import com.example.health_and_beauty.Activity.NewHosptialActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;

public class FragmentFindHospital extends Fragment implements View.OnClickListener{
    /**
     * Root view; initView resolves every widget from it.
     */
    View view;
    TextView locationAddressTextView;
    LinearLayout comprehensiveRankingLinearLayout;
    TextView comprehensiveRankingTextView;
    LinearLayout theClosestLinearLayout;
    TextView theClosestTextView;
    ImageView scanningImageView;
    private EditText et_search;
    private ImageView search_img;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String detaillocation;
    /**
     * Closest-tab page, created on its first tap and reused afterwards.
     */
    private Fragment hftc;
    /**
     * Ranking-tab page, created in initEvents as the default and reused on later taps.
     */
    private Fragment hfcr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_find_doc, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // null when no location is stored.
        detaillocation=preferences.getString("detaillocation",null);
        initView();
        initEvents();
        // Set after initView, which is where locationAddressTextView is found.
        locationAddressTextView.setText(detaillocation);
        return view;
    }

    private void initView() {
        locationAddressTextView = (TextView) view.findViewById(R.id.location_address_text);
        comprehensiveRankingLinearLayout = (LinearLayout) view.findViewById(R.id.comprehensive_ranking_layout);
        comprehensiveRankingTextView = (TextView) view.findViewById(R.id.comprehensive_ranking_text);
        theClosestLinearLayout = (LinearLayout) view.findViewById(R.id.the_closest_layout);
        theClosestTextView = (TextView) view.findViewById(R.id.the_closest_text);
        scanningImageView = (ImageView) view.findViewById(R.id.doctor_scanning_image);
        search_img = (ImageView) view.findViewById(R.id.search_image);
        et_search = (EditText) view.findViewById(R.id.nearby_search_edit);
    }

    private void initEvents() {
        comprehensiveRankingLinearLayout.setOnClickListener(this);
        theClosestLinearLayout.setOnClickListener(this);
        scanningImageView.setOnClickListener(this);
        search_img.setOnClickListener(this);
        // No case in onClick handles et_search's id, so tapping it only reaches the default
        // branch.
        et_search.setOnClickListener(this);
        // Goes through the child fragment manager, so fl_contain is resolved in this fragment's
        // own view. The comprehensive ranking is the default tab.
        FragmentTransaction transaction =getChildFragmentManager().beginTransaction();
        if (hfcr == null) {
            hfcr = new HospitalFragmentComprehensiveRanking();
        }
        transaction.replace(R.id.fl_contain, hfcr).commit();
    }

    @Override
    public void onClick(View v) {
        // A transaction is opened on every click, but only the two tab cases commit it.
        FragmentTransaction transaction =getChildFragmentManager().beginTransaction();
        switch (v.getId()){
            case R.id.comprehensive_ranking_layout:
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.powder));
                theClosestTextView.setTextColor(getResources().getColor(R.color.black));
                if (hfcr == null) {
                    hfcr = new HospitalFragmentComprehensiveRanking();
                }
                // commit queues the swap, which then runs asynchronously on the main thread.
                transaction.replace(R.id.fl_contain, hfcr).commit();
                break;
            case R.id.the_closest_layout:
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                theClosestTextView.setTextColor(getResources().getColor(R.color.powder));
                // Built lazily, so the closest list is not created until it is first requested.
                if (hftc == null) {
                    hftc =new HospitalFragmentTheClosest();
                }
                transaction.replace(R.id.fl_contain, hftc).commit();
                break;
            case R.id.doctor_scanning_image:
                Intent intent =new Intent(getActivity(), CaptureActivity.class);
                // The result is handled in onActivityResult, keyed on resultCode 100.
                startActivityForResult(intent,100);
                break;
            case R.id.search_image:
                String search = et_search.getText().toString().trim();
                // A blank or all-space query shows a toast and opens nothing.
                if (search.length()==0){
                    Toast.makeText(getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent1 = new Intent(getActivity(), NewHosptialActivity.class);
                    // The trimmed query goes in the "search" extra.
                    intent1.putExtra("search",search);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 扫码回掉
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 结果集
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==100){
            // The scanner puts its text in the "result" extra.
            String scanResult =data.getExtras().getString("result");
            // A null result, or one with fewer than two '=', shows the failure toast instead of
            // being parsed.
            if (scanResult==null||scanResult.split("=").length<3){
                Toast.makeText(getActivity(), "扫码失败", Toast.LENGTH_SHORT).show();
            }else {
                // Split again; the check above has already ensured at least three parts. For
                // example, "k=5|z=9" gives id "9" and type "5", which opens hospital details.
                String[] parts = scanResult.split("=");
                String id = parts[2];
                // The pipe is escaped because split takes a regex; with no '|', the whole middle
                // part becomes the type.
                String[] typeParts = parts[1].split("\\|");
                String type = typeParts[0];
                if ("2".equals(type)) {
                    Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HospitalDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        }
    }
}
