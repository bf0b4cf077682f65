/*
 * Runs a bottom-anchored keypad window that collects a code and a price, checks them, and hands
 * them back to the activity that started it as string extras on the result Intent. Entry goes
 * through two steps, and the isCode flag decides which step is active. While it is true, digit and
 * shortcut buttons edit txtCode, and KeyPressEnter checks the code against D3Utility and the block
 * and hot lists before moving focus to txtPrice. While it is false, keys edit txtPrice, and
 * KeyPressEnter checks the price format and minimum, then calls SendInfoToMain, which sets
 * RESULT_OK and finishes. Cancel finishes with RESULT_CANCELED instead, and the keyboard switch
 * stores its state both in Globals and on the server.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller supplies "HotData" and "BlockData" as JSON array strings plus a starting "Price". The
 * activity returns "Code", "Price", "ShowKeypad", "SaveStatus" and "PrintStatus", all as strings,
 * and the flag values are always "1" or "0".
 */
public class frmD3Keypad extends AppCompatActivity {

    EditText txtCode;
    EditText txtPrice;
    CheckBox chkPrint;
    Button btnShortcut,btnCancel;
    Button btnApar,btnF,btnM,btnW,btnBr,btnFS,btnMS,btnWS,btnK,btnKP;
    Button btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn00,btn000;
    Button btnTri,btnms,btnr,btnrs,btnenter,btnback,btnSave;
    GridLayout KBLayout,SC0Layout,SC1Layout,SC2Layout;
    TextView title;
    /**
     * Objects whose "code" string is compared exactly with the typed code. A match plays the hot
     * sound but still lets entry continue to the price.
     */
    JSONArray HotData = new JSONArray();
    /**
     * Objects whose "code" string, when it matches the normalized code exactly, stops entry and keeps
     * focus on the code field.
     */
    JSONArray BlockData = new JSONArray();
    private Toast backToast;
    private long backPressTime = 0L;
    /**
     * True while txtPrice still holds the price passed in by the caller. The first digit or
     * backspace aimed at the price clears it, so typing replaces the value instead of appending to
     * it. For example, a prefilled "100" followed by key 5 becomes "5", not "1005".
     */
    private boolean PriceFirstTime = false;
    boolean isShowShortcut = false;
    /**
     * Set when an Enter or Save press is accepted. KeyPressEnter clears it on every failure path
     * and after a code step, but not when it sends the result. The Enter and Save handlers read it
     * to drop any press that comes while it is still set.
     */
    boolean PressEnterKey = false;
    /**
     * Chooses the field that digit keys write into and the branch that KeyPressEnter takes. It is
     * set by the focus listeners, by onCreate, and by the hardware Enter listener on txtPrice.
     */
    boolean isCode = false;
    /**
     * Scratch copy of the edited field's trimmed text. It is used only to put the cursor at the
     * end after each change.
     */
    String text = "";
    /**
     * Copied into the "SaveStatus" extra by SendInfoToMain. The Save button sets it true, and a
     * normal price Enter sets it false.
     */
    boolean SaveStatus = false;
    boolean PrintStatus = false;
    /**
     * Process-wide singletons that supply user settings (language, unit, minimum, user type, print
     * and keyboard preferences) and the sound helpers.
     */
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    MediaPlayer beep;
    Switch kbSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_d3_keypad);
        Intent objIntent = getIntent();
        // Any of these extras may be absent. The arrays fall back to the empty JSONArray defaults
        // only when parsing throws a JSONException.
        String strHotData = objIntent.getStringExtra("HotData");
        String strBlockData = objIntent.getStringExtra("BlockData");
        String strPrice = objIntent.getStringExtra("Price");
        // The two arrays are assigned one after the other. If HotData parses but BlockData throws,
        // HotData keeps its parsed contents and BlockData stays empty.
        try {
            HotData = new JSONArray(strHotData);
            BlockData = new JSONArray(strBlockData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int heightDp = 390;
        // The fixed 390 dp keypad height is converted with the system display density.
        int heightPixel = dpToPx(heightDp);

        int navibarHeight = getNavigationBarHeight();

        // Half the navigation bar height is added to the window height. For example, at density
        // 2.0 with a 96 px bar, this gives 780 + 48 = 828 px.
        int finalHeight = heightPixel + (navibarHeight/2);

        // The window is sized to 98% of the usable screen width. Together with the bottom gravity
        // below, this makes the activity sit as a panel above the navigation bar instead of
        // filling the screen.
        getWindow().setLayout((int) (screenWidth * 0.98), finalHeight);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Bottom gravity with zero offsets pins the panel to the lower edge of the screen.
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        getWindow().setAttributes(params);

        final String language = g.getUserLanguage();
        txtCode = findViewById(R.id.txtCode);
        txtPrice = findViewById(R.id.txtPrice);
        KBLayout = findViewById(R.id.KBLayout);
        SC0Layout = findViewById(R.id.SC0Layout);
        SC1Layout = findViewById(R.id.SC1Layout);
        SC2Layout = findViewById(R.id.SC2Layout);


        btnShortcut = findViewById(R.id.btnShortcut);
        btnCancel = findViewById(R.id.btnCancel);
        btnApar = findViewById(R.id.btnApar);
        btnF = findViewById(R.id.btnF);
        btnM = findViewById(R.id.btnM);
        btnW = findViewById(R.id.btnW);
        btnBr = findViewById(R.id.btnBr);
        btnFS = findViewById(R.id.btnFS);
        btnMS = findViewById(R.id.btnMS);
        btnWS = findViewById(R.id.btnWS);
        btnK = findViewById(R.id.btnK);
        btnKP = findViewById(R.id.btnKP);

        btn0 = findViewById(R.id.btn0);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn00 = findViewById(R.id.btn00);
        btn000 = findViewById(R.id.btn000);

        btnTri = findViewById(R.id.btnTri);
        btnms = findViewById(R.id.btnms);
        btnr = findViewById(R.id.btnr);
        btnrs = findViewById(R.id.btnrs);
        btnenter = findViewById(R.id.btnenter);
        btnback = findViewById(R.id.btnback);
        kbSwitch = findViewById(R.id.KBSwitch);

        // set cancel button text
        if (language.equals("Unicode")) {
            btnCancel.setText("\u1015\u102d\u1010\u103a");
        } else {
            btnCancel.setText("\u1015\u102d\u1010\u1039");
        }

        // save button
        btnSave = findViewById(R.id.btnSave);

        // check box print
        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");
        // The print checkbox starts from the user's print-voucher preference. Only the value 1
        // counts as checked.
        if (g.getUserPrintVoucher()==1) {
            chkPrint.setChecked(true);
        }
        else {
            chkPrint.setChecked(false);
        }

        // All three shortcut rows start hidden. Only btnShortcut shows them, and KeyPressEnter
        // hides them again after each code step.
        SC0Layout.setVisibility(View.GONE);
        SC1Layout.setVisibility(View.GONE);
        SC2Layout.setVisibility(View.GONE);

        txtCode.setSelectAllOnFocus(true);
        txtPrice.setSelectAllOnFocus(true);
        // The caller's price is shown as the default. PriceFirstTime makes the first price
        // keystroke overwrite it.
        txtPrice.setText(strPrice);
        PriceFirstTime = true;
        isCode = true;
        ShowKeyPad(true);
        // TYPE_NULL keeps a software input method from typing into the fields. Text then changes
        // only through the on-screen buttons and the key listeners below.
        txtCode.setInputType(InputType.TYPE_NULL);
        txtPrice.setInputType(InputType.TYPE_NULL);
        UIUtil.hideKeyboard(this);
        SetCodeFocusColor();

        // Whenever the soft keyboard's visibility changes, it is hidden again for the focused
        // view. This keeps the custom keypad as the only way to enter text.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
            }
        });

        // The switch is set before its listener is attached further down. Restoring the saved
        // state therefore does not trigger a server update or a keyboard change.
        if (g.getKeyboardStatus()==0) {
            kbSwitch.setChecked(false);
        }
        else {
            kbSwitch.setChecked(true);
        }

        // Toggles the shortcut rows. Only one row is shown, chosen by the code length: one
        // character shows SC0, two show SC1, three or more show SC2, and an empty code shows none.
        // When price is active, it always hides them and resets the toggle.
        btnShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCode) {
                    // set keypad shortcut
                    if (isShowShortcut) {
                        SC0Layout.setVisibility(View.GONE);
                        SC1Layout.setVisibility(View.GONE);
                        SC2Layout.setVisibility(View.GONE);
                        isShowShortcut = false;
                    }
                    else {
                        isShowShortcut = true;
                        String code = txtCode.getText().toString();
                        if (code.length()==1) {
                            SC0Layout.setVisibility(View.VISIBLE);
                            SC1Layout.setVisibility(View.GONE);
                            SC2Layout.setVisibility(View.GONE);
                        }
                        else if (code.length()==2) {
                            SC0Layout.setVisibility(View.GONE);
                            SC1Layout.setVisibility(View.VISIBLE);
                            SC2Layout.setVisibility(View.GONE);
                        }
                        else if (code.length()>2) {
                            SC0Layout.setVisibility(View.GONE);
                            SC1Layout.setVisibility(View.GONE);
                            SC2Layout.setVisibility(View.VISIBLE);
                        }
                        else {
                            SC0Layout.setVisibility(View.GONE);
                            SC1Layout.setVisibility(View.GONE);
                            SC2Layout.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    SC0Layout.setVisibility(View.GONE);
                    SC1Layout.setVisibility(View.GONE);
                    SC2Layout.setVisibility(View.GONE);
                    isShowShortcut = false;
                }

            }
        });

        // The stored status is updated locally first, then sent to the server. A failed request
        // does not roll back the local value. Turning the switch on hides the system keyboard, and
        // turning it off shows it on txtCode.
        kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (kbSwitch.isChecked()) {
                        g.setKeyboardStatus(1);
                        UpdateKeyBoardStatus(1);
                        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
                    }
                    else {
                        g.setKeyboardStatus(0);
                        UpdateKeyBoardStatus(0);
                        UIUtil.showKeyboard(getApplicationContext(), txtCode);
                    }
                }
                catch (Exception ex) {

                }

            }
        });
        // The focus flag argument is ignored, so these listeners fire on both gaining and losing
        // focus. isCode ends up following whichever of the two listeners ran last.
        txtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                isCode = true;
                SetCodeFocusColor();
            }
        });
        txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                isCode = false;
                SetPriceFocusColor();
            }
        });
        // A hardware or IME Enter press on the code field runs the same submit path as the
        // on-screen Enter. The event is consumed so the field gets no newline.
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_ENTER)) {
                    KeyPressEnter();
                    return true;
                }
                return false;
            }
        });
        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // isCode is forced to false first, so Enter on the price field always takes the
                // price branch, whatever the focus listeners last set.
                if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_ENTER)) {
                    isCode = false;
                    KeyPressEnter();
                    return true;
                }
                return false;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelMe();
            }
        });
        // Each shortcut button below edits txtCode with a fixed marker (appended, prepended or
        // wrapped around the text) and submits immediately. The code then passes through
        // D3Utility.GetReplaceCode and validation in KeyPressEnter.
        btnApar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText() + "X");
                KeyPressEnter();
            }
        });

        btnF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText() + "XX");
                KeyPressEnter();
            }
        });

        btnM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                // Wraps the current code in markers on both sides. For example, "5" becomes "X5X"
                // before it is submitted.
                txtCode.setText("X" + txtCode.getText() + "X");
                KeyPressEnter();
            }
        });

        btnW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                // Prepends two markers. For example, "5" becomes "XX5".
                txtCode.setText("XX" + txtCode.getText());
                KeyPressEnter();
            }
        });

        btnFS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                // Prepends "*". For example, "12" becomes "*12".
                txtCode.setText("*" + txtCode.getText());
                KeyPressEnter();
            }
        });
        btnMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                // Puts "*" between the first two characters. For example, "12" becomes "1*2". The
                // code needs at least two characters, because substring(1,2) throws on shorter
                // text, and this button's row is shown when the code has exactly two characters.
                txtCode.setText(txtCode.getText().toString().substring(0,1) + "*" + txtCode.getText().toString().substring(1,2));
                KeyPressEnter();
            }
        });
        btnWS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                // Appends "*". For example, "12" becomes "12*".
                txtCode.setText(txtCode.getText() + "*");
                KeyPressEnter();
            }
        });

        btnBr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText() + "B");
                KeyPressEnter();
            }
        });
        btnK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText() + "K");
                KeyPressEnter();
            }
        });
        btnKP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText() + "KP");
                KeyPressEnter();
            }
        });

        // Every digit key below follows the same pattern. In code mode it appends to txtCode. In
        // price mode it first clears a still-untouched prefilled price, then appends, and in both
        // cases it moves the cursor to the end.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "1");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
                    // The prefilled price is cleared only once. After that, digits append
                    // normally.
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "2");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "3");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());

                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "4");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "5");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "6");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "7");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "8");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "9");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    txtCode.setText(txtCode.getText() + "0");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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

        btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Appends two zeros in one press, in whichever field is active.
                    txtCode.setText(txtCode.getText() + "00");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Appends three zeros in one press.
                    txtCode.setText(txtCode.getText() + "000");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }
                else {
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

        btnTri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Replaces the whole code with "T" instead of appending, then submits. It does
                    // nothing while the price field is active.
                    txtCode.setText("T");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                    KeyPressEnter();
                }
            }
        });

        btnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Appends "R" and submits, but only in code mode.
                    txtCode.setText(txtCode.getText() + "R");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                    KeyPressEnter();
                }
            }
        });

        btnrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                // Adds the "/" separator that splits a price into two amounts. It does nothing in
                // code mode. CheckPriceValidCode and CheckMinAmount then treat the two sides
                // separately.
                if (!isCode) {
                    txtPrice.setText(txtPrice.getText() + "/");
                    PriceFirstTime = false;
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btnms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Appends "*" to the trimmed code and submits automatically once the code
                    // reaches three characters. For example, "12" becomes "12*" and is entered,
                    // while "1" becomes "1*" and waits for more input.
                    txtCode.setText(txtCode.getText().toString().trim() + "*");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                    if (text.length()==3) {
                        KeyPressEnter();
                    }
                }

            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                General.PlayKeyPressSound(getApplicationContext());
                if (isCode) {
                    // Removes the last character of the trimmed code. An empty code is left
                    // unchanged.
                    String strCode = txtCode.getText().toString().trim();
                    if (strCode.length() >= 1) {
                        String strNewCode = strCode.substring(0, strCode.length() - 1);
                        txtCode.setText(strNewCode);
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    }
                }
                else {
                    // As with digits, backspace on an untouched prefilled price clears the whole
                    // value first. The length check that follows then finds nothing left to
                    // remove.
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    String strPrice = txtPrice.getText().toString().trim();
                    if (strPrice.length() >= 1) {
                        String strNewPrice = strPrice.substring(0, strPrice.length() - 1);
                        txtPrice.setText(strNewPrice);
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            }
        });

        btnenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press is dropped while PressEnterKey is still set from an earlier press.
                // Otherwise the press is recorded and KeyPressEnter runs.
                if (PressEnterKey) {
                    return;
                }
                PressEnterKey = true;
                if (PressEnterKey) {
                    General.PlayKeyPressSound(getApplicationContext());
                    KeyPressEnter();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same rule as Enter. An accepted Save skips KeyPressEnter's
                // checks entirely and returns whatever the two fields hold, with SaveStatus set.
                if (PressEnterKey) {
                    return;
                }
                PressEnterKey = true;
                if (PressEnterKey) {
                    SaveStatus = true;
                    // PrintStatus mirrors the checkbox here. The extra itself is taken from
                    // chkPrint again inside SendInfoToMain.
                    if (chkPrint.isChecked()) {
                        PrintStatus = true;
                    }
                    else {
                        PrintStatus = false;
                    }
                    SendInfoToMain();
                }
            }
        });
    }

    /**
     * Requests sticky immersive mode, which hides both the status bar and the navigation bar and
     * lets the layout extend under them.
     */
    private void HideNavigationBar(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Estimates the navigation bar height as the real display height minus the usable height. For
     * example, 2400 real and 2256 usable gives 144 px. On API levels below 17, or when the two
     * heights are equal, it returns 0.
     */
    private int getNavigationBarHeight() {
        // getNavBarHeight
        int navigationBarHeight = 0;

        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                navigationBarHeight = realHeight - usableHeight;
        }

        return navigationBarHeight;
    }

    public static int dpToPx(int dp) {
        // The result is truncated, not rounded. For example, 390 dp at density 2.75 gives 1072.5,
        // which becomes 1072 px. It uses the system resources, not the activity's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // The inverse of dpToPx, also truncated.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Handles submit for both steps. In code mode it normalizes and checks the code, plays a
     * feedback sound, and moves focus to price or leaves it on the code. In price mode it checks
     * the price format, checks the code again, checks the minimum amount, and only then sends the
     * result. Any exception, such as an unparsable price, is caught, and the user sees it as a
     * toast.
     */
    private void KeyPressEnter() {
        try {
            if (isCode) {
                SetPriceFocusColor();
                String strCode = txtCode.getText().toString();
                // The code shown in the field is replaced with D3Utility's normalized form. The
                // validity check below runs on that normalized text.
                String strReplaceCode = D3Utility.GetReplaceCode(strCode);
                txtCode.setText(strReplaceCode);

                // The flag is cleared before any branch, so after a code step the next Enter press
                // is never dropped by the repeat guard.
                PressEnterKey = false;
                if(D3Utility.CheckValidCode(txtCode.getText().toString())) {
                    // block list is checked with the normalized code, hot list with the code as typed
                    if (checkinBlockList(strReplaceCode))
                    {
                        General.PlayBlockSound(getApplicationContext());
                        txtCode.requestFocus();
                        SetCodeFocusColor();
                    }
                    else
                    {
                        if (checkinHotList(strCode)) {
                            General.PlayHotSound(getApplicationContext());
                        }
                        else {
                            General.PlayCorrectSound(getApplicationContext());
                        }
                        // Moving focus to price fires txtPrice's focus listener, which switches
                        // isCode to false. That is what makes the next Enter take the price
                        // branch.
                        txtPrice.requestFocus();
                        SetPriceFocusColor();
                    }
                }
                else {
                    General.PlayIncorrectSound(getApplicationContext());
                    txtCode.requestFocus();
                    SetCodeFocusColor();
                }
                // The shortcut rows are hidden after every code step, whether it passed or failed,
                // and the toggle is reset so the next btnShortcut press shows a row again.
                isShowShortcut = false;
                SC0Layout.setVisibility(View.GONE);
                SC1Layout.setVisibility(View.GONE);
                SC2Layout.setVisibility(View.GONE);
            }
            else {
                // An empty price is rejected before any parsing, with the same message as a badly
                // formatted one.
                if (txtPrice.getText().toString().length() > 0) {
                    if (CheckPriceValidCode()) {
                        //check code again
                        if(D3Utility.CheckValidCode(txtCode.getText().toString())) {

                            if (CheckMinAmount()) {
                                // A normal Enter returns SaveStatus "0". Only the Save button
                                // returns "1".
                                SaveStatus = false;
                                PrintStatus = false;
                                SendInfoToMain();
                            }
                            else {
                                PressEnterKey = false;
                                General.PlayIncorrectSound(getApplicationContext());
                                Toast.makeText(getApplicationContext(), "Amount is less then minimun amount.", Toast.LENGTH_SHORT).show();
                                txtPrice.requestFocus();
                            }
                        }
                        else {
                            PressEnterKey = false;
                            General.PlayIncorrectSound(getApplicationContext());
                            Toast.makeText(getApplicationContext(), "Incorrect Code", Toast.LENGTH_SHORT).show();
                            txtPrice.requestFocus();
                        }
                    }
                    else {
                        PressEnterKey = false;
                        General.PlayIncorrectSound(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                        txtPrice.requestFocus();
                    }
                }
                else {
                    PressEnterKey = false;
                    General.PlayIncorrectSound(getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                    txtPrice.requestFocus();
                }

            }
        }
        catch (Exception ex) {
            PressEnterKey = false;
            Toast.makeText(getApplicationContext(), "error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the result extras from the current field text and finishes the activity. It runs only
     * after a valid price Enter or a Save press.
     */
    private void SendInfoToMain() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Code", txtCode.getText().toString());
        resultIntent.putExtra("Price", txtPrice.getText().toString());
        // "ShowKeypad" reports the switch state, unless SaveStatus overrides it below.
        if (kbSwitch.isChecked()) {
            resultIntent.putExtra("ShowKeypad", "1");
        }
        else {
            resultIntent.putExtra("ShowKeypad", "0");
        }

        // On Save, "ShowKeypad" is written a second time as "0". The later putExtra replaces the
        // earlier value for the same key.
        if (SaveStatus) {
            resultIntent.putExtra("SaveStatus", "1");
            resultIntent.putExtra("ShowKeypad", "0");
        }
        else {
            resultIntent.putExtra("SaveStatus", "0");
        }

        // The print extra is read from the checkbox, not from the PrintStatus field.
        if (chkPrint.isChecked()) {
            resultIntent.putExtra("PrintStatus", "1");
        }
        else {
            resultIntent.putExtra("PrintStatus", "0");
        }

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Returns RESULT_CANCELED with empty code and price extras, so the caller can tell a cancel
     * from a submit.
     */
    private void CancelMe() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Code", "");
        resultIntent.putExtra("Price", "");
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Checks whether a split price ("/") is allowed for the current code. A price without "/"
     * always passes. With "/", the code must be exactly three characters, not all the same, and
     * numeric according to Globals.isNumeric. For example, "123" with "10/20" passes, while "111",
     * "12" or "12*" fail.
     */
    private boolean CheckPriceValidCode() {
        String strPrice = txtPrice.getText().toString().trim();
        String strCode = txtCode.getText().toString().trim();

        // check r/s
        int i = strPrice.indexOf("/");
        if (i >= 0) {
            // -- There is r or s
            // - check bettle
            if (strCode.length() == 3) {
                String strD = strCode.substring(0, 1);
                String strS = strCode.substring(1, 2);
                String strT = strCode.substring(2);
                // A three-character code whose characters are all equal, such as "777", is refused
                // a split price before the numeric test runs.
                if ((strD.equals(strS)) && (strS.equals(strT))) {
                    // -- Error : Bettle code can not have r / s
                    return false;
                }
                else {
                    if (Globals.isNumeric(strCode.substring(0,3)) == false) {
                        // -- Code can not have r / s
                        return false;
                    }
                }
            }
            else {
                // -- Code can not have r / s
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that each price amount is at least the minimum and an exact multiple of it. Prices
     * without "/" are parsed whole, and split prices are parsed as two sides. With a minimum of 2,
     * "10" passes, "7" fails, and "10/3" fails on the right side. A minimum of 0 makes % yield
     * NaN, so every amount fails.
     */
    private boolean CheckMinAmount() {

        double MinAmount = g.getUserMinUnit();
        g.getUNIT();
        g.getUserUnit();
        double UserUnit = g.getUserUnit();


        double unit = g.getUNIT();
        double newAmount = 0;

        int i = txtPrice.getText().toString().indexOf("/");

        // For user types above 2, the minimum is recalculated. If the user unit is greater than
        // the global unit, the minimum becomes their ratio, for example 200 / 100 = 2. Otherwise
        // it keeps getUserMinUnit's value.
        if(g.getUserType() > 2){
            if (UserUnit <= unit)
                newAmount = MinAmount * 1;
            else
                newAmount = UserUnit / unit;

            MinAmount = newAmount;
        }

        // Only a "/" after the first character takes the split branch. A price starting with "/"
        // goes to the single-price parse, which throws, and KeyPressEnter catches the error and
        // shows it as a toast.
        if (i > 0) {
            // -- r / s need to divide
            String strPrice = txtPrice.getText().toString().trim();
            // Both sides are parsed as doubles. An empty side, as in "10/", makes parseDouble
            // throw, and the caller shows that error.
            double mPrice01 =  Double.parseDouble(strPrice.substring(0, strPrice.indexOf("/")));
            double mPrice02 =  Double.parseDouble(strPrice.substring(strPrice.indexOf("/") + 1));

            if ((mPrice01 >= MinAmount) && (mPrice02 >= MinAmount)) {
                // Exact equality on a double remainder. For example, 10 % 2.5 is 0.0 and passes,
                // while 10 % 3 is 1.0 and fails.
                if (((mPrice01 % MinAmount) == 0) && ((mPrice02 % MinAmount) == 0)) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            double mPrice =  Double.parseDouble(txtPrice.getText().toString().trim());
            if (mPrice >= MinAmount) {
                if ((mPrice % MinAmount) == 0) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
    }

    /**
     * Marks the active field with the selected background and the other with the plain border. It
     * only changes the look and does not move focus.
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
     * Shows or hides the whole on-screen keypad grid. onCreate always calls it with true.
     */
    private void ShowKeyPad(boolean flag) {
        if (flag) {
            KBLayout.setVisibility(View.VISIBLE);
        }
        else {
            KBLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Linear scan with exact, case-sensitive string equality. Entries that are not objects or have
     * no "code" string are skipped by the empty catch instead of stopping the scan.
     */
    private boolean checkinBlockList(String code) {
        for(int i=0; i < BlockData.length();i++){
            try {
                if (code.equals(BlockData.getJSONObject(i).getString("code")))
                    return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Same scan as the block list, but over HotData. A hit only changes the sound played.
     */
    private boolean checkinHotList(String code) {

        for(int i=0; i < HotData.length();i++){
            try {
                if (code.equals(HotData.getJSONObject(i).getString("code")))
                    return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Sends the keyboard switch state to the server as a JSON POST. It is fire-and-forget: success
     * is ignored, and a failure only shows a toast.
     */
    private void UpdateKeyBoardStatus(int status) {
        final String loginURL = getString(R.string.base_url) + "/user/updateKeyboardStatusForAn";

        // The request goes on the app-wide queue from SingletonRequestQueue, not a per-activity
        // queue.
        RequestQueue queue= SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postParam= new HashMap<String, String>();

        postParam.put("userunkid", String.valueOf(g.getUserunkid()));
        postParam.put("KeyboardStatus", String.valueOf(status));



        // The body is a flat JSON object whose two fields are both sent as strings, for example
        // {"userunkid":"5","KeyboardStatus":"1"}.
        JSONObject jsonObject = new JSONObject(postParam);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, loginURL, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is shown as is. For some Volley errors getMessage returns
                // null, in which case the toast shows "error :null".
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        queue.add(objectRequest);

    }

}
