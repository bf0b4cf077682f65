/*
 * Numeric keypad screen, shown as a window anchored to the bottom of the display, that collects a
 * code and a price and returns them to the activity that started it. The caller passes a prefilled
 * price and two JSON arrays as intent extras. The on-screen buttons write into whichever field
 * isCode points at, and the two fields' focus listeners flip that flag. Enter runs KeyPressEnter
 * twice in sequence: the first pass checks the code and moves focus to the price, the second
 * checks the price against g.getUserMinUnit() and returns Code, Price and the switch state through
 * setResult. The keyboard switch stores its state through g and posts it to the server with
 * Volley, while cancel returns RESULT_CANCELED with empty values.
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
 * Both exits, SendInfoToMain and CancelMe, set a result before finish, so the launching activity
 * always reads Code and Price from the returned intent, with empty strings on cancel.
 */
public class frmD33Keypad extends AppCompatActivity {
    /**
     * Both arrays start empty so the scans in checkinHotList and checkinBlockList still run, and
     * find nothing, when the extras are missing or fail to parse; each element is read as an
     * object with a "code" string.
     */
    JSONArray HotData = new JSONArray();
    JSONArray BlockData = new JSONArray();

    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    TextView title;
    EditText txtCode,txtPrice;

    Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btn00,btn000,btnback,btnenter,btnCancel,btnms;
    GridLayout KBLayout;
    private Toast backToast;
    MediaPlayer beep;
    private long backPressTime = 0;
    /**
     * True from creation until the first key touches the price field, so the first digit or
     * backspace replaces the prefilled price instead of editing it; e.g. prefilled "100" followed
     * by the 5 key gives "5", not "1005".
     */
    private boolean PriceFirstTime = false;
    /**
     * isCode picks the field every keypad button writes to and the branch KeyPressEnter takes;
     * PressEnterKey is set by the enter button and cleared again by KeyPressEnter on every path
     * that does not close the screen.
     */
    boolean isShowShortcut = false, PressEnterKey = false,isCode = false;
    /**
     * Trimmed text of the field last edited, kept only to move the cursor to its end after each
     * change.
     */
    String text = "";
    Switch kbSwitch;
    GridLayout SC0Layout,SC1Layout,SC2Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_d33_keypad);

        Intent intent = getIntent();
        String hdjsondata = intent.getStringExtra("HotData");
        String bdjsondata = intent.getStringExtra("BlockData");
        String price = intent.getStringExtra("Price");

        // If either array fails to parse, the exception is only logged; HotData keeps whatever was
        // parsed before the failure, and an array that was never assigned keeps its empty initial
        // value.
        try {
            HotData = new JSONArray(hdjsondata);
            BlockData = new JSONArray(bdjsondata);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window takes 98% of the screen width, truncated to whole pixels; e.g. a width of
        // 1080 px gives 1058.
        int keypadwidth = (int) (width * 0.98);
        // The height is 285 dp in pixels plus half the navigation bar height; e.g. at density
        // 2.75, 285 dp is 783 px after truncation, and a 132 px bar adds 66, for 849.
        int keypadheight =  dpToPx(285)+getNavigationBarHeight()/2;

        // The activity window itself is resized rather than a view, so the whole screen becomes a
        // keypad-high strip, and the BOTTOM gravity with zero offsets set below pins that strip to
        // the bottom edge.
        getWindow().setLayout(keypadwidth,keypadheight);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.BOTTOM;

        params.x = 0;
        params.y = 0;


        getWindow().setAttributes(params);
        String userlanguage = g.getUserLanguage();
        txtCode = findViewById(R.id.txtCode);
        txtPrice = findViewById(R.id.txtPrice);

        KBLayout = findViewById(R.id.KBLayout);
        btnCancel = findViewById(R.id.btnCancel);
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
        btnms = findViewById(R.id.btnms);
        btnenter = findViewById(R.id.btnenter);
        btnback = findViewById(R.id.btnback);
        kbSwitch = findViewById(R.id.KBSwitch);

        // The cancel label is one of two fixed strings, chosen by whether the user language
        // setting equals "Unicode".
        if(userlanguage.equals("Unicode")){
            btnCancel.setText("ပိတ်");
        }else{
            btnCancel.setText("ပိတ္");
        }

        // With select-all on focus, moving into a field highlights its whole content.
        txtCode.setSelectAllOnFocus(true);
        txtPrice.setSelectAllOnFocus(true);

        // The prefilled price is shown as-is, and PriceFirstTime marks it to be discarded by the
        // first key aimed at the price field.
        txtPrice.setText(price);
        PriceFirstTime = true;
        // Starting with isCode true matches the code highlight applied just below, so the first
        // key presses go to the code field.
        isCode = true;
        // The button grid is made visible explicitly here, whatever visibility the layout gives
        // it.
        ShowKeyPad(true);

        // TYPE_NULL on both fields stops the soft keyboard from editing them, so the on-screen
        // buttons and hardware keys are the only input; the hide call closes any keyboard already
        // open.
        txtCode.setInputType(InputType.TYPE_NULL);
        txtPrice.setInputType(InputType.TYPE_NULL);
        UIUtil.hideKeyboard(this);
        SetCodeFocusColor();

        // Every change in soft-keyboard visibility, opening or closing, triggers another hide
        // request for the focused view.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
                    }
                });

        // The switch is restored from g.getKeyboardStatus() before its listener is attached below,
        // so restoring the saved state neither posts an update to the server nor toggles the
        // keyboard.
        if(g.getKeyboardStatus()==0){
            kbSwitch.setChecked(false);
        }else{
            kbSwitch.setChecked(true);
        }

        // Checked stores status 1, posts it and hides the soft keyboard; unchecked stores 0, posts
        // it and asks for the keyboard on txtCode. Any exception from these steps is swallowed, so
        // the switch position can differ from the stored status if one step fails.
        kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    if(kbSwitch.isChecked()){
                        g.setKeyboardStatus(1);
                        UpdateKeyBoardStatus(1);
                        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());

                    }else{
                        g.setKeyboardStatus(0);
                        UpdateKeyBoardStatus(0);
                        UIUtil.showKeyboard(getApplicationContext(), txtCode);
                    }

                } catch(Exception  e){

                }


            }
        });

        // Neither focus listener looks at hasFocus, so each one runs both when its field gains
        // focus and when it loses it, and sets isCode and the highlight every time.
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

        // A hardware enter key-down on the code field runs the same step as the on-screen enter
        // button; returning true consumes the event so it reaches no other handler.
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER){
                    KeyPressEnter();
                    return true;
                }
                return false;
            }
        });

        // isCode is forced false before submitting, so an enter key from the price field always
        // takes the price branch of KeyPressEnter, whatever the focus listeners last set.
        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER){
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

        // Every digit button follows the same pattern: play the key sound, then append its digit
        // to the code or price field according to isCode. On the price side, the prefilled value
        // is cleared first on the first press. The cursor is then moved to the end of the text.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"1");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"1");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"2");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"2");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"3");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"3");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"4");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"4");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"5");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"5");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"6");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"6");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"7");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"7");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"8");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"8");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"9");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"9");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"0");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"0");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        // The 00 and 000 buttons append two or three zeros in one press; e.g. price "5" becomes
        // "500" after 00.
        btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"00");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"00");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });
        btn000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText()+"000");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());
                }else{
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    txtPrice.setText(txtPrice.getText()+"000");
                    text = txtPrice.getText().toString().trim();
                    txtPrice.setSelection(text.length());
                }

            }
        });

        // The star key only acts on the code field and does nothing while the price field is
        // active; the code is trimmed before the "*" is appended.
        btnms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    txtCode.setText(txtCode.getText().toString().trim()+"*");
                    text = txtCode.getText().toString().trim();
                    txtCode.setSelection(text.length());

                    // A complete three-character code is submitted right away
                    if(text.length()==3){
                        // E.g. "12" becomes "12*", reaching three characters, so KeyPressEnter
                        // runs without the enter button being pressed.
                        KeyPressEnter();
                    }
                }
            }
        });

        // Backspace removes the last character of the trimmed text of the active field and does
        // nothing when it is already empty; e.g. "12*" becomes "12".
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gen.PlayKeyPressSound(getApplicationContext());
                if(isCode){
                    String txtStr = txtCode.getText().toString().trim();
                    if(txtStr.length() >= 1){
                        txtStr = txtStr.substring(0,txtStr.length()-1);
                        txtCode.setText(txtStr);
                        text = txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    }
                }else{
                    // On the first press against a prefilled price, the price is cleared first, so
                    // the length check below sees an empty string and the field simply ends up
                    // empty.
                    if(PriceFirstTime){
                        txtPrice.setText("");
                        PriceFirstTime = false;
                    }
                    String txtStr = txtPrice.getText().toString().trim();
                    if(txtStr.length() >= 1){
                        txtStr = txtStr.substring(0,txtStr.length()-1);
                        txtPrice.setText(txtStr);
                        text = txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            }
        });

        btnenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignore a repeated press while a previous enter is still being handled
                if(PressEnterKey){
                    return;
                }
                // The flag is set before KeyPressEnter runs, so a failing check inside it, which
                // clears the flag, leaves the next press free to go through.
                PressEnterKey = true;
                if(PressEnterKey){
                    gen.PlayKeyPressSound(getApplicationContext());
                    KeyPressEnter();
                }

            }
        });

    }
    /**
     * Applies the sticky immersive and fullscreen system UI flags to the decor view, hiding both
     * the status bar and the navigation bar until the user swipes them back.
     */
    private void HideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The bar height is the real display height minus the height apps can use, e.g. 2340 - 2208 =
     * 132 px. It is 0 when the two are equal, such as with gesture navigation or a bar placed at
     * the side, and on API levels below 17, where getRealMetrics does not exist.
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
            }
        }
        return 0;
    }
    /**
     * Uses the system-wide density, not this activity's resources, and truncates; e.g. 300 px at
     * density 3.0 gives 100 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The reverse conversion, also truncating; e.g. 285 dp at density 2.75 gives 783 px, not 784.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Runs in two stages chosen by isCode. The code stage checks the code with
     * D3Utility.CheckValidCode33 and then moves focus either to the price field or back to the
     * code field, which in turn updates isCode through the focus listeners. The price stage
     * validates the price and, on success, ends the screen through SendInfoToMain.
     */
    private void KeyPressEnter(){
        try {

            if (isCode) {
                // The price highlight is applied before the check, and the invalid branch then
                // restores the code highlight.
                SetPriceFocusColor();
                String code = txtCode.getText().toString();
                PressEnterKey = false;
                // A valid code plays the correct sound and moves focus to the price; an invalid
                // code plays the incorrect sound and keeps focus on the code, so the next enter
                // checks the code again.
                if (D3Utility.CheckValidCode33(txtCode.getText().toString())) {
                    gen.PlayCorrectSound(getApplicationContext());
                    txtPrice.requestFocus();
                    SetPriceFocusColor();
                }else{
                    gen.PlayIncorrectSound(getApplicationContext());
                    txtCode.requestFocus();
                    SetCodeFocusColor();
                }
                isShowShortcut = false;
            } else {

                // An empty price is rejected here before CheckMinAmount runs, because parsing an
                // empty string would throw.
                if (txtPrice.getText().toString().length() > 0) {
                    // Only a price accepted by CheckMinAmount finishes the screen; a rejected
                    // price clears PressEnterKey, plays the incorrect sound and returns focus to
                    // the price field for another try.
                    if (CheckMinAmount()) {
                        SendInfoToMain();

                    } else {
                        PressEnterKey = false;
                        gen.PlayIncorrectSound(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Amount is less then minimun amount.", Toast.LENGTH_SHORT).show();
                        txtPrice.requestFocus();
                    }
                } else {
                    PressEnterKey = false;
                    gen.PlayIncorrectSound(getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_SHORT).show();
                    txtPrice.requestFocus();
                }
            }
        }catch (Exception e){
            // A NumberFormatException from parsing a non-numeric price in CheckMinAmount ends up
            // here, so a bad price shows its exception message in a toast instead of crashing the
            // activity.
            PressEnterKey = false;
            Toast.makeText(getApplicationContext(), "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Returns the raw field texts, untrimmed, with RESULT_OK, and then finishes the activity.
     */
    private  void SendInfoToMain(){
        Intent intent = new Intent();
        intent.putExtra("Code", txtCode.getText().toString());
        intent.putExtra("Price", txtPrice.getText().toString());
        // ShowKeypad is "1" when the keyboard switch is checked and "0" otherwise, so the caller
        // can find out which input mode was selected on this screen.
        if(kbSwitch.isChecked()){
            intent.putExtra("ShowKeypad","1");
        }else{
            intent.putExtra("ShowKeypad","0");
        }

        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Cancelling still sends an intent, with empty Code and Price, so the caller can read those
     * extras without checking for a missing intent.
     */
    private void CancelMe(){

        Intent intent = new Intent();
        intent.putExtra("Code", "");
        intent.putExtra("Price","");
        setResult(RESULT_CANCELED, intent);
        finish();

    }


    /**
     * Checks that the code's shape fits the price: a price containing "/" needs a three-digit code
     * whose digits are not all equal, and any other price allows the shapes checked below.
     */
    private boolean CheckPriceValidCode(){
        String txtprice = txtPrice.getText().toString().trim();
        String code = txtCode.getText().toString().trim();
        // E.g. price "100/50" with code "123" passes, but "777" fails because all three characters
        // match, and "12*" fails the numeric test.
        if(txtprice.indexOf("/")>=0){
            if(code.length() != 3){
                return false;
            }
            String c1 = code.substring(0,1);
            String c2 = code.substring(1,2);
            String c3 = code.substring(2);
            if(c1.equals(c2) && c2.equals(c3)){
                return false;
            }
            if(!Globals.isNumeric(code.substring(0,3))){
                return false;
            }

        }else{
            // Without "/", a three-character code must be all numeric, or contain one "*" with
            // numeric characters around it; e.g. "1*5" and "*45" pass, while "1**" fails because
            // the character after the first star is not numeric.
            if(code.length()==3){
                if(code.indexOf('*')>=0){
                    int starPos = code.indexOf('*');
                    if(starPos == 0){
                        String c1 = code.substring(1,2);
                        String c2 = code.substring(2);
                        if(!Globals.isNumeric(c1) || !Globals.isNumeric(c2)){
                            return false;
                        }
                    }else
                    if(starPos == 1){
                        String c1 = code.substring(0,1);
                        String c2 = code.substring(2);
                        if(!Globals.isNumeric(c1) || !Globals.isNumeric(c2)){
                            return false;
                        }
                    }else
                    if(starPos == 2){
                        String c1 = code.substring(0,1);
                        String c2 = code.substring(1,2);
                        if(!Globals.isNumeric(c1) || !Globals.isNumeric(c2)){
                            return false;
                        }
                    }else{
                        return false;
                    }
                }else{
                    if(!Globals.isNumeric(code)){
                        return false;
                    }
                }
            }else if(code.length()==4){
                // A four-character code passes only as three numeric characters followed by "R",
                // e.g. "123R".
                if(Globals.isNumeric(code.substring(0,3))){
                    if(code.substring(3).equals("R")){
                        return true;
                    }else{
                        return false;
                    }

                }else{
                    return false;
                }
            }else if(code.length()==1){
                // A single-character code passes only when it is "T"; any other length is
                // rejected.
                if(code.equals("T")){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
        return true;
    }

    // The price must be at least the user's minimum unit and a whole multiple of it
    private boolean CheckMinAmount(){

        // E.g. with a minimum unit of 100, a price of 300 passes, 250 fails because 250 % 100 is
        // 50, and 50 fails for being below the minimum.
        double minUnit = g.getUserMinUnit();
        String priceText = txtPrice.getText().toString();
        // A "/" found after the first character rejects the price before it is parsed.
        int slashIndex = priceText.indexOf("/");
        if(slashIndex>0){
            return  false;
        }

        // The trimmed text is parsed as a double, so a non-numeric price throws here;
        // KeyPressEnter catches the exception and shows its message.
        double price = Double.parseDouble(txtPrice.getText().toString().trim());

        if(price >= minUnit){
            // The multiple check uses floating-point remainder; e.g. 1.5 % 0.5 is exactly 0 and
            // passes.
            if(price % minUnit == 0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Exactly one field carries the selected background at a time; this variant highlights the
     * code field, and SetPriceFocusColor below highlights the price field.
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
     * GONE, unlike INVISIBLE, also removes the button grid from the layout, so the space it took
     * is freed.
     */
    private void ShowKeyPad(boolean iskeypad){
        if(iskeypad){
            KBLayout.setVisibility(View.VISIBLE);
        }else{
            KBLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Linear scan of BlockData for an element whose "code" equals the search code; elements that
     * are not objects or have no "code" throw and are skipped, and an empty array gives false.
     */
    private boolean checkinBlockList(String searchcode){
        boolean isExist = false;
        for(int i=0; i < BlockData.length();i++){
            try {
                if (searchcode.equals(BlockData.getJSONObject(i).getString("code"))) {
                    return true;
                }
            }catch (Exception e){}
        }
        return isExist;
    }
    /**
     * The same scan as checkinBlockList, run over HotData.
     */
    private boolean checkinHotList(String searchcode){
        boolean isExist = false;
        for(int i=0; i < HotData.length();i++){
            try {
                if (searchcode.equals(HotData.getJSONObject(i).getString("code"))) {
                    return true;
                }
            }catch (Exception e){}
        }
        return isExist;
    }
    /**
     * Posts the switch state to the server without waiting for the reply; the local copy has
     * already been stored through g before this call.
     */
    private void UpdateKeyBoardStatus(int ks){
        String url = getString(R.string.base_url)+"/user/updateKeyboardStatusForAn";

        // The request goes on the queue returned by SingletonRequestQueue rather than a queue
        // created per call.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("KeyboardStatus", String.valueOf(ks));

        // The body is built from a map of strings, so both values travel as JSON strings, e.g.
        // {"userunkid":"42","KeyboardStatus":"1"}.
        JSONObject mData  = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, mData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast is shown; the status stored through g is not
                        // rolled back, so the local and server values can differ.
                        Toast.makeText(getApplicationContext(), "error :"+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(jsObjRequest);

    }

}
