/*
 * Runs the login screen. The button calls Login, which either checks the remembered login offline
 * or posts the id, password, device name and version code to /user/loginForAn. On a "Success"
 * reply, the callback sets the version and copies the reply into the Globals singleton through
 * FillGlobals. Remember then writes or wipes the "login" preferences, and ShowHome picks the next
 * screen and finishes this one. FillGlobals must run before Remember, which reads the user name
 * and language back from Globals. ShowOfflineMain reads exactly the keys that Remember writes.
 */
package com.renlalia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.databinding.ActivityMainBinding;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

// The launcher: the login. The backend checks the login id and password; its reply (the user's
// record and the office's settings) fills Globals, and the user's home opens: an out-of-date app
// updates first, a password that must change is changed first, admins and owners go to their
// homes, customers and agents through the EULA. "Remember me" (swRme) keeps the login id on the
// device and the password only as a salted hash, and without a network the remembered login opens
// the offline home.
public class MainActivity extends AppCompatActivity {
    Globals g = Globals.getInstance();
    ActivityMainBinding binding;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The "login" preferences hold both the switch state and the remembered values that
        // onCreate and ShowOfflineMain read back.
        pref = getSharedPreferences("login", MODE_PRIVATE);

        binding.lblTitle.setText(getString(R.string.app_name));
        binding.txtMessage.setText("");
        // A device with nothing remembered starts with the switch off and an empty login id.
        binding.swRme.setChecked(pref.getBoolean("remember", false));
        binding.txtUserID.setText(pref.getString("loginid", ""));
        binding.cmdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
    }

    private void Login() {
        final String loginID = binding.txtUserID.getText().toString().trim();
        // The login id is trimmed, but the password is taken exactly as typed, spaces included,
        // both here and when hashing.
        final String password = binding.txtPassword.getText().toString();
        if (loginID.isEmpty() || password.isEmpty()) {
            binding.txtMessage.setText("Enter your Login ID and Password.");
            return;
        }
        // The network check comes before any request is built, so an offline login never reaches
        // the server.
        if (!General.checkInternetConnection(this)) {
            ShowOfflineMain(loginID, password);
            return;
        }
        String vc;
        // The app's version code is sent as "vc"; if it cannot be read, "0" is sent instead.
        try {
            vc = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception ex) {
            vc = "0";
        }
        final String version = vc;
        Map<String, String> params = new HashMap<>();
        params.put("loginid", loginID);
        params.put("password", password);
        params.put("pcname", General.getDeviceName());
        params.put("vc", version);
        binding.txtMessage.setText("");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/user/loginForAn", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "Result" throws here and ends in the catch below,
                            // like any other malformed reply.
                            String result = response.getString("Result");
                            if (result.equals("Success")) {
                                // The steps must run in this order. If FillGlobals throws partway,
                                // Remember and ShowHome do not run, and Globals keeps whatever was
                                // set before the failing key.
                                Globals.setVc(version);
                                FillGlobals(response);
                                Remember(loginID, password);
                                ShowHome(response);
                            } else if (result.equals("Blocked")) {
                                binding.txtMessage.setText("This account is blocked.");
                            } else {
                                binding.txtMessage.setText("Invalid Login ID or Password.");
                            }
                        } catch (Exception ex) {
                            binding.txtMessage.setText("response error: " + ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the error's message; nothing is remembered and no
                // screen opens.
                binding.txtMessage.setText("error :" + error.getMessage());
            }
        });
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    // the session, the user's record and the office's settings, as the screens read them
    static void FillGlobals(JSONObject response) throws Exception {
        Globals g = Globals.getInstance();
        // Only the first element of UserData and of SystemData is read; an empty array throws.
        JSONObject u = response.getJSONArray("UserData").getJSONObject(0);
        JSONObject c = response.getJSONArray("SystemData").getJSONObject(0);
        Globals.setToken(response.getString("Token"));
        // Each key is read by its exact name, and a missing one throws, so a renamed server field
        // stops the login with a response error.
        g.setUserunkid(u.getInt("unkid"));
        g.setUserType(u.getInt("usertypeunkid"));
        g.setUserName(u.getString("username"));
        g.setUserLoginID(u.getString("loginid"));
        g.setAgentUnkid(u.getInt("agentunkid"));
        g.setUserTUserunkid(u.getInt("tuserunkid"));
        g.setUserLanguage(u.getString("language"));
        g.setKeyboardStatus(u.getInt("keyboardstatus"));
        g.setUserPrintVoucher(u.getInt("printvoucher"));
        g.setUserUnit(u.getDouble("unit"));
        g.setUserMinUnit(u.getDouble("minunit"));
        g.setUserCreditLimit(u.getDouble("crlimit"));
        g.setDebitUser(u.getInt("debituser"));
        g.setUserD2AAccess(u.getInt("D2A"));
        g.setUserD2BAccess(u.getInt("D2B"));
        g.setUserD21Access(u.getInt("D21"));
        g.setUserD3Access(u.getInt("D3"));
        // These six settings come from keys whose names differ from their setters (stateunkid,
        // countryunkid, cityunkid, D2SStatus, D3SStatus, D3hfactor). The pairing written here is
        // the only link between them, so change both sides together.
        g.setUserD32Access(u.getInt("stateunkid"));
        g.setUserD33Access(u.getInt("countryunkid"));
        g.setCanEditTransaction(u.getInt("cityunkid"));
        g.setUserCanDoClosing(u.getInt("D2SStatus"));
        g.setUserCanDoCashReceivedPayment(u.getInt("D3SStatus"));
        g.setUserCanSeeOnlyOneDayInResultList(u.getInt("D3hfactor"));
        g.setUserD2ABreak(u.getDouble("D2ABreak"));
        g.setUserD2BBreak(u.getDouble("D2BBreak"));
        g.setUserD21Break(u.getDouble("D21Break"));
        g.setUserD21HotBreak(u.getDouble("D21HotBreak"));
        g.setUserD3Break(u.getDouble("D3Break"));
        g.setUserD3Commission(u.getDouble("D3Commission"));
        g.setUserD3Factor(u.getDouble("D3Factor"));
        g.setUserD3NewCommission(u.getDouble("d3newcommission"));
        g.setD32Commission(u.getDouble("D32Commission"));
        g.setD32Factor(u.getDouble("D32Factor"));
        g.setUserAtai(u.getDouble("atai"));
        g.setUserApar(u.getDouble("apar"));
        g.setUserAtwal(u.getDouble("atwal"));

        g.setCompanyName(c.getString("companyname"));
        g.setEULA(c.getString("eula"));
        g.setEULA2(c.getString("eula2"));
        g.setHelpText(c.getString("helptext"));
        g.setHotText(c.getString("hottext"));
        // The SMS number sits in a static of Globals. Like the user name, language and keyboard
        // status, it is also remembered for offline use.
        Globals.setSystemSMSPhoneNo(c.getString("systemsmsphoneno"));
        g.setDimension4Desc(c.getString("dimension4desc"));
        g.setPeriodType11Desc(c.getString("periodtype11desc"));
        g.setPeriodType11Desc2(c.getString("periodtype11desc2"));
        g.setPeriodType12Desc(c.getString("periodtype12desc"));
        g.setPeriodType12Desc2(c.getString("periodtype12desc2"));
        g.setPeriodType13Desc(c.getString("periodtype13desc"));
        g.setPeriodType13Desc2(c.getString("periodtype13desc2"));
        g.setPeriodType14Desc(c.getString("periodtype14desc"));
        g.setPeriodType15Desc(c.getString("periodtype15desc"));
        g.setPeriodType16Desc(c.getString("periodtype16desc"));
        g.setPeriodType17Desc(c.getString("periodtype17desc"));
        g.setPeriodType18Desc(c.getString("periodtype18desc"));
        g.setPeriodType21Desc(c.getString("periodtype21desc"));
        g.setPeriodType21Desc2(c.getString("periodtype21desc2"));
        g.setPeriodType22Desc(c.getString("periodtype22desc"));
        g.setPeriodType22Desc2(c.getString("periodtype22desc2"));
        g.setOwnerApkUrl(c.getString("ownerapkurl"));
        g.setAgentApkUrl(c.getString("agentapkurl"));
        g.setUseTopupFunction(c.getInt("usetopupfunction"));
        g.setAdminEditUser(c.getInt("adminedituser"));
        g.setSMSUserNameHeadingStatus(c.getInt("smsusernameheadingstatus"));
        g.setSystemNalRUseStatus(c.getInt("systemnalrusestatus"));
        g.setPrintMyanmarFont(c.getInt("printmyanmarfont"));
        g.setD2HotControl(c.getInt("d2hotcontrol"));
        g.setD3HotControl(c.getInt("d3hotcontrol"));
        g.setD2LimitOverAllBreak(c.getInt("d2limitoverallbreak"));
        g.setD3LimitOverAllBreak(c.getInt("d3limitoverallbreak"));
        g.setAlarmMinuteCount(c.getInt("alarmminutecount"));
        g.setMBA(c.getDouble("mba"));
        g.setD2CommissionUpperLimit(c.getDouble("d2commissionupperlimit"));
        g.setD3CommissionUpperLimit(c.getDouble("d3commissionupperlimit"));
        g.setD32LIMIT(c.getDouble("d32limit"));
    }

    // kept (or forgotten) on the device with what the offline home needs
    private void Remember(String loginID, String password) {
        // Clearing first means an unchecked switch forgets everything, the remember flag included,
        // and a checked one never leaves an older login's values behind.
        SharedPreferences.Editor editor = pref.edit().clear();
        if (binding.swRme.isChecked()) {
            byte[] salt = new byte[16];
            // A new random 16-byte salt is made on every successful login, so the stored hash
            // changes each time, even for the same password.
            new SecureRandom().nextBytes(salt);
            String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
            // These are exactly the keys ShowOfflineMain checks and restores. The password itself
            // is never stored, only Hash(password, salt).
            editor.putBoolean("remember", true).putString("loginid", loginID).putString("salt", saltText)
                    .putString("password", Hash(password, saltText))
                    .putString("username", g.getUserName()).putString("language", g.getUserLanguage())
                    .putInt("keyboardstatus", g.getKeyboardStatus())
                    .putString("smsphoneno", Globals.getSystemSMSPhoneNo());
        }
        // apply writes in the background, but the new values are already visible to later reads of
        // these preferences.
        editor.apply();
    }

    private void ShowHome(JSONObject response) throws Exception {
        Intent intent;
        // An update outranks a forced password change, which outranks the home screen; each flag
        // must read exactly "1".
        if (response.getString("VersionStatus").equals("1")) {
            intent = new Intent(this, frmSystemUpdateProcess.class);
        } else if (response.getString("ChangePassword").equals("1")) {
            intent = new Intent(this, frmChangePassword.class);
        } else {
            intent = Home(this);
        }
        startActivity(intent);
        // Finishing removes the login screen, so Back from the next screen does not return to it.
        finish();
    }

    // the home of the logged-in user's type (also after a forced password change)
    static Intent Home(Context context) {
        int type = Globals.getInstance().getUserType();
        Intent intent;
        // Type 3 goes to the admin menu, 5 and 6 go to the owner's home, and every other type,
        // unknown ones included, goes to the EULA with CallType "StartUp".
        if (type == 3) {
            intent = new Intent(context, frmAdminMainMenu.class);
        } else if (type == 5 || type == 6) {
            intent = new Intent(context, frm_owner_main.class);
        } else {
            intent = new Intent(context, frmEULA.class);
            intent.putExtra("CallType", "StartUp");
        }
        return intent;
    }

    // no network: the remembered login sends its vouchers by SMS from the offline home
    private void ShowOfflineMain(String loginID, String password) {
        // The checks stop at the first one that fails, so the hash is computed only when a login
        // is remembered under the same id. All three failures show the same no-connection message.
        if (!pref.getBoolean("remember", false) || !loginID.equals(pref.getString("loginid", ""))
                || !Hash(password, pref.getString("salt", "")).equals(pref.getString("password", ""))) {
            binding.txtMessage.setText("No internet connection.");
            return;
        }
        g.setUserName(pref.getString("username", ""));
        // These defaults apply only when a key is absent: "Unicode" for the language and 1 for the
        // keyboard status.
        g.setUserLanguage(pref.getString("language", "Unicode"));
        g.setKeyboardStatus(pref.getInt("keyboardstatus", 1));
        Globals.setSystemSMSPhoneNo(pref.getString("smsphoneno", ""));
        startActivity(new Intent(this, frmOfflineMain.class));
        finish();
    }

    // a password as the device keeps it: PBKDF2 with the remembered salt
    static String Hash(String password, String salt) {
        try {
            // Runs 10000 iterations of HMAC-SHA1 to get a 256-bit key, Base64-encoded without line
            // breaks. Changing the algorithm, count or length makes every stored hash mismatch, so
            // offline login fails until the next online login with the switch on.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(),
                    Base64.NO_WRAP);
        } catch (GeneralSecurityException ex) {
            // The checked exception is rethrown as an IllegalStateException, so callers get an
            // unchecked failure instead of a result.
            throw new IllegalStateException(ex);
        }
    }
}
