package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

// Takes an order in the voucher SMS form ("#code-price ... #", pasted or typed) and gives it back to the
// voucher form as "SMSData", which parses it into lines.
public class frmSMSInputV2 extends AppCompatActivity {
    EditText txtSMS;
    Button btnOK, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sms_input_v2);
        txtSMS = findViewById(R.id.txtSMS);
        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtSMS.getText().toString().trim().length() == 0) {
                    return;
                }
                Intent result = new Intent();
                result.putExtra("SMSData", txtSMS.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
