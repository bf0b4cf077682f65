/*
 * Edits, in memory, the per-number prices of the LedgerData array passed in. Enter first rewrites
 * the typed code, then checks it, then expands it into its numbers, and sets the price on each
 * matching row. The three rule hooks are protected so that the 3D keypad can swap in its own
 * rules. The running total is recomputed from the array after every change.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

// The book keypad: sets the amount of numbers in the book's grid ("LedgerData", every number with its
// price). Enter puts the price on each number of the code (a single number or any 2D code, "5A" is 19);
// Save gives the grid back, Cancel leaves it as it was.
public class frmBookKeypad extends AppCompatActivity {
    EditText txtCode, txtPrice;
    TextView txtTotal;
    Button btnEnter, btnSave, btnCancel;
    /**
     * The grid rows are changed in place, so Save returns them with every price entered so far.
     */
    JSONArray LedgerData = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_book_keypad);
        txtCode = findViewById(R.id.txtCode);
        txtPrice = findViewById(R.id.txtPrice);
        txtTotal = findViewById(R.id.txtTotal);
        btnEnter = findViewById(R.id.btnEnter);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        try {
            // A missing or unreadable LedgerData extra leaves the array empty. Enter then matches
            // nothing, and the total stays 0.
            LedgerData = new JSONArray(getIntent().getStringExtra("LedgerData"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        txtCode.setText(getIntent().getStringExtra("Code"));
        // Commas are removed so a formatted price such as "1,000" reaches the field as "1000".
        txtPrice.setText(String.valueOf(getIntent().getStringExtra("Price")).replace(",", ""));
        showTotal();

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is rewritten before it is checked, so validCode sees the rewritten
                // form.
                String code = replaceCode(txtCode.getText().toString().trim());
                String price = txtPrice.getText().toString().trim();
                if (!validCode(code) || !Globals.isNumeric(price)) {
                    General.PlayIncorrectSound(getApplicationContext());
                    return;
                }
                // Numbers that are not in the grid are simply skipped. Only rows whose code
                // appears in the expanded list get the price.
                List<String> numbers = Arrays.asList(numbers(code));
                try {
                    for (int i = 0; i < LedgerData.length(); i++) {
                        JSONObject row = LedgerData.getJSONObject(i);
                        if (numbers.contains(row.getString("code"))) {
                            // The price is stored as the typed string. showTotal reads it back
                            // with optDouble.
                            row.put("price", price);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only the code field is cleared and the price is kept, so the next code can be
                // entered at the same price.
                General.PlayCorrectSound(getApplicationContext());
                txtCode.setText("");
                txtCode.requestFocus();
                showTotal();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("LedgerData", LedgerData.toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no data, so the caller keeps its grid as it was before this
                // screen opened.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    // the 2D code rules; frmBookKeypad3D has the 3D ones
    protected String replaceCode(String code) {
        return D2Utility.GetReplaceCode(code);
    }

    protected boolean validCode(String code) {
        return D2Utility.CheckValidCode(code);
    }

    protected String[] numbers(String code) {
        // Codes that CheckKat accepts are expanded with GetKat, and every other code with
        // GetDetail.
        return D2Utility.CheckKat(code) ? D2Utility.GetKat(code) : D2Utility.GetDetail(code);
    }

    private void showTotal() {
        double total = 0;
        for (int i = 0; i < LedgerData.length(); i++) {
            // A row whose price is missing or not a number counts as 0. For example, three rows
            // priced 100 with the rest unpriced give a total of 300.
            total += LedgerData.optJSONObject(i).optDouble("price", 0);
        }
        txtTotal.setText("Total : " + Globals.formatter.format(total));
    }
}
