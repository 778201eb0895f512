/*
 * Lets the user pick a consultation length from a spinner, shows the price for that choice and
 * passes the amount on to DoctorPayActivity. The unit price arrives as the "price" extra string.
 * Each spinner selection multiplies it by the selected index and writes the two-decimal result to
 * moneyTextView. The confirm button forwards that text with paytype "顾问" only after a non-zero
 * index has been chosen.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.R;

import java.text.DecimalFormat;

public class ConsultantDetailsActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    TextView moneyTextView;
    String type;
    Spinner spinner;
    Button insureButton;
    String price;
    /**
     * True until the spinner's first selection callback, which fires for the default item when the
     * layout is shown rather than from a user's pick.
     */
    boolean isSpinnerFirst = true;
    int selectedPosition;// 选中的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant_detail);

        price = getIntent().getStringExtra("price");

        initView();
        initEvents();

    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);

        spinner = (Spinner) findViewById(R.id.spinner);
        moneyTextView = (TextView) findViewById(R.id.consultant_money_text);
        insureButton = (Button) findViewById(R.id.consultant_insure_btn);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        insureButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (isSpinnerFirst) {
                    view.setVisibility(View.INVISIBLE);// 屏蔽第一次的默认Item
                }
                isSpinnerFirst = false;
                type = (String) spinner.getSelectedItem();
                selectedPosition = position;
                Log.d("gxy", "ConsultantDetails.aa:" + selectedPosition);
                DecimalFormat df = new DecimalFormat("#0.00");
                // The index itself is the multiplier, so index 0 always gives 0.00. Example: price
                // "50" at index 2 gives 100.0, shown as "100.00". parseDouble throws if the extra
                // is missing or not a number.
                double pri = Double.parseDouble(price) * selectedPosition;
                moneyTextView.setText(df.format(pri));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;

            case R.id.consultant_insure_btn:
                // Index 0 counts as no time chosen and only shows the toast.
                if (selectedPosition != 0 && moneyTextView.getText().toString().trim() != null) {
                    Intent doctorPayIntent = new Intent(ConsultantDetailsActivity.this, DoctorPayActivity.class);
                    doctorPayIntent.putExtra("money", moneyTextView.getText().toString().trim());
                    doctorPayIntent.putExtra("paytype", "顾问");
                    startActivity(doctorPayIntent);
                } else {
                    Toast.makeText(ConsultantDetailsActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
}
