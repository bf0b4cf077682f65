package com.renlalia;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// The help card of the customer and agent homes: the office's help text that the login gave.
public class frmHelp extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_help);
        txtHelp = findViewById(R.id.txtHelp);
        txtHelp.setText(g.getHelpText());
        txtHelp.setMovementMethod(new ScrollingMovementMethod());
    }
}
