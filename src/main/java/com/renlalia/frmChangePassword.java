/*
 * Lets the signed-in user change their password. The new password must be non-empty and equal to
 * its confirmation before changePassword posts the user id, the new password and the old password
 * through the shared Volley queue. A mismatch writes a message to txtMessage, chosen by
 * g.getUserLanguage(), both when the confirm field loses focus and when the button is pressed. A
 * "Success" reply opens the main menu and closes this screen; any other reply shows a toast about
 * the old password.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class frmChangePassword extends AppCompatActivity {
    Globals g = Globals.getInstance();
    EditText txtOldPassword;
    EditText txtPassword;
    EditText txtConfirmPassword;
    TextView txtMessage;
    Button cmdLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_change_password);

        txtOldPassword = (EditText)findViewById(R.id.txtOldPassword);
        txtPassword = (EditText)findViewById(R.id.txtPassword);
        txtConfirmPassword = (EditText)findViewById(R.id.txtComfirmPassword);
        txtMessage= (TextView)findViewById(R.id.txtMessage);
        cmdLogin = (Button)findViewById(R.id.cmdLogin);

        txtMessage.setText("");


        // Runs only when focus leaves the confirm field, and only if a new password has been
        // typed. A match clears the message; an empty new password leaves any earlier message in
        // place.
        txtConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus==false) {
                    if (!txtPassword.getText().toString().isEmpty()) {
                        if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                            if (g.getUserLanguage().equals("Unicode")){
                                txtMessage.setText("Password များမတူပါ။");
                            } else {
                                txtMessage.setText("Password မ်ားမတူပါ။");
                            }

                        } else {
                            txtMessage.setText("");
                        }
                    }
                }
            }
        });

        // Checks run in order: an empty new password gives a toast, a mismatch gives the message,
        // and only then is the request sent. The old password is not checked here and is sent as
        // typed, even when empty.
        cmdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(),"New Password is required!",Toast.LENGTH_LONG).show();
                } else if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                    if (g.getUserLanguage().equals("Unicode")){
                        txtMessage.setText("Password များမတူပါ။");
                    } else {
                        txtMessage.setText("Password မ်ားမတူပါ။");
                    }
                } else {
                    txtMessage.setText("");
                    changePassword();
                }

            }
        });

    }

    /**
     * Finishing after starting the main screen keeps back navigation from returning to this form.
     */
    private void ShowMainMenu(){
        Intent i = MainActivity.Home(this);
        startActivity(i);
        finish();
    }

    private void changePassword() {
        String changePasswordUrl = getString(R.string.base_url) +"/user/changePasswordForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("pwd", txtPassword.getText().toString());
        params.put("oldpwd", txtOldPassword.getText().toString());

        JSONObject jsonBody = new JSONObject(params);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, changePasswordUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resultResponse = response.getString("Result");

                    // Every Result other than "Success" is reported as a wrong old password,
                    // whatever the server actually sent.
                    if (resultResponse.equals("Success")) {
                        ShowMainMenu();
                    } else {
                        //display error
                        Toast.makeText(getApplicationContext(),"Old Password is not Correct!",Toast.LENGTH_LONG).show();

                    }
                } catch (Exception ex) {
                    //display error
                    Toast.makeText(frmChangePassword.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.

                Toast.makeText(frmChangePassword.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        // The arguments are the initial timeout in milliseconds (0), the maximum retry count (1)
        // and the backoff multiplier (1.0). A retry resends the same change request.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0,1,1.0f));
        queue.add(jsObjRequest);



    }

}
