/*
 * Lets a user write a question and post it to the server's sub_question action, addressed to a
 * chosen doctor or to none. The draft title, content and chosen doctor are read from the "user"
 * preferences into the form whenever the fragment is created or resumed. A submit without a stored
 * user id saves the draft and opens the login screen instead of posting. submitQuestion and
 * submitQuestionWithDoctor send the same request, and only the second adds doc_id. On a status of
 * "1" both clear the stored draft and doctor, open the question list and empty the form; any other
 * reply leaves the form as typed.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.LoginActivity;
import com.example.health_and_beauty.Activity.MyQuestionActivity;
import com.example.health_and_beauty.Activity.SelectDoctorActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAskDoctor extends Fragment implements View.OnClickListener {

    View view;
    EditText titleEditText;
    EditText contentEditText;
    TextView nameTextView;
    ImageView nextStepImageView, findDoctorImageView;
    LinearLayout designatedPhysicianLayout;
    Button commitButton;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read only in onResume; null makes the commit button save the draft and open login instead of
     * posting.
     */
    String uid;
    String apikey;
    /**
     * Null chooses submitQuestion; any other value, even the empty string stored after a
     * successful post, chooses submitQuestionWithDoctor.
     */
    String doctorId;
    String doctorName,askTitle,askContext;
    DomainName domainName = new DomainName();
    /**
     * judge and message start null. judge is reset before each response is read; message keeps the
     * previous response's value until a new response overwrites it.
     */
    String judge = null;
    String message = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ask_doctor,null);
        // The same preferences file that onResume reads and that the commit branch and the success
        // handlers write.
        preferences = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey",null);

        // Must run before initEvents and the setText calls below, which use the views found here.
        initView();
        initEvents();
        // onResume runs after this and reads the same keys again, so these values only cover the
        // time in between.
        doctorId = preferences.getString("doctorId",null);
        doctorName = preferences.getString("doctorName",null);
        askTitle = preferences.getString("askTitle",null);
        titleEditText.setText(askTitle);
        askContext = preferences.getString("askContext",null);
        contentEditText.setText(askContext);
        nameTextView.setText(doctorName);
        return view;
    }

    private void initView(){
        titleEditText = (EditText) view.findViewById(R.id.ask_doctor_title_edit);
        contentEditText = (EditText) view.findViewById(R.id.ask_doctor_your_content_edit);
        nameTextView = (TextView) view.findViewById(R.id.ask_doctor_name_text);
        nextStepImageView = (ImageView) view.findViewById(R.id.ask_doctor_next_step_image);
        findDoctorImageView = (ImageView) view.findViewById(R.id.ask_doctor_find_doctor_image);
        designatedPhysicianLayout = (LinearLayout) view.findViewById(R.id.ask_doctor_designated_physician_layout);
        commitButton = (Button) view.findViewById(R.id.ask_doctor_commit_btn);

    }
    private void initEvents(){
        commitButton.setOnClickListener(this);
        designatedPhysicianLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Nothing is saved on pause; the draft reaches preferences only through the not-logged-in
        // commit branch.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-read on every resume, so a login finished on the login screen takes effect as soon as
        // this fragment comes back.
        uid = preferences.getString("userid", null);

        doctorId = preferences.getString("doctorId",null);
        doctorName = preferences.getString("doctorName",null);
        nameTextView.setText(doctorName);

        askTitle = preferences.getString("askTitle",null);
        titleEditText.setText(askTitle);
        askContext = preferences.getString("askContext",null);
        contentEditText.setText(askContext);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button and the doctor layout have this listener, so the default case is
        // never reached.
        switch (v.getId()){
            case R.id.ask_doctor_commit_btn:
                if (uid == null) {
                    // commit() writes synchronously, so the title and text are already stored when
                    // onResume reads them after login.
                    editor.putString("askTitle",titleEditText.getText().toString());
                    editor.putString("askContext",contentEditText.getText().toString());
                    editor.commit();
                    Toast.makeText(getActivity(), "请先去登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (doctorId == null){
                        submitQuestion();
                    }else {
                        submitQuestionWithDoctor();
                    }
                }
                break;

            case R.id.ask_doctor_designated_physician_layout:
                // The draft goes to the doctor screen as intent extras and is not saved to
                // preferences on this path.
                Intent intent = new Intent(getActivity(), SelectDoctorActivity.class);
                intent.putExtra("askTitle",titleEditText.getText().toString());
                intent.putExtra("askContent",contentEditText.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    //判断提交带医生id的问题
    public String submitQuestionWithDoctor() {
        // The reply arrives later in the handler below, so this method always returns null and its
        // callers ignore the result.
        String itemsURL =  domainName.domainName + domainName.controller + "&a=sub_question";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 8000 ms; a reply that takes longer ends in onFailure, not onSuccess.
        client.setResponseTimeout(8000);
        params.put("title",titleEditText.getText().toString());
        params.put("content",contentEditText.getText().toString());
        params.put("uid",uid);
        params.put("doc_id",doctorId);
        params.put("apikey",apikey);
        client.post(itemsURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Reset first, so a reply without a status is not read as the previous one's.
                judge = null;
                try {
                    Log.d("response", String.valueOf(response));
                    // getString throws if status is missing, which skips the message and data
                    // lines, so message keeps the previous reply's text.
                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    // Read only to be logged; if data is missing or not an array the exception
                    // comes after judge and message are set, so the reply still counts.
                    JSONArray data = response.getJSONArray("data");
                    Log.d("gxy","aa:"+data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // getString turns a JSON number into text, so both 1 and "1" pass, and trim also
                // lets " 1" through.
                if (judge != null && "1".equals(judge.trim())) {
                    // Emptied to "" rather than removed, so later reads get "" and not null.
                    editor.putString("doctorId","");
                    editor.putString("doctorName","");
                    editor.putString("askTitle","");
                    editor.putString("askContext","");
                    editor.commit();
                    // A reply that comes after the screen was left shows nothing.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    // The question list opens before the form is cleared below, so the clearing
                    // happens behind the new screen.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), MyQuestionActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                } else {
                    // A refused question keeps what was typed, and the server's reason shows.
                    if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The form is cleared once the question is in.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleEditText.setText("");
                        contentEditText.setText("");
                        nameTextView.setText("");

                    }
                });
                // Reached only on success; the refused path returns before it.
                super.onSuccess(statusCode, headers, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No JSON is parsed here, so the toast shows whatever message an earlier reply
                // left, or null if none was read.
                if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

        return null;
    }



    //判断提交不带医生id的问题
    public String submitQuestion() {
        // Same request as submitQuestionWithDoctor, without doc_id.
        String itemsURL =  domainName.domainName + domainName.controller + "&a=sub_question";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setResponseTimeout(8000);
        params.put("title",titleEditText.getText().toString());
        params.put("content",contentEditText.getText().toString());
        // uid is non-null here, because onClick calls this method only when a user id was found.
        params.put("uid",uid);
        params.put("apikey",apikey);
        client.post(itemsURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Reset first, so a reply without a status is not read as the previous one's.
                judge = null;
                try {
                    Log.d("response", String.valueOf(response));
                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    JSONArray data = response.getJSONArray("data");
                    Log.d("gxy","aa:"+data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Same success test as in submitQuestionWithDoctor: trimmed status text equal to
                // "1".
                if (judge != null && "1".equals(judge.trim())) {
                    editor.putString("doctorId","");
                    editor.putString("doctorName","");
                    editor.putString("askTitle","");
                    editor.putString("askContext","");
                    editor.commit();
                    // A reply that comes after the screen was left shows nothing.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), MyQuestionActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                } else {
                    // Unlike submitQuestionWithDoctor, a refusal here shows the server's message
                    // without changing the stored draft.
                    if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleEditText.setText("");
                        contentEditText.setText("");
                        nameTextView.setText("");

                    }
                });
                // Only reached after a successful post has cleared the form.
                super.onSuccess(statusCode, headers, response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

        // Always null; the outcome is known only inside the callbacks.
        return null;
    }
}
