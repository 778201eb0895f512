/*
 * Runs the find-doctor screen: it shows the stored address, switches between two child list
 * fragments in fl_contain, opens the QR scanner and starts a doctor search with the typed text.
 * Both child fragments are added once and then only shown or hidden, so switching tabs keeps their
 * state. The scanner's result returns through onActivityResult, which parses it and opens either
 * doctor details or hospital details.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.example.health_and_beauty.Activity.SearchDoctorActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;

public class FindDocFragment extends Fragment implements View.OnClickListener {

    private View view;

    private LinearLayout comprehensiveRankingLinearLayout;
    private TextView comprehensiveRankingTextView;
    private LinearLayout theClosestLinearLayout;
    private TextView theClosestTextView;
    private TextView theHighestHeatTextView;

    /**
     * dfc is the comprehensive-ranking child and dft the closest child; they are kept in fields so
     * that onClick shows and hides the same instances that initEvent added.
     */
    private Fragment dfc;
    private Fragment dft;

    /**
     * This field is used only for the first add; each click starts its own transaction.
     */
    private FragmentTransaction ft;

    private TextView locationAddressTextView;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String detaillocation;

    private ImageView scanningImageView;
    private ImageView search_image;

    private EditText et_search;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_doc, container, false);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // If no detaillocation was ever stored this is null, and the address label then shows no
        // text.
        detaillocation = preferences.getString("detaillocation", null);

        initView();
        initEvent();
        return view;
    }


    private void initView() {
        locationAddressTextView = (TextView) view.findViewById(R.id.location_address_text);
        locationAddressTextView.setText(detaillocation);

        comprehensiveRankingLinearLayout = (LinearLayout) view.findViewById(R.id.comprehensive_ranking_layout);
        comprehensiveRankingTextView = (TextView) view.findViewById(R.id.comprehensive_ranking_text);

        theClosestLinearLayout = (LinearLayout) view.findViewById(R.id.the_closest_layout);
        theClosestTextView = (TextView) view.findViewById(R.id.the_closest_text);

        theHighestHeatTextView = (TextView) view.findViewById(R.id.the_highest_heat_text);

        scanningImageView = (ImageView) view.findViewById(R.id.doctor_scanning_image);
        search_image = (ImageView) view.findViewById(R.id.search_image);

        et_search = (EditText) view.findViewById(R.id.nearby_search_edit);

    }

    private void initEvent() {
        comprehensiveRankingLinearLayout.setOnClickListener(this);
        theClosestLinearLayout.setOnClickListener(this);

        scanningImageView.setOnClickListener(this);
        search_image.setOnClickListener(this);
        et_search.setOnClickListener(this);

        // The transaction comes from the child fragment manager, as fl_contain is in this
        // fragment's own view.
        ft = getChildFragmentManager().beginTransaction();

        // The child fragments are created only when their fields are still null.
        if (dfc == null) {
            dfc = new DoctorFragmentComprehensiveRank();
        }
        if (dft == null) {
            dft = new DoctorFragmentTheClosest();
        }
        ft.add(R.id.fl_contain, dfc);
        ft.add(R.id.fl_contain, dft);
        // dfc is visible at first, and dft is added but hidden until the closest tab is clicked.
        ft.show(dfc).hide(dft).commit();
    }


    @Override
    public void onClick(View view) {
        // A new transaction is needed for each click because a committed FragmentTransaction can't
        // be committed again.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.comprehensive_ranking_layout:
                // The selected tab's label turns powder and the other one turns black.
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.powder));
                theClosestTextView.setTextColor(getResources().getColor(R.color.black));
                ft.show(dfc).hide(dft).commit();
                break;
            case R.id.the_closest_layout:
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                theClosestTextView.setTextColor(getResources().getColor(R.color.powder));
                ft.show(dft).hide(dfc).commit();
                break;
            case R.id.doctor_scanning_image:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 100 starts the scanner, but onActivityResult tests the result code
                // against 100, not the request code.
                startActivityForResult(intent, 100);
                break;

            case R.id.search_image:
                // The trimmed text goes to SearchDoctorActivity as it is, even when it is empty.
                String search = et_search.getText().toString().trim();
                Intent search_intent = new Intent(getActivity(), SearchDoctorActivity.class);
                search_intent.putExtra("search", search);
                getActivity().startActivity(search_intent);
                break;

            // Any other click ends here with no effect, including a click on the search field
            // itself.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is handled; any other result code leaves the screen unchanged.
        if (resultCode == 100) {
            String result = data.getExtras().getString("result");
            // The result must split on "=" into at least three parts, else "扫码失败" shows. The
            // third part is the id, and the text before the first "|" in the second part is the
            // type tag. For example, "a=2|b=42" gives tag "2" and id "42".
            String[] equ = result.split("=");
            if (equ.length < 3) {
                Toast.makeText(getActivity(), "扫码失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String id = equ[2];
            String[] tag = equ[1].split("\\|");
            String typeTag = tag[0];
            // Only tag "2" opens doctor details; any other tag, including an empty one, opens
            // hospital details with the same id.
            if ("2".equals(typeTag)) {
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
