/*
 * Builds a list of send targets for the text in extra "Data" and starts whichever one the user
 * taps. Labels and ready-made intents go into two parallel lists in the same order. SMS is always
 * first. The package-specific entry is added only when General.isAppAvailable reports it, and the
 * share chooser is always last. A successful launch returns RESULT_OK and closes the screen.
 */
package com.renlalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

// Picks the app that gets a slip's text (extra "Data", already on the clipboard): the phone's
// SMS to extra "PhoneNo", Viber when it is installed, or any app that takes shared text.
public class frmChooseApp extends AppCompatActivity {
    ListView lstData;
    TextView lblTitle;
    /**
     * AppNames and AppIntents must keep the same length and order, because a row position from
     * AppNames is used directly as the index into AppIntents.
     */
    List<String> AppNames = new ArrayList<>();
    List<Intent> AppIntents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_choose_app);
        lstData = findViewById(R.id.lstData);
        lblTitle = findViewById(R.id.lblTitle);

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String data = intent.getStringExtra("Data");
        // A missing PhoneNo becomes "" so the URI is "smsto:" rather than "smsto:null", and the
        // SMS app then opens with no recipient filled in.
        String phoneNo = intent.getStringExtra("PhoneNo") == null ? "" : intent.getStringExtra("PhoneNo");
        lblTitle.setText(title);
        setTitle(title);
        // Only the exact string "0" hides the label; a missing ShowToolbar extra leaves it
        // visible.
        lblTitle.setVisibility("0".equals(intent.getStringExtra("ShowToolbar")) ? View.GONE : View.VISIBLE);

        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
        sms.putExtra("sms_body", data);
        AppNames.add("SMS");
        AppIntents.add(sms);
        if (General.isAppAvailable(this, "com.viber.voip")) {
            Intent viber = new Intent(Intent.ACTION_SEND);
            viber.setType("text/plain");
            viber.setPackage("com.viber.voip");
            viber.putExtra(Intent.EXTRA_TEXT, data);
            AppNames.add("Viber");
            AppIntents.add(viber);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, data);
        AppNames.add("Share");
        // The share intent is wrapped in a system chooser with the same title, so the user picks
        // the receiving app each time.
        AppIntents.add(Intent.createChooser(share, title));

        lstData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppNames));
        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If startActivity throws, for example because nothing handles the intent, the
                    // message is toasted and the screen stays open with no result set.
                    startActivity(AppIntents.get(position));
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
