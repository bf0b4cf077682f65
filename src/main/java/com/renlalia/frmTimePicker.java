package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// The time picker that frmPeriod and the customer setup screens open for a time box: it starts
// from extra "Time" ("hh:mm:ss a"; now when empty or unreadable) and returns the chosen time
// as "time" in the same form, keeping the seconds it was given.
public class frmTimePicker extends AppCompatActivity {
    TimePicker timePicker;
    Button cmdOK, cmdCancel;
    Calendar c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_time_picker);

        timePicker = findViewById(R.id.timePicker);
        cmdOK = findViewById(R.id.cmdOK);
        cmdCancel = findViewById(R.id.cmdCancel);

        c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        try {
            c.setTime(new SimpleDateFormat("hh:mm:ss a").parse(getIntent().getStringExtra("Time")));
        } catch (Exception ex) {
            // no time in the box yet: start from now
        }
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));

        cmdOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                c.set(Calendar.MINUTE, timePicker.getMinute());
                Intent result = new Intent();
                result.putExtra("time", new SimpleDateFormat("hh:mm:ss a").format(c.getTime()));
                setResult(RESULT_OK, result);
                finish();
            }
        });

        cmdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
