/*
 * An admin screen that lists codes and their amounts for one period, fetched from the server and
 * filtered by a dimension and a period type chosen through frmBrowser pickers. It also lets the
 * user add a code or delete one. onCreate reads the type, dimension, period and optional period
 * type from the launching Intent, builds both picker lists, then calls RefreshList. Each picker
 * result updates Dimension or PeriodType and refreshes. RefreshList, SaveHot and Delete all POST
 * the current state through the shared Volley queue and pass the returned array to showGrid, which
 * rebuilds the RecyclerView and the total.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.browser.BrowserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class frmAdminHotBlockList extends AppCompatActivity {

    /**
     * The list currently on screen. Each successful response replaces it, and showGrid reads it
     * through mData.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    /**
     * Picker entries for the dimension choice. Their selected flags are set by SelectInList, but
     * the picker receives DimensionJSONArray, so that array must be rebuilt after every selection
     * change or the picker shows a stale selection.
     */
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();
    List<BrowserItem> PeriodTypeData = new ArrayList<BrowserItem>();
    /**
     * JSON copies of the two lists, in the unkid/description/selecttype/selected form that
     * ShowDimensionDropDown and ShowPeriodTypeDropDown pass to frmBrowser as "Data".
     */
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    TextView txtTitle,txtTotal,txtCode;
    EditText cboDimension,cboPeriodType;
    Button btnSave;
    RecyclerView rvList;
    List<CodeAmountItem> ListData;
    HotBlockListAdaptor mAdapter;
    LinearLayout layoutPeriodType;

    private JSONArray mData;
    private String mTitle;
    private int mListType = 0;

    Globals g = Globals.getInstance();
    /**
     * Current dimension selection. It is 1 or 2 for the two-digit choices, 3 for the three-digit
     * choice, and 0 for the entry labelled by getPeriodType13Desc2; every request sends 0 as 1.
     * The lowercase dimension below keeps the value read from the Intent.
     */
    int Dimension = 1;
    /**
     * Current period type. The 1 and 2 lists cover dimensions 1 and 2, the 3 to 8 list covers
     * dimension 0, and 0 is used when the Intent gives none.
     */
    int PeriodType = 0;
    /**
     * Read once from the Intent and sent unchanged with every list and save request.
     */
    int Period = 0;
    /**
     * 1 selects the SaveForAndroid and DeleteForAndroid endpoints. Any other value selects the
     * block endpoints. It also picks which set of title texts RefreshTitle uses.
     */
    int HBType = 1;
    int dimension = 1;
    /**
     * Compared with "Unicode" to choose between the two spellings of every label.
     */
    String MyFont = "";

    /**
     * One builder is reused for every delete confirmation, so each click overwrites the previous
     * message and buttons.
     */
    AlertDialog.Builder builder;
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_hot_block_list);

        Intent intent = getIntent();
        // These three extras go through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException and onCreate fails. Only PeriodType is optional.
        HBType = Integer.parseInt(intent.getStringExtra("HBType"));
        dimension = Integer.parseInt(intent.getStringExtra("DimensionUnkid"));
        Period = Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
        String sPeriodType = intent.getStringExtra("PeriodType");
        if (sPeriodType == null) {
            PeriodType = 0;
        } else {
            PeriodType = Integer.parseInt(sPeriodType);
        }
        Dimension = dimension;
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        txtCode = (TextView)findViewById(R.id.txtCode);
        btnSave = (Button)findViewById(R.id.btnSave);
        rvList = (RecyclerView)findViewById(R.id.rvList);
        cboDimension = (EditText)findViewById(R.id.cboDimension);
        cboPeriodType = (EditText)findViewById(R.id.cboPeriodType);
        layoutPeriodType = (LinearLayout)findViewById(R.id.layoutPeriodType);
        MyFont = g.getUserLanguage();
        builder = new AlertDialog.Builder(this);
        isLoading = true;
        // TYPE_NULL stops the soft keyboard from opening, so these fields act only as click
        // targets for the pickers.
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);
        // Runs before the lists are built, using the Dimension and PeriodType just read from the
        // Intent.
        RefreshTitle();

        // LoadDimisionList forces Dimension to 1 and sets the label, which is why the Intent value
        // is copied back on the next line.
        LoadDimisionList();

        Dimension = dimension;
        // Dimensions 0, 1 and 2 show the period type row. For example, dimension 1 with period
        // type 4 takes the 3 to 8 list, and dimension 2 takes the 1 and 2 list.
        if (dimension < 3) {
            layoutPeriodType.setVisibility(View.VISIBLE);
            if (Dimension == 1 && PeriodType > 2) {
                // Builds the 3 to 8 list and marks the "0" dimension entry as chosen. The
                // Dimension field itself stays 1, which reaches the server the same way 0 would.
                LoadPeriodTypeNewChannelList();
                SelectInList(DimensionData,String.valueOf(0));
                cboDimension.setText(g.getPeriodType13Desc2());
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
            } else {
                if (Dimension == 1) {
                    cboDimension.setText("နှစ်လုံး မနက်");
                } else if (Dimension == 2) {
                    cboDimension.setText("နှစ်လုံး ညနေ");
                } else if (Dimension == 3) {
                    cboDimension.setText("သုံးလုံး");
                }
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
                // Builds the 1 and 2 list and resets PeriodType to 1. The Intent value is restored
                // further down.
                LoadPeriodTypeList();
            }

        } else {
            if (dimension == 3) {
                cboDimension.setText("သုံးလုံး");
            }
            // For a dimension above 3 no entry matches, so every selected flag is cleared and the
            // label stays as LoadDimisionList set it.
            SelectInList(DimensionData,String.valueOf(Dimension));
            DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
            layoutPeriodType.setVisibility(View.GONE);
        }

        // Both Load methods overwrite PeriodType with 1 or 3, so it is parsed again here. For
        // example, an Intent value of "2" with dimension 1 becomes 1 inside LoadPeriodTypeList and
        // returns to 2 here.
        if (sPeriodType == null) {
            PeriodType = 0;
        } else {
            PeriodType = Integer.parseInt(sPeriodType);
        }

        // Types 1 and 2 use the Desc2 texts and types 3 to 8 use the Desc texts, matching the
        // labels the Load methods put in the lists. Type 0 or any value above 8 leaves the label
        // unchanged.
        if (PeriodType == 1) {
            cboPeriodType.setText(g.getPeriodType11Desc2());
        } else if (PeriodType == 2) {
            cboPeriodType.setText(g.getPeriodType12Desc2());
        } else if (PeriodType == 3) {
            cboPeriodType.setText(g.getPeriodType13Desc());
        } else if (PeriodType == 4) {
            cboPeriodType.setText(g.getPeriodType14Desc());
        } else if (PeriodType == 5) {
            cboPeriodType.setText(g.getPeriodType15Desc());
        } else if (PeriodType == 6) {
            cboPeriodType.setText(g.getPeriodType16Desc());
        } else if (PeriodType == 7) {
            cboPeriodType.setText(g.getPeriodType17Desc());
        } else if (PeriodType == 8) {
            cboPeriodType.setText(g.getPeriodType18Desc());
        }
        // For dimension 3 no period type list was built, so this marks nothing and produces an
        // empty array.
        SelectInList(PeriodTypeData,String.valueOf(PeriodType));
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);

        cboDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });

        cboPeriodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeriodTypeDropDown();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is saved only at the length its dimension needs: two characters for
                // dimensions 0, 1 and 2, and three for dimension 3. Any other length makes the
                // click do nothing, with no message.
                if (Dimension < 3) {
                    if (txtCode.getText().toString().length() == 2) {
                        SaveHot();
                    }
                } else {
                    if (txtCode.getText().toString().length() == 3) {
                        SaveHot();
                    }
                }
            }
        });
        txtTotal.setText("");
        // Loads the initial list. The request is asynchronous, so the grid fills in after onCreate
        // returns.
        RefreshList();
        isLoading = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from ShowDimensionDropDown and 2 from ShowPeriodTypeDropDown. A
        // cancelled picker returns another result code and changes nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen entry's unkid as a string, which is one of "1",
                // "2", "0" or "3" from LoadDimisionList.
                Dimension = Integer.parseInt(data.getStringExtra("Unkid"));
                // Rebuilding the period list also resets PeriodType, to 3 for dimension 0 or to 1
                // for dimensions 1 and 2, so each switch starts from the first period type of the
                // new list.
                if (Dimension == 0) {
                    LoadPeriodTypeNewChannelList();
                    layoutPeriodType.setVisibility(View.VISIBLE);
                } else if (Dimension > 0 && Dimension < 3) {
                    LoadPeriodTypeList();
                    layoutPeriodType.setVisibility(View.VISIBLE);
                } else {
                    layoutPeriodType.setVisibility(View.GONE);
                }
                cboDimension.setText(data.getStringExtra("Description"));
                // The flags are updated and the JSON rebuilt so the next opening of the picker
                // highlights this choice. RefreshList then also updates the title.
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
                RefreshList();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The new period type is used by the list request and by every later save or
                // delete.
                PeriodType = Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
                RefreshList();
            }
        }
    }

    /**
     * Sets the heading from HBType, Dimension, PeriodType and MyFont. Called from onCreate and
     * from every RefreshList, so it follows each picker change. Combinations not covered below
     * leave the previous title in place.
     */
    private void RefreshTitle() {
        switch (HBType) {
            // Dimension 0 shares the dimension 1 texts here. For dimension 2, period type 1 uses
            // the 21 text and any other type uses the 22 text.
            case 1:
                try {
                    if (MyFont.equals("Unicode")) {
                        if (Dimension == 1 || Dimension == 0) {
                            if (PeriodType == 1) {
                                txtTitle.setText(g.getPeriodType11Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 2) {
                                txtTitle.setText(g.getPeriodType12Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 3) {
                                txtTitle.setText(g.getPeriodType13Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 4) {
                                txtTitle.setText(g.getPeriodType14Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 5) {
                                txtTitle.setText(g.getPeriodType15Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 6) {
                                txtTitle.setText(g.getPeriodType16Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 7) {
                                txtTitle.setText(g.getPeriodType17Desc() + " ဟော့ဂဏန်းများ");
                            } else if (PeriodType == 8) {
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
                            } else if (PeriodType == 2) {
                                txtTitle.setText(g.getPeriodType12Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 3) {
                                txtTitle.setText(g.getPeriodType13Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 4) {
                                txtTitle.setText(g.getPeriodType14Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 5) {
                                txtTitle.setText(g.getPeriodType15Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 6) {
                                txtTitle.setText(g.getPeriodType16Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 7) {
                                txtTitle.setText(g.getPeriodType17Desc() + " ေဟာ့ဂဏန္းမ်ား");
                            } else if (PeriodType == 8) {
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
                break;
            // Same structure as case 1, with a different suffix for each title.
            case 2:
                try {
                    if (MyFont.equals("Unicode")) {
                        if (Dimension == 1 || Dimension == 0) {
                            if (PeriodType == 1) {
                                txtTitle.setText(g.getPeriodType11Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 2) {
                                txtTitle.setText(g.getPeriodType12Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 3) {
                                txtTitle.setText(g.getPeriodType13Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 4) {
                                txtTitle.setText(g.getPeriodType14Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 5) {
                                txtTitle.setText(g.getPeriodType15Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 6) {
                                txtTitle.setText(g.getPeriodType16Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 7) {
                                txtTitle.setText(g.getPeriodType17Desc() + " မရ ဂဏန်းများ");
                            } else if (PeriodType == 8) {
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
                            } else if (PeriodType == 2) {
                                txtTitle.setText(g.getPeriodType12Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 3) {
                                txtTitle.setText(g.getPeriodType13Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 4) {
                                txtTitle.setText(g.getPeriodType14Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 5) {
                                txtTitle.setText(g.getPeriodType15Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 6) {
                                txtTitle.setText(g.getPeriodType16Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 7) {
                                txtTitle.setText(g.getPeriodType17Desc() + " မရ ဂဏန္းမ်ား");
                            } else if (PeriodType == 8) {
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
                break;
            // Any other HBType handles only dimensions 1, 2 and 3. Dimension 1 uses the 11 text
            // for period type 1 and the 12 text otherwise. Dimension 0 leaves the title unchanged.
            default:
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
                break;
        }
    }

    /**
     * Opens frmBrowser with the dimension entries. Its result arrives in onActivityResult with
     * request code 1.
     */
    private void ShowDimensionDropDown() {
        Intent intent = new Intent(frmAdminHotBlockList.this, frmBrowser.class);
        intent.putExtra("Data",DimensionJSONArray.toString());
        intent.putExtra("Title","Select Type");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent,1);
    }

    /**
     * Builds the two period types used with dimensions 1 and 2, rebuilds the JSON and selects type
     * 1 in both the label and PeriodType.
     */
    private void LoadPeriodTypeList() {
        PeriodTypeData.clear();
        PeriodTypeData.add(new BrowserItem("1",g.getPeriodType11Desc2(),"",1));
        PeriodTypeData.add(new BrowserItem("2",g.getPeriodType12Desc2(),"",0));
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType11Desc2());
        PeriodType = 1;
    }

    /**
     * Builds period types 3 to 8, used with dimension 0, and selects type 3 in both the label and
     * PeriodType.
     */
    private void LoadPeriodTypeNewChannelList() {
        PeriodTypeData.clear();
        PeriodTypeData.add(new BrowserItem("3",g.getPeriodType13Desc(),"",1));
        PeriodTypeData.add(new BrowserItem("4",g.getPeriodType14Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("5",g.getPeriodType15Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("6",g.getPeriodType16Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("7",g.getPeriodType17Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("8",g.getPeriodType18Desc(),"",0));
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType = 3;
    }

    /**
     * Opens frmBrowser with the current period list, whichever Load method built it last. Its
     * result arrives with request code 2.
     */
    private void ShowPeriodTypeDropDown() {
        Intent intent = new Intent(frmAdminHotBlockList.this, frmBrowser.class);
        intent.putExtra("Data",PeriodTypeJSONArray.toString());
        intent.putExtra("Title","လုပ်ငန်း ရွေးရန်");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent,2);
    }

    /**
     * Fills the four dimension entries in the order 1, 2, 0, 3, choosing spellings from MyFont. It
     * resets Dimension to 1 and rebuilds the JSON, so callers must restore their own Dimension
     * afterwards.
     */
    private void LoadDimisionList() {
        DimensionData.clear();
        if (MyFont.equals("Unicode")) {
            DimensionData.add(new BrowserItem("1","နှစ်လုံး မနက်","",1));
            DimensionData.add(new BrowserItem("2","နှစ်လုံး ညနေ","",0));
            DimensionData.add(new BrowserItem("0",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("3","သုံးလုံး","",0));
        } else {
            DimensionData.add(new BrowserItem("1","နွစ္လံုး မနက္","",1));
            DimensionData.add(new BrowserItem("2","ႏွစ္လုံး ညေန","",0));
            DimensionData.add(new BrowserItem("0",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("3","သံုးလံုး","",0));
        }
        cboDimension.setText("နှစ်လုံး မနက်");
        Dimension = 1;
        DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
    }

    /**
     * Turns each BrowserItem into one JSON object with the four keys frmBrowser reads. An item
     * whose put throws is skipped, so the output can be shorter than the list.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> list) {
        JSONArray data = new JSONArray();
        for (int i=0; i < list.size(); i++) {
            JSONObject obj = new JSONObject();
            BrowserItem item = list.get(i);
            try {
                obj.put("unkid",item.getUnkid());
                obj.put("description",item.getDescription());
                obj.put("selecttype",item.getSelectType());
                obj.put("selected",item.getSelected());
                data.put(obj);
            }  catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Adds up the "amount" fields. An entry whose amount is missing or not a number shows a toast
     * and adds nothing, so the total covers only the parsable rows. An empty array gives 0.
     */
    private double GetSumAmount(JSONArray jsArr) {
        double retAmount = 0;
        for (int i = 0; i < jsArr.length(); i++) {
            try {
                JSONObject jsObj = jsArr.getJSONObject(i);
                double amt = Double.parseDouble(jsObj.getString("amount"));
                retAmount += amt;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return retAmount;
    }

    /**
     * Maps each server row to a CodeAmountItem with the amount formatted by Globals.formatter. A
     * row that fails to parse shows a toast and is skipped.
     */
    private List<CodeAmountItem> getDataToDisplay(JSONArray jsArr) {
        List<CodeAmountItem> DisplayList = new ArrayList<CodeAmountItem>();
        for (int i = 0; i < jsArr.length(); i++) {
            try {
                JSONObject jsObj = jsArr.getJSONObject(i);
                CodeAmountItem item = new CodeAmountItem();
                item.setUnkid(jsObj.getString("unkid"));
                // The serial number is the position in the JSON array, not in the output list. If
                // the second of three rows fails, the rows shown are numbered 1 and 3.
                item.setSrNo(String.valueOf(i + 1));
                item.setCode(jsObj.getString("code"));
                item.setAmount(Globals.formatter.format(Double.parseDouble(jsObj.getString("amount"))));
                DisplayList.add(item);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return DisplayList;
    }

    /**
     * Marks every item whose unkid equals the given string and clears all others. If nothing
     * matches, every flag ends at 0, and duplicate unkids would all be marked.
     */
    private void SelectInList(List<BrowserItem> list,String Unkid) {
        for (int i=0; i < list.size(); i++) {
            BrowserItem obj = list.get(i);
            try {
                if (obj.getUnkid().equals(Unkid)) {
                    obj.setSelected(1);
                } else {
                    obj.setSelected(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Redraws the list from HotData. Every successful list, save or delete response calls it.
     */
    private void showGrid() {
        mData = HotData;
        ListData = getDataToDisplay(mData);
        // A new adapter is built on each call. An empty result removes the adapter so the old rows
        // disappear.
        if (ListData.size() != 0) {
            mAdapter = new HotBlockListAdaptor(ListData, 1);
            mAdapter.notifyDataSetChanged();
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvList.setLayoutManager(mLinearLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new HotBlockListAdaptor.ItemListener() {
                @Override
                public void cmdDelteClick(CodeAmountItem itm) {
                    try {
                        // A non-numeric unkid throws here and is reported by the toast in the
                        // catch below, so no dialog opens.
                        final int ModelUnkid = Integer.parseInt(itm.getUnkid());
                        final String Model = itm.getCode();
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + Model + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The unkid goes through int and back to a string,
                                                // so a value such as "007" is sent as "7".
                                                Delete(String.valueOf(ModelUnkid));
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        // This title replaces the one set on the builder, so the dialog shows
                        // "Confirmation!".
                        alert.setTitle("Confirmation!");
                        alert.show();

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvList.setLayoutManager(mLinearLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(null);
        }

        // The total is recomputed even for an empty list, which shows "Total : " followed by the
        // formatted zero.
        double sAmount = GetSumAmount(mData);
        txtTotal.setText("Total : " + Globals.formatter.format(sAmount));
    }

    /**
     * Fetches the list for the current state, after updating the title. Called at start-up and
     * after each picker change.
     */
    private void RefreshList() {
        RefreshTitle();
        String url = getString(R.string.base_url) + "/admin/getRefListForAdminForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> postParam = new HashMap<String, String>();
        // These four values select the list on the server. Period comes from the Intent, and the
        // rest follow the pickers.
        postParam.put("hbtype",String.valueOf(HBType));
        postParam.put("period",String.valueOf(Period));
        postParam.put("periodtype",String.valueOf(PeriodType));
        // the new-channel dimension (0) is sent to the server as dimension 1
        if (Dimension == 0) {
            postParam.put("dimension",String.valueOf(1));
        } else {
            postParam.put("dimension",String.valueOf(Dimension));
        }
        JSONObject params = new JSONObject(postParam);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This endpoint returns the rows under "Data" with a capital D, while
                            // the save and delete endpoints use "data".
                            HotData = response.getJSONArray("Data");
                            showGrid();
                        } catch (Exception E) {
                            // A response without that array clears the grid and the total before
                            // showing the error.
                            HotData = new JSONArray();
                            showGrid();
                            Toast.makeText(getApplicationContext(), "response error: " + E.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error, HotData and the grid keep their previous
                        // contents.
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // DefaultRetryPolicy takes initial timeout, retry count and backoff multiplier: 0 ms, one
        // retry, multiplier 1. Volley grows the timeout by timeout times multiplier, so 0 stays 0
        // on the retry. The same settings are used in SaveHot and Delete.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        req.setRetryPolicy(policy);
        queue.add(req);
    }

    /**
     * Posts the code typed in txtCode with the current selections. The response carries the
     * updated list, which is shown directly without another RefreshList call.
     */
    private void SaveHot() {
        String url = getString(R.string.base_url);
        if (HBType == 1) {
            url = url + "/coderate/SaveForAndroid";
        } else {
            url = url + "/coderate/SaveForBlockAndroid";
        }

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> postParam = new HashMap<String, String>();
        // unkid is always "0" here. The commission, factor and limit fields are fixed at "0" and
        // ishot at "1" for both endpoints.
        postParam.put("unkid","0");
        postParam.put("code",txtCode.getText().toString());
        if (Dimension == 0) {
            postParam.put("dimension",String.valueOf(1));
        } else {
            postParam.put("dimension",String.valueOf(Dimension));
        }
        postParam.put("period",String.valueOf(Period));
        postParam.put("periodtype",String.valueOf(PeriodType));
        postParam.put("commission","0");
        postParam.put("factor","0");
        postParam.put("limit","0");
        // The logged-in user name is taken from the shared Globals instance.
        postParam.put("username",g.getUserName());
        postParam.put("ishot","1");

        JSONObject params = new JSONObject(postParam);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            HotData = response.getJSONArray("data");
                            showGrid();
                            // The input is cleared only after the new list has been read. On any
                            // failure the typed code stays so it can be sent again.
                            txtCode.setText("");
                        } catch (Exception E) {
                            Toast.makeText(getApplicationContext(), "response error: " + E.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        req.setRetryPolicy(policy);
        queue.add(req);
    }

    /**
     * Deletes the row with the given unkid through the endpoint that HBType selects. Only unkid,
     * dimension and periodtype are sent; Period is not.
     */
    private void Delete(String Unkid) {
        String url = getString(R.string.base_url);
        if (HBType == 1) {
            url = url + "/coderate/DeleteForAndroid";
        } else {
            url = url + "/coderate/DeleteBlockNumberForAndroid";
        }

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("unkid",Unkid);
        if (Dimension == 0) {
            postParam.put("dimension",String.valueOf(1));
        } else {
            postParam.put("dimension",String.valueOf(Dimension));
        }
        postParam.put("periodtype",String.valueOf(PeriodType));

        JSONObject params = new JSONObject(postParam);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response's "data" array replaces the whole displayed list. If
                            // the array is missing, the old grid stays and a toast shows the
                            // error.
                            HotData = response.getJSONArray("data");
                            showGrid();
                        } catch (Exception E) {
                            Toast.makeText(getApplicationContext(), "response error: " + E.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        req.setRetryPolicy(policy);
        queue.add(req);
    }
}
