/*
 * Inflates the ask-doctor layout and returns it as this fragment's view; onCreateView sets none of
 * the widget, preference or text fields declared here.
 */
package com.example.health_and_beauty.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;

//这是提问医生的fragment
public class AskDocFragment extends Fragment {
    private ImageView nextStepImageView;
    private ImageView findDoctorImageView;
    private LinearLayout designatedPhysicianLayout;
    private TextView nameTextView;
    private EditText titleEditText;
    private EditText contentEditText;
    private Button commitButton;
    View view;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    String doctorId;
    String uid;
    String doctorName;
    String apikey;
    String askTitle;
    String askContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false lets the layout's root take layout parameters
        // from the parent, while the fragment manager, not inflate, adds the view to it.
        View view = inflater.inflate(R.layout.fragment_ask_doctor, container, false);


        return view;
    }

}
