/*
 * An Android activity that opens as a window pinned to the bottom of the screen, where an operator
 * enters a code and a price on an on-screen keypad and gets the pair back as an activity result.
 * onCreate parses the JSON lists and limits passed in the launching intent, sizes the window,
 * labels the buttons and wires every listener. Key presses append to whichever field the isCode
 * flag selects. KeyPressEnter validates the code (sound, balance, move to price) or the price
 * (format, minimum amount), and then SendInfoToMain returns the values and finishes. The keyboard
 * switch also posts its state to a server through Volley.
 */
package com.renlalia;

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

public class frmD2KeypadForAdmin extends AppCompatActivity {

    /**
     * Entries are JSON objects with a "code" field, parsed from the "HotData" extra;
     * checkinHotList only chooses between the hot and the correct sound, so a match never rejects
     * a code.
     */
    JSONArray HotData =  new JSONArray();
    /**
     * Parsed from the "BlockData" extra; a code found here by checkinBlockList is refused with the
     * block sound, and focus stays on the code field.
     */
    JSONArray BlockData =  new JSONArray();
    /**
     * Ledger entries keyed by "code" with an "amount"; GetSalesAmount takes the amount of the
     * first matching entry only.
     */
    JSONArray LedgerData =  new JSONArray();
    /**
     * Entries keyed by "code" with an "amount"; GetSalesAmount adds up every matching entry,
     * unlike LedgerData.
     */
    JSONArray CurrentData =  new JSONArray();
    /**
     * Upper bound that getAvalBalanceForCode subtracts sales from; it stays 0 when the "Limit"
     * extra is missing or not numeric, so any recorded sale then shows a negative balance.
     */
    double Limit = 0;

    Button btnCancel;
    Button btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn00;
    Button btndat,btnms,btnbs,btnr,btnrs,btnenter,btnback;
    Button btnS,btnM,btnBr,btnApar,btnF,btnW,btnK,btnKP;
    Button btnPW,btnApuu,btnNK,btnNN,btnEE,btnEO,btnOO,btnOE,btnDE,btnDO;
    Button btnSave,btnShortcut;
    TextView txtBalance,title;


    /**
     * Set to true only by the Save button and to false by a normal price Enter, just before
     * SendInfoToMain turns it into the "SaveStatus" extra "1" or "0".
     */
    boolean SaveStatus = false;
    /**
     * Set from chkPrint by the Save button and cleared by a normal price Enter before
     * SendInfoToMain runs.
     */
    boolean PrintStatus = false;

    private long backPressTime;
    private Toast backToast;
    EditText txtCode,txtPrice;
    GridLayout KBLayout;
    GridLayout SC0Layout,SC1Layout,SC2Layout;
    Switch kbSwitch;
    CheckBox chkNalR,chkPrint;

    /**
     * True while txtPrice still holds the prefilled Price; the first digit or backspace in price
     * mode clears the field, so typing replaces the value. Example: prefilled "500", press 1, and
     * the field shows "1", not "5001".
     */
    private boolean PriceFirstTime = false;
    /**
     * Price holds the "Price" extra used to prefill txtPrice; the two unit fields start at 1 but
     * are set to 0 when their extras are not numeric.
     */
    String Price=""; int UserUnit = 1; int UserMinUnit=1;

    /**
     * Whether a shortcut grid is open; btnShortcut toggles it and KeyPressEnter resets it to false
     * after every code submission.
     */
    boolean isShowShortcut = false;

    /**
     * Guard flag shared by the Enter and Save buttons; KeyPressEnter clears it on the code path
     * and on every price failure, so a later press is accepted again.
     */
    boolean PressEnterKey=false;
    /**
     * Routes keypad input: true sends keys to txtCode and makes KeyPressEnter validate the code,
     * false sends them to txtPrice and validates the price.
     */
    boolean isCode = false ;
    /**
     * Scratch copy of the trimmed field text, used only to put the cursor at the end after each
     * change.
     */
    String text="";
    MediaPlayer beep;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, or every view lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_d2_keypad_for_admin);
        // The outer catch turns any unexpected failure while reading the extras into a long toast,
        // after which onCreate continues with whatever values were already set.
        try{
            Intent i = getIntent();
            String data = i.getStringExtra("HotData");
            String BData = i.getStringExtra("BlockData");
            String LData = i.getStringExtra("LedgerData");
            String CData = i.getStringExtra("CurrentData");
            String UUnit = i.getStringExtra("UserUnit");
            String UMinUnit = i.getStringExtra("UserMinUnit");
            Price = i.getStringExtra("Price");
            String l = i.getStringExtra("Limit");

            // The parses run in order, so if one array is malformed the catch skips the rest. The
            // later arrays then stay empty, and Limit and the unit fields keep their field
            // defaults (0, 1 and 1) rather than the 0 fallbacks below.
            try {
                HotData = new JSONArray(data);
                BlockData = new JSONArray(BData);
                LedgerData = new JSONArray(LData);
                CurrentData = new JSONArray(CData);
                // Globals.isNumeric decides between parsing and the 0 fallback, so a missing or
                // blank extra never reaches parseDouble or parseInt.
                if(Globals.isNumeric(l)){
                    Limit = Double.parseDouble(l);
                }else{
                    Limit = 0;
                }
                if(Globals.isNumeric(UUnit)){
                    UserUnit= Integer.parseInt( UUnit);
                }else{
                    UserUnit= 0;
                }
                if(Globals.isNumeric(UMinUnit)){
                    UserMinUnit= Integer.parseInt( UMinUnit);
                }else{
                    UserMinUnit= 0;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

        // The window is 98% of the screen width and 420 dp plus half the navigation bar height
        // tall, anchored to the bottom. Example: a 1080 px wide screen at density 2.0 with a 96 px
        // bar gives 1058 × 888 px.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int a = dpToPx(420)+(getNavigationBarHeight()/2);
        this.getWindow().setLayout((int) (width*.98), a);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        this.getWindow().setAttributes(params);

        // The language setting picks one of two label sets below; only the exact string "Unicode"
        // selects the first set.
        final String UserLanguage = g.getUserLanguage();

        txtCode = (EditText) findViewById(R.id.txtCode);
        txtPrice = (EditText) findViewById(R.id.txtPrice);
        KBLayout = (GridLayout) findViewById(R.id.KBLayout);
        SC0Layout = (GridLayout) findViewById(R.id.SC0Layout);
        SC1Layout = (GridLayout) findViewById(R.id.SC1Layout);
        SC2Layout = (GridLayout) findViewById(R.id.SC2Layout);
        chkNalR = (CheckBox) findViewById(R.id.chkNalR);

        btnShortcut = (Button) findViewById(R.id.btnShortcut);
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
        btndat = (Button) findViewById(R.id.btndat);
        btnms = (Button) findViewById(R.id.btnms);
        btnbs = (Button) findViewById(R.id.btnbs);
        btnr = (Button) findViewById(R.id.btnr);
        btnrs = (Button) findViewById(R.id.btnrs);
        btnenter = (Button) findViewById(R.id.btnenter);
        btnback = (Button) findViewById(R.id.btnback);

        btnS = (Button) findViewById(R.id.btnS);
        btnM = (Button) findViewById(R.id.btnM);

        kbSwitch = (Switch) findViewById(R.id.KBSwitch);

        txtBalance=(TextView) findViewById(R.id.txtBalance);

        btnPW=(Button) findViewById(R.id.btnPW);
        btnApuu=(Button) findViewById(R.id.btnAPuu);
        btnNK=(Button) findViewById(R.id.btnNK);
        btnNN=(Button) findViewById(R.id.btnNN);
        btnEE=(Button) findViewById(R.id.btnEE);
        btnEO=(Button) findViewById(R.id.btnEO);
        btnOO=(Button) findViewById(R.id.btnOO);
        btnOE=(Button) findViewById(R.id.btnOE);
        btnDE=(Button) findViewById(R.id.btnDE);
        btnDO=(Button) findViewById(R.id.btnDO);
        btnApar=(Button) findViewById(R.id.btnApar);
        btnF=(Button) findViewById(R.id.btnF);
        btnW=(Button) findViewById(R.id.btnW);
        btnBr=(Button) findViewById(R.id.btnBr);
        btnK=(Button) findViewById(R.id.btnK);
        btnKP=(Button) findViewById(R.id.btnKP);
        btnSave=(Button) findViewById(R.id.btnSave);
        chkPrint=(CheckBox) findViewById(R.id.chkPrint);
        chkPrint.setText("Print");

        // chkNalR is shown only when the system status is 1, and then its checked state follows
        // the user status. Otherwise it is hidden and forced unchecked, which matters because
        // CheckMinAmount halves the amount only while the box is checked.
        if(g.getSystemNalRUseStatus() ==1){
            chkNalR.setVisibility(View.VISIBLE);
            if(g.getUserNalRUseStatus() ==1){
                chkNalR.setChecked(true);
            }else{
                chkNalR.setChecked(false);
            }
        }else{
            chkNalR.setChecked(false);
            chkNalR.setVisibility(View.GONE);
        }
        // The initial print choice comes from the user's voucher setting; SendInfoToMain reads the
        // box again when the result is built.
        if(g.getUserPrintVoucher()==1){
            chkPrint.setChecked(true);
        }else{
            chkPrint.setChecked(false);
        }
        // Both branches label the same buttons with different encodings of the text; the strings
        // differ in their code points, so they are not interchangeable.
        if(UserLanguage.equals("Unicode")) {

            btnPW.setText("\u1015\u102B\u101D\u102B");
            btnApuu.setText("\u1021\u1015\u1030\u1038");
            btnNK.setText("\u1014\u1000\u1039\u1001\u1010\u103A");
            btnNN.setText("\u100A\u102E\u1014\u1031\u102C\u1004\u103A");
            btnEE.setText("\u1005\u102F\u1036\u1005\u102F\u1036");
            btnEO.setText("\u1005\u102F\u1036\u1019");
            btnOO.setText("\u1019\u1019");
            btnOE.setText("\u1019\u1005\u102F\u1036");
            btnDE.setText("\u1005\u102F\u1036\u1015\u1030\u1038");
            btnDO.setText("\u1019\u1015\u1030\u1038");
            btnApar.setText("\u1021\u1015\u102B");
            btnF.setText("\u1011\u102D\u1015\u103A");
            btnS.setText("\u1005\u102F\u1036\u1000\u1015\u103A");
            btnM.setText("\u1019\u1000\u1015\u103A");
            btnW.setText("\u1014\u1031\u102C\u1000\u103A");
            btnBr.setText("\u1018\u101B\u102D\u1010\u103A");
            btnKP.setText("\u1021\u1015\u103C\u102E\u1038\u101B\u103E\u1004\u103A\u1038 \u1021\u1015\u1030\u1038\u1015\u102B");
            btnK.setText("\u1021\u1015\u103C\u102E\u1038\u101B\u103E\u1004\u103A\u1038 \u1021\u1015\u1030\u1038\u1019\u1015\u102B");
            btnShortcut.setText("\u101C\u102D\u102F\u1010\u101B");
            btnCancel.setText("\u1015\u102D\u1010\u103A");
            btnSave.setText("\u101E\u102D\u1019\u103A\u1038");

        }else {

            btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
            btnPW.setText("\u1015\u102b\u101d\u102b");
            btnApuu.setText("\u1021\u1015\u1030\u1038");
            btnNK.setText("\u1014\u1000\u1061\u1010\u1039");
            btnNN.setText("\u100a\u102e\u1031\u1014\u102c\u1004\u1039");
            btnEE.setText("\u1005\u102f\u1036\u1005\u102f\u1036");
            btnEO.setText("\u1005\u102f\u1036\u1019");
            btnOO.setText("\u1019\u1019");
            btnOE.setText("\u1019\u1005\u102f\u1036");
            btnDE.setText("\u1005\u102f\u1036\u1015\u1030\u1038");
            btnDO.setText("\u1019\u1015\u1030\u1038");
            btnApar.setText("\u1021\u1015\u102b");
            btnF.setText("\u1011\u102d\u1015\u1039");
            btnS.setText("\u1005\u102f\u1036\u1000\u1015\u1039");
            btnM.setText("\u1019\u1000\u1015\u1039");
            btnW.setText("\u1031\u1014\u102c\u1000\u1039");
            btnBr.setText("\u1018\u101b\u102d\u1010\u1039");
            btnKP.setText("\u1021\u107f\u1015\u102e\u1038\u101b\u103d\u1004\u1039\u1038 \u1021\u1015\u1030\u1038\u1015\u102b");
            btnK.setText("\u1021\u107f\u1015\u102e\u1038\u101b\u103d\u1004\u1039\u1038 \u1021\u1015\u1030\u1038\u1019\u1015\u102b");
            btnShortcut.setText("\u101c\u102d\u102f\u1010\u101b");
            btnCancel.setText("\u1015\u102d\u1010\u1039");

        }

        // All shortcut grids start hidden; only btnShortcut opens one.
        SC0Layout.setVisibility(View.GONE);
        SC1Layout.setVisibility(View.GONE);
        SC2Layout.setVisibility(View.GONE);

        // Select-all on focus highlights a field's whole content when focus moves to it.
        txtCode.setSelectAllOnFocus(true);
        txtPrice.setSelectAllOnFocus(true);
        // The price field is prefilled and PriceFirstTime is armed, so the first price key
        // replaces this value rather than appending to it.
        txtPrice.setText(Price);
        PriceFirstTime = true;

        // Each toggle writes the user status back at once, so the choice is kept beyond this
        // activity.
        chkNalR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    g.setUserNalRUseStatus(1);
                }else{
                    g.setUserNalRUseStatus(0);
                }
            }
        });

        // In code mode the button toggles one grid, chosen by the current code length: empty shows
        // SC0, one character shows SC1, two or more show SC2. Example: code "5" opens SC1. In
        // price mode it only closes everything.
        btnShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCode){
                    if(isShowShortcut){
                        SC0Layout.setVisibility(View.GONE);
                        SC1Layout.setVisibility(View.GONE);
                        SC2Layout.setVisibility(View.GONE);
                        isShowShortcut=false;
                    }else{
                        isShowShortcut=true;
                        String txtCode1 = txtCode.getText().toString();
                        if(txtCode1.length()==0){
                            SC0Layout.setVisibility(View.VISIBLE);
                            SC1Layout.setVisibility(View.GONE);
                            SC2Layout.setVisibility(View.GONE);
                        }else{
                            if(txtCode1.length()==1){
                                SC0Layout.setVisibility(View.GONE);
                                SC1Layout.setVisibility(View.VISIBLE);
                                SC2Layout.setVisibility(View.GONE);
                            }else{
                                SC0Layout.setVisibility(View.GONE);
                                SC1Layout.setVisibility(View.GONE);
                                SC2Layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    SC0Layout.setVisibility(View.GONE);
                    SC1Layout.setVisibility(View.GONE);
                    SC2Layout.setVisibility(View.GONE);
                    isShowShortcut=false;}
            }
        });

        // Set before the focus listeners are attached, so the keypad starts in code mode even if
        // no focus event arrives.
        isCode =true;

        // The switch is set before its listener is attached below, so restoring the saved state
        // does not post an update to the server.
        if(g.getKeyboardStatus()==0){
            kbSwitch.setChecked(false);
        }else{
            kbSwitch.setChecked(true);
        }
        ShowKeyPad(true);

        // With TYPE_NULL the fields accept no typing from the soft keyboard, so input comes only
        // from the on-screen keypad buttons and hardware keys.
        txtCode.setInputType(InputType.TYPE_NULL);
        txtPrice.setInputType(InputType.TYPE_NULL);
        UIUtil.hideKeyboard(frmD2KeypadForAdmin.this);
        SetCodeFocusColor();



        // Whenever the soft keyboard opens or closes, the listener hides it again to keep the
        // on-screen keypad in use.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
                    }
                });

        // The new state is saved locally first, then posted by UpdateKeyBoardStatus. Checking the
        // switch hides the soft keyboard and unchecking it asks for the keyboard on txtCode. Any
        // exception is ignored, so the switch never crashes the screen.
        kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if(kbSwitch.isChecked()) {
                        g.setKeyboardStatus(1);
                        UpdateKeyBoardStatus(1);
                        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
                    }else{
                        g.setKeyboardStatus(0);
                        UpdateKeyBoardStatus(0);
                        UIUtil.showKeyboard(getApplicationContext(),txtCode);
                    }
                }catch (Exception e){}
            }
        });

        // The flag ignores the gained or lost argument and is set on every focus change of this
        // field; the price field's listener below does the opposite.
        txtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
               isCode = true;
               SetCodeFocusColor();
            }
        });

        txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
               isCode = false;
              SetPriceFocusColor();
            }
        });

        // Only the key-down half of a hardware Enter submits, so one press is not handled twice;
        // returning true keeps the field from handling Enter itself.
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    KeyPressEnter();
                    return true;
                }
                return false;
            }
        });

        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    // isCode is forced to false here so a hardware Enter in the price field always
                    // takes the price branch, whatever focus events have fired.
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

        // Fixed-code shortcut: it replaces the whole code and submits immediately. In code mode
        // KeyPressEnter validates the new code; if isCode is false, the price branch runs with
        // this code instead.
        btnPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("P");
                KeyPressEnter();
            }
        });

        btnApuu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("D");
                KeyPressEnter();
            }
        });

        btnNK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("NK");
                KeyPressEnter();
            }
        });

        btnNN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("NN");
                KeyPressEnter();
            }
        });

        btnEE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("EE");
                KeyPressEnter();
            }
        });

        btnEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("EO");
                KeyPressEnter();
            }
        });

        btnOO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("OO");
                KeyPressEnter();
            }
        });

        btnOE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("OE");
                KeyPressEnter();
            }
        });

        btnDO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("DO");
                KeyPressEnter();
            }
        });

        btnDE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText("DE");
                KeyPressEnter();
            }
        });

        // Suffix shortcut: it appends a letter to the current code and submits at once. Example:
        // "5" becomes "5A" before GetReplaceCode may rewrite it.
        btnApar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"A");
                KeyPressEnter();
            }
        });

        btnF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"F");
                KeyPressEnter();
            }
        });

        btnW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"W");
                KeyPressEnter();
            }
        });

        btnBr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"B");
                KeyPressEnter();
            }
        });

        btnS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"S");
                KeyPressEnter();
            }
        });

        btnM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"M");
                KeyPressEnter();
            }
        });

        btnK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"K");
                KeyPressEnter();
            }
        });

        btnKP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                txtCode.setText(txtCode.getText()+"KP");
                KeyPressEnter();
            }
        });

        // Each digit key appends to the active field and moves the cursor to the end. In price
        // mode the first key after the prefill clears the field, and the remaining digit buttons
        // repeat this pattern.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "1");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                } else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "1");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "2");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());

                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "2");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "3");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "3");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode) {
                    txtCode.setText(txtCode.getText() + "4");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "4");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "5");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "5");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "6");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "6");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "7");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "7");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode) {
                    txtCode.setText(txtCode.getText() + "8");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "8");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "9");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "9");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "0");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "0");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        // Appends two zeros in one press, following the same rules as the single digits.
        btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "00");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }
                    txtPrice.setText(txtPrice.getText() + "00");
                    text =  txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        // Code mode only: it appends "R" and submits right away; in price mode the key does
        // nothing.
        btnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "R");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                    KeyPressEnter();
                }
            }
        });

        // Appends a dash in code mode but submits only when the code had exactly one character.
        // Example: "3" becomes "3-" and is submitted, while "34" becomes "34-" and waits for more
        // input.
        btndat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    String txtCode1 = txtCode.getText().toString().trim();
                    if(txtCode1.length()==1){
                        txtCode1 = txtCode1 + "-";
                        txtCode.setText(txtCode1);
                        KeyPressEnter(); }
                    else{
                        txtCode1 = txtCode1 + "-";
                        txtCode.setText(txtCode1);
                    }
                }
            }
        });

        // In code mode it acts only on an empty code, setting "D" and submitting. In price mode it
        // appends "/" to build a split price such as "100/200", which CheckPriceValidCode and
        // CheckMinAmount accept only under their own rules.
        btnms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    String txtCode1 = txtCode.getText().toString().trim();
                    if(txtCode1.length()==0){
                        txtCode.setText("D");
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter();
                    }
                }else{
                    txtPrice.setText(txtPrice.getText() + "/");
                    PriceFirstTime=false;
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });

        // Code mode only: it appends "W" and submits, the same effect as btnW.
        btnrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText() + "W");
                    KeyPressEnter();
                }
            }
        });

        // Acts only when the code is exactly one character: "7" becomes "7A" and is submitted; any
        // other length leaves the code unchanged.
        btnbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    String txtCode1 = txtCode.getText().toString().trim();
                    if(txtCode1.length()==1){
                        txtCode1 = txtCode1 + "A";
                        txtCode.setText(txtCode1);
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter(); }
                }
            }
        });

        // Removes the last character of the trimmed text in the active field. In price mode a
        // still-prefilled price is cleared first, so the first backspace on "500" leaves an empty
        // field rather than "50".
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode) {
                    String txtCode1 = txtCode.getText().toString().trim();
                    if(txtCode1.length()>=1){
                        txtCode1 = txtCode1.substring(0,txtCode1.length()-1);
                        txtCode.setText(txtCode1);
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    }

                }else{
                    if (PriceFirstTime) {
                        txtPrice.setText("");
                        PriceFirstTime=false;
                    }

                    String txtPrice1 = txtPrice.getText().toString().trim();
                    if(txtPrice1.length()>=1){
                        txtPrice1 = txtPrice1.substring(0,txtPrice1.length()-1);
                        txtPrice.setText(txtPrice1);
                        text =  txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }

                }
            }
        });

        // Guard against repeated submits. A press is dropped while PressEnterKey is still true,
        // which holds only until KeyPressEnter or a failure clears it. The very first press sees a
        // false flag, so it goes through.
        btnenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(PressEnterKey) return;
                PressEnterKey =true;
                if(PressEnterKey) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    KeyPressEnter();
                }
            }
        });

        // Same guard as Enter, but it skips the price and minimum-amount checks. It
        // marks the result as a save with the current print choice; SendInfoToMain still blanks
        // the code and price if the code is invalid.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PressEnterKey) return;
                PressEnterKey =true;
                if(PressEnterKey) {
                    SaveStatus = true;
                    if(chkPrint.isChecked()) {
                        PrintStatus = true;
                    }else{
                        PrintStatus = false;
                    }
                    SendInfoToMain();
                }
            }
        });

    }

    /**
     * Immersive-sticky flags hide the status and navigation bars; a swipe shows them briefly and
     * they hide again.
     */
    private void HideNavigationBar(){
        //Hiding Navigation Bar
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * The bar height is taken as the real display height minus the usable height. getRealMetrics
     * exists only from API 17, so older devices get 0. Example: 2400 real and 2274 usable gives
     * 126 px.
     */
    private int getNavigationBarHeight() {
        if(Build.VERSION.SDK_INT >= 17) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int realHeight = metrics.heightPixels;
            if(realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Uses the system resources' density and truncates. Example: 420 dp at density 2.625 is
     * 1102.5, returned as 1102.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same system density, also truncating. Example: 1000 px at 2.625
     * gives 380.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Enter handler for both modes. Code mode hides the grids, rewrites the code through
     * GetReplaceCode and validates the rewritten text, then plays a sound and either keeps focus
     * on the code or moves to the price. Price mode checks, in order: non-empty, split format,
     * code validity and minimum amount, then returns the result. Any exception, such as a parse
     * failure on "5/", clears PressEnterKey and shows the message in a toast.
     */
    private void KeyPressEnter(){
        try{
            if(isCode){
                SetPriceFocusColor();
                SC0Layout.setVisibility(View.GONE);
                SC1Layout.setVisibility(View.GONE);
                SC2Layout.setVisibility(View.GONE);

                String txtCode1 = txtCode.getText().toString();
                String replacedCode = D2Utility.GetReplaceCode(txtCode1);
                // The rewritten code replaces the field text, so the validity check, the balance
                // lookup and the returned result all use it, while the block and hot checks use
                // the text as entered.
                txtCode.setText(replacedCode);
                // Cleared before validation, so Enter can be pressed again whether the code passes
                // or fails.
                PressEnterKey=false;
                if (D2Utility.CheckValidCode(txtCode.getText().toString())) {
                    // block and hot lists are checked against the code as typed
                    if (checkinBlockList(txtCode1))
                    {
                        General.PlayBlockSound(getApplicationContext());
                        txtCode.requestFocus();
                        SetCodeFocusColor();
                    }
                    else{
                        if (checkinHotList(txtCode1))
                        {
                            General.PlayHotSound(getApplicationContext());
                        }else{
                            General.PlayCorrectSound(getApplicationContext());
                        }
                        // Runs before focus moves, so the balance line shows as soon as a valid,
                        // unblocked code is accepted.
                        getAvalBalanceForCode();

                        // requestFocus fires txtPrice's focus listener, which sets isCode to
                        // false, so the next digit goes to the price.
                        txtPrice.requestFocus();
                        SetPriceFocusColor();
                    }
                } else {
                    General.PlayIncorrectSound(getApplicationContext());
                    txtCode.requestFocus();
                    SetCodeFocusColor();
                }

                // Reset so the next btnShortcut press opens a grid instead of closing one that
                // Enter already hid.
                isShowShortcut=false;
            }
            else
            {
                // An empty price is rejected with the same message as a badly formed one.
                if (txtPrice.getText().toString().length()>0) {
                    if(CheckPriceValidCode()) {
                        // The code is checked again here because it may have been edited or
                        // replaced by a shortcut while in price mode.
                        if (D2Utility.CheckValidCode(txtCode.getText().toString())) {
                            if (CheckMinAmount()) {
                                // A normal Enter submission is never a save and never forces
                                // printing; SendInfoToMain then builds the result.
                                SaveStatus = false;
                                PrintStatus = false;
                                SendInfoToMain();
                            } else {
                                // Each failure branch clears PressEnterKey so the Enter guard
                                // accepts the next press, then returns focus to the price.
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
                    }else{
                        PressEnterKey=false;
                        General.PlayIncorrectSound(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                        txtPrice.requestFocus();
                    }
                } else {
                    PressEnterKey=false;
                    General.PlayIncorrectSound(getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                    txtPrice.requestFocus();
                }
            }
        }catch (Exception e){
            PressEnterKey=false;
            Toast.makeText(getApplicationContext(),"error : "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the result intent. A code that fails CheckValidCode is returned as empty code and
     * price. ShowKeypad follows the switch but is forced to "0" on a save. The final PrintStatus
     * comes from chkPrint, because a later putExtra with the same key replaces the earlier value.
     */
    private void SendInfoToMain(){
        Intent returnIntent = new Intent();
        if (D2Utility.CheckValidCode(txtCode.getText().toString())) {
            returnIntent.putExtra("Code", txtCode.getText().toString());
            returnIntent.putExtra("Price", txtPrice.getText().toString());
        }else{
            returnIntent.putExtra("Code","");
            returnIntent.putExtra("Price","");

        }
        if(PrintStatus ) {
            returnIntent.putExtra("PrintStatus","1");
        }else{
            returnIntent.putExtra("PrintStatus","0");
        }
        if (kbSwitch.isChecked()) {
            returnIntent.putExtra("ShowKeypad","1");
        }else{
            returnIntent.putExtra("ShowKeypad","0");
        }
        if(SaveStatus){
            returnIntent.putExtra("SaveStatus","1");
            returnIntent.putExtra("ShowKeypad","0");
        }else{
            returnIntent.putExtra("SaveStatus","0");
        }
        if(chkPrint.isChecked()) {
            returnIntent.putExtra("PrintStatus","1");
        }else{
            returnIntent.putExtra("PrintStatus","0");
        }

        // The caller receives RESULT_OK with these extras, and the activity closes.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Cancel returns only an empty code and price with RESULT_CANCELED; no print, save or keypad
     * flags are sent.
     */
    private void CancelMe(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Code","");
        returnIntent.putExtra("Price","");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Prices without a "/" after the first character always pass. A split price needs a
     * two-character code with different characters that Globals.isNumeric accepts. Example: code
     * "12" with "100/200" passes, while "11", "1A" or "123" fail. A leading "/" passes here and
     * then fails in CheckMinAmount's number parse.
     */
    private boolean CheckPriceValidCode(){
        boolean res = true;
        String code = txtCode.getText().toString();
        String price = txtPrice.getText().toString();
        int t = price.indexOf("/");
        if(t>0){
            // a split price is only allowed for a two-digit numeric code with different digits
            if(code.length()==2){

                if( code.substring(0,1).equals(code.substring(1,2))==false ){
                    if (Globals.isNumeric(code)) {
                        res = true;
                    } else {
                        res = false;
                    }
                }else{
                    res =false;
                }

            }else{
                res =false;
            }
        }
        return res;
    }

    /**
     * mba is the minimum amount from Globals. A split price needs both halves at least mba and
     * both exact multiples of it. Example with mba 100: "200/300" passes and "200/150" fails. A
     * parse failure propagates to KeyPressEnter's catch.
     */
    private boolean CheckMinAmount(){
        boolean res = true;
        g.getUNIT();
        double mba = g.getMBA();
        int t = txtPrice.getText().toString().indexOf("/");

        if(t>0){
            String p = txtPrice.getText().toString().trim();
            String p1 = p.substring(0,p.indexOf("/"));
            String p2 = p.substring(p.indexOf("/")+1);
            double dp1 = Double.parseDouble( p1);
            double dp2 = Double.parseDouble( p2);
            if ( dp1 >= mba && dp2 >= mba) {

                if(dp1 % mba == 0 && dp2 % mba == 0){
                    res = true;
                }else{
                    res = false;
                }

            }else{
                res = false;
            }
        }else{
            double dp1 = Double.parseDouble( txtPrice.getText().toString().trim());
            String txtCode1 = txtCode.getText().toString();
            // With chkNalR checked and a code that D2Utility.CheckRCode accepts, only half the
            // amount is tested. Example: mba 100 and price 300 gives 150, which is not a multiple
            // of 100 and fails.
            if(chkNalR.isChecked() && D2Utility.CheckRCode(txtCode1)) {
                dp1 = dp1/2;
            }
            // An mba of exactly 1 accepts any single price without the range or multiple test; the
            // split branch above has no such shortcut.
            if ( mba==1) {
                res = true;
            }else{
                if(dp1 >= mba){

                    if(dp1 % mba == 0){
                        res = true;
                    }else{
                        res = false;
                    }

                }else{
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Marks the code field as active with the selected drawable and resets the price field;
     * SetPriceFocusColor does the reverse.
     */
    private void SetCodeFocusColor(){
        txtCode.setBackgroundResource(R.drawable.selectedtextbox);
        txtPrice.setBackgroundResource(R.drawable.textbox_border);
    }

    private void SetPriceFocusColor(){
        txtCode.setBackgroundResource(R.drawable.textbox_border);
        txtPrice.setBackgroundResource(R.drawable.selectedtextbox);
    }

    /**
     * Only KBLayout is toggled; the shortcut grids are controlled separately.
     */
    private void ShowKeyPad(boolean show){
        if (show) {
            KBLayout.setVisibility(View.VISIBLE);
        }else{
            KBLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The balance line is cleared first and refilled only for codes with a D2Utility.GetQty of 1
     * or less, so multi-quantity codes show nothing. Remaining equals Limit minus sales, shown
     * green when zero or more and red when negative. Example: Limit 10000 and sales 6500 gives
     * 3500 in green.
     */
    private void getAvalBalanceForCode(){
        String _code = txtCode.getText().toString();
        txtBalance.setText("");
        if (D2Utility.GetQty(_code)<=1) {
            double iSalesAmount = GetSalesAmount(_code);
            if(iSalesAmount >= 0) {
                iSalesAmount = Limit - iSalesAmount;
                if (iSalesAmount >= 0) {
                    txtBalance.setText("\u101c\u101a\u103a\u1002\u103b\u102c\u1000\u103b\u1014\u103a : " + Globals.formatter.format(iSalesAmount));
                    txtBalance.setTextColor(Color.parseColor("#255713"));
                } else {
                    txtBalance.setText("\u101c\u101a\u103a\u1002\u103b\u102c\u1000\u103b\u103d\u1036 : " + Globals.formatter.format(iSalesAmount));
                    txtBalance.setTextColor(Color.parseColor("#B60404"));
                }
            }
        }
    }

    /**
     * Sales are the amount of the first matching ledger entry plus every matching current entry.
     * Example: ledger 3000 plus current 2000 and 1500 gives 6500. Entries that lack the keys or
     * hold non-numeric amounts are skipped silently.
     */
    private double GetSalesAmount(String k){
        double res=0;
        double lAmt=0;
        double cAmt=0;
        try {
            JSONObject jo;
            for (int i = 0; i < LedgerData.length(); i++) {
                try {
                    jo = LedgerData.getJSONObject(i);
                    if (k.equals(jo.getString("code"))) {
                        lAmt = Double.parseDouble(jo.getString("amount"));
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }catch(Exception ex){}

        try {
            JSONObject jo;
            for (int i = 0; i < CurrentData.length(); i++) {
                try {
                    jo = CurrentData.getJSONObject(i);
                    if (k.equals(jo.getString("code"))) {
                        cAmt = cAmt + Double.parseDouble(jo.getString("amount"));
                    }
                } catch (Exception e) {
                }
            }
        }catch(Exception ex){}
        res = lAmt+cAmt;
        return res;
    }

    /**
     * Exact, case-sensitive string match against each entry's "code"; the loop stops at the first
     * hit, and malformed entries are skipped.
     */
    private boolean checkinBlockList(String key){
        boolean res = false;
        JSONObject jo;
        for ( int i = 0;i<BlockData.length();i++ ) {
            try {
                jo = BlockData.getJSONObject(i);
                if (key.equals(jo.getString("code"))) {
                    res = true;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * A multi-quantity code is expanded by D2Utility.GetDetail, and any expanded code found in
     * HotData makes the result true. The break leaves only the inner loop, but the result cannot
     * go back to false. Single codes are matched directly.
     */
    private boolean checkinHotList(String k){
        boolean res = false;
        JSONObject jo;
        if(D2Utility.GetQty(k) > 1) {
            String[] qCode = D2Utility.GetDetail(k);
            for(int i = 0;i< qCode.length;i++)
            {
                for (int s = 0; s < HotData.length(); s++) {
                    try {
                        jo = HotData.getJSONObject(s);
                        String HC = jo.getString("code");
                        if (qCode[i].equals(HC)) {
                            res=true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }else{
            try {
                for (int i = 0; i < HotData.length(); i++) {
                    try {
                        jo = HotData.getJSONObject(i);
                        if (k.equals(jo.getString("code"))) {
                            res =true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception ex) {
            }
        }
        return res;
    }

    /**
     * Posts the user id and the new status as a JSON body through the shared request queue. The
     * response is ignored and a failure shows only a toast; the local setting was already changed
     * before the request.
     */
    private void UpdateKeyBoardStatus(int status){
        String url = getString(R.string.base_url) + "/user/updateKeyboardStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String,String> params = new HashMap<>();
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("KeyboardStatus",String.valueOf(status));
        JSONObject jsonBody = new JSONObject(params);
        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, url, jsonBody,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener(){
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonOblect);

    }
}
