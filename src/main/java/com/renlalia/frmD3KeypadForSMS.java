/*
 * Shows a bottom-anchored numeric keypad window where the user enters a code and then a price, and
 * hands both back to the activity that started it. Each keypad button writes into whichever field
 * the isCode flag selects. KeyPressEnter first normalises and checks the code, then checks the
 * price against the code. On success SendInfoToMain packs the code, the price and the keypad, save
 * and print flags into a RESULT_OK intent and finishes. CancelMe returns RESULT_CANCELED with
 * empty values, and the PressEnterKey flag stops a second submit while one is already in progress.
 */
package com.renlalia;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class frmD3KeypadForSMS extends AppCompatActivity {

    EditText txtCode, txtPrice;
    GridLayout KBLayout, SC0Layout, SC1Layout, SC2Layout;
    Button btnCancel, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn00, btn000, btnTri, btnms, btnr, btnrs, btnenter, btnback, btnSave;
    CheckBox chkPrint;

    MediaPlayer beep;
    /**
     * Parsed in onCreate from the HotData and BlockData string extras; HotData is parsed first, so
     * if BlockData fails to parse, HotData is already replaced and BlockData keeps this empty
     * default.
     */
    JSONArray HotData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    private Toast backToast;
    private long backPressTime = 0;
    /**
     * True while txtPrice still shows the price passed in by the caller, so the first digit, "00",
     * "000" or backspace clears it instead of appending to it.
     */
    private boolean PriceFirstTime = false;
    boolean isShowShortcut = false;
    /**
     * Guard for Enter and Save: set on the first press and cleared only on a failed check or after
     * the code stage, so repeated taps cannot submit twice; a successful submit finishes the
     * activity.
     */
    boolean PressEnterKey = false;
    private SQLiteDBHandler db;

    Switch kbSwitch;
    /**
     * Selects the target field for every keypad button and the branch KeyPressEnter takes; true
     * means txtCode, false means txtPrice.
     */
    boolean isCode = false;
    TextView title;
    /**
     * Trimmed text of the field just edited, used only to place the cursor at its end.
     */
    String text = "";
    /**
     * Set only by btnSave; SendInfoToMain reads it to send SaveStatus "1" and to force ShowKeypad
     * to "0".
     */
    boolean SaveStatus = false;
    boolean PrintStatus = false;

    /**
     * Shared singleton that holds the keyboard status read at start and written back when kbSwitch
     * changes.
     */
    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_d3_keypad_for_sms);
        // The database handler is created before the try block so the kbSwitch listener can
        // persist the keyboard status.
        db = new SQLiteDBHandler(this);
        try {

            Intent intent = getIntent();
            String val1 = intent.getStringExtra("HotData");
            String val2 = intent.getStringExtra("BlockData");
            // The Price extra pre-fills txtPrice below, which is why PriceFirstTime starts as
            // true.
            String strPrice = intent.getStringExtra("Price");

            try {
                HotData = new JSONArray(val1);
                BlockData = new JSONArray(val2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int dmWidth = displayMetrics.widthPixels;
            int dmHeight = displayMetrics.heightPixels;
            // Window height is 390dp plus half the navigation bar, e.g. density 2.0 gives 780px,
            // and a 96px bar adds 48px for 828px in total.
            int maxHeight = dpToPx(390);

            int navBarHeight = getNavigationBarHeight();
            maxHeight = maxHeight + navBarHeight / 2;

            // Width is 98% of the display, e.g. 1080px becomes 1058px after truncation to int.
            getWindow().setLayout((int) (dmWidth * 0.98), maxHeight);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Bottom gravity with zero offsets pins the shortened window to the bottom edge, so it
            // sits over the caller like a keyboard.
            params.gravity = Gravity.BOTTOM;
            params.x = 0;
            params.y = 0;
            getWindow().setAttributes(params);
            g.getUserLanguage();

            txtCode = (EditText) findViewById(R.id.txtCode);
            txtPrice = (EditText) findViewById(R.id.txtPrice);
            KBLayout = (GridLayout) findViewById(R.id.KBLayout);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btn0 = (Button) findViewById(R.id.btn0);
            btn1 = (Button) findViewById(R.id.btn1);
            btn2 = (Button) findViewById(R.id.btn2);
            btn3 = (Button) findViewById(R.id.btn3);
            btn4 = (Button) findViewById(R.id.btn4);
            btn5 = (Button) findViewById(R.id.btn5);
            btn6 = (Button) findViewById(R.id.btn6);
            btn7 = (Button) findViewById(R.id.btn7);
            btn8 = (Button) findViewById(R.id.btn8);
            btn9 = (Button) findViewById(R.id.btn9);
            btn00 = (Button) findViewById(R.id.btn00);
            btn000 = (Button) findViewById(R.id.btn000);
            btnTri = (Button) findViewById(R.id.btnTri);

            btnms = (Button) findViewById(R.id.btnms);
            btnr = (Button) findViewById(R.id.btnr);
            btnrs = (Button) findViewById(R.id.btnrs);
            btnenter = (Button) findViewById(R.id.btnenter);
            btnback = (Button) findViewById(R.id.btnback);
            kbSwitch = (Switch) findViewById(R.id.KBSwitch);
            // Sets a fixed label string on the cancel button.
            btnCancel.setText("\u1015\u102d\u1010\u103a");
            btnSave = (Button) findViewById(R.id.btnSave);


            chkPrint = (CheckBox) findViewById(R.id.chkPrint);
            chkPrint.setText("Print");
            // The print checkbox starts hidden and unchecked, and SendInfoToMain reads its checked
            // state directly for PrintStatus.
            chkPrint.setVisibility(View.INVISIBLE);
            chkPrint.setChecked(false);

            // Selecting all text on focus lets a new entry replace the old one when a field is
            // refocused.
            txtCode.setSelectAllOnFocus(true);
            txtPrice.setSelectAllOnFocus(true);

            txtPrice.setText(strPrice);

            // The activity opens in code entry with the keypad shown and the code field
            // highlighted; the price stays marked as pre-filled until it is first typed over.
            PriceFirstTime = true;
            isCode = true;
            ShowKeyPad(true);
            // TYPE_NULL stops either field from opening the soft keyboard, so input comes from the
            // on-screen keypad buttons.
            txtCode.setInputType(InputType.TYPE_NULL);
            txtPrice.setInputType(InputType.TYPE_NULL);
            UIUtil.hideKeyboard(this);
            SetCodeFocusColor();

            // Hides the soft keyboard whenever its visibility changes, whether it opened or
            // closed.
            KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                }
            });

            // A stored status of 0 leaves the switch off; any other value turns it on.
            if (g.getKeyboardStatus() == 0) {
                kbSwitch.setChecked(false);
            } else {
                kbSwitch.setChecked(true);
            }

            // Toggling stores the new status in Globals and in the database. On hides the soft
            // keyboard; off shows it for txtCode.
            kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (kbSwitch.isChecked()) {
                            g.setKeyboardStatus(1);
                            db.updateOfflineKeyboardStatus(1);
                            UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                        } else {
                            g.setKeyboardStatus(0);
                            db.updateOfflineKeyboardStatus(0);
                            UIUtil.showKeyboard(getApplicationContext(), txtCode);
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            // Both focus listeners ignore hasFocus, so whichever field's listener fires last
            // decides isCode. When focus moves from code to price, the price listener fires after
            // the code one and leaves isCode false.
            txtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    isCode = true;
                    SetCodeFocusColor();
                }
            });

            txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    isCode = false;
                    SetPriceFocusColor();
                }
            });

            // A hardware or IME Enter key-down on the code field runs the same submit path as
            // btnenter. Returning true consumes the event so the field does not also handle it.
            txtCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });

            // Forces isCode to false before submitting so Enter on the price field always takes
            // the price branch.
            txtPrice.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        isCode = false;
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelMe();
                }
            });

            // Digit handler pattern shared by btn0 to btn9, btn00 and btn000: play the key sound,
            // append to the active field, then move the cursor to the end.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "1");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        // With a pre-filled price of "500", pressing 1 clears it first, so the
                        // field reads "1" rather than "5001".
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "1");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "2");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "2");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "3");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "3");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "4");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "4");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "5");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "5");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "6");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "6");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "7");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "7");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "8");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "8");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "9");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "9");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "0");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "0");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // Appends two zeros in one press; btn000 below appends three.
            btn00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "00");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "00");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "000");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        txtPrice.setText(txtPrice.getText() + "000");
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // Only acts in code entry: it replaces the whole code with "T" and submits at once, so
            // it moves to price entry if D3Utility accepts "T".
            btnTri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText("T");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter();
                    }
                }
            });

            // Appends "R" to the code and submits immediately, e.g. "123" becomes "123R";
            // CheckPriceValidCode later accepts the four-character form only as three numeric
            // characters plus "R".
            btnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "R");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter();
                    }
                }
            });

            // Appends "/" to the price only and clears PriceFirstTime, so a pre-filled "500"
            // becomes "500/" and a following 2 gives "500/2" instead of wiping the field.
            btnrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (!isCode) {
                        txtPrice.setText(txtPrice.getText() + "/");
                        PriceFirstTime = false;
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // Appends "*" to the trimmed code and submits automatically once the code reaches
            // three characters, e.g. "12" becomes "12*" and is submitted, while "1*" waits for one
            // more key.
            btnms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        txtCode.setText(txtCode.getText().toString().trim() + "*");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        if (text.length() == 3) {
                            KeyPressEnter();
                        }
                    }
                }
            });

            // Deletes the last character of the active field; an empty field is left as it is.
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());

                    if (isCode) {
                        String PassCodeStr = txtCode.getText().toString().trim();
                        if (PassCodeStr.length() >= 1) {
                            String RemovedStr = PassCodeStr.substring(0, PassCodeStr.length() - 1);
                            txtCode.setText(RemovedStr);
                            text = txtCode.getText().toString().trim();
                            txtCode.setSelection(text.length());
                        }
                    } else {
                        // On a still pre-filled price, the first backspace clears the whole field,
                        // and the length check then finds nothing more to remove.
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        String priceText = txtPrice.getText().toString().trim();
                        if (priceText.length() >= 1) {
                            String RemovedStr = priceText.substring(0, priceText.length() - 1);
                            txtPrice.setText(RemovedStr);
                            text = txtPrice.getText().toString().trim();
                            txtPrice.setSelection(text.length());
                        }
                    }
                }
            });

            btnenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated presses while a previous enter is still pending
                    if (PressEnterKey) {
                        return;
                    }
                    // Cleared again by KeyPressEnter after the code stage or on any failed price
                    // check; a successful price check finishes the activity instead.
                    PressEnterKey = true;

                    if (PressEnterKey) {
                        General.PlayKeyPressSound(getApplicationContext());
                        KeyPressEnter();
                    }
                }
            });

            // Save uses the same PressEnterKey guard and goes straight to SendInfoToMain, without
            // running KeyPressEnter's code and price checks.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PressEnterKey) {
                        return;
                    }
                    PressEnterKey = true;

                    if (PressEnterKey) {
                        // Marks the result as a save, and PrintStatus mirrors the hidden checkbox,
                        // which is unchecked unless something checks it.
                        SaveStatus = true;
                        if (chkPrint.isChecked()) {
                            PrintStatus = true;
                        } else {
                            PrintStatus = false;
                        }

                        SendInfoToMain();
                    }
                }
            });


        } catch (Exception ex) {
            // Any exception during setup is shown as a long toast, and the rest of the setup after
            // the failing line is skipped.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Immersive sticky mode keeps the status and navigation bars hidden: a swipe brings them back
     * for a moment, then they hide again without the layout resizing.
     */
    private void HideNavigationBar() {

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Returns the pixel difference between the real display height and the usable height, e.g.
     * real 2400 and usable 2280 give 120. It returns 0 when there is no difference.
     */
    private int getNavigationBarHeight() {
        // getRealMetrics only exists from API 17, so older devices report 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Converts using the system display density and truncates, e.g. 390dp at density 2.625 is
     * 1023.75, which becomes 1023px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same truncation, e.g. 1023px at density 2.625 gives 389dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Two-stage submit chosen by isCode. In code entry it normalises and checks the code, then
     * moves focus to the price. In price entry it checks the price against the code and returns
     * the result. Every failure clears PressEnterKey so the user can try again.
     */
    private void KeyPressEnter() {
        try {
            if (isCode) {
                // The price highlight is applied before checking, and a failed check below
                // switches it back to the code field.
                SetPriceFocusColor();
                String txtcode = txtCode.getText().toString();
                // The code shown and validated from here on is the one D3Utility.GetReplaceCode
                // returns, not the raw typed text.
                String NewCode = D3Utility.GetReplaceCode(txtcode);
                txtCode.setText(NewCode);
                // Released before validation because this stage never finishes the activity.
                PressEnterKey = false;
                // A valid code moves focus to txtPrice, whose focus listener then sets isCode
                // false so the next Enter runs the price branch. An invalid code keeps focus, and
                // isCode, on the code field.
                if (D3Utility.CheckValidCode(txtCode.getText().toString())) {
                    General.PlayCorrectSound(getApplicationContext());
                    txtPrice.requestFocus();
                    SetPriceFocusColor();
                } else {
                    General.PlayIncorrectSound(getApplicationContext());
                    txtCode.requestFocus();
                    SetCodeFocusColor();
                }
                isShowShortcut = false;

            } else {
                // The empty check uses the untrimmed text, and CheckPriceValidCode then works on
                // the trimmed price and code.
                if (txtPrice.getText().toString().length() > 0) {
                    // The code is checked twice: first against the price form here, then again
                    // with D3Utility.CheckValidCode, because txtCode may have been edited after
                    // the code stage.
                    if (CheckPriceValidCode()) {
                        if (D3Utility.CheckValidCode(txtCode.getText().toString())) {
                            SaveStatus = false;
                            PrintStatus = false;
                            // A plain Enter submit sends SaveStatus and PrintStatus as false,
                            // which is what SendInfoToMain writes as "0".
                            SendInfoToMain();
                        } else {
                            PressEnterKey = false;
                            General.PlayIncorrectSound(getApplicationContext());
                            Toast.makeText(getApplicationContext(), "Incorrect Code", Toast.LENGTH_SHORT).show();
                            txtPrice.requestFocus();
                        }
                    } else {
                        PressEnterKey = false;
                        General.PlayIncorrectSound(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                        txtPrice.requestFocus();
                    }
                } else {
                    PressEnterKey = false;
                    General.PlayIncorrectSound(getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                    txtPrice.requestFocus();
                }

            }
        } catch (Exception ex) {
            // Any exception releases the Enter guard and shows its message, so the keypad stays
            // usable.
            PressEnterKey = false;
            Toast.makeText(getApplicationContext(), "error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the RESULT_OK intent with all values as strings and finishes the activity. ShowKeypad
     * comes from kbSwitch, so the caller learns whether the switch was on.
     */
    private void SendInfoToMain() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Code", txtCode.getText().toString());
        returnIntent.putExtra("Price", txtPrice.getText().toString());
        if (kbSwitch.isChecked()) {
            returnIntent.putExtra("ShowKeypad", "1");
        } else {
            returnIntent.putExtra("ShowKeypad", "0");
        }

        // This second ShowKeypad put replaces the value set just above, so a save always reports
        // "0" whatever the switch shows. The order of the two puts matters.
        if (SaveStatus == true) {
            returnIntent.putExtra("SaveStatus", "1");
            returnIntent.putExtra("ShowKeypad", "0");
        } else {
            returnIntent.putExtra("SaveStatus", "0");
        }

        // PrintStatus is taken from the checkbox at send time, not from the PrintStatus field.
        if (chkPrint.isChecked()) {
            returnIntent.putExtra("PrintStatus", "1");
        } else {
            returnIntent.putExtra("PrintStatus", "0");
        }


        // setResult must come before finish so the caller receives the intent.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Back-out path: RESULT_CANCELED with empty Code and Price extras and no status flags.
     */
    private void CancelMe() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Code", "");
        returnIntent.putExtra("Price", "");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    // Checks that the entered code fits the price form ("/" split prices need a
    // three-digit code that is not all the same digit).
    private boolean CheckPriceValidCode() {

        // The price and code are trimmed here, so the spaces the empty check in KeyPressEnter
        // counted do not affect these checks.
        String TmpPrice = txtPrice.getText().toString().trim();
        String TmpCode = txtCode.getText().toString().trim();

        String a, b, c;
        int ixPos = TmpPrice.indexOf("/");
        // With "/" in the price, e.g. "500/200", the code must be exactly three characters, not
        // all the same, and accepted by Globals.isNumeric. So "123" can pass, while "111" and "12"
        // return false.
        if (ixPos >= 0) {
            if (TmpCode.length() == 3) {
                a = TmpCode.substring(0, 1);
                b = TmpCode.substring(1, 2);
                c = TmpCode.substring(2);
                // Comparing the three single-character substrings rejects codes such as "777"
                // before the numeric check runs.
                if (a.equals(b) && b.equals(c)) {
                    return false;
                }

                if (Globals.isNumeric(TmpCode.substring(0, 3)) == false) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // Without "/", four code forms are accepted: three characters (numeric or with one
            // "*"), three numeric characters plus "R", or "T" alone. Any other length returns
            // false.
            if (TmpCode.length() == 3) {
                // Only the first "*" is located, and the two other characters must each pass
                // Globals.isNumeric, e.g. "1*2" checks "1" and "2", and "*45" checks "4" and "5".
                if (TmpCode.indexOf('*') >= 0) {

                    int idx = TmpCode.indexOf('*');
                    if (idx == 0) {
                        a = TmpCode.substring(1, 2);
                        b = TmpCode.substring(2);

                        if (Globals.isNumeric(a) == false) {
                            return false;
                        }
                        if (Globals.isNumeric(b) == false) {
                            return false;
                        }
                    } else if (idx == 1) {
                        a = TmpCode.substring(0, 1);
                        b = TmpCode.substring(2);

                        if (Globals.isNumeric(a) == false) {
                            return false;
                        }
                        if (Globals.isNumeric(b) == false) {
                            return false;
                        }
                    } else if (idx == 2) {
                        a = TmpCode.substring(0, 1);
                        b = TmpCode.substring(1, 2);

                        if (Globals.isNumeric(a) == false) {
                            return false;
                        }
                        if (Globals.isNumeric(b) == false) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if (Globals.isNumeric(TmpCode) == false) {
                    return false;
                }
            } else if (TmpCode.length() == 4) {
                if (Globals.isNumeric(TmpCode.substring(0, 3)) && TmpCode.substring(3).equals("R")) {
                    // OK
                } else {
                    return false;
                }

            } else if (TmpCode.length() == 1) {
                // The single-character form accepts only "T", which btnTri produces.
                if (TmpCode.equals("T")) {
                    // OK
                } else {
                    return false;
                }

            } else {
                // Codes of length 0, 2 or 5 and more fail when there is no "/" in the price.
                return false;
            }

            return true;
        }
        // Reached only after the "/" branch finds no reason to reject the code.
        return true;
    }

    /**
     * Highlights the code field and resets the price border; SetPriceFocusColor does the reverse,
     * so exactly one field looks selected.
     */
    private void SetCodeFocusColor() {
        txtCode.setBackgroundResource(R.drawable.selectedtextbox);
        txtPrice.setBackgroundResource(R.drawable.textbox_border);
    }

    private void SetPriceFocusColor() {
        txtCode.setBackgroundResource(R.drawable.textbox_border);
        txtPrice.setBackgroundResource(R.drawable.selectedtextbox);
    }

    /**
     * GONE removes the keypad grid from layout entirely rather than leaving an empty space.
     */
    private void ShowKeyPad(boolean isShow) {
        if (isShow) {
            KBLayout.setVisibility(View.VISIBLE);
        } else {
            KBLayout.setVisibility(View.GONE);
        }
    }

}
