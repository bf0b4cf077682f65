/*
 * Settings screen where a user edits slip printing, Bluetooth printer choice, Myanmar font
 * encoding, password, SMS delivery and notification options. onCreate loads current values from
 * the Globals singleton into the widgets, then wires listeners that either update fields such as
 * papersize and PrinterName or post a JSON request through the shared Volley queue. Each save
 * method builds a string map, posts it to a path under base_url, and writes values back into
 * Globals only when the reply's Result is "Success". isLoading is true for the whole of onCreate
 * so that switch listeners ignore changes made while the form is being filled.
 */
package com.renlalia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmSettingV2 extends AppCompatActivity {
	/**
	 * Shared settings holder; several methods also declare a local g from the same getInstance
	 * call.
	 */
	Globals g = Globals.getInstance();
	/**
	 * Slip paper size kept 1-based: spinner position 0 maps to 1, so position = papersize - 1 and
	 * papersize = position + 1.
	 */
	int papersize =0;
	
	LinearLayout layoutSlipHeader,layoutPwdHeader,layoutSlipDetail,layoutPwdDetail,layoutCommand,layoutSMSGatewayInfo,layoutSMS,layoutSMSHeader,layoutSMSDetail;
	TextView lblSlipHeader,lblSlipFooter,lblPaperSize,lblPrinter,lblGateway,txtSMSHeaderTitle;
	Button cmdChangePassword,cmdPrintSettingSave,cmdSMSSave;
	EditText txtSlipHeader,txtSlipFooter,txtOldPassword,txtPassword,txtIPAddress,txtPort;
	Spinner spnPaperSize,cboPrinter;
	Switch swFont,swSMSSelf,swNotiService;
	CardView cardLogList,cardBirthList;

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Guard read by the switch listeners so that state set during onCreate does not send requests
	 * or change the language.
	 */
	boolean isLoading =false;
	/**
	 * Printer name sent as T1 by SavePrinterSetting; starts from Globals and follows the printer
	 * spinner's selection.
	 */
	String PrinterName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frm_setting_v2);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Setting");

		// Raised before any widget is filled and lowered again only at the end of onCreate.
		isLoading = true;

		String language=g.getUserLanguage();

		spnPaperSize = (Spinner)findViewById(R.id.spnPaperSize);
		cmdChangePassword = (Button)findViewById(R.id.cmdChangePassword);
		cmdPrintSettingSave = (Button)findViewById(R.id.cmdPrintSettingSave);


		txtSlipHeader = (EditText)findViewById(R.id.txtSlipHeader);
		txtSlipFooter = (EditText)findViewById(R.id.txtSlipFooter);
		txtOldPassword = (EditText)findViewById(R.id.txtOldPassword);

		txtPassword = (EditText)findViewById(R.id.txtPassword);
		lblSlipHeader = (TextView)findViewById(R.id.lblSlipHeader);
		lblSlipFooter = (TextView)findViewById(R.id.lblSlipFooter);
		lblPaperSize = (TextView)findViewById(R.id.lblPaperSize);
		txtSMSHeaderTitle = (TextView)findViewById(R.id.txtSMSHeaderTitle);


		layoutSlipHeader = (LinearLayout)findViewById(R.id.layoutSlipHeader);
		layoutSMSHeader = (LinearLayout)findViewById(R.id.layoutSMSHeader);
		layoutPwdHeader = (LinearLayout)findViewById(R.id.layoutPwdHeader);

		layoutSlipDetail = (LinearLayout)findViewById(R.id.layoutSlipDetail);
		layoutSMSDetail = (LinearLayout)findViewById(R.id.layoutSMSDetail);

		layoutPwdDetail = (LinearLayout)findViewById(R.id.layoutPwdDetail);
		layoutCommand = (LinearLayout)findViewById(R.id.layoutCommand);


		layoutSMSGatewayInfo = (LinearLayout)findViewById(R.id.layoutSMSGatewayInfo);
		layoutSMS = (LinearLayout)findViewById(R.id.layoutSMS);

		lblPrinter = (TextView)findViewById(R.id.lblPrinter);
			txtIPAddress = (EditText)findViewById(R.id.txtIPAddress);
			txtPort = (EditText)findViewById(R.id.txtPort);
		lblGateway = (TextView)findViewById(R.id.lblGateway);
		cboPrinter = (Spinner)findViewById(R.id.cboPrinter);
		cmdSMSSave = (Button)findViewById(R.id.cmdSMSSave);

		swNotiService = (Switch)findViewById(R.id.swNotiService);
		swFont = (Switch)findViewById(R.id.swFont);
		swSMSSelf = (Switch)findViewById(R.id.swSMSSelf);

		cardBirthList = (CardView)findViewById(R.id.cardBirthList);
		cardLogList = (CardView)findViewById(R.id.cardLogList);

		// User type 1 sees the command section and no SMS section; every other type sees the
		// reverse.
		if(g.getUserType()!=1){
			layoutCommand.setVisibility(View.GONE);
			layoutSMS.setVisibility(View.VISIBLE);
		}else{
			layoutCommand.setVisibility(View.VISIBLE);
			layoutSMS.setVisibility(View.GONE);
		}

		papersize = g.getSlipPaperSize();

		txtSlipHeader.setText(g.getSlipHeader());
		txtSlipFooter.setText(g.getSlipFooter());

		List<String> papers = new ArrayList<>();

		// Any language value other than "Unicode" falls to the Zawgyi branch, so the font switch
		// is checked for it and unchecked only for "Unicode".
		if(language.equals("Unicode")){
			lblPaperSize.setText( "စာရွက်အကျယ်");
			lblSlipHeader.setText( "စေါင်းစဉ်");
			lblSlipFooter.setText("အောက်ခြေမှတ်ချက်");
			swFont.setChecked(false);

			// The three entries map to stored paper sizes 1, 2 and 3 in this order, and the Zawgyi
			// branch keeps the same order.
			papers.add("2.2 လက်မ");
			papers.add("3.5 လက်မ");
			papers.add("3.5 လက်မ ကို 2.2 လက်မဖြင့်ထုတ်မည်");
		}
		else{
			lblPaperSize.setText( "စာတြက္အကၼယ္");
			lblSlipHeader.setText( "ေခါင္းစဥ္");
			lblSlipFooter.setText( "ေအာက္ေျခမွတ္ခ်က္");

			papers.add("2.2 လက္မ");
			papers.add("3.5 လက္မ");
			papers.add("3.5 လက္မ ကို 2.2 လက္မျဖင့္ထုတ္မည္");
			swFont.setChecked(true);

		}

		// Checked means Zawgyi. The server request and the local Globals update both fire at once,
		// so the local language changes even if the request later fails.
		swFont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(!isLoading){
					if (isChecked) {

						UpdateLanguage("Zawgyi");
						g.setUserLanguage("Zawgyi");

					} else {
						UpdateLanguage("Unicode");
						g.setUserLanguage("Unicode");
					}
				}
			}

		});


		// SMS method 0 means the device sends messages itself, so the gateway address fields are
		// hidden; any other value leaves the switch at its layout default and shows the fields.
		if(g.getSMSMethod()==0){
			swSMSSelf.setChecked(true);
			layoutSMSGatewayInfo.setVisibility(View.GONE);
		}else{
			layoutSMSGatewayInfo.setVisibility(View.VISIBLE);
		}

		if(g.getUserNotiServiceOffStatus() == 0){
			swNotiService.setChecked(false);
		}else{
			swNotiService.setChecked(true);
		}

		// Turning self-send on hides the gateway fields and saves at once, because no address is
		// needed. Turning it off only shows the fields and waits for cmdSMSSave, so the user can
		// enter an IP and port first.
		swSMSSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
				if(!isLoading){
					if (isChecked) {
						layoutSMSGatewayInfo.setVisibility(View.GONE);
						SaveSMSSetting();
					} else {
						layoutSMSGatewayInfo.setVisibility(View.VISIBLE);
					}
				}
			}

		});

		// Globals is updated before SaveSMSSetting runs, but the request reads the switch itself
		// for N1, so both agree: checked gives 1, unchecked gives 0.
		swNotiService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
				if(!isLoading){
					if (isChecked) {
						g.setUserNotiServiceOffStatus(1);
					} else {
						g.setUserNotiServiceOffStatus(0);
					}

					SaveSMSSetting();
				}
			}
		});

		txtIPAddress.setText(g.getSMSIPAddress());
		txtPort.setText(g.getSMSPort());


		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_item,
				papers);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnPaperSize.setAdapter(dataAdapter);
		// Example: stored papersize 2 selects position 1, the second entry.
		spnPaperSize.setSelection(papersize-1);
		spnPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				String item = arg0.getItemAtPosition(arg2).toString();

					// Only the field changes here; nothing is sent until cmdPrintSettingSave is
					// pressed.
					papersize = arg2+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		List<String> printerList = new ArrayList<>();

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, so the paired set is
		// treated as empty in that case.
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter != null ? mBluetoothAdapter.getBondedDevices() : null;

		if (pairedDevices != null && pairedDevices.size() > 0) {

			for (BluetoothDevice device : pairedDevices) {
				// Only bonded devices are listed, by name, so the saved printer name has to match
				// a paired device's name exactly to be preselected.
				printerList.add(device.getName()); //Get the device's name
			}
		} else {

			// Single placeholder entry, so the spinner is never empty; if it stays selected, its
			// text becomes PrinterName.
			printerList.add("None Paired");

		}

		ArrayAdapter<String> printerAdapter = new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_item,
				printerList);

		printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cboPrinter.setAdapter(printerAdapter);
		PrinterName = g.getPrinterName();

		// Returns -1 when the saved name is absent, and the selection is then left at its default,
		// the first entry.
		int pos = getPrinterPosition(printerList,g.getPrinterName());

		if(pos>-1){
			cboPrinter.setSelection(pos);
		}

		if (mBluetoothAdapter != null) {
			// Stops any Bluetooth discovery that may be running.
			mBluetoothAdapter.cancelDiscovery();
		}

		cboPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
					// Spinners normally report their first selection after layout, so PrinterName
					// can be overwritten here with the first list entry when the saved name was
					// not found.
					PrinterName = arg0.getItemAtPosition(arg2).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		txtSMSHeaderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Opens the SMS sending screen with a preset phone number and a multi-line sample
				// message.
				Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
				intent.putExtra("PhoneNumber","09000000000");

				try {

					// Lines are joined with the platform line separator, giving five lines: the
					// agent line, three number-amount pairs and a total line.
					intent.putExtra("Message","Agent: STR " + System.getProperty("line.separator") + " 01-100" + System.getProperty("line.separator") + "02-200" + System.getProperty("line.separator") + "99-900"+ System.getProperty("line.separator") + "T:1200");

				}catch(Exception ex){
					ex.printStackTrace();
				}

				// Request code 1 tags the result delivered back to this activity.
				startActivityForResult(intent,1);
			}
		});

		cmdPrintSettingSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SavePrinterSetting();
			}
		});

		cmdChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = txtOldPassword.getText().toString();
				String newPassword = txtPassword.getText().toString();

				// Only empty fields are rejected here; whether the old password is correct is
				// decided by the server reply in changePassword.
				if(oldPassword.length() > 0 && newPassword.length() > 0){
					changePassword();
				}else{
					Toast.makeText(getApplicationContext()," Invalid Old or New Password !",Toast.LENGTH_SHORT).show();
				}
			}
		});



		lblPrinter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ShowTestForm();
			}
		});

		cmdSMSSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveSMSSetting();
			}
		});

		cardBirthList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowBirthListForm();
			}
		});

		cardLogList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLogListForm();
			}
		});


		// From here on, switch changes made by the user trigger their requests.
		isLoading = false;
	}

	@Override
	public void onBackPressed() {
		try {
			// finish is called before the default back handling, and any exception from either
			// call is silently ignored.
			this.finish();
			super.onBackPressed();
		}catch (Exception ex){
		}
	}

	private void ShowLogListForm() {
		Intent intent = new Intent(this, frmLogList.class);
		startActivity(intent);
	}

	private void ShowBirthListForm() {
		Intent intent = new Intent(this, frmBirthList.class);
		startActivity(intent);
	}

	/**
	 * Linear search that returns the first index whose entry equals printerName, or -1. Example:
	 * list ["A","B"] with name "B" returns 1, and name "C" returns -1.
	 */
	private int getPrinterPosition(List<String> printerList, String printerName) {
		int index = 0;

		for(int i=0;i<printerList.size();i++){

			if(printerName.equals(printerList.get(i).toString())){
				index = i;
				return index;
			}
		}

		index = -1;

		return index;
	}


	/**
	 * Sends the chosen encoding for the current user. A successful reply is ignored; only a
	 * failure produces a toast with the Volley error message.
	 */
	private void UpdateLanguage(String language) {
		String saveUrl = getString(R.string.base_url) + "/user/updateLanguageForAn";
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		params.put("userunkid", String.valueOf(g.getUserunkid()));
		params.put("language", language);

		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,saveUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);
	}

	private void ShowTestForm() {
		Intent intent = new Intent(this, frmPrintSlip.class);

		this.startActivity(intent);
	}

	/**
	 * Posts paper size, header, footer and selected printer name. Globals is updated from the
	 * local fields, not from the reply, and only when Result is "Success". Any other result leaves
	 * Globals unchanged and shows nothing.
	 */
	private void SavePrinterSetting() {
		String saveUrl = getString(R.string.base_url) + "/config/SavePrinterSettingForAn";
		Globals g = Globals.getInstance();
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		// unkid "0" and machinetype "a" are fixed values sent with every printer save; T2 to T4
		// are always empty.
		params.put("unkid", "0");
		params.put("userunkid", String.valueOf(g.getUserunkid()));
		params.put("machinetype", "a");
		params.put("slippapersize", String.valueOf(papersize));
		params.put("slipheader", txtSlipHeader.getText().toString());
		params.put("slipfooter", txtSlipFooter.getText().toString());
		params.put("T1", PrinterName);
		params.put("T2", "");
		params.put("T3", "");
		params.put("T4", "");

		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,saveUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


						try {
							// getString throws JSONException when Result is missing, which is
							// caught below and shown as a toast.
							String result = response.getString("Result");

							if(result.equals("Success")){

								// Header and footer are read again from the text fields at reply
								// time, so edits made while the request was in flight are what
								// gets stored.
								g.setSlipPaperSize(papersize);
								g.setSlipHeader(txtSlipHeader.getText().toString());
								g.setSlipFooter(txtSlipFooter.getText().toString());
								g.setPrinterName(PrinterName);

								Toast.makeText(getApplicationContext(),"Save Successfully!",Toast.LENGTH_LONG).show();
							}


						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);
	}


	/**
	 * Posts gateway address, port, send method and notification flag for this device, named by
	 * General.getDeviceName. On success the stored SMS values come from the server's reply, not
	 * from the form.
	 */
	private void SaveSMSSetting() {
		String saveUrl = getString(R.string.base_url) + "/config/SaveSMSSettingForAn";
		Globals g = Globals.getInstance();
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		params.put("unkid", "0");
		params.put("userunkid", String.valueOf(g.getUserunkid()));
		params.put("pcname", General.getDeviceName());
		params.put("smsipaddress", txtIPAddress.getText().toString());
		params.put("smsport", txtPort.getText().toString());

		// smsmethod "0" means self-send and "1" means gateway, matching how onCreate reads
		// getSMSMethod.
		if(swSMSSelf.isChecked()) {
			params.put("smsmethod", "0");
		}else{
			params.put("smsmethod", "1");
		}

		params.put("T1", "a");
		params.put("T2", "");
		params.put("T3", "");

		// N1 carries the notification switch as "1" or "0"; N2 is always "0".
		if(swNotiService.isChecked()) {
			params.put("N1", "1");
		}else{
			params.put("N1", "0");
		}

		params.put("N2", "0");

		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,saveUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


						try {
							String result = response.getString("Result");

							if(result.equals("Success")){

								// Data is read as an array and its first object is used. A missing
								// key, an empty array or a non-array value throws JSONException,
								// which ends in the error toast with Globals unchanged.
								JSONObject jobj =  response.getJSONArray("Data").getJSONObject(0);

								// Only method, address and port are copied back; the notification
								// status was already set by the switch listener before sending.
								g.setSMSMethod(jobj.getInt("smsmethod"));
								g.setSMSIPAddress(jobj.getString("smsipaddress"));
								g.setSMSPort(jobj.getString("smsport"));

								Toast.makeText(getApplicationContext(),"Save Successfully!",Toast.LENGTH_LONG).show();
							}


						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);
	}


	/**
	 * Same endpoint as SavePrinterSetting but sends an empty T1, and on success copies paper size,
	 * header and footer from the reply's Data object instead of from the form.
	 */
	private void SaveSlipSetting() {
		String saveUrl = getString(R.string.base_url) + "/config/SavePrinterSettingForAn";
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		params.put("unkid", "0");
		params.put("userunkid", String.valueOf(g.getUserunkid()));
		params.put("machinetype", "a");
		params.put("slippapersize", String.valueOf(papersize));
		params.put("slipheader", txtSlipHeader.getText().toString());
		params.put("slipfooter", txtSlipFooter.getText().toString());
		params.put("T1","" );
		params.put("T2","" );
		params.put("T3","" );
		params.put("T4","" );

		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,saveUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


						try {
							String result = response.getString("Result");

							if(result.equals("Success")){

								JSONArray jsonArray = new JSONArray();

								// Here Data is read as a single object, so an array in that key
								// throws JSONException and is reported as a toast.
								JSONObject jObject = response.getJSONObject("Data");

								g.setSlipPaperSize(jObject.getInt("slippapersize"));

								g.setSlipHeader(jObject.getString("slipheader"));

								g.setSlipFooter(jObject.getString("slipfooter"));
							}


						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);
	}


	/**
	 * Same request as SaveSMSSetting except N1 is always "0", and the reply's Data is read as a
	 * single object rather than the first element of an array.
	 */
	private void SaveSMSSettingOD() {
		String saveUrl = getString(R.string.base_url) + "/config/SaveSMSSettingForAn";
		Globals g = Globals.getInstance();
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		params.put("unkid", "0");
		params.put("userunkid", String.valueOf(g.getUserunkid()));
		params.put("pcname", General.getDeviceName());
		params.put("smsipaddress", txtIPAddress.getText().toString());
		params.put("smsport", txtPort.getText().toString());

		if(swSMSSelf.isChecked()) {
			params.put("smsmethod", "0");
		}else{
			params.put("smsmethod", "1");
		}

		params.put("T1", "a");
		params.put("T2", "");
		params.put("T3", "");
		params.put("N1", "0");
		params.put("N2", "0");

		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,saveUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


						try {
							String result = response.getString("Result");

							if(result.equals("Success")){

								JSONArray jsonArray = new JSONArray();

								JSONObject jObject = response.getJSONObject("Data");

								// Stores method, address and port from the reply without showing a
								// success toast.
								g.setSMSMethod(jObject.getInt("smsmethod"));
								g.setSMSIPAddress(jObject.getString("smsipaddress"));
								g.setSMSPort(jObject.getString("smsport"));

							}


						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);
	}

	/**
	 * Sends the old and new passwords for the current user. The loader shown first is hidden on
	 * every outcome: success, any other result, a parse failure or a network error.
	 */
	private void changePassword() {

		String url = getString(R.string.base_url) + "/user/changePasswordForAn";
		General.showLoader(this);
		RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext())
				.getRequestQueue();
		Map<String, String> params = new HashMap<>();
		params.put("userunkid",String.valueOf(g.getUserunkid()));
		params.put("pwd",txtPassword.getText().toString());
		params.put("oldpwd",txtOldPassword.getText().toString());
		JSONObject jsonObj = new JSONObject(params);

		final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,url, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String result = response.getString("Result");

							// Every result other than "Success" is reported as a wrong old
							// password, whatever the server's actual reason.
							if(result.equals("Success")){
								Toast.makeText(getApplicationContext(), "Password changed successfully!!",Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getApplicationContext(), "Old Password is not Correct!",Toast.LENGTH_LONG).show();
							}

							General.hideLoader();
						}catch (Exception ex){
							// Hides the loader first so that a malformed reply does not leave it
							// on screen.
							General.hideLoader();
							Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
						}


					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The Volley error message can be null, in which case the toast shows empty text.
				General.hideLoader();
				Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(jsonObjectReq);

	}


}
