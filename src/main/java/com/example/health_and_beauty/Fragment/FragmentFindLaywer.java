/*
 * Shows a search screen with two tabs whose content is a child fragment placed in the
 * find_laywer_viewpager container. When the view is created it reads the "user" preferences and
 * looks up its views, then attaches listeners and shows the comprehensive-ranking fragment first.
 * Clicking a tab recolours both tab labels and swaps in a new instance of that tab's fragment. The
 * search button opens SearchLaywer with the typed text, unless the box is empty. initView must run
 * before initEvents, because initEvents attaches listeners to the views that initView looks up.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.SearchLaywer;
import com.example.health_and_beauty.R;

public class FragmentFindLaywer extends Fragment implements View.OnClickListener{

    private View view;
    private LinearLayout comprehensiveRankingLinearLayout,theHighestHeatLinearLayout;
    private TextView comprehensiveRankingTextView,theHighestHeatTextView;
    private EditText y_search_edit;
    /**
     * Hold the most recently created tab fragments; every tab click makes a new instance and does
     * not reuse these.
     */
    private Fragment lfcr,lfth;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String locationAddress;
    private LinearLayout y_search_image;

    private LinearLayout theClosestLinearLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout params on the root of the XML are not resolved against
        // the container.
        view = inflater.inflate(R.layout.fragment_find_laywer, null);

        // Uses the same private "user" preferences file that FragmentFindPharmacy reads its apikey
        // and userid from.
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();

        locationAddress = preferences.getString("detailAddress", null);

        initView();
        initEvents();

        return view;
    }

    private void initView() {
        comprehensiveRankingLinearLayout = (LinearLayout) view.findViewById(R.id.comprehensive_ranking_layout);
        comprehensiveRankingTextView = (TextView) view.findViewById(R.id.comprehensive_ranking_text);
        theHighestHeatLinearLayout = (LinearLayout) view.findViewById(R.id.the_highest_heat_layout);
        theHighestHeatTextView = (TextView) view.findViewById(R.id.the_highest_heat_text);
        y_search_edit = (EditText) view.findViewById(R.id.y_search_edit);
        y_search_image = (LinearLayout) view.findViewById(R.id.y_search_image);
    }

    private void initEvents() {
        comprehensiveRankingLinearLayout.setOnClickListener(this);
        theHighestHeatLinearLayout.setOnClickListener(this);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle instead
        // of the activity's.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        lfcr = new LaywerFragmentComprehensiveRanking();
        // Shows the comprehensive-ranking tab by default so the container is never empty on first
        // display.
        ft.replace(R.id.find_laywer_viewpager,lfcr).commit();


        y_search_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The tab and search cases below each start from the transaction opened above; only the
        // tab cases commit it.
        switch (view.getId()){
            case R.id.comprehensive_ranking_layout:
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.powder));
                theHighestHeatTextView.setTextColor(getResources().getColor(R.color.black));
                lfcr = new LaywerFragmentComprehensiveRanking();
                ft.replace(R.id.find_laywer_viewpager,lfcr).commit();
                break;
            case R.id.the_highest_heat_layout:
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                theHighestHeatTextView.setTextColor(getResources().getColor(R.color.powder));
                lfth = new LaywerFragmentTheHighestHeat();
                ft.replace(R.id.find_laywer_viewpager,lfth).commit();
                break;

            case R.id.y_search_image:

                // Compares the untrimmed text, so whitespace-only input such as "  " is not
                // treated as empty and is passed on to SearchLaywer.
                if ("".equals(y_search_edit.getText().toString())){
                    Toast.makeText(getActivity(),"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(getActivity(), SearchLaywer.class);
                    // SearchLaywer receives the query under the extra key "name".
                    intent.putExtra("name",y_search_edit.getText().toString());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }
}
