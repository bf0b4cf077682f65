/*
 * Shows one agent's list of code and amount rows for a chosen period and dimension, with a total
 * under it. onCreate reads the user, list type, period, period type and dimension from the
 * launching Intent, stores the list type in Globals, builds a heading from that type, the
 * dimension, the period type and the user's language setting, then calls RefreshList. RefreshList
 * posts these values to the server, and on success replaces the three cached arrays and calls
 * showGrid. showGrid picks one array by the stored list type, turns it into adapter rows and sums
 * its amounts. The list type is read back from Globals at each step rather than from the HBLType
 * field.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields hold the Intent extras read once in onCreate and the last server response; the Volley
 * callbacks that update them are delivered on the main thread.
 */
public class frmHotListAgent extends AppCompatActivity {
    TextView txtTitle, txtTotal, txtCode, txtAmount;
    RecyclerView rvCodeAmountList;
    List<CodeAmountItem> ListData;
    CodeAmountAdaptor mAdapter;
    /**
     * The three arrays start empty, so showGrid would give no rows and a zero total until a
     * response arrives; onResponse replaces them with new arrays rather than editing these.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    private JSONArray mData;
    private String mTitle;
    private int mListType = 0;
    /**
     * Shared singleton that supplies the language setting, the period type labels, the agent id
     * and the number formatter.
     */
    Globals g = Globals.getInstance();
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which returns null for an
     * extra the Intent lacks.
     */
    String UserUnkid = "0";
    String UserName = "";
    int HBLType = 0;
    String Period = "";
    String PeriodType = "";
    String Dimension = "";

    /**
     * Binds the views, copies the extras into fields, sets the title and starts the fetch, in that
     * order, because RefreshList sends the copied extras as request parameters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_hot_list_agent);
        txtTitle = findViewById(R.id.txtTitle);
        txtTotal = findViewById(R.id.txtTotal);
        txtCode = findViewById(R.id.txtCode);
        txtAmount = findViewById(R.id.txtAmount);
        rvCodeAmountList = findViewById(R.id.rvList);
        // Compared with "Unicode" in every case below; any other value selects the second set of
        // escapes. A null value makes equals throw inside the try, which leaves the title
        // unchanged.
        String userLanguage = g.getUserLanguage();
        Intent intent = getIntent();
        UserUnkid = intent.getStringExtra("UserUnkid");
        UserName = intent.getStringExtra("UserName");
        // HBLType arrives as a string and must parse as a decimal int. Integer.parseInt throws
        // NumberFormatException on null or other text, and this line sits outside any try block.
        HBLType = Integer.parseInt(intent.getStringExtra("HBLType"));
        Period = intent.getStringExtra("PeriodUnkid");
        Dimension = intent.getStringExtra("DimensionUnkid");
        PeriodType = intent.getStringExtra("PeriodType");
        // Stored in Globals and read back at once; showGrid later reads the same stored value, so
        // the heading and the chosen array match only while that value stays the same until the
        // response arrives.
        Globals.setHBL_ListType(HBLType);
        int lt = Globals.getHBL_ListType();
        // Picks the heading by list type. For dimensions 1 and 2 a label comes from the matching
        // Globals period type getter and a fixed suffix is appended. Higher dimensions use a fixed
        // title. Any combination no branch matches leaves the layout's title text in place.
        switch (lt) {
            // Reached for any list type except 1, 2 and 3, for example 0. Unlike case 1, dimension
            // 1 here only tells period type "1" from the rest, so "2" through "8" all use
            // getPeriodType12Desc.
            default:
                // Each case wraps its lookups in try, so a null dimension, period type or language
                // makes equals throw. Only the stack trace is printed, and the title keeps
                // whatever it held.
                try {
                    if (userLanguage.equals("Unicode")) {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            // Dimension 3 ignores the period type and uses a fixed title with no
                            // Globals label.
                            txtTitle.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u101F\u1031\u102c\u1037\u1002\u100f\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                        }
                    } else {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u1031\u101f\u102c\u1037\u1002\u100f\u1014\u1039\u1038\u1019\u103a\u102c\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u1031\u101f\u102c\u1037\u1002\u100f\u1014\u1039\u1038\u1019\u103a\u102c\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u1031\u101f\u102c\u1037\u1002\u100f\u1014\u1039\u1038\u1019\u103a\u102c\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u1031\u101f\u102c\u1037\u1002\u100f\u1014\u1039\u1038\u1019\u103a\u102c\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101E\u1036\u102F\u1038\u101C\u1036\u102F\u1038 \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // List type 2, whose rows come from BlockData in showGrid. Dimension 1 maps period
            // types "1" through "8" to their own labels; any other period type sets nothing.
            case 2:
                try {
                    if (userLanguage.equals("Unicode")) {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            // Dimension 2 has only two labels, one for period type "1" and one for
                            // every other value, including null-free unknown ones such as "9".
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1019\u101B \u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                        }
                    } else {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101E\u1036\u102F\u1038\u101C\u1036\u102F\u1038 \u1019\u101B \u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // List type 3, whose rows come from LedgerData. Besides dimensions 1 to 3 it has fixed
            // titles for dimensions 4 and 5.
            case 3:
                try {
                    if (userLanguage.equals("Unicode")) {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u101C\u101A\u103A\u1002\u103B\u102C");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u101c\u101a\u103a\u1002\u103b\u102c");
                        } else if (Dimension.equals("4")) {
                            txtTitle.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037 \u101c\u101a\u103a\u1002\u103b\u102c");
                        } else if (Dimension.equals("5")) {
                            txtTitle.setText("\u1011\u102d\u102f\u1004\u103A/\u1015\u102B/\u1010\u103D\u1032 \u101C\u101A\u103A\u1002\u103B\u102C");
                        }
                    } else {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u101C\u101A\u1039\u1002\u103A\u102C");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101E\u1036\u102F\u1038\u101C\u1036\u102F\u1038 \u101C\u101A\u1039\u1002\u103A\u102C");
                        } else if (Dimension.equals("4")) {
                            txtTitle.setText("\u101E\u1036\u102F\u1038\u101C\u1036\u102F\u1038 \u1021\u1006\u1031\u101C\u107D\u103D\u102C\u1037 \u101C\u101A\u1039\u1002\u103A\u102C");
                        } else if (Dimension.equals("5")) {
                            txtTitle.setText("\u1011\u102D\u102F\u1004\u1039/\u1015\u102B/\u1010\u103C\u1032 \u101C\u101A\u1039\u1002\u103A\u102C");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // List type 1, whose rows come from HotData. It uses the same suffix as the default
            // case but gives each of the eight period types its own label for dimension 1.
            case 1:
                try {
                    if (userLanguage.equals("Unicode")) {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101E\u102F\u1036\u1038\u101C\u102F\u1036\u1038 \u101F\u1031\u102C\u1037\u1002\u100F\u1014\u103A\u1038\u1019\u103B\u102C\u1038");
                        }
                    } else {
                        if (Dimension.equals("1")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType11Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("2")) {
                                txtTitle.setText(g.getPeriodType12Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("3")) {
                                txtTitle.setText(g.getPeriodType13Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("4")) {
                                txtTitle.setText(g.getPeriodType14Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("5")) {
                                txtTitle.setText(g.getPeriodType15Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("6")) {
                                txtTitle.setText(g.getPeriodType16Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("7")) {
                                txtTitle.setText(g.getPeriodType17Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else if (PeriodType.equals("8")) {
                                txtTitle.setText(g.getPeriodType18Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            }
                        } else if (Dimension.equals("2")) {
                            if (PeriodType.equals("1")) {
                                txtTitle.setText(g.getPeriodType21Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            } else {
                                txtTitle.setText(g.getPeriodType22Desc() + " \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                            }
                        } else if (Dimension.equals("3")) {
                            txtTitle.setText("\u101E\u1036\u102F\u1038\u101C\u1036\u102F\u1038 \u1031\u101F\u102C\u1037\u1002\u100F\u1014\u1039\u1038\u1019\u103A\u102C\u1038");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Prefixes the user name to whatever the switch left in the title, including the layout
        // text when no branch matched; a name "A" and label "L" give "A - L".
        txtTitle.setText(UserName + " - " + txtTitle.getText());
        // Stays empty until showGrid writes the total after a successful response.
        txtTotal.setText("");
        RefreshList();
    }

    /**
     * Adds the "amount" of every element, parsing each value as a string into a double. An element
     * whose amount is missing or not numeric shows a toast and adds nothing. For amounts "100",
     * "250.5" and "x" the result is 350.5 with one toast; an empty array gives 0.
     */
    private double GetSumAmount(JSONArray jData) {
        double tot = 0;
        for (int j = 0; j < jData.length(); j++) {
            try {
                Double d = Double.parseDouble(jData.getJSONObject(j).getString("amount"));
                tot = tot + d;
            } catch (Exception e) {
                // Each bad element raises its own toast, so several bad rows queue several toasts.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return tot;
    }

    /**
     * Builds one adapter row per element that has both a "code" and a numeric "amount", formatting
     * the amount through the shared formatter. A failing element is skipped with a toast, so the
     * list can be shorter than the array. GetSumAmount can still count an amount whose row was
     * skipped here, such as one lacking "code".
     */
    private List<CodeAmountItem> getDataToDisplay(JSONArray jData) {
        List<CodeAmountItem> mList = new ArrayList<>();
        for (int i = 0; i < jData.length(); i++) {
            CodeAmountItem mCodeAmount = null;
            try {
                JSONObject jobjs = jData.getJSONObject(i);
                mCodeAmount = new CodeAmountItem();
                mCodeAmount.setCode(jobjs.getString("code"));
                Double d = Double.parseDouble(jobjs.getString("amount"));
                mCodeAmount.setAmount(Globals.formatter.format(d));
                // Added only after both fields succeed, so no partly filled row reaches the list.
                mList.add(mCodeAmount);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return mList;
    }

    /**
     * Chooses the array for the stored list type, then rebuilds the rows and the total. It relies
     * on the three arrays already holding the reply, which onResponse sets just before calling it.
     */
    private void showGrid() {
        int lt = Globals.getHBL_ListType();
        // Maps 1 to HotData, 2 to BlockData, 3 to LedgerData and any other value to HotData, the
        // same grouping as the title switch where the default case shares list type 1's suffix.
        switch (lt) {
            case 1:
                mData = HotData;
                break;
            case 2:
                mData = BlockData;
                break;
            case 3:
                mData = LedgerData;
                break;
            default:
                mData = HotData;
        }
        ListData = getDataToDisplay(mData);
        // A new adapter and layout manager are created on every call rather than reusing earlier
        // ones.
        if (ListData.size() != 0) {
            mAdapter = new CodeAmountAdaptor(ListData);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayout = new LinearLayoutManager(getApplicationContext());
            rvCodeAmountList.setLayoutManager(mLayout);
            rvCodeAmountList.setItemAnimator(new DefaultItemAnimator());
            rvCodeAmountList.setAdapter(mAdapter);
        } else {
            RecyclerView.LayoutManager mLayout = new LinearLayoutManager(getApplicationContext());
            rvCodeAmountList.setLayoutManager(mLayout);
            rvCodeAmountList.setItemAnimator(new DefaultItemAnimator());
            // With no rows the adapter is set to null, which clears rows left from an earlier call
            // instead of showing them.
            rvCodeAmountList.setAdapter(null);
        }
        // The sum runs over the whole chosen array, not ListData, so a total is shown even when no
        // rows display; an empty array shows the formatter's output for 0.
        double dSum = GetSumAmount(mData);
        txtTotal.setText("Total : ".concat(Globals.formatter.format(dSum)));
    }

    /**
     * Sends the stored extras plus the agent id from Globals as a JSON POST body and renders the
     * reply. The request is asynchronous, so this returns at once and the total stays empty until
     * a callback runs.
     */
    private void RefreshList() {
        String url = getString(R.string.base_url) + "/admin/getRefListForAgentForAn";
        // The queue comes from SingletonRequestQueue, obtained with the application context rather
        // than this activity.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf on a null String picks the Object overload and yields the text "null".
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("agentunkid", String.valueOf(g.getUserunkid()));
        params.put("period", Period);
        params.put("dimension", Dimension);
        params.put("periodtype", PeriodType);
        // Built from the map, so every value, including the ids, is sent as a JSON string.
        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObjs) {
                        try {
                            // The reply must contain all three arrays, since getJSONArray throws
                            // on a missing key. They are assigned in order, so a reply lacking
                            // LedgerData has already replaced HotData, and showGrid is skipped,
                            // leaving the screen as it was.
                            HotData = jObjs.getJSONArray("HotData");
                            LedgerData = jObjs.getJSONArray("LedgerData");
                            BlockData = jObjs.getJSONArray("BlockData");
                            showGrid();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP error statuses and timeouts arrive here once the retry
                // policy stops; the list and total are left unchanged.
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        int socketTimeout = 0;//0 seconds
        // The timeout is the initial per-attempt value in milliseconds; the retry count and
        // backoff multiplier are Volley's defaults. The policy is set before the request is queued
        // so every attempt uses it.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        // Adding to the queue starts the request; Volley delivers both callbacks on the main
        // thread, where showGrid may update the views.
        queue.add(jsonRequest);
    }
}
