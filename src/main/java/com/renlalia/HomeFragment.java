/*
 * Shows a filterable list of pay types with their balances as of a chosen day, fed by POST
 * requests sent through a shared Volley request queue. onCreateView wires three tap-only fields
 * (date, status, pay category) and two buttons, then InitForm fetches the pay category list and
 * the first set of rows. Status and pay category are picked in frmBrowser and rows are added or
 * edited in frmPayTypeSetup, all started for a result; onActivityResult stores the choice in
 * Status or PayType and calls RefreshList. List replies go to showGrid, which builds PayTypeItem
 * rows, writes the total and rebuilds the adapter. Status, PayType, the date text and the two JSON
 * arrays are the state these steps share.
 */
package com.renlalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.browser.BrowserItem;
import com.renlalia.paytypelist.PayTypeItem;
import com.renlalia.paytypelist.PayTypeListAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

   Globals g = Globals.getInstance();
   private RecyclerView RecyclerList;
   /**
    * Holds the rows last built by getDataToDisplay; replaced on every showGrid call.
    */
   List<PayTypeItem> ListData;
   private PayTypeListAdaptor mAdapter;
   /**
    * These EditTexts act as tap targets, not text entry; their texts hold the chosen date and the
    * labels of the chosen filters.
    */
   EditText txtToDate,cboStatus,cboPayType;
   Button btnRefresh,btnNew;
   TextView lblTotal,lblTitle;

   private ProgressDialog pDialog;
   /**
    * One builder is reused for every status-change confirmation; each use overwrites its title,
    * message and buttons before create().
    */
   AlertDialog.Builder builder;
   /**
    * Fixed status choices whose selected flags SelectInList keeps in step with Status.
    */
   List<BrowserItem> StatusData = new ArrayList<>();
   List<BrowserItem> PayCategoryData = new ArrayList<>();
   /**
    * JSON copy of StatusData handed to frmBrowser; it holds copied values, so it must be rebuilt
    * whenever a flag in StatusData changes.
    */
   JSONArray StatusJSONArray = new JSONArray();
   /**
    * Pay categories from the server, already in browser-item shape; it stays an empty array until
    * the InitForm reply arrives, so opening the pay category browser or the setup form earlier
    * passes "[]".
    */
   JSONArray PayCategoryJSONArray = new JSONArray();
   /**
    * Current filter ids sent as the status and paycategory parameters; Status 0 matches the ALL
    * entry of the status list.
    */
   int Status=0,PayType=0;
   /**
    * Captured once in onCreateView and never updated, so the date picker always opens on the day
    * the view was created, not on the last picked date.
    */
   int year,month,day;
   private Calendar calendar;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_home, container, false);
      RecyclerList = (RecyclerView) view.findViewById(R.id.RecyclerList);
      txtToDate = (EditText) view.findViewById(R.id.txtToDate);
      btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
      btnNew = (Button) view.findViewById(R.id.btnNew);
      cboStatus = (EditText) view.findViewById(R.id.cboStatus);
      cboPayType = (EditText) view.findViewById(R.id.cboPayType);
      lblTotal = (TextView) view.findViewById(R.id.lblTotal);
      lblTitle = (TextView) view.findViewById(R.id.lblTitle);

      calendar = Calendar.getInstance();
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);

      // TYPE_NULL keeps the soft keyboard from opening, so a tap only fires the click listeners
      // set below.
      txtToDate.setInputType(InputType.TYPE_NULL);
      cboStatus.setInputType(InputType.TYPE_NULL);
      cboPayType.setInputType(InputType.TYPE_NULL);
      // The title is a fixed Unicode string literal.
      lblTitle.setText("\u1004\u103d\u1031\u101c\u1000\u103a\u1001\u1036\u1021\u1000\u1031\u102c\u1004\u1037\u103a\u1005\u102c\u101b\u1004\u103a\u1038");
      // dd/MM/yyyy is the only format the date field uses; RefreshList and ChangeStatus parse the
      // text back with this same pattern before sending it.
      String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
      txtToDate.setText(currentDate);

      Status = 1;PayType = 0;
      // LoadStatusList itself resets Status to 0 and rebuilds StatusJSONArray, so the list starts
      // with ALL selected whatever Status held before.
      LoadStatusList();
      Status = 0;
      StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);

      // getContext() only returns a context once the fragment is attached, so the builder is made
      // here and not where the field is declared.
      builder = new AlertDialog.Builder(getContext());

      cboStatus.setText("ALL");cboPayType.setText("ALL");

      // Only queues the first request; its reply is handled after onCreateView has returned the
      // view.
      InitForm();
/*
* Button
* */
      btnNew.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ShowSetUpForm();
         }
      });
      btnRefresh.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            RefreshList();
         }
      });
      txtToDate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The picker starts on the year, month and day captured at the top of onCreateView.
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int dayOfMonth) {
                  try {
                     SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                     // DatePicker months are zero-based, hence the +1; the string has no leading
                     // zeros, e.g. day 5 and month index 2 give "5/3/" plus the year, and parsing
                     // then formatting with dd/MM/yyyy turns it into "05/03/" plus the year.
                     String dateInString = dayOfMonth + "/" + (selectedMonth + 1) + "/" + selectedYear;
                     Date date = inputFormat.parse(dateInString);
                     txtToDate.setText(inputFormat.format(date).toString());
                  } catch (Exception ex) {

                  }
               }
            }, year, month, day).show();
         }
      });
      cboStatus.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ShowStatusDropDown();
         }
      });
      cboPayType.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ShowPayCategoryDropDown();
         }
      });
      return view;
   }
   /*
* When Close Browser
* */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      {
         // Request codes: 1 is the status browser, 2 the pay category browser, 3 the pay type
         // setup form, matching the methods that start them.
         if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
               // The browser hands back the chosen id in "Unkid" and its label in "Description";
               // the id has to parse as an int.
               Status = Integer.parseInt(data.getStringExtra("Unkid"));
               // Marks the picked entry in StatusData and regenerates the JSON, so the next
               // opening of the status browser shows the current choice as selected.
               SelectInList(StatusData,String.valueOf(Status));
               StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
               cboStatus.setText(data.getStringExtra("Description"));
               RefreshList();
            }
         }
         else if(requestCode == 2){
            if (resultCode == Activity.RESULT_OK) {
               // Only the id and the label are kept, and the list is reloaded with the new filter
               // straight away.
               PayType = Integer.parseInt(data.getStringExtra("Unkid"));
               cboPayType.setText(data.getStringExtra("Description"));
               RefreshList();
            }
         }
         else if (requestCode == 3){
            // Code 3 refreshes whatever the result code, so leaving the setup form by cancelling
            // also reloads the list.
            RefreshList();
         }

      }

   }

   /*
* load default list of status
* */
   private void LoadStatusList(){
      // Clearing first lets this run again without duplicating entries.
      StatusData.clear();
      // The ids "0", "1" and "2" are the values that end up in Status; the ALL entry carries 1 in
      // its last argument and the others 0.
      StatusData.add(new BrowserItem("0","ALL","",1));
      StatusData.add(new BrowserItem("1","Active","",0));
      StatusData.add(new BrowserItem("2","InActive","",0));
      StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
      cboStatus.setText("ALL");
      Status = 0;
   }
   /*
* Go to pay type setup page when add new button click event
* */
   private void ShowSetUpForm() {
      // PassData "0" with Unkid "0" and empty fields opens the form blank with NoOfDigit preset to
      // "6"; ShowEditForm sends PassData "1" with a row's values instead.
      Intent i = new Intent(getContext(), frmPayTypeSetup.class);
      i.putExtra("PassData","0");
      i.putExtra("Unkid","0");
      i.putExtra("PayCategoryUnkid","0");
      i.putExtra("Description","");
      i.putExtra("NoOfDigit","6");
      i.putExtra("AccountNo","");
      i.putExtra("DailyLimit","");
      i.putExtra("RowID","");
      i.putExtra("Remark","");
      i.putExtra("Status","0");
      i.putExtra("PTData",PayCategoryJSONArray.toString());
      // Request code 3 makes onActivityResult reload the list on return.
      startActivityForResult(i, 3);
   }
   /*
   * Go to pay type setup page when edit button click event
   * */
   private void ShowEditForm(PayTypeItem payType) {
      // Same extras as ShowSetUpForm, taken from the tapped row; DailyLimit is the text already
      // formatted by getDataToDisplay, not the raw server value.
      Intent i = new Intent(getContext(), frmPayTypeSetup.class);
      i.putExtra("PassData", "1");
      i.putExtra("Unkid", payType.getUnkid());
      i.putExtra("PayCategoryUnkid", payType.getPayCategoryUnkid());
      i.putExtra("Description", payType.getDescription());
      i.putExtra("NoOfDigit", payType.getNoOfDigit());
      i.putExtra("AccountNo", payType.getAccNo());
      i.putExtra("DailyLimit", payType.getDailyLimit());
      i.putExtra("RowID", payType.getRowID());
      i.putExtra("Remark", payType.getRemark());
      i.putExtra("Status", payType.getStatus());
      i.putExtra("PTData", PayCategoryJSONArray.toString());
      startActivityForResult(i, 3);
   }
   /*
    * convert server JSONArray to browser item JSONArray
    */
   private JSONArray ConvertToBrowserItemJSONArray(JSONArray Data) {
      // Reshapes server rows into the same four keys ConvertBrowserItemToJSONArray writes, with
      // selected as the string "0" so nothing starts selected; a row lacking unkid or description
      // is skipped with a toast and the loop goes on.
      JSONArray FinalJSON = new JSONArray();
      for (int i = 0; i < Data.length(); i++) {
         try {
            JSONObject DataObject = Data.getJSONObject(i);
            JSONObject object = new JSONObject();

            object.put("unkid", DataObject.getString("unkid"));
            object.put("description", DataObject.getString("description"));
            object.put("selecttype", "");
            object.put("selected", "0");

            FinalJSON.put(object);
         } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();;
         }
      }
      return FinalJSON;
   }

   /*
* convert user JSONArray to browser item JSONArray
* */
   private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray Data) {
      JSONArray FinalJSON = new JSONArray();
      for (int i = 0; i < Data.length(); i++) {
         try {
            JSONObject DataObject = Data.getJSONObject(i);
            JSONObject object = new JSONObject();

            object.put("unkid", DataObject.getString("unkid"));
            object.put("description", DataObject.getString("username"));
            object.put("selecttype", "");
            object.put("selected", 0);

            FinalJSON.put(object);
         } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();;
         }
      }
      return FinalJSON;
   }

   private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> data) {
      // Copies each BrowserItem into a JSONObject with the keys unkid, description, selecttype and
      // selected, keeping list order, so index i of the array matches index i of the list.
      JSONArray FinalJSON = new JSONArray();
      for (int i = 0; i < data.size(); i++) {
         JSONObject jsonObject = new JSONObject();
         BrowserItem DataObject = data.get(i);
         try {
            jsonObject.put("unkid", DataObject.getUnkid());
            jsonObject.put("description", DataObject.getDescription());
            jsonObject.put("selecttype", DataObject.getSelectType());
            jsonObject.put("selected", DataObject.getSelected());
            FinalJSON.put(jsonObject);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return FinalJSON;
   }

/*
* show all status dropdown list
* */
   private void ShowStatusDropDown(){
      // Request code 1 sends the pick to the status branch of onActivityResult.
      Intent i = new Intent(getContext(), frmBrowser.class);
      i.putExtra("Data", StatusJSONArray.toString());
      i.putExtra("Title", "Choose Status");
      i.putExtra("IncludeALL", "0");
      i.putExtra("ShowToolbar", "1");
      startActivityForResult(i, 1);
   }
   /*
   * show all pay category dropdown list
   * */
   private void ShowPayCategoryDropDown(){
      // Request code 2 sends the pick to the pay category branch; the title is a fixed Unicode
      // string literal.
      Intent i = new Intent(getContext(), frmBrowser.class);
      i.putExtra("Data", PayCategoryJSONArray.toString());
      i.putExtra("Title", "\u1018\u100f\u103a\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u103e\u1031\u1038\u101b\u1014\u103a");
      i.putExtra("IncludeALL", "0");
      i.putExtra("ShowToolbar", "1");
      startActivityForResult(i, 2);
   }



   // Method to show display loader
   private void displayLoader() {
      pDialog = new ProgressDialog(getContext());
      pDialog.setMessage("Loading Data...");
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      pDialog.show();

   }
   // Method to modify status list
   private void SelectInList(List<BrowserItem> data,String selectedID){
      // Sets 1 on every entry whose id equals selectedID and 0 on all others, so with unique ids
      // one entry is selected and an id that matches nothing clears every flag.
      for (int i = 0; i < data.size(); i++) {
         BrowserItem DataObject = data.get(i);
         try {
            if (DataObject.getUnkid().equals(selectedID)) {
               DataObject.setSelected(1);
            } else {
               DataObject.setSelected(0);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
   /**
    * Builds display rows from server JSON and, as a side effect, writes the sum of the amount
    * values to lblTotal; an empty array gives a total of 0.
    */
   private List<PayTypeItem> getDataToDisplay(JSONArray Data){
      List<PayTypeItem> innerData = new ArrayList<>();
      double TotalBalance = 0;
      for (int i = 0; i < Data.length(); i++) {
         try {
            JSONObject DataObject = Data.getJSONObject(i);
            // amount and dailylimit arrive as strings and are parsed to double before formatting;
            // a missing key or non-numeric value throws, and that row is skipped with a toast
            // while the loop goes on.
            TotalBalance += Double.parseDouble(DataObject.getString("amount"));

            PayTypeItem item = new PayTypeItem();
            item.setViewtype(0);
            item.setUnkid(DataObject.getString("unkid"));
            item.setDailyLimit(Globals.formatter.format(Double.parseDouble(DataObject.getString("dailylimit"))));
            item.setDescription(DataObject.getString("description"));
            item.setAccNo(DataObject.getString("accno"));
            item.setPayCategoryUnkid(DataObject.getString("paycategoryunkid"));
            item.setImageName(DataObject.getString("imagename"));
            item.setRowID(DataObject.getString("rowid"));
            item.setNoOfDigit(DataObject.getString("noofdigit"));
            item.setRemark(DataObject.getString("remark"));
            item.setAmount(Globals.formatter.format(Double.parseDouble(DataObject.getString("amount"))));
            item.setStatus(DataObject.getString("status"));
            // Rows start collapsed.
            item.setExpanded(false);
            // Status "0" maps to InActive and "1" to Active; any other value leaves the
            // description unset.
            if (DataObject.getString("status").equals("0")) {
               item.setStatusDesc("InActive");
            } else if (DataObject.getString("status").equals("1")) {
               item.setStatusDesc("Active");
            }
            innerData.add(item);
         } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }
      lblTotal.setText(Globals.formatter.format(TotalBalance));
      return innerData;
   }
   /*
* show data grid
* */
   private void showGrid(JSONArray Data){
      try{

         ListData = getDataToDisplay(Data);
         if (ListData.size() > 0) {
            // The shared Globals.SelectedRowIndex is reset to -1 whenever a new non-empty list is
            // shown, so no index from the previous list carries over.
            Globals.SelectedRowIndex = -1;
            // A new adapter is built on each call instead of updating the old one, so the item
            // listener below has to be attached again every time.
            mAdapter = new PayTypeListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            RecyclerList.setLayoutManager(mLayoutManager);
            RecyclerList.setItemAnimator(new DefaultItemAnimator());
            RecyclerList.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new PayTypeListAdaptor.ItemListener() {
               @Override
               public void onItemClick(PayTypeItem item) {


               }
               @Override
               public void EditOnClick(PayTypeItem item) {
                  ShowEditForm(item);
               }

               @Override
               public void ChangeStatusOnClick(PayTypeItem item) {
                  String message = "";
                  String unkid = item.getUnkid();
                  String myStatus = "0";
                  // This local hides the Status field; it is the row's own status string, not the
                  // filter.
                  String Status = item.getStatus();
                  // A row in status "0" is offered activation and sends "1"; a row in any other
                  // status is offered deactivation and sends "0".
                  if (Status.equals("0")) {
                     message = " Active Status \u1015\u103c\u102f\u101c\u102f\u1015\u103a\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?";
                     myStatus = "1";
                  } else {
                     message = " InActive Status \u1015\u103c\u102f\u101c\u102f\u1015\u103a\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?";
                  }
                  builder.setTitle("Confirmation");
                  // myStatus is reassigned above, so Java won't let the anonymous listener capture
                  // it; this unchanged copy can be captured.
                  String newStatus = myStatus;
                  builder.setMessage(message).setCancelable(false)
                      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                            ChangeStatus(unkid, newStatus);
                         }
                      })
                      .setNegativeButton("No", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                         }
                      });
                  //Creating dialog box
                  AlertDialog alert = builder.create();
                  //Setting the title manually
                  alert.setTitle("Confirmation!");
                  alert.show();
               }
            });
         } else {
            // An empty result detaches the adapter so the old rows disappear; getDataToDisplay has
            // already set lblTotal to the zero total.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            RecyclerList.setLayoutManager(mLayoutManager);
            RecyclerList.setItemAnimator(new DefaultItemAnimator());
            RecyclerList.setAdapter(null);
         }
      }
      catch(Exception ex){
         Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
      }
   }
   private void InitForm() {
      try {
         String API_URL = getString(R.string.base_url) + "/usercredit/initPayTypeListForm";
         ProgressDialog progressDialog = new ProgressDialog(getContext());
         final RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
         String URL = API_URL;
         Map<String, String> params = new HashMap<String, String>();
         // "transtype" is sent with a fixed value of "60".
         params.put("transtype", "60");
         JSONObject parameter = new JSONObject(params);

         final JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               try {
                  // A Result other than "Success" is ignored without any message.
                  if (response.getString("Result").equals("Success")) {
                     JSONArray Data = new JSONArray();

                     // Categories are stored before the rows are checked, so the pay category
                     // browser gets its data even when there are no rows.
                     Data = response.getJSONArray("PayCategoryData");

                     PayCategoryJSONArray = ConvertToBrowserItemJSONArray(Data);

                     Data = response.getJSONArray("Data");
                     // With no rows showGrid is not called, so the list and the total stay as the
                     // layout left them.
                     if (Data.length() > 0) {
                        showGrid(Data);
                     }
                  }

               } catch (JSONException e) {
                  Toast.makeText(getContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Toast.makeText(getContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
         });
         queue.add(jr);
      } catch (Exception ex) {
         Toast.makeText(getContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
      }
   }
   private void ChangeStatus(String unkid,String ptstatus) {
      try {
         String API_URL = getString(R.string.base_url) + "/usercredit/ChangePayTypeStatusForAn";
         // Turns the on-screen dd/MM/yyyy text into yyyy-MM-dd, e.g. "05/03/" plus the year
         // becomes the year plus "-03-05"; text that won't parse jumps to the outer catch and no
         // request is sent.
         String transDate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString()));

         final RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
         String URL = API_URL;
         Map<String, String> params = new HashMap<String, String>();

          // Besides the row id and its new status, the current filters and date are sent and the
          // reply's Data is shown directly, so one request both changes the status and reloads the
          // filtered list.
          params.put("unkid", unkid);
         params.put("ptstatus", ptstatus);
         params.put("paycategory", String.valueOf(PayType));
         params.put("accno", "");
         params.put("status", String.valueOf(Status));
         params.put("transdate", transDate);

         JSONObject parameter = new JSONObject(params);

         final JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               try {
                  if (response.getString("Result").equals("Success")) {
                     JSONArray Data = new JSONArray();

                     Data = response.getJSONArray("Data");
                     showGrid(Data);
                  }

               } catch (JSONException e) {
                  Toast.makeText(getContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Toast.makeText(getContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
         });
         queue.add(jr);
      } catch (Exception ex) {
         Toast.makeText(getContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
      }
   }
   /**
    * Reloads the list from the server using the current PayType, Status and date; called by the
    * refresh button and after every browser pick or form return.
    */
   private void RefreshList() {
      try {
         String API_URL = getString(R.string.base_url) + "/usercredit/getPayTypeListWithBalanceForAn";

         String transDate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString()));

         final RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
         String URL = API_URL;
         Map<String, String> params = new HashMap<String, String>();

         params.put("paycategory", String.valueOf(PayType));
         // accno is always sent empty here.
         params.put("accno", "");
         params.put("status", String.valueOf(Status));
         params.put("transdate", transDate);

         JSONObject parameter = new JSONObject(params);

         final JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               try {
                  if (response.getString("Result").equals("Success")) {
                     JSONArray Data = new JSONArray();

                     Data = response.getJSONArray("Data");
                     // Unlike InitForm, an empty Data is passed on too, which clears the list and
                     // sets the total to zero.
                     showGrid(Data);
                  }

               } catch (JSONException e) {
                  Toast.makeText(getContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Toast.makeText(getContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
         });
         queue.add(jr);
      } catch (Exception ex) {
         Toast.makeText(getContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
      }
   }
}
