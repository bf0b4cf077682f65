/*
 * Sends extra "Message" to extra "PhoneNumber" by one of two paths, then closes. When
 * g.getSMSMethod() is 1, it builds a GET URL on General.SMSURL() and finishes from whichever
 * Volley callback fires. For any other value, it splits the text into 67-character parts, hands
 * them to SmsManager and finishes at once. No layout is set.
 */
package com.renlalia;

import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

// Sends extra "Message" to extra "PhoneNumber": by the phone itself (SMS method 0) or through
// the SMS gateway set in the settings (method 1), then closes.
public class frmSendSMS extends AppCompatActivity {
    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phoneNumber = getIntent().getStringExtra("PhoneNumber");
        String message = getIntent().getStringExtra("Message");

        // On this path the activity stays open until the gateway answers, and it finishes on
        // success and on error alike.
        if (g.getSMSMethod() == 1) {
            // SMSURL() must already end where a parameter can follow, because "phone=" is appended
            // directly. Both values are URL-encoded so spaces or "&" cannot split the query.
            String url = General.SMSURL() + "phone=" + Uri.encode(phoneNumber) + "&message=" + Uri.encode(message);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "SMS gateway error.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
            SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
        } else {
            try {
                // Myanmar text goes as UCS-2: 67 characters a part of a long message
                ArrayList<String> parts = new ArrayList<>();
                // A 150-character message splits into parts 0–66, 67–133 and 134–149. A null
                // message throws here, and the catch shows the error.
                for (int i = 0; i < message.length(); i += 67) {
                    parts.add(message.substring(i, Math.min(message.length(), i + 67)));
                }
                SmsManager.getDefault().sendMultipartTextMessage(phoneNumber, null, parts, null, null);
                Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs whether the send succeeded or failed.
            finish();
        }
    }
}
