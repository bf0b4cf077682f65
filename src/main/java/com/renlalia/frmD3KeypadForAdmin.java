/*
 * Shows a bottom-anchored, dialog-sized screen where an admin types a code and then a price on an
 * on-screen keypad, and hands both back to the launching activity as result extras. onCreate reads
 * the block, hot, ledger and current-sales JSON lists and a numeric limit from the launch Intent,
 * then wires every keypad button to append to whichever field the isCode flag selects.
 * KeyPressEnter drives a two-step flow: on the code field it normalises the code through
 * D3Utility.GetReplaceCode, validates it, checks the block and hot lists, shows the remaining
 * ledger balance and moves to price. On the price field it checks the slash format and the minimum
 * amount before SendInfoToMain finishes with RESULT_OK. PriceFirstTime makes the first keypad
 * press replace the prefilled price, and PressEnterKey stops repeated enter or save taps until
 * KeyPressEnter clears it.
 */
package com.renlalia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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

public class frmD3KeypadForAdmin extends AppCompatActivity {

    EditText txtCode, txtPrice;
    CheckBox chkPrint;
    Switch kbSwitch;
    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btn00, btn000;
    Button btnApar, btnF, btnM, btnW, btnBr, btnK, btnKP, btnFS, btnMS, btnWS, btnTri, btnr, btnrs, btnms;
    Button btnSave, btnCancel, btnShortcut, btnback, btnenter;
    GridLayout KBLayout, SC0Layout, SC1Layout, SC2Layout;
    TextView title;
    TextView txtBalance;
    /**
     * Hot-list entries, matched only by their "code" key; a match changes the sound played and
     * does not stop the entry.
     */
    JSONArray HotData = new JSONArray();
    /**
     * Block-list entries, matched by "code"; a match keeps focus on the code field so no price can
     * be entered for it.
     */
    JSONArray BlockData = new JSONArray();
    /**
     * Ledger rows with "code" and "amount"; GetSalesAmount takes the amount of the first matching
     * row only.
     */
    JSONArray LedgerData = new JSONArray();
    /**
     * Current-sales rows with "code" and "amount"; GetSalesAmount sums the amounts of every
     * matching row.
     */
    JSONArray CurrentData = new JSONArray();
    /**
     * Ledger limit against which sales are subtracted to show the balance; stays 0 when the extra
     * is missing or not numeric.
     */
    double Limit = 0;
    private Toast backToast;
    private long backPressTime = 0;
    /**
     * True while txtPrice still holds the prefilled Price, so the first digit or back press clears
     * it instead of appending to it.
     */
    private boolean PriceFirstTime = false;
    /**
     * Tracks whether a shortcut panel is open so the shortcut button toggles it; KeyPressEnter
     * resets it after each code submit.
     */
    boolean isShowShortcut = false;
    /**
     * Re-entry guard for the enter and save buttons; set before processing and cleared by
     * KeyPressEnter on every outcome that keeps the screen open.
     */
    boolean PressEnterKey = false;
    MediaPlayer beep;
    /**
     * Selects which field the keypad writes to and which stage KeyPressEnter runs; true means the
     * code field.
     */
    boolean isCode = false;
    /**
     * Scratch copy of the edited field's trimmed text, used only to put the cursor at its end.
     */
    String text = "";
    /**
     * Price passed in by the caller, shown prefilled in txtPrice.
     */
    String Price = "";
    int UserUnit = 1, UserMinUnit = 1;
    /**
     * True only on the Save path; SendInfoToMain turns it into the "SaveStatus" extra.
     */
    boolean SaveStatus = false;
    boolean PrintStatus = false;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_d3_keypad_for_admin);
        // Any exception during setup is shown as a long Toast by the catch at the end of onCreate,
        // leaving the screen partly wired.
        try {
            Intent activityThatCalled = getIntent();
            String str_hotdata = activityThatCalled.getStringExtra("HotData");
            String str_blockdata = activityThatCalled.getStringExtra("BlockData");
            String str_ledgerdata = activityThatCalled.getStringExtra("LedgerData");
            String str_currentdata = activityThatCalled.getStringExtra("CurrentData");
            String str_userunit = activityThatCalled.getStringExtra("UserUnit");
            String str_userminunit = activityThatCalled.getStringExtra("UserMinUnit");
            Price = activityThatCalled.getStringExtra("Price");
            String str_limit = activityThatCalled.getStringExtra("Limit");
            // A JSONException from any array stops the rest of this block, so later arrays stay
            // empty and Limit and the unit fields keep their defaults.
            try {
                HotData = new JSONArray(str_hotdata);
                BlockData = new JSONArray(str_blockdata);
                LedgerData = new JSONArray(str_ledgerdata);
                CurrentData = new JSONArray(str_currentdata);
                if (Globals.isNumeric(str_limit)) {
                    Limit = Double.parseDouble(str_limit);
                } else {
                    Limit = 0;
                }
                // A non-numeric unit extra gives 0 here, not the field's initial value of 1.
                if (Globals.isNumeric(str_userunit)) {
                    UserUnit = Integer.parseInt(str_userunit);
                } else {
                    UserUnit = 0;
                }
                if (Globals.isNumeric(str_userminunit)) {
                    UserMinUnit = Integer.parseInt(str_userminunit);
                } else {
                    UserMinUnit = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The window is 98% of the screen width and 420dp plus half the navigation bar tall;
            // e.g. 1080 px wide at density 2.625 with a 126 px bar gives 1058 by 1102 + 63 = 1165
            // px.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            int dpi = 420;
            int padding = getNavigationBarHeight() / 2;
            getWindow().setLayout((int) (width * .98), dpToPx(dpi) + padding);
            // Bottom gravity with zero offsets anchors the sized window to the lower screen edge
            // so it sits over the calling screen like a keypad sheet.
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.gravity = Gravity.BOTTOM;
            winParams.x = 0;
            winParams.y = 0;
            getWindow().setAttributes(winParams);
            String lang = g.getUserLanguage();
            txtCode = (EditText) findViewById(R.id.txtCode);
            txtPrice = (EditText) findViewById(R.id.txtPrice);
            txtBalance = findViewById(R.id.txtBalance);
            KBLayout = (GridLayout) findViewById(R.id.KBLayout);
            SC0Layout = (GridLayout) findViewById(R.id.SC0Layout);
            SC1Layout = (GridLayout) findViewById(R.id.SC1Layout);
            SC2Layout = (GridLayout) findViewById(R.id.SC2Layout);
            btnShortcut = (Button) findViewById(R.id.btnShortcut);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnApar = (Button) findViewById(R.id.btnApar);
            btnF = (Button) findViewById(R.id.btnF);
            btnM = (Button) findViewById(R.id.btnM);
            btnW = (Button) findViewById(R.id.btnW);
            btnBr = (Button) findViewById(R.id.btnBr);
            btnFS = (Button) findViewById(R.id.btnFS);
            btnMS = (Button) findViewById(R.id.btnMS);
            btnWS = (Button) findViewById(R.id.btnWS);
            btnK = (Button) findViewById(R.id.btnK);
            btnKP = (Button) findViewById(R.id.btnKP);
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

            // The user language setting picks between two encodings of the same cancel label.
            if (lang.equals("Unicode")) {
                btnCancel.setText("ပိတ်");
            } else {
                btnCancel.setText("ပိတ္");
            }
            btnSave = (Button) findViewById(R.id.btnSave);
            chkPrint = (CheckBox) findViewById(R.id.chkPrint);
            chkPrint.setText("Print");
            // The print checkbox starts from the user's stored voucher-print setting; its state at
            // send time becomes "PrintStatus".
            if (g.getUserPrintVoucher() == 1) {
                chkPrint.setChecked(true);
            } else {
                chkPrint.setChecked(false);
            }
            SC0Layout.setVisibility(View.GONE);
            SC1Layout.setVisibility(View.GONE);
            SC2Layout.setVisibility(View.GONE);
            // Select-all on focus means returning to a field highlights its whole content.
            txtCode.setSelectAllOnFocus(true);
            txtPrice.setSelectAllOnFocus(true);
            // Prefilled price plus PriceFirstTime: with "100" shown, pressing 5 gives "5", not
            // "1005".
            txtPrice.setText(Price);
            PriceFirstTime = true;
            // The flow always starts on the code field with the on-screen keypad visible.
            isCode = true;
            ShowKeyPad(true);
            // TYPE_NULL keeps the system soft keyboard from opening for both fields, so the button
            // grid is the normal way to type.
            txtCode.setInputType(InputType.TYPE_NULL);
            txtPrice.setInputType(InputType.TYPE_NULL);
            UIUtil.hideKeyboard(frmD3KeypadForAdmin.this);
            SetCodeFocusColor();

            // Whenever the soft keyboard becomes visible anyway, it is hidden again at once.
            KeyboardVisibilityEvent.setEventListener(frmD3KeypadForAdmin.this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                }
            });
            // The switch state is set before its listener is attached below, so restoring it here
            // sends no status update to the server.
            if (g.getKeyboardStatus() == 0) {
                kbSwitch.setChecked(false);
            } else {
                kbSwitch.setChecked(true);
            }
            // Panel choice depends on code length: "5" shows SC0, "12" shows SC1, "123" or longer
            // shows SC2; an empty code shows none but still marks the panel as open, and the price
            // stage always closes them.
            btnShortcut.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (isCode) {
                        if (isShowShortcut) {
                            SC0Layout.setVisibility(View.GONE);
                            SC1Layout.setVisibility(View.GONE);
                            SC2Layout.setVisibility(View.GONE);
                            isShowShortcut = false;
                        } else {
                            isShowShortcut = true;
                            String code = txtCode.getText().toString();
                            if (code.length() == 1) {
                                SC0Layout.setVisibility(View.VISIBLE);
                                SC1Layout.setVisibility(View.GONE);
                                SC2Layout.setVisibility(View.GONE);
                            } else if (code.length() == 2) {
                                SC0Layout.setVisibility(View.GONE);
                                SC1Layout.setVisibility(View.VISIBLE);
                                SC2Layout.setVisibility(View.GONE);
                            } else if (code.length() > 2) {
                                SC0Layout.setVisibility(View.GONE);
                                SC1Layout.setVisibility(View.GONE);
                                SC2Layout.setVisibility(View.VISIBLE);
                            } else {
                                SC0Layout.setVisibility(View.GONE);
                                SC1Layout.setVisibility(View.GONE);
                                SC2Layout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        SC0Layout.setVisibility(View.GONE);
                        SC1Layout.setVisibility(View.GONE);
                        SC2Layout.setVisibility(View.GONE);
                        isShowShortcut = false;
                    }
                }
            });
            // Checked stores status 1 in Globals and on the server and hides the soft keyboard;
            // unchecked stores 0 and opens the system keyboard on txtCode. Exceptions are
            // swallowed, so a failure leaves the switch as toggled.
            kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (kbSwitch.isChecked()) {
                            g.setKeyboardStatus(1);
                            UpdateKeyBoardStatus(1);
                            UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                        } else {
                            g.setKeyboardStatus(0);
                            UpdateKeyBoardStatus(0);
                            UIUtil.showKeyboard(getApplicationContext(), txtCode);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
            // hasFocus is not checked, so both gaining and losing focus set the flag and the
            // highlight from the field whose listener fired last.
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
            // Enter from a hardware or IME keyboard submits the code and is consumed so the
            // EditText does not also handle it.
            txtCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });
            txtPrice.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Forces the price stage so enter in this field always runs price
                        // validation, whatever the flag held before.
                        isCode = false;
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CancelMe();
                }
            });
            // Each shortcut button rewrites the code with fixed markers and submits it at once;
            // e.g. "12" becomes "12X". KeyPressEnter then passes the result through
            // D3Utility.GetReplaceCode before validating.
            btnApar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "X");
                    KeyPressEnter();
                }
            });
            btnF.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "XX");
                    KeyPressEnter();
                }
            });
            btnM.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    // Wraps the code on both sides, e.g. "5" becomes "X5X".
                    txtCode.setText("X" + txtCode.getText() + "X");
                    KeyPressEnter();
                }
            });
            btnW.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText("XX" + txtCode.getText());
                    KeyPressEnter();
                }
            });
            btnFS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    // Prefixes the star, e.g. "12" becomes "*12".
                    txtCode.setText("*" + txtCode.getText());
                    KeyPressEnter();
                }
            });
            btnMS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    // Keeps only the first two characters with a star between them: "12" gives
                    // "1*2" and "123" also gives "1*2". Needs at least two characters in the code.
                    txtCode.setText(txtCode.getText().toString().substring(0, 1) + "*" + txtCode.getText().toString().substring(1, 2));
                    KeyPressEnter();
                }
            });
            btnWS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "*");
                    KeyPressEnter();
                }
            });
            btnBr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "B");
                    KeyPressEnter();
                }
            });
            btnK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "K");
                    KeyPressEnter();
                }
            });
            btnKP.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    txtCode.setText(txtCode.getText() + "KP");
                    KeyPressEnter();
                }
            });
            // Every digit button follows this pattern: append to the field picked by isCode, then
            // move the cursor to the end of the trimmed text.
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        txtCode.setText(txtCode.getText() + "1");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        // First keypad press on the prefilled price wipes it, then appends; later
                        // presses only append.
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
            // Appends two zeros at once for quick entry of round amounts, e.g. "5" becomes "500".
            btn00.setOnClickListener(new View.OnClickListener() {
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
            // Replaces the whole code with "T" and submits it; does nothing while the price field
            // is active.
            btnTri.setOnClickListener(new View.OnClickListener() {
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
            // Appends "R" and submits at once, e.g. "12" becomes "12R"; ignored in the price
            // stage.
            btnr.setOnClickListener(new View.OnClickListener() {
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
            // Price-only: adds the slash for a two-part price. Clearing PriceFirstTime keeps the
            // prefill, so "100" becomes "100/" and the next digit continues it.
            btnrs.setOnClickListener(new View.OnClickListener() {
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
            // Appends a star and submits only when the trimmed code then has exactly three
            // characters, e.g. "12" becomes "12*"; shorter codes wait for more input.
            btnms.setOnClickListener(new View.OnClickListener() {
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
            // Deletes one character from the active field; an empty field is left unchanged.
            btnback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.PlayKeyPressSound(getApplicationContext());
                    if (isCode) {
                        String code = txtCode.getText().toString().trim();
                        if (code.length() >= 1) {
                            txtCode.setText(code.substring(0, code.length() - 1));
                            text = txtCode.getText().toString().trim();
                            txtCode.setSelection(text.length());
                        }
                    } else {
                        // On the first back press the prefilled price is cleared entirely, so
                        // "100" becomes "" rather than "10".
                        if (PriceFirstTime) {
                            txtPrice.setText("");
                            PriceFirstTime = false;
                        }
                        String price = txtPrice.getText().toString().trim();
                        if (price.length() >= 1) {
                            txtPrice.setText(price.substring(0, price.length() - 1));
                            text = txtPrice.getText().toString().trim();
                            txtPrice.setSelection(text.length());
                        }
                    }
                }
            });
            // The flag is raised before KeyPressEnter runs, so a second tap arriving before
            // KeyPressEnter clears it is dropped.
            btnenter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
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
            // Save sends the current field contents straight to SendInfoToMain with SaveStatus
            // true, without running KeyPressEnter's checks; it shares the PressEnterKey guard with
            // enter.
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PressEnterKey) {
                        return;
                    }
                    PressEnterKey = true;
                    if (PressEnterKey) {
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
            // Setup errors are shown to the user instead of crashing the activity.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void HideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Takes the navigation bar height as real display height minus the app-usable height, e.g.
     * 2340 - 2214 = 126 px; API levels below 17, which lack getRealMetrics, and displays with no
     * difference give 0.
     */
    private int getNavigationBarHeight() {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int usableHeight = metrics.heightPixels;

            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int realHeight = metrics.heightPixels;

            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Uses the system display density, not the activity's, and truncates; 420dp at density 2.625
     * is 1102.5, returned as 1102.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Truncates as well, so a round trip can lose a unit: 1102 px at 2.625 gives 419.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    //region Key Press Enter

    private void KeyPressEnter() {
        // Runs the code stage or the price stage based on isCode, called from the enter button,
        // the enter key listeners and the shortcut and auto-submit buttons.
        try {
            if (isCode) {
                SetPriceFocusColor();
                // The normalised code is written back to the field, so the validity check, the
                // list lookups, the balance lookup and the returned "Code" all use the replaced
                // form.
                String code = txtCode.getText().toString();
                String replacedCode = D3Utility.GetReplaceCode(code);
                txtCode.setText(replacedCode);
                // Cleared before validation so every code-stage outcome re-enables the enter
                // button.
                PressEnterKey = false;
                if (D3Utility.CheckValidCode(txtCode.getText().toString())) {
                    // block and hot lists are checked against the replaced code
                    if (checkinBlockList(replacedCode)) {
                        // A blocked code plays the block sound and keeps focus on the code field
                        // so it can be corrected.
                        General.PlayBlockSound(getApplicationContext());
                        txtCode.requestFocus();
                        SetCodeFocusColor();
                    } else {
                        // Hot and normal codes both go on to price entry; only the sound played
                        // differs.
                        if (checkinHotList(replacedCode)) {
                            General.PlayHotSound(getApplicationContext());
                        } else {
                            General.PlayCorrectSound(getApplicationContext());
                        }
                        // The balance is looked up from the code field after replacement, then
                        // focus moves to price.
                        getAvalBalanceForCode();
                        txtPrice.requestFocus();
                        SetPriceFocusColor();
                    }
                } else {
                    General.PlayIncorrectSound(getApplicationContext());
                    txtCode.requestFocus();
                    SetCodeFocusColor();

                }
                // Shortcut panels close after every code submit, valid or not, and isShowShortcut
                // is reset so the next press reopens them.
                isShowShortcut = false;
                SC0Layout.setVisibility(View.GONE);
                SC1Layout.setVisibility(View.GONE);
                SC2Layout.setVisibility(View.GONE);
            } else {
                // Price-stage checks run in order: non-empty, slash format, code still valid,
                // minimum amount. Each failure clears the guard, plays the error sound, shows a
                // Toast and keeps focus on price.
                if (txtPrice.getText().toString().length() > 0) {
                    if (CheckPriceValidCode()) {
                        if (D3Utility.CheckValidCode(txtCode.getText().toString())) {
                            if (CheckMinAmount()) {
                                // The enter path returns with SaveStatus "0", unlike the Save
                                // button.
                                SaveStatus = false;
                                PrintStatus = false;
                                SendInfoToMain();
                            } else {
                                PressEnterKey = false;
                                General.PlayIncorrectSound(getApplicationContext());
                                Toast.makeText(getApplicationContext(), "Amount is less then minimun amount.", Toast.LENGTH_SHORT).show();
                                txtPrice.requestFocus();
                            }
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
        } catch (Exception e) {
            // Number parsing in CheckMinAmount can throw, e.g. price "1/" leaves an empty second
            // part; the guard is cleared here so enter works again.
            PressEnterKey = false;
            Toast.makeText(getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region Get Available Balance

    private void getAvalBalanceForCode() {
        // The label is cleared first so a code that is skipped below never shows a previous code's
        // balance.
        String num = txtCode.getText().toString();
        txtBalance.setText("");
        // The balance is shown only when D2Utility.GetQty returns 1 or less for the code.
        int qty = D2Utility.GetQty(num);
        if (qty <= 1) {
            double amt = GetSalesAmount(num);
            if (amt >= 0) {
                // Remaining amount is Limit minus sales: Limit 10000 with 3000 in the ledger and
                // 2000 + 1500 current gives 3500, shown in green. Limit 5000 with 6500 sold gives
                // -1500 in red under the other label.
                double amount = Limit - amt;
                if (amount >= 0) {
                    txtBalance.setText("လယ်ဂျာကျန် : " + Globals.formatter.format(amount));
                    txtBalance.setTextColor(Color.parseColor("#255713"));
                } else {
                    txtBalance.setText("လယ်ဂျာကျွံ : " + Globals.formatter.format(amount));
                    txtBalance.setTextColor(Color.parseColor("#B60404"));
                }
            }
        }
    }

    /**
     * Returns the first matching ledger amount plus the sum of all matching current amounts;
     * matching is exact string equality, so "05" and "5" are different codes. No match anywhere
     * gives 0.
     */
    private double GetSalesAmount(String num) {
        double result = 0;
        double sales_amt = 0.0;
        double current_amt = 0.0;
        for (int i = 0; i < LedgerData.length(); i++) {
            try {
                // Rows missing a key or holding a non-numeric amount are skipped; a bad ledger
                // amount throws before the break, so the search goes on to later rows.
                JSONObject obj = LedgerData.getJSONObject(i);
                String tmp_num = obj.getString("code");
                if (num.equals(tmp_num)) {
                    String str_amt = obj.getString("amount");
                    sales_amt = Double.parseDouble(str_amt);
                    break;
                }
            } catch (Exception ex) {

            }
        }
        for (int i = 0; i < CurrentData.length(); i++) {
            try {
                JSONObject obj = CurrentData.getJSONObject(i);
                String tmp_num = obj.getString("code");
                if (num.equals(tmp_num)) {
                    String str_amt = obj.getString("amount");
                    current_amt += Double.parseDouble(str_amt);
                }
            } catch (Exception ex) {

            }
        }
        result = sales_amt + current_amt;
        return result;
    }

    //endregion

    //region OnClick Process

    private void SendInfoToMain() {
        // All flags are sent as "1" or "0" strings, and the code and price are sent as typed,
        // without trimming.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Code", txtCode.getText().toString());
        returnIntent.putExtra("Price", txtPrice.getText().toString());
        if (kbSwitch.isChecked()) {
            returnIntent.putExtra("ShowKeypad", "1");
        } else {
            returnIntent.putExtra("ShowKeypad", "0");
        }
        // Saving overrides the keypad switch and always sends "ShowKeypad" "0".
        if (SaveStatus) {
            returnIntent.putExtra("SaveStatus", "1");
            returnIntent.putExtra("ShowKeypad", "0");
        } else {
            returnIntent.putExtra("SaveStatus", "0");
        }
        // Print status is read from the checkbox at send time, on both the enter and save paths.
        if (chkPrint.isChecked()) {
            returnIntent.putExtra("PrintStatus", "1");
        } else {
            returnIntent.putExtra("PrintStatus", "0");
        }
        // The activity closes right after the result is set; no further input is processed.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sends empty code and price with RESULT_CANCELED; no SaveStatus, ShowKeypad or PrintStatus
     * extras are included.
     */
    private void CancelMe() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Code", "");
        returnIntent.putExtra("Price", "");
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    //endregion

    //region Other Methods

    private boolean CheckPriceValidCode() {
        // Only prices containing a slash are restricted: the code must then be exactly three
        // characters, numeric by Globals.isNumeric, and not all one character. E.g. "123" with
        // "100/200" passes, while "111" or "12" fails; a price without a slash always passes.
        boolean Status = true;
        String text = txtPrice.getText().toString().trim();
        String code = txtCode.getText().toString().trim();
        int FindSlash = text.indexOf("/");
        if (FindSlash >= 0) {
            if (code.length() == 3) {
                String a = code.substring(0, 1);
                String b = code.substring(1, 2);
                String c = code.substring(2);
                if (a.equals(b) && b.equals(c)) {
                    Status = false;
                } else if (!Globals.isNumeric(code.substring(0, 3))) {
                    Status = false;
                }
            } else {
                Status = false;
            }
        }
        return Status;
    }

    /**
     * Minimum amount comes from g.getMBA(). With min 100, "300" passes and "250" fails because 250
     * % 100 is 50; "200/300" passes while "200/50" fails because each part must meet the minimum
     * and be a multiple of it.
     */
    private boolean CheckMinAmount() {
        boolean Status = false;
        double minAmount = g.getMBA();
        // The index must be greater than 0, so a price starting with a slash goes to the
        // single-value path, where parseDouble throws and KeyPressEnter reports the error.
        if (txtPrice.getText().toString().indexOf("/") > 0) {
            String price = txtPrice.getText().toString().trim();
            double price1 = Double.parseDouble(price.substring(0, price.indexOf("/")));
            double price2 = Double.parseDouble(price.substring(price.indexOf("/") + 1));
            if (price1 >= minAmount && price2 >= minAmount) {
                if (price1 % minAmount == 0 && price2 % minAmount == 0) {
                    Status = true;
                }
            }

        } else {
            double price = Double.parseDouble(txtPrice.getText().toString().trim());
            // A minimum of exactly 1 accepts any number parseDouble reads, with no multiple check.
            if (minAmount == 1) {
                Status = true;
            } else {
                if (price >= minAmount) {
                    if (price % minAmount == 0) {
                        Status = true;
                    }
                }
            }
        }
        return Status;
    }

    /**
     * Only swaps background drawables to show the active field; actual focus is moved separately
     * by requestFocus.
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
     * Toggles the main button grid; onCreate only calls it to show the grid.
     */
    private void ShowKeyPad(boolean visible) {
        if (visible) {
            KBLayout.setVisibility(View.VISIBLE);
        } else {
            KBLayout.setVisibility(View.GONE);
        }

    }

    //endregion

    //region Check in Block List

    private boolean checkinBlockList(String txtno) {
        // Linear scan with exact string match on each entry's "code"; malformed entries are
        // skipped and an empty list gives false.
        boolean isIn = false;
        for (int i = 0; i < BlockData.length(); i++) {
            try {
                JSONObject obj = BlockData.getJSONObject(i);
                String num = obj.getString("code");
                if (txtno.equals(num)) {
                    return true;
                }
            } catch (Exception ex) {

            }
        }
        return isIn;
    }

    //endregion

    //region Check in hot list

    private boolean checkinHotList(String txtno) {
        // Same scan as the block list; the result only chooses between the hot and the correct
        // sound.
        boolean isIn = false;
        for (int i = 0; i < HotData.length(); i++) {
            try {
                JSONObject obj = HotData.getJSONObject(i);
                String num = obj.getString("code");
                if (txtno.equals(num)) {
                    return true;
                }
            } catch (Exception ex) {

            }
        }
        return isIn;
    }

    //endregion

    private void UpdateKeyBoardStatus(int status) {
        // Sends the keyboard setting to the server as a JSON POST through the shared request
        // queue.
        String url = getString(R.string.base_url) + "/user/updateKeyboardStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("KeyboardStatus", String.valueOf(status));
        // Built from a string map, so both values are sent as JSON strings, e.g.
        // {"userunkid":"42","KeyboardStatus":"1"}.
        JSONObject jsonobj = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {

                    // The response body is ignored; the local setting was already stored in
                    // Globals before this call.
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a Toast; Globals keeps the new status, so
                        // local and server values can differ.
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        requestQueue.add(postRequest);
    }

}
