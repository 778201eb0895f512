/*
 * Shows one medical case record as a read-only screen. onCreate takes the case id from the
 * launching intent, binds the text and image views, makes the back row close the screen, and then
 * posts the id to the server. The response handler reads the first element of the returned data
 * array and its nested userinfo object into fields. Only when the status is "1" does it turn coded
 * values into Chinese labels, fill the views and load up to five pictures with Glide. The fields
 * carry the values from parsing to display, and both steps run inside the same callback.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicMedicalRecordsActivity extends Activity implements View.OnClickListener {
    private ImageView iv1, iv2, iv3, iv4, iv5;
    TextView nameTextView, sexTextView, ageTextView, contactNumberTextView, occupationTextView, contactAddressTextView,
            nationTextView, marriageTextView, fertilityTextView, treatmentHistoryTextView, treatmentIntroTextView;

    LinearLayout backLinearLayout;
    Button commitButton;
    private String id;
    DomainName domainName = new DomainName();
    /**
     * Holds the status string from the last response. The views are filled only when its trimmed
     * value equals "1".
     */
    String judge = null;
    /**
     * Holds the server's message text. It is shown as a toast on success and is shown again by
     * onFailure.
     */
    String message = null;
    String nation, marriage, fertility, treatmentHistory, treatmentIntro, occupation;
    String age, phone, userName, imgs, sex, address;
    /**
     * Holds the pic field split on commas. Each entry is a path that is appended to the domain to
     * form an image URL.
     */
    String[] picPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏Header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_medical_records);
        // The case id passed by the launching screen. getInfor sends it as the ucid parameter, so
        // it must be read before getInfor is called.
        id = getIntent().getStringExtra("id");
        initView();
        initEvents();
        // Runs last because the response callback writes into the views that initView binds.
        getInfor();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        nameTextView = (TextView) findViewById(R.id.emr_name_text);
        sexTextView = (TextView) findViewById(R.id.emr_sex_text);
        ageTextView = (TextView) findViewById(R.id.emr_age_text);
        contactNumberTextView = (TextView) findViewById(R.id.emr_contact_number_text);
        occupationTextView = (TextView) findViewById(R.id.emr_occupation_text);
        contactAddressTextView = (TextView) findViewById(R.id.emr_contact_address_text);
        nationTextView = (TextView) findViewById(R.id.emr_nation_text);
        marriageTextView = (TextView) findViewById(R.id.emr_marriage_text);
        fertilityTextView = (TextView) findViewById(R.id.emr_fertility_text);
        treatmentHistoryTextView = (TextView) findViewById(R.id.emr_treatment_history_text);
        treatmentIntroTextView = (TextView) findViewById(R.id.emr_treatment_intro_text);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

        }

    }

    /**
     * Builds the user_case_info URL, posts the case id and returns at once. All parsing and
     * display happen later in the handler callbacks, and the return value is always null.
     */
    public String getInfor() {
        String url = domainName.domainName + domainName.controller + "&a=user_case_info";
        AsyncHttpClient myClient = new AsyncHttpClient();
        RequestParams myParams = new RequestParams();
        // Sets the response timeout to 8000 ms, after which the request ends through onFailure.
        myClient.setResponseTimeout(8000);
        myParams.put("ucid", id);
        myClient.post(url, myParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    JSONArray dataArray = response.getJSONArray("data");
                    Log.d("gxy", "data:" + dataArray);
                    // Only the first record in the data array is used. An empty array throws a
                    // JSONException, which is caught below, and no later field of this response is
                    // read.
                    JSONObject jsonObject = (JSONObject) dataArray.get(0);
                    nation = jsonObject.getString("nation");
                    marriage = jsonObject.getString("has_marry");
                    fertility = jsonObject.getString("had_childen");
                    treatmentHistory = jsonObject.getString("treatment_his");
                    treatmentIntro = jsonObject.getString("dc");
                    occupation = jsonObject.getString("profession");
                    imgs = jsonObject.getString("pic");

                    // For example, "a.jpg,b.jpg" gives two paths. An empty pic string gives one
                    // empty entry, so the bare domain is loaded into iv1.
                    picPaths = imgs.split(",");

                    // The patient's identity fields come from this nested userinfo object, not
                    // from the case record itself.
                    JSONObject userinfoObject = jsonObject.getJSONObject("userinfo");

                    userName = userinfoObject.getString("user");
                    sex = userinfoObject.getString("sex");
                    age = userinfoObject.getString("age");
                    phone = userinfoObject.getString("phone");
                    address = userinfoObject.getString("address");


                } catch (JSONException e) {
                    // Parse errors are only logged. The code below still runs and uses whatever
                    // fields were set before the exception.
                    e.printStackTrace();
                }


                // A non-"1" status shows nothing and leaves the views empty.
                if ("1".equals(judge.trim())) {
                    Toast.makeText(ElectronicMedicalRecordsActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Iteration i loads paths 0 to i, so the final pass fills one view per path.
                    // For example, with two paths, iteration 0 loads a.jpg into iv1, and iteration
                    // 1 loads a.jpg into iv1 again and b.jpg into iv2.
                    for (int i = 0; i < picPaths.length; i++) {
                        switch (i) {
                            case 0:
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[0]).into(iv1);
                                break;
                            case 1:
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[0]).into(iv1);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[1]).into(iv2);

                                break;
                            case 2:
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[0]).into(iv1);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[1]).into(iv2);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[2]).into(iv3);

                                break;
                            case 3:
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[0]).into(iv1);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[1]).into(iv2);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[2]).into(iv3);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[3]).into(iv4);
                                break;
                            case 4:
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[0]).into(iv1);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[1]).into(iv2);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[2]).into(iv3);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[3]).into(iv4);
                                Glide.with(ElectronicMedicalRecordsActivity.this).load(DomainName.domainName + picPaths[4]).into(iv5);
                                break;
                            // Paths after the fifth are ignored because there are only five image
                            // views.
                            default:
                                break;
                        }
                    }
                    nameTextView.setText(userName);
                    // The code "1" shows 男 (male), and any other value shows 女 (female).
                    if (sex.equals("1")) {
                        sexTextView.setText("男");
                    } else {
                        sexTextView.setText("女");
                    }
                    // An age of "0" or the literal text "null" shows 未填写 (not filled in). Any
                    // other value is shown as given.
                    if (age.equals("0") || age.equals(null) || age.equals("null")) {
                        ageTextView.setText("未填写");
                    } else {
                        ageTextView.setText(age);
                    }

                    contactNumberTextView.setText(phone);
                    contactAddressTextView.setText(address);
                    occupationTextView.setText(occupation);
                    nationTextView.setText(nation);

                    // "0" shows 未婚 (unmarried). Because the check is "0".equals, a null value
                    // falls to the else branch and shows 已婚 (married).
                    if ("0".equals(marriage)) {
                        marriageTextView.setText("未婚");
                    } else {
                        marriageTextView.setText("已婚");
                    }

                    // "0" shows 无 (none), and any other value shows 是 (yes).
                    if ("0".equals(fertility)) {
                        fertilityTextView.setText("无");
                    } else {
                        fertilityTextView.setText("是");
                    }


                    treatmentHistoryTextView.setText(treatmentHistory);
                    treatmentIntroTextView.setText(treatmentIntro);
                }

                // The superclass handler is called only after the views have been filled.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No text is read from the failed response. The toast reuses the message stored by
                // an earlier successful response, if there was one.
                Toast.makeText(ElectronicMedicalRecordsActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }
}
