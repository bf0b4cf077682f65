/*
 * An Android screen for keeping the list of numbers attached to a chosen dimension, period type
 * and user, with a running total of their amounts. onCreate reads the launch extras and builds the
 * dimension and period-type pick lists. initForm then POSTs once to load the rows and the user
 * list. Each picker opens frmBrowser with its own request code, and onActivityResult stores the
 * pick and reloads through RefreshList. SaveHot and Delete POST one change, and every response
 * replaces HotData, which showGrid renders. Dimension, PeriodType, UserUnkid, Period and HBType
 * are shared by all requests, so a picker must update them before its reload is sent.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.HotUserList.HotUserListAdaptor;
import com.renlalia.HotUserList.UserCodeAmountItem;
import com.renlalia.browser.BrowserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each server reply carries the full current list, so the screen never patches rows locally. It
 * only replaces HotData and rebuilds the grid.
 */
public class frmAdminHotUserList  extends AppCompatActivity {
    List<UserCodeAmountItem> ListData;
    HotUserListAdaptor mAdapter;
    private String mTitle;
    private int mListType = 0;
    private JSONArray mData;
    Button btnSave;
    EditText cboDimension, cboPeriodType,cboCustomer;
    LinearLayout layoutPeriodType;
    TextView txtTitle, txtTotal;
    TextView txtCode;
    RecyclerView rvList;
    /**
     * Rows from the most recent server reply. showGrid reads it, and initForm, RefreshList,
     * SaveHot and Delete overwrite it whole.
     */
    JSONArray HotData=new JSONArray();
    JSONArray LedgerData=new JSONArray();
    JSONArray BlockData=new JSONArray();
    Globals g= Globals.getInstance();
    List<BrowserItem> DimensionData = new ArrayList<>();
    List<BrowserItem> PeriodTypeData=new ArrayList<>();
    /**
     * JSON copies of the pick lists, in the unkid/description/selecttype/selected shape passed to
     * frmBrowser. They must be rebuilt after any SelectInList call, because the lists are changed
     * in place and the JSON is a separate snapshot.
     */
    JSONArray DimensionJSONArray =new JSONArray();
    JSONArray PeriodTypeJSONArray=new JSONArray();
    /**
     * User pick list in frmBrowser item shape. It stays empty until initForm's reply arrives, so
     * opening the user picker before then hands over an empty array.
     */
    JSONArray CustomerJSONArray =new JSONArray();
    AlertDialog.Builder builder;
    /**
     * Dimension is the current pick, where 0 is the entry built from getPeriodType13Desc2 and is
     * sent to the server as 1. dimension keeps the value from the launch intent, because
     * LoadDimisionList overwrites Dimension. PeriodType indexes the period-type labels 1 to 8, and
     * Period is sent unchanged in every request.
     */
    int Dimension=1,PeriodType=0,UserUnkid=0,Period =0,HBType=1,dimension=1;
    String MyFont="";
    boolean isLoading=false;
    /**
     * Reads the extras, restores the passed dimension and period type after the list loaders have
     * reset them, fills the pickers' text, wires the click handlers and sends the first load.
     * HBType, DimensionUnkid and PeriodUnkid are parsed without null checks, so the caller must
     * supply them as integer strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_hot_user_list);
        Intent myIntent = getIntent(); //gets the previously created intent
        HBType=Integer.parseInt(myIntent.getStringExtra("HBType"));
        dimension=Integer.parseInt(myIntent.getStringExtra("DimensionUnkid"));
        Period =Integer.parseInt(myIntent.getStringExtra("PeriodUnkid"));
        String mPeriodType=myIntent.getStringExtra("PeriodType");
        String mUserUnkid=myIntent.getStringExtra("UserUnkid");
        // PeriodType and UserUnkid are optional extras. A missing one becomes 0, which is then
        // sent as 0 in every request.
        if(mPeriodType==null){
            PeriodType=0;
        }else{
            PeriodType=Integer.parseInt(mPeriodType);
        }
        if(mUserUnkid==null){
            UserUnkid=0;
        }else {
            UserUnkid=Integer.parseInt(mUserUnkid);
        }
        Dimension=dimension;
        txtTitle=findViewById(R.id.txtTitle);
        txtTotal=findViewById(R.id.txtTotal);
        txtCode=findViewById(R.id.txtCode);
        btnSave=findViewById(R.id.btnSave);
        rvList=findViewById(R.id.rvList);
        cboDimension=findViewById(R.id.cboDimension);
        cboPeriodType=findViewById(R.id.cboPeriodType);
        cboCustomer=findViewById(R.id.cboCustomer);
        layoutPeriodType=findViewById(R.id.layoutPeriodType);
        MyFont=g.getUserLanguage();
        builder = new AlertDialog.Builder(this);
        // isLoading is true only while this method runs and is reset on its last line.
        isLoading=true;
        // An input type of 0 stops the soft keyboard from opening, so these boxes act as tap
        // targets that open frmBrowser.
        cboDimension.setInputType(0);
        cboPeriodType.setInputType(0);
        cboCustomer.setInputType(0);
        // The title is built here from the passed Dimension and PeriodType, before
        // LoadDimisionList resets Dimension to 1.
        RefreshTitle();
        LoadDimisionList();
        // LoadDimisionList resets Dimension, so restore the value passed in
        Dimension=dimension;
        // Dimensions 1 and 2 use a period type and show its picker. Dimension 3 and above hide it.
        if(dimension<3) {
            layoutPeriodType.setVisibility(View.VISIBLE);

            // A two-digit morning launch with a period type above 2 belongs to the list with
            // period types 3 to 8. The dimension picker then marks the 0 entry as chosen, while
            // Dimension itself stays 1. For example, Dimension 1 with PeriodType 5 loads types 3
            // to 8 and selects item "0".
            if(Dimension==1&&PeriodType>2) {
                LoadPeriodTypeNewChannelList();
                SelectInList(DimensionData, String.valueOf(0));
                cboDimension.setText(g.getPeriodType13Desc2());
                DimensionJSONArray =ConvertBrowserItemToJSONArray(DimensionData);

            }else {
                // Labels for the pre-picked dimension. The lists are then marked so the picker
                // opens with the same entry selected, and LoadPeriodTypeList resets PeriodType to
                // 1.
                if(Dimension==1){
                    cboDimension.setText("နှစ်လုံး မနက်");
                }else if(Dimension==2){
                    cboDimension.setText("နှစ်လုံး ညနေ");
                }else if(Dimension==3){
                    cboDimension.setText("သုံးလုံး");
                }
                SelectInList(DimensionData, String.valueOf(Dimension));
                DimensionJSONArray =ConvertBrowserItemToJSONArray(DimensionData);
                LoadPeriodTypeList();
            }

        }else {
            // Only dimension 3 gets a fixed label here. A larger value keeps the text set by
            // LoadDimisionList, and SelectInList then clears every mark because no item has that
            // unkid.
            if(dimension==3){
                cboDimension.setText("သုံးလုံး");
            }
            SelectInList(DimensionData, String.valueOf(Dimension));
            DimensionJSONArray =ConvertBrowserItemToJSONArray(DimensionData);
            layoutPeriodType.setVisibility(View.GONE);
        }

        // Both period-type loaders above force PeriodType to 1 or 3, so the passed value is parsed
        // again. This keeps the first request and the picker text on what the caller asked for.
        if(mPeriodType==null){
            PeriodType=0;
        }else{
            PeriodType=Integer.parseInt(mPeriodType);
        }
        // Picker text for PeriodType. Types 1 and 2 use the Desc2 labels and types 3 to 8 the
        // plain Desc labels, matching the labels in the two loaders. PeriodType 0 leaves the text
        // set earlier.
        if(PeriodType==1){
            cboPeriodType.setText(g.getPeriodType11Desc2());
        }else if(PeriodType==2){
            cboPeriodType.setText(g.getPeriodType12Desc2());
        }else if(PeriodType==3){
            cboPeriodType.setText(g.getPeriodType13Desc());
        }else if(PeriodType==4){
            cboPeriodType.setText(g.getPeriodType14Desc());
        }else if(PeriodType==5){
            cboPeriodType.setText(g.getPeriodType15Desc());
        }else if(PeriodType==6){
            cboPeriodType.setText(g.getPeriodType16Desc());
        }else if(PeriodType==7){
            cboPeriodType.setText(g.getPeriodType17Desc());
        }else if(PeriodType==8){
            cboPeriodType.setText(g.getPeriodType18Desc());
        }
        // Default user label, the same text ConvertToBrowserItemJSONArrayForUser gives the "All
        // Agent" row. initForm replaces it once the user list has loaded and the name is found.
        cboCustomer.setText("ပုံမှန် Hot");
        // Marks the current period type in whichever list was loaded and refreshes its JSON copy.
        // If PeriodType is not in that list, for example 5 when only 1 and 2 are loaded, nothing
        // is marked.
        SelectInList(PeriodTypeData,String.valueOf(PeriodType));
        PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboDimension.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });
        cboPeriodType.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowPeriodTypeDropDown();
            }
        });
        cboCustomer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShowUserDropDown();
            }
        });
        // A code is saved only when its length fits the dimension: 2 characters for Dimension 0, 1
        // or 2, and 3 otherwise. For example, "45" saves under Dimension 1 but is ignored silently
        // under Dimension 3.
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(Dimension<3) {
                    if (txtCode.getText().toString().length() == 2) {
                        SaveHot();
                    }
                }else {
                    if (txtCode.getText().toString().length() == 3) {
                        SaveHot();
                    }
                }
            }
        });
        txtTotal.setText("");
        // Sends the first load. It runs after every field above is set, because its parameters are
        // read from them.
        initForm();
        isLoading=false;
    }
    /**
     * Applies a frmBrowser pick. Request code 1 is the dimension, 2 the period type and 3 the
     * user. Each result's Unkid extra is parsed as an integer into the shared state before
     * RefreshList sends it, and a cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Dimension=Integer.parseInt(data.getStringExtra("Unkid"));
                // A dimension change rebuilds the period-type list and resets PeriodType: 0 gives
                // types 3 to 8 starting at 3, and 1 or 2 gives types 1 and 2 starting at 1.
                // Dimension 3 and above keep the old PeriodType and hide its picker. For example,
                // picking 0 sends dimension 1 with periodtype 3.
                if(Dimension == 0) {
                    LoadPeriodTypeNewChannelList();
                    layoutPeriodType.setVisibility(View.VISIBLE);
                }else if(Dimension>0&&Dimension<3) {
                    LoadPeriodTypeList();
                    layoutPeriodType.setVisibility(View.VISIBLE);
                }else {
                    layoutPeriodType.setVisibility(View.GONE);
                }
                cboDimension.setText(data.getStringExtra("Description"));
                SelectInList(DimensionData, String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
                RefreshList();
            }
        }else  if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The period type can change without reloading the dimension list, because the
                // browser only offers items from the list already loaded.
                PeriodType=Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData, String.valueOf(PeriodType));
                PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                RefreshList();
            }
        }else  if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                UserUnkid=Integer.parseInt(data.getStringExtra("Unkid"));
                cboCustomer.setText(data.getStringExtra("Description"));
                RefreshList();
            }
        }
    }
    /**
     * Picks the title by HBType, then by whether the user language is "Unicode" (the other branch
     * uses a different Burmese encoding), then by Dimension and PeriodType. Any exception is only
     * printed, so the title can stay as the layout set it.
     */
    private  void RefreshTitle() {
        if(HBType==1){
            try {
                if (MyFont.equals("Unicode")) {

                    // Dimensions 0 and 1 map each period type 1 to 8 to its own label. Dimension 2
                    // only tells type 1 apart from the rest.
                    if (Dimension == 1 || Dimension == 0) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " ဟော့ဂဏန်းများ");
                        } else if(PeriodType ==2) {
                            txtTitle.setText(g.getPeriodType12Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==3) {
                            txtTitle.setText(g.getPeriodType13Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==4) {
                            txtTitle.setText(g.getPeriodType14Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==5) {
                            txtTitle.setText(g.getPeriodType15Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==6) {
                            txtTitle.setText(g.getPeriodType16Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==7) {
                            txtTitle.setText(g.getPeriodType17Desc() + " ဟော့ဂဏန်းများ");
                        }else if(PeriodType ==8) {
                            txtTitle.setText(g.getPeriodType18Desc() + " ဟော့ဂဏန်းများ");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " ဟော့ဂဏန်းများ");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " ဟော့ဂဏန်းများ");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သုံးလုံး ဟော့ဂဏန်းများ");
                    }

                } else {

                    if (Dimension == 1 || Dimension == 0) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        } else if(PeriodType ==2) {
                            txtTitle.setText(g.getPeriodType12Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==3) {
                            txtTitle.setText(g.getPeriodType13Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==4) {
                            txtTitle.setText(g.getPeriodType14Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==5) {
                            txtTitle.setText(g.getPeriodType15Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==6) {
                            txtTitle.setText(g.getPeriodType16Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==7) {
                            txtTitle.setText(g.getPeriodType17Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }else if(PeriodType ==8) {
                            txtTitle.setText(g.getPeriodType18Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သံုးလံုး ေဟာ့ဂဏန္းမ်ား");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else if(HBType==2){
            try {
                if (MyFont.equals("Unicode")) {

                    if (Dimension == 1 || Dimension == 0) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " မရ ဂဏန်းများ");
                        } else if(PeriodType ==2) {
                            txtTitle.setText(g.getPeriodType12Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==3) {
                            txtTitle.setText(g.getPeriodType13Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==4) {
                            txtTitle.setText(g.getPeriodType14Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==5) {
                            txtTitle.setText(g.getPeriodType15Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==6) {
                            txtTitle.setText(g.getPeriodType16Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==7) {
                            txtTitle.setText(g.getPeriodType17Desc() + " မရ ဂဏန်းများ");
                        }else if(PeriodType ==8) {
                            txtTitle.setText(g.getPeriodType18Desc() + " မရ ဂဏန်းများ");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " မရ ဂဏန်းများ");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " မရ ဂဏန်းများ");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သုံးလုံး မရ ဂဏန်းများ");
                    }

                } else {

                    if (Dimension == 1 || Dimension == 0) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " မရ ဂဏန္းမ်ား");
                        } else if(PeriodType ==2) {
                            txtTitle.setText(g.getPeriodType12Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==3) {
                            txtTitle.setText(g.getPeriodType13Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==4) {
                            txtTitle.setText(g.getPeriodType14Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==5) {
                            txtTitle.setText(g.getPeriodType15Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==6) {
                            txtTitle.setText(g.getPeriodType16Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==7) {
                            txtTitle.setText(g.getPeriodType17Desc() + " မရ ဂဏန္းမ်ား");
                        }else if(PeriodType ==8) {
                            txtTitle.setText(g.getPeriodType18Desc() + " မရ ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " မရ ဂဏန္းမ်ား");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " မရ ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သံုးလံုး မရ ဂဏန္းမ်ား");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else {
            try {
                if (MyFont.equals("Unicode")) {

                    if (Dimension == 1) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " ဟော့ဂဏန်းများ");
                        } else {
                            txtTitle.setText(g.getPeriodType12Desc() + " ဟော့ဂဏန်းများ");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " ဟော့ဂဏန်းများ");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " ဟော့ဂဏန်းများ");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သုံးလုံး ဟော့ဂဏန်းများ");
                    }
                } else {
                    if (Dimension == 1) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType11Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        } else {
                            txtTitle.setText(g.getPeriodType12Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 2) {
                        if (PeriodType == 1) {
                            txtTitle.setText(g.getPeriodType21Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        } else {
                            txtTitle.setText(g.getPeriodType22Desc() + " ေဟာ့ဂဏန္းမ်ား");
                        }
                    } else if (Dimension == 3) {
                        txtTitle.setText("သံုးလံုး ေဟာ့ဂဏန္းမ်ား");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Hands the current dimension list to frmBrowser as JSON, with request code 1 so
     * onActivityResult knows which field to update.
     */
    private void ShowDimensionDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", DimensionJSONArray.toString());
        intent.putExtra("Title", "Select Type");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 1);
    }

    /**
     * Two-digit period types 1 and 2, with 1 pre-marked. It resets PeriodType to 1 and sets the
     * picker text, so callers that need another value must set it afterwards.
     */
    private  void  LoadPeriodTypeList() {
        PeriodTypeData.clear();
        PeriodTypeData.add(new BrowserItem("1", g.getPeriodType11Desc2(), "", 1));
        PeriodTypeData.add(new BrowserItem("2", g.getPeriodType12Desc2(), "", 0));
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType11Desc2());
        PeriodType = 1;
    }

    /**
     * Period types 3 to 8 for dimension 0, with 3 pre-marked. It resets PeriodType to 3 in the
     * same way as LoadPeriodTypeList.
     */
    private  void  LoadPeriodTypeNewChannelList() {
        PeriodTypeData.clear();
        PeriodTypeData.add(new BrowserItem("3", g.getPeriodType13Desc(), "", 1));
        PeriodTypeData.add(new BrowserItem("4", g.getPeriodType14Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("5", g.getPeriodType15Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("6", g.getPeriodType16Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("7", g.getPeriodType17Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("8", g.getPeriodType18Desc(), "", 0));
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType = 3;
    }

    private void ShowPeriodTypeDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", PeriodTypeJSONArray.toString());
        intent.putExtra("Title", "လုပ်ငန်း ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 2);
    }
    /**
     * Builds the four dimension choices in the user's encoding. Item "0" sits between 2 and 3 and
     * takes its label from getPeriodType13Desc2. It always leaves Dimension at 1 with the first
     * item marked, which is why onCreate restores the passed value afterwards.
     */
    private void LoadDimisionList() {
        DimensionData.clear();
        if(MyFont.equals("Unicode")){
            DimensionData.add(new BrowserItem("1", "နှစ်လုံး မနက်", "", 1));
            DimensionData.add(new BrowserItem("2", "နှစ်လုံး ညနေ", "", 0));
            DimensionData.add(new BrowserItem("0", g.getPeriodType13Desc2(), "", 0));
            DimensionData.add(new BrowserItem("3", "သုံးလုံး", "", 0));
        }else {
            DimensionData.add(new BrowserItem("1", "နွစ္လံုး မနက္", "", 1));
            DimensionData.add(new BrowserItem("2", "ႏွစ္လုံး ညေန", "", 0));
            DimensionData.add(new BrowserItem("0", g.getPeriodType13Desc2(), "", 0));
            DimensionData.add(new BrowserItem("3", "သံုးလံုး", "", 0));
        }
        cboDimension.setText("နှစ်လုံး မနက်");
        Dimension=1;
        DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
    }
    /**
     * Unlike the other pickers, the user list goes through g.setCustomerDataJSONArray, and the
     * Data extra carries only the literal "Customer". Request code 3 routes the result to
     * UserUnkid.
     */
    private void ShowUserDropDown() {
        try {
            Intent intent = new Intent(this, frmBrowser.class);
            g.setCustomerDataJSONArray(CustomerJSONArray);
            intent.putExtra("Data","Customer");
            intent.putExtra("Title", "မာကာရွေးရန်");
            intent.putExtra("IncludeALL", "0");
            intent.putExtra("ShowToolbar", "1");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Turns the server's user rows into frmBrowser items, with nothing selected. A row named "All
     * Agent" gets the default user label instead of its name. A row missing unkid or username
     * raises an error that is shown as a toast, and that row is left out.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray jsonArray){
        JSONArray jsonArray2 = new JSONArray();
        for(int i=0;i<jsonArray.length();i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject newobj = new JSONObject();
                newobj.put("unkid", obj.getString("unkid"));
                if(obj.getString("username").equals("All Agent")){
                    newobj.put("description", "ပုံမှန် Hot");
                }else{
                    newobj.put("description", obj.getString("username"));
                }
                newobj.put("selecttype", "");
                newobj.put("selected", 0);
                jsonArray2.put(newobj);
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return jsonArray2;
    }
    /**
     * Scans the user list for the row whose unkid equals the given id and returns its description.
     * If several match, the last one wins. It returns "" when nothing matches or before the list
     * has loaded.
     */
    private String getUserName(int UserUnkid){
        String UserName="";
        for (int i = 0; i < CustomerJSONArray.length(); i++) {
            try {
                JSONObject jsonobj = CustomerJSONArray.getJSONObject(i);
                if (jsonobj.getString("unkid").equals(String.valueOf(UserUnkid))) {
                    UserName=jsonobj.getString("description");
                }
            }catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return UserName;
    }
    /**
     * Serialises pick-list items in order, with the same four keys the browser items carry. An
     * item that fails to serialise is printed and skipped.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> ListData){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < ListData.size(); i++) {
            JSONObject obj = new JSONObject();
            BrowserItem bi = ListData.get(i);
            try {
                obj.put("unkid", bi.getUnkid());
                obj.put("description", bi.getDescription());
                obj.put("selecttype", bi.getSelectType());
                obj.put("selected", bi.getSelected());
                jsonArray.put(obj);
            } catch (Exception r) {
                r.printStackTrace();
            }

        }
        return jsonArray;
    }

    /**
     * Adds up each row's "amount" string as a double. For example, "100" and "250.5" give 350.5. A
     * row that is missing or unparsable raises a toast and adds nothing, and an empty array gives
     * 0.
     */
    private  double  GetSumAmount(JSONArray jsonArray){
        double TotalAmount=0;
        for (int i = 0; i < jsonArray.length(); i++) {
            try  {
               JSONObject obj = jsonArray.getJSONObject(i);
                TotalAmount=TotalAmount+Double.parseDouble(obj.getString("amount"));
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return  TotalAmount;
    }
    /**
     * Maps reply rows to grid items. SrNo is the 1-based position in the reply, so a row that
     * fails to parse is dropped but keeps its number. For example, if row 2 fails, the grid shows
     * 1 and 3.
     */
    private List<UserCodeAmountItem> getDataToDisplay(JSONArray jsonArray) {
        List<UserCodeAmountItem> dataToDisplay = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try  {
               JSONObject obj = jsonArray.getJSONObject(i);
                UserCodeAmountItem d = new UserCodeAmountItem();
                d.setUnkid(obj.getString("unkid"));
                d.setSrNo(String.valueOf(i+1));
                d.setUserUnkid(obj.getString("userunkid"));
                d.setUserName(obj.getString("username"));
                d.setCode(obj.getString("code"));
                // The amount is parsed and then formatted with g.formatter for display. The raw
                // string is not kept.
                d.setAmount(g.formatter.format(Double.parseDouble(obj.getString("amount"))));
                dataToDisplay.add(d);
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return dataToDisplay;
    }
    /**
     * Marks each item whose unkid equals the given string and clears all the others. The items are
     * changed in place, so callers rebuild the JSON copy afterwards. A value with no match leaves
     * every item cleared.
     */
    private  void  SelectInList(List<BrowserItem> ListData,String Unkid){
        for (int i = 0; i < ListData.size(); i++) {
            BrowserItem bi = ListData.get(i);
            try {
                if(bi.getUnkid().equals(Unkid)){
                    bi.setSelected(1);
                }else {
                    bi.setSelected(0);
                }

            } catch (Exception r) {
                r.printStackTrace();
            }

        }
    }
    /**
     * Rebuilds the grid from HotData with a new adapter on each call. An empty reply detaches the
     * adapter so old rows vanish. The total is always recomputed from the same data, so an empty
     * list shows the formatted zero.
     */
    private void showGrid(){
        mData = HotData;
        ListData = getDataToDisplay(mData);
        if( ListData.size()!=0) {
            mAdapter = new HotUserListAdaptor(ListData,1);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvList.setLayoutManager(mLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(mAdapter);

            // Delete asks for confirmation first, and only Yes sends the request. The row's own
            // userunkid is passed on rather than the current picker value, so the request names
            // the user that owns the row.
            mAdapter.setOnItemClickListener(new HotUserListAdaptor.ItemListener() {
                @Override
                public void cmdDelteClick(UserCodeAmountItem item) {
                    try {
                        final int unkid = Integer.parseInt(item.getUnkid());
                        final String userunkid = item.getUserUnkid();
                        final String code = item.getCode();

                        // The builder is shared across taps, so each tap overwrites the title,
                        // message and buttons before creating a new dialog.
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Delete(String.valueOf(unkid),userunkid);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception ex){
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }else {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvList.setLayoutManager(mLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(null);
        }
        double TotalAmountForAll = GetSumAmount(mData);
        txtTotal.setText("Total : " + g.formatter.format(TotalAmountForAll));

    }
    /**
     * First load. It sends the launch parameters and reads both the rows under "Data" and the user
     * list under "UserData". The grid is drawn before the user list is converted, so rows can
     * appear even if the user part then fails. Any parse exception is shown as a toast.
     */
    private void initForm () {
        String url = getString(R.string.base_url) + "/coderate/intiHotUserDetailForm";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("hbtype", String.valueOf(HBType));
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("periodunkid", String.valueOf(Period));
        jsonParams.put("periodtype", String.valueOf(PeriodType));
        // Dimension 0 is sent as 1. The server tells that list apart by the period type (3 to 8),
        // which the dimension-0 loader sets.
        if(Dimension==0) {
            jsonParams.put("dimension", String.valueOf(1));
        }else {
            jsonParams.put("dimension", String.valueOf(Dimension));
        }

        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    HotData = response.getJSONArray("Data");
                     showGrid();
                    JSONArray UserData = response.getJSONArray("UserData");
                    CustomerJSONArray =ConvertToBrowserItemJSONArrayForUser(UserData);
                    // Only a found name replaces the picker text. A UserUnkid of 0 that matches no
                    // row keeps the default label.
                    String nUserName=getUserName(UserUnkid);
                    if(!nUserName.equals("")) {
                        cboCustomer.setText(nUserName);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The retry policy passes 0 as the initial timeout, 1 as the maximum number of retries and
        // 1.0 as the backoff multiplier. All four requests on this screen use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Reloads the rows after any picker change, using the same parameters as initForm. The reply's
     * list is read from lower-case "data", and the user list is not refetched.
     */
    private void RefreshList() {
        RefreshTitle();
        String url = getString(R.string.base_url) + "/coderate/getHotUserListWithAmountForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("hbtype", String.valueOf(HBType));
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("periodunkid", String.valueOf(Period));
        jsonParams.put("periodtype", String.valueOf(PeriodType));
        if(Dimension==0) {
            jsonParams.put("dimension", String.valueOf(1));
        }else {
            jsonParams.put("dimension", String.valueOf(Dimension));
        }

        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    HotData = response.getJSONArray("data");
                    showGrid();
                } catch (Exception e) {
                    HotData = new JSONArray();
                    showGrid();
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Adds the typed code for the current dimension, user, period and period type. HBType 1 posts
     * to the hot-detail endpoint and any other value to the block endpoint. unkid 0 and the zero
     * commission, factor and limit are sent unchanged, and ishot is always 1.
     */
    private void SaveHot() {
        String url = getString(R.string.base_url);
        if(HBType==1) {
            url = url + "/coderate/SaveForHotUserDetailForAn";
        }else {
            url = url + "/coderate/SaveForBlockAndroid";
        }
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("unkid", "0");
        jsonParams.put("code", txtCode.getText().toString());
        if(Dimension==0) {
            jsonParams.put("dimension", String.valueOf(1));
        }else {
            jsonParams.put("dimension", String.valueOf(Dimension));
        }
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("period", String.valueOf(Period));
        jsonParams.put("periodtype", String.valueOf(PeriodType));
        jsonParams.put("commission","0");
        jsonParams.put("factor","0");
        jsonParams.put("limit","0");
        jsonParams.put("username",g.getUserName());
        jsonParams.put("ishot",String.valueOf(1));


        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    HotData = response.getJSONArray("data");
                    showGrid();
                    // The code box is cleared only after a reply whose data array parsed, so a
                    // failed save leaves the typed code in place to retry.
                    txtCode.setText("");
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Removes one row by its unkid, with the endpoint chosen by HBType as in SaveHot. The
     * UserUnkid parameter hides the field of the same name, so the row's owner is sent rather than
     * the current pick. The reply's full list replaces the grid.
     */
    private void Delete(String Unkid,String UserUnkid) {
        String url = getString(R.string.base_url);
        if(HBType==1) {
            url = url + "/coderate/DeleteForHotUserDetailForAn";
        }else {
            url = url + "/coderate/DeleteBlockNumberForAndroid";
        }
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).
                getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("unkid", Unkid);
        if(Dimension==0) {
            jsonParams.put("dimension", String.valueOf(1));
        }else {
            jsonParams.put("dimension", String.valueOf(Dimension));
        }
        jsonParams.put("userunkid",UserUnkid);
        jsonParams.put("periodunkid", String.valueOf(Period));
        jsonParams.put("periodtype", String.valueOf(PeriodType));


        JSONObject parameters = new JSONObject(jsonParams);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    HotData = response.getJSONArray("data");
                    showGrid();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }
}
