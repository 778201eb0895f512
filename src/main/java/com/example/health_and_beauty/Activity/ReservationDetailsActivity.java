/*
 * Collects an appointment date, a time and an optional message for the doctor given by the
 * "doc_id" extra, and forwards them to payment. The picker dialogs write formatted text into the
 * date and time fields, and confirming parses that text back into epoch seconds. DoctorPayActivity
 * starts only when both fields parse. Its intent carries the price, the doctor id, the seconds as
 * a string, the message and paytype 预约.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.health_and_beauty.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 预约挂号: the user picks a date and a time and may leave a message; confirming opens
 * DoctorPayActivity with the doctor's price, the chosen time (seconds) and the message.
 */
public class ReservationDetailsActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    EditText dateEditText, timeEditText, leaveMessageEditText;
    Button dateButton, timeButton, insureButton;
    TextView moneyTextView;
    String price;
    String doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_details);

        // The price is shown as text and forwarded unchanged as "money"; it is never parsed here.
        price = getIntent().getStringExtra("price");
        doctorId = getIntent().getStringExtra("doc_id");

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        dateEditText = (EditText) findViewById(R.id.select_date_edit);
        dateButton = (Button) findViewById(R.id.select_date_btn);
        timeEditText = (EditText) findViewById(R.id.select_time_edit);
        timeButton = (Button) findViewById(R.id.select_time_btn);
        leaveMessageEditText = (EditText) findViewById(R.id.reservation_leave_message_edit);
        moneyTextView = (TextView) findViewById(R.id.reservation_money_text);
        insureButton = (Button) findViewById(R.id.reservation_insure_btn);
        moneyTextView.setText(price);

        backLinearLayout.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        insureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Holds the current date and time, used as the starting value of either picker.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.select_date_btn:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence month + 1. Month 0 with day 7
                        // becomes "01-07" after the year, matching yyyy-MM-dd.
                        dateEditText.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.select_time_btn:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picker is set to 24-hour mode and values are zero-padded, so 9 and 5
                        // become "09:05", matching HH:mm.
                        timeEditText.setText(String.format("%02d:%02d", hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                break;
            case R.id.reservation_insure_btn:
                // 预约时间转为秒
                long longtime;
                try {
                    // The pattern matches the picker text, with date and time joined by a space.
                    // Parsing uses the device's default time zone. getTime gives milliseconds, and
                    // dividing by 1000 truncates to whole seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    longtime = sdf.parse(dateEditText.getText().toString().trim() + " "
                            + timeEditText.getText().toString().trim()).getTime() / 1000;
                } catch (ParseException e) {
                    // An empty or hand-edited field fails to parse. The toast asks the user to
                    // choose a time, and break leaves onClick without starting payment.
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, DoctorPayActivity.class);
                intent.putExtra("money", price);
                intent.putExtra("doc_id", doctorId);
                // Appending "" turns the long into a String extra.
                intent.putExtra("longtime", longtime + "");
                // The message is trimmed and may be empty.
                intent.putExtra("content", leaveMessageEditText.getText().toString().trim());
                intent.putExtra("paytype", "预约");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
