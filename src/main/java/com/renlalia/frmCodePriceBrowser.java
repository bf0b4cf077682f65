/*
 * Lets the user edit a code and a price and returns both to the caller. OK returns the trimmed
 * fields with the code upper-cased under RESULT_OK. Cancel returns RESULT_CANCELED with no data,
 * so the caller should read the extras only on RESULT_OK.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// Edits one voucher line: shows its code and price (extras "Code", "Price") under extra "Title"
// and gives back the new "Code" and "Price". The server checks the code.
public class frmCodePriceBrowser extends AppCompatActivity {
    TextView lblTitle;
    EditText txtCode, txtPrice;
    Button btnOK, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_code_price_browser);
        lblTitle = findViewById(R.id.lblTitle);
        txtCode = findViewById(R.id.txtCode);
        txtPrice = findViewById(R.id.txtPrice);
        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);

        Intent intent = getIntent();
        lblTitle.setText(intent.getStringExtra("Title"));
        txtCode.setText(intent.getStringExtra("Code"));
        txtPrice.setText(intent.getStringExtra("Price"));

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // For example, " ab12 " comes back as "AB12". The price is only trimmed, so an
                // empty or non-numeric price is returned as typed.
                result.putExtra("Code", txtCode.getText().toString().trim().toUpperCase());
                result.putExtra("Price", txtPrice.getText().toString().trim());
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
