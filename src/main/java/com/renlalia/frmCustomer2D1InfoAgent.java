/*
 * Shows one step of a multi-screen agent customer editor. It takes the full customer settings
 * bundle from the launching Intent and puts the D21 break, commission, online commission, factor,
 * hot break and hot percentage values into edit fields. The user can then move back or forward.
 * All other values are held unchanged in string fields and copied into the outgoing Intent, while
 * the six D21 values are read back from the edit fields at that moment. Moving forward first runs
 * IsValid, which checks only the two commission fields; moving back skips validation. Both
 * directions start the neighbouring screen and finish this one, so edits survive only through the
 * Intent passed along.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer2D1InfoAgent extends AppCompatActivity {
 /**
  * Shared Globals singleton that supplies the period label in the title and messages, the user
  * language for the dialog title, and the commission upper limit used by check2DCommissionLimit.
  */
 Globals g = Globals.getInstance();
  EditText txt2DBreak;
  EditText txt2DCommission;
  EditText txt2DOnlineCommission;
  EditText txt2DFactor;
  EditText txt2DHotBreak;
  EditText txt2DHotPer;
  Button btnBack;
  Button btnNext;
  TextView txtTitle;
  LinearLayout layoutTitle;
  /**
   * Created once in onCreate and reused by every ShowMessage call, which sets its title, message
   * and button again each time.
   */
  AlertDialog.Builder builder;
  /**
   * Time in milliseconds of the last back press that only showed the toast. Because it starts at
   * zero, the first press after the screen opens always lands in the toast branch.
   */
  private long backPressTime = 0;
  private Toast backToast;

  /**
   * The initial values here are replaced in onCreate. getStringExtra returns null for any key the
   * launching Intent lacks, so a missing extra leaves null in the field rather than "0" or "".
   */
  String Unkid = "0";
  String UserType = "";
  String LoginID = "";
  String Password = "";
  String UserName = "";
  String Phone = "";
  String Unit = "";
  String MinUnit = "";
  String SMS = "";
  String PrintVoucher = "";
  String DebitUser = "";
  String CreditLimit = "";
  String Allow2D = "";
  String Allow2DB = "";
  String Allow3D = "";
  String Allow3D2 = "";
  String Allow3D3 = "";
  String D2SalesLimit = "";
  String D2Break = "";
  String D2Commission = "";
  String D2OnlineCommission = "";
  String D2Factor = "";
  String D2HotPer = "";
  String D2HotBreak = "";
  String D3SalesLimit = "";
  String D3Break = "";
  String D3Commission = "";
  String D3OnlineCommission = "";
  String D3Factor = "";
  String D3HotPer = "";
  String D3HotBreak = "";
  String D32Commission = "";
  String D32Break = "";
  String D32Factor = "";
  String D33Commission = "";
  String Atai = "";
  String Apar = "";
  String Atwal = "";
  String D2Sarper = "0";
  String D3Sarper = "0";
  String D2HotCor = "0";
  String D3HotCor = "0";
  String D2VIP = "0";
  String D3VIP = "0";
  String TutNotPaid = "0";
  String D2ATimeStatus = "0";
  String D2ATime = "";
  String D2BTimeStatus = "0";
  String D2BTime = "";
  String D3TimeStatus = "0";
  String D3Time = "";
  String D2ABTimeStatus = "0";
  String D2ABTime = "";
  String D2BBTimeStatus = "0";
  String D2BBTime = "";
  String D2BBreak = "";
  String D2BCommission = "";
  String D2BOnlineCommission = "";
  String D2BFactor = "";
  String D2BHotPer = "";
  String D2BHotBreak = "";
  String D21Break = "";
  String D21Commission = "";
  String D21OnlineCommission = "";
  String D21Factor = "";
  String D21HotPer = "";
  String D21HotBreak = "";
  String Allow2D1 = "";
  String D2ARStatus = "0";
  String D2BRStatus = "0";
  String D3RStatus = "0";
  String D2SStatus = "0";
  String D3SStatus = "0";
  String AgentUsedD2HotBreak = "0";
  String AgentUsedD3HotBreak = "0";
  String AgentUsedD2Break = "0";
  String AgentUsedD3Break = "0";
  String UserD2HotBreak = "0";
  String UserD3HotBreak = "0";
  String UserD2Break = "0";
  String UserD3Break = "0";

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frm_customer_2d1_info_agent);

    Intent i = getIntent();
    this.builder = new AlertDialog.Builder(this);
    // Every value is read as a String; nothing is parsed here, so any formatting from the earlier
    // screen passes through untouched until validation or the next screen.
    Unkid = i.getStringExtra("Unkid");
    UserType = i.getStringExtra("UserType");
    LoginID = i.getStringExtra("LoginID");
    Password = i.getStringExtra("Password");
    UserName = i.getStringExtra("UserName");
    Phone = i.getStringExtra("Phone");
    Unit = i.getStringExtra("Unit");
    MinUnit = i.getStringExtra("MinUnit");
    SMS = i.getStringExtra("SMS");
    PrintVoucher = i.getStringExtra("PrintVoucher");
    DebitUser = i.getStringExtra("DebitUser");
    CreditLimit = i.getStringExtra("CreditLimit");

    Allow2D = i.getStringExtra("Allow2D");
    Allow2DB = i.getStringExtra("Allow2DB");
    Allow3D = i.getStringExtra("Allow3D");
    Allow3D2 = i.getStringExtra("Allow3D2");
    Allow3D3 = i.getStringExtra("Allow3D3");

    D2SalesLimit = i.getStringExtra("D2SalesLimit");
    D2Break = i.getStringExtra("D2Break");
    D2Commission = i.getStringExtra("D2Commission");
    D2OnlineCommission = i.getStringExtra("D2OnlineCommission");
    D2Factor = i.getStringExtra("D2Factor");
    D2HotPer = i.getStringExtra("D2HotPer");
    D2HotBreak = i.getStringExtra("D2HotBreak");

    D2BBreak = i.getStringExtra("D2BBreak");
    D2BCommission = i.getStringExtra("D2BCommission");
    D2BOnlineCommission = i.getStringExtra("D2BOnlineCommission");
    D2BFactor = i.getStringExtra("D2BFactor");
    D2BHotPer = i.getStringExtra("D2BHotPer");
    D2BHotBreak = i.getStringExtra("D2BHotBreak");

    D3SalesLimit = i.getStringExtra("D3SalesLimit");
    D3Break = i.getStringExtra("D3Break");
    D3Commission = i.getStringExtra("D3Commission");
    D3OnlineCommission = i.getStringExtra("D3OnlineCommission");
    D3Factor = i.getStringExtra("D3Factor");
    D3HotPer = i.getStringExtra("D3HotPer");
    D3HotBreak = i.getStringExtra("D3HotBreak");
    TutNotPaid = i.getStringExtra("TutNotPaid");

    D32Commission = i.getStringExtra("D32Commission");
    D32Break = i.getStringExtra("D32Break");
    D32Factor = i.getStringExtra("D32Factor");
    D33Commission = i.getStringExtra("D33Commission");

    Atai = i.getStringExtra("Atai");
    Apar = i.getStringExtra("Apar");
    Atwal = i.getStringExtra("Atwal");

    D2Sarper = i.getStringExtra("D2Sarper");
    D3Sarper = i.getStringExtra("D3Sarper");
    D2VIP = i.getStringExtra("D2VIP");
    D3VIP = i.getStringExtra("D3VIP");
    D2HotCor = i.getStringExtra("D2HotCor");
    D3HotCor = i.getStringExtra("D3HotCor");

    AgentUsedD2HotBreak = i.getStringExtra("AgentUsedD2HotBreak");
    AgentUsedD3HotBreak = i.getStringExtra("AgentUsedD3HotBreak");
    AgentUsedD2Break = i.getStringExtra("AgentUsedD2Break");
    AgentUsedD3Break = i.getStringExtra("AgentUsedD3Break");

    UserD2HotBreak = i.getStringExtra("UserD2HotBreak");
    UserD3HotBreak = i.getStringExtra("UserD3HotBreak");
    UserD2Break = i.getStringExtra("UserD2Break");
    UserD3Break = i.getStringExtra("UserD3Break");

    // The D21 group is the only part of the bundle this screen shows for editing; these values
    // seed the edit fields below and are otherwise used only as a source for them.
    this.Allow2D1=i.getStringExtra("Allow2D1");
    this.D21Break=i.getStringExtra("D21Break");
    this.D21Commission=i.getStringExtra("D21Commission");
    this.D21OnlineCommission=i.getStringExtra("D21OnlineCommission");
    this.D21Factor=i.getStringExtra("D21Factor");
    this.D21HotPer=i.getStringExtra("D21HotPer");
    this.D21HotBreak=i.getStringExtra("D21HotBreak");

    this.D2ATimeStatus=i.getStringExtra("D2ATimeStatus");
    this.D2ATime=i.getStringExtra("D2ATime");
    this.D2BTimeStatus=i.getStringExtra("D2BTimeStatus");
    this.D2BTime=i.getStringExtra("D2BTime");
    this.D3TimeStatus=i.getStringExtra("D3TimeStatus");
    this.D3Time=i.getStringExtra("D3Time");
    this.D2ABTimeStatus=i.getStringExtra("D2ABTimeStatus");
    this.D2ABTime =i.getStringExtra("D2ABTime");
    this.D2BBTimeStatus=i.getStringExtra("D2BBTimeStatus");
    this.D2BBTime=i.getStringExtra("D2BBTime");

    this.D2ARStatus=i.getStringExtra("D2ARStatus");
    this.D2BRStatus=i.getStringExtra("D2BRStatus");
    this.D3RStatus=i.getStringExtra("D3RStatus");
    this.D2SStatus=i.getStringExtra("D2SStatus");
    this.D3SStatus=i.getStringExtra("D3SStatus");

    // The edit fields are bound to layout ids whose names differ from the Java field names. The
    // pairing on these lines, not the names, decides which value each box shows and under which
    // key DoNext and DoBack send it.
    this.txt2DBreak=(EditText)findViewById(R.id.txt2DBBreak);
    this.txt2DCommission=(EditText)findViewById(R.id.txt2DBCommission);
    this.txt2DOnlineCommission=(EditText)findViewById(R.id.txt2DBOnlineCommission);
    this.txt2DFactor=(EditText)findViewById(R.id.txt2DBFactor);
    this.txt2DHotBreak=(EditText)findViewById(R.id.txt2DBHotBreak);
    this.txt2DHotPer=(EditText)findViewById(R.id.txt2DBHotPer);

    this.btnBack=(Button)findViewById(R.id.btnBack);
    this.btnNext=(Button)findViewById(R.id.btnNext);

    this.txtTitle=(TextView)findViewById(R.id.txtTitle);
    this.layoutTitle=(LinearLayout)findViewById(R.id.layoutTitle);

    this.layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
    // The period label from Globals is read each time the screen is created, so the title reflects
    // whatever label Globals holds at that moment.
    this.txtTitle.setText("2D (" + g.getPeriodType13Desc2() + ")" + " Information");

    // Each box is filled from the incoming D21 value, so reopening this screen through DoBack from
    // the next screen shows what was typed before.
    this.txt2DBreak.setText(this.D21Break);
    this.txt2DCommission.setText(this.D21Commission);
    this.txt2DOnlineCommission.setText(this.D21OnlineCommission);
    this.txt2DFactor.setText(this.D21Factor);
    this.txt2DHotBreak.setText(this.D21HotBreak);
    this.txt2DHotPer.setText(this.D21HotPer);

    this.btnBack.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
          {
            DoBack();
          }
      });

    this.btnNext.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
          {
            // Only forward navigation is gated. On failure IsValid has already shown a dialog, and
            // the screen stays open with the fields as typed.
            if (IsValid() == true)
              {
                DoNext();
              }
          }
      });
  }

  // A second back press within two seconds returns to the previous screen
  @Override
  public void onBackPressed()
    {
      // With a two second window, a press at time 10000 stores 10000. A second press at 11500
      // passes because 12000 > 11500 and goes back. A second press at 12500 fails, shows the toast
      // again and restarts the window from 12500.
      if (backPressTime + 2000 > System.currentTimeMillis())
        {
          try
            {
              // DoBack already starts the previous screen and finishes this one;
              // super.onBackPressed then runs the default back handling on the finishing activity.
              // An exception from either call is caught and discarded.
              DoBack();
              super.onBackPressed();
            }
          catch (Exception ex)
            {

            }
        }
      else
        {
          // The toast is kept in a field, and a new one replaces it on each first press.
          backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
          backToast.show();
          backPressTime = System.currentTimeMillis();
        }
    }

  private void ShowMessage(String msg)
    {
      String strTitle="";

      // The comparison is exact and case-sensitive, so any language value other than "Unicode"
      // selects the second title string.
      if (g.getUserLanguage().equals("Unicode"))
        strTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
      else
        strTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
      this.builder.setTitle(strTitle);
      // Making the dialog non-cancelable means it closes only through the OK button, whose handler
      // cancels it.
      this.builder.setMessage(msg).setCancelable(false).setNeutralButton("OK",new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
            {
              dialog.cancel();
            }
        });

      final AlertDialog dialog = this.builder.create();
      // The title is set on the created dialog as well as on the builder, so the shown dialog
      // carries it either way.
      dialog.setTitle(strTitle);
      dialog.show();
    }

  private void DoNext()
    {
      // Builds the Intent for the next step. Unchanged fields are forwarded as received, so values
      // edited on earlier screens keep travelling down the chain.
      Intent i = new Intent(this, frmCustomer3DInfoAgent.class);
      // The receiving screens get this flag as the string "True"; it is not read here.
      i.putExtra("PassData", "True");
      i.putExtra("Unkid", Unkid);
      i.putExtra("UserType", UserType);
      i.putExtra("LoginID", LoginID);
      i.putExtra("Password", Password);
      i.putExtra("UserName", UserName);
      i.putExtra("Phone", Phone);
      i.putExtra("Unit", Unit);
      i.putExtra("MinUnit", MinUnit);
      i.putExtra("SMS", SMS);
      i.putExtra("PrintVoucher", PrintVoucher);
      i.putExtra("DebitUser", DebitUser);
      i.putExtra("CreditLimit", CreditLimit);

      // Allow2DB is sent further down with the other D2B values. Order does not matter because
      // extras are looked up by key.
      i.putExtra("Allow2D", Allow2D);
      i.putExtra("Allow3D", Allow3D);
      i.putExtra("Allow3D2", Allow3D2);
      i.putExtra("Allow3D3", Allow3D3);

      i.putExtra("D2SalesLimit", D2SalesLimit);
      i.putExtra("D2Break", D2Break);
      i.putExtra("D2Commission", D2Commission);
      i.putExtra("D2OnlineCommission", D2OnlineCommission);
      i.putExtra("D2Factor", D2Factor);
      i.putExtra("D2HotPer", D2HotPer);
      i.putExtra("D2HotBreak", D2HotBreak);

      i.putExtra("Allow2DB", Allow2DB);
      i.putExtra("D2BBreak", D2BBreak);
      i.putExtra("D2BCommission", D2BCommission);
      i.putExtra("D2BOnlineCommission", D2BOnlineCommission);
      i.putExtra("D2BFactor", D2BFactor);
      i.putExtra("D2BHotPer", D2BHotPer);
      i.putExtra("D2BHotBreak", D2BHotBreak);
      i.putExtra("D2ABTimeStatus", this.D2ABTimeStatus);
      i.putExtra("D2ABTime", this.D2ABTime);
      i.putExtra("D2BBTimeStatus", this.D2BBTimeStatus);
      i.putExtra("D2BBTime", this.D2BBTime);

      i.putExtra("Allow2D1", this.Allow2D1);
      // The live edit field text is sent, not the values read in onCreate, so the next screen gets
      // the user's changes. Break, factor and hot values go out exactly as typed, commas included,
      // because IsValid checks only the two commission fields.
      i.putExtra("D21Break", txt2DBreak.getText().toString());
      i.putExtra("D21Commission", txt2DCommission.getText().toString());
      i.putExtra("D21OnlineCommission", txt2DOnlineCommission.getText().toString());
      i.putExtra("D21Factor", txt2DFactor.getText().toString());
      i.putExtra("D21HotPer", txt2DHotPer.getText().toString());
      i.putExtra("D21HotBreak", txt2DHotBreak.getText().toString());

      i.putExtra("D3SalesLimit", D3SalesLimit);
      i.putExtra("D3Break", D3Break);
      i.putExtra("D3Commission", D3Commission);
      i.putExtra("D3OnlineCommission", D3OnlineCommission);
      i.putExtra("D3Factor", D3Factor);
      i.putExtra("D3HotPer", D3HotPer);
      i.putExtra("D3HotBreak", D3HotBreak);

      i.putExtra("D32Break", D32Break);
      i.putExtra("D32Commission", D32Commission);
      i.putExtra("D32Factor", D32Factor);
      i.putExtra("D33Commission", D33Commission);

      i.putExtra("Atai", Atai);
      i.putExtra("Apar", Apar);
      i.putExtra("Atwal", Atwal);

      i.putExtra("D2Sarper", D2Sarper);
      i.putExtra("D3Sarper", D3Sarper);
      i.putExtra("D2VIP", D2VIP);
      i.putExtra("D3VIP", D3VIP);
      i.putExtra("D2HotCor", D2HotCor);
      i.putExtra("D3HotCor", D3HotCor);

      i.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
      i.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
      i.putExtra("AgentUsedD2Break", AgentUsedD2Break);
      i.putExtra("AgentUsedD3Break", AgentUsedD3Break);
      i.putExtra("UserD2HotBreak", UserD2HotBreak);
      i.putExtra("UserD3HotBreak", UserD3HotBreak);
      i.putExtra("UserD2Break", UserD2Break);
      i.putExtra("UserD3Break", UserD3Break);

      i.putExtra("D2ATimeStatus", D2ATimeStatus);
      i.putExtra("D2ATime", D2ATime);
      i.putExtra("D2BTimeStatus", D2BTimeStatus);
      i.putExtra("D2BTime", D2BTime);
      i.putExtra("D3TimeStatus", D3TimeStatus);
      i.putExtra("D3Time", D3Time);
      i.putExtra("D2ARStatus", D2ARStatus);
      i.putExtra("D2BRStatus", D2BRStatus);
      i.putExtra("D3RStatus", D3RStatus);
      i.putExtra("TutNotPaid", TutNotPaid);
      i.putExtra("D2SStatus", D2SStatus);
      i.putExtra("D3SStatus", D3SStatus);

      // Finishing removes this screen from the back stack, so the next screen can return here only
      // by building a new Intent.
      startActivity(i);
      this.finish();
    }

  private void DoBack()
    {
      // Builds the same extras as DoNext, key for key, and differs only in the target screen. The
      // two lists must be kept in step: a key added to only one of them is dropped whenever the
      // user moves the other way.
      Intent i = new Intent(this, frmCustomer2DbInfoAgent.class);
      i.putExtra("PassData", "True");
      i.putExtra("Unkid", Unkid);
      i.putExtra("UserType", UserType);
      i.putExtra("LoginID", LoginID);
      i.putExtra("Password", Password);
      i.putExtra("UserName", UserName);
      i.putExtra("Phone", Phone);
      i.putExtra("Unit", Unit);
      i.putExtra("MinUnit", MinUnit);
      i.putExtra("SMS", SMS);
      i.putExtra("PrintVoucher", PrintVoucher);
      i.putExtra("DebitUser", DebitUser);
      i.putExtra("CreditLimit", CreditLimit);

      i.putExtra("Allow2D", Allow2D);
      i.putExtra("Allow3D", Allow3D);
      i.putExtra("Allow3D2", Allow3D2);
      i.putExtra("Allow3D3", Allow3D3);

      i.putExtra("D2SalesLimit", D2SalesLimit);
      i.putExtra("D2Break", D2Break);
      i.putExtra("D2Commission", D2Commission);
      i.putExtra("D2OnlineCommission", D2OnlineCommission);
      i.putExtra("D2Factor", D2Factor);
      i.putExtra("D2HotPer", D2HotPer);
      i.putExtra("D2HotBreak", D2HotBreak);

      i.putExtra("Allow2DB", Allow2DB);
      i.putExtra("D2BBreak", D2BBreak);
      i.putExtra("D2BCommission", D2BCommission);
      i.putExtra("D2BOnlineCommission", D2BOnlineCommission);
      i.putExtra("D2BFactor", D2BFactor);
      i.putExtra("D2BHotPer", D2BHotPer);
      i.putExtra("D2BHotBreak", D2BHotBreak);
      i.putExtra("D2ABTimeStatus", this.D2ABTimeStatus);
      i.putExtra("D2ABTime", this.D2ABTime);
      i.putExtra("D2BBTimeStatus", this.D2BBTimeStatus);
      i.putExtra("D2BBTime", this.D2BBTime);

      i.putExtra("Allow2D1", this.Allow2D1);
      // The current edits are carried backward too, without validation, so going back and then
      // forward again does not lose what was typed.
      i.putExtra("D21Break", txt2DBreak.getText().toString());
      i.putExtra("D21Commission", txt2DCommission.getText().toString());
      i.putExtra("D21OnlineCommission", txt2DOnlineCommission.getText().toString());
      i.putExtra("D21Factor", txt2DFactor.getText().toString());
      i.putExtra("D21HotPer", txt2DHotPer.getText().toString());
      i.putExtra("D21HotBreak", txt2DHotBreak.getText().toString());

      i.putExtra("D3SalesLimit", D3SalesLimit);
      i.putExtra("D3Break", D3Break);
      i.putExtra("D3Commission", D3Commission);
      i.putExtra("D3OnlineCommission", D3OnlineCommission);
      i.putExtra("D3Factor", D3Factor);
      i.putExtra("D3HotPer", D3HotPer);
      i.putExtra("D3HotBreak", D3HotBreak);

      i.putExtra("D32Break", D32Break);
      i.putExtra("D32Commission", D32Commission);
      i.putExtra("D32Factor", D32Factor);
      i.putExtra("D33Commission", D33Commission);

      i.putExtra("Atai", Atai);
      i.putExtra("Apar", Apar);
      i.putExtra("Atwal", Atwal);

      i.putExtra("D2Sarper", D2Sarper);
      i.putExtra("D3Sarper", D3Sarper);
      i.putExtra("D2VIP", D2VIP);
      i.putExtra("D3VIP", D3VIP);
      i.putExtra("D2HotCor", D2HotCor);
      i.putExtra("D3HotCor", D3HotCor);

      i.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
      i.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
      i.putExtra("AgentUsedD2Break", AgentUsedD2Break);
      i.putExtra("AgentUsedD3Break", AgentUsedD3Break);
      i.putExtra("UserD2HotBreak", UserD2HotBreak);
      i.putExtra("UserD3HotBreak", UserD3HotBreak);
      i.putExtra("UserD2Break", UserD2Break);
      i.putExtra("UserD3Break", UserD3Break);

      i.putExtra("D2ATimeStatus", D2ATimeStatus);
      i.putExtra("D2ATime", D2ATime);
      i.putExtra("D2BTimeStatus", D2BTimeStatus);
      i.putExtra("D2BTime", D2BTime);
      i.putExtra("D3TimeStatus", D3TimeStatus);
      i.putExtra("D3Time", D3Time);
      i.putExtra("D2ARStatus", D2ARStatus);
      i.putExtra("D2BRStatus", D2BRStatus);
      i.putExtra("D3RStatus", D3RStatus);
      i.putExtra("TutNotPaid", TutNotPaid);
      i.putExtra("D2SStatus", D2SStatus);
      i.putExtra("D3SStatus", D3SStatus);

      // As in DoNext, this screen finishes after starting the other one, so only one screen of the
      // chain stays open.
      startActivity(i);
      this.finish();
    }

  private boolean check2DBreak(String UserBreak)
    {
      return true;
    }

  private boolean check2DHotBreak(String UserHotBreak)
    {
      g.getUserD2AHotBreak();

      return true;
    }

  private boolean checkD2HotPer(String UserD2HPer)
    {
      return true;
    }

  /**
   * Accepts a commission string when, after removing commas, Globals.isNumeric accepts it and the
   * number lies between zero and the Globals upper limit, both ends included. It is used for both
   * the commission and the online commission fields, so they share one limit.
   */
  private boolean check2DCommissionLimit(String Commission)
    {
      boolean boolRet=true;
      double commission=0;

      // Commas are removed before both the check and the parse, so "1,250" is treated as 1250; the
      // parse runs only after the check has passed.
      if (Globals.isNumeric(Commission.replace(",",""))==false)
        boolRet=false;
      else
        {
          commission=Double.parseDouble(Commission.replace(",",""));
          // With an upper limit of 10, "10" and "0" pass, while "10.5" and "-1" fail. A failure
          // returns false and lets IsValid choose the message.
          if (!(commission>=0 && commission<=g.getD2CommissionUpperLimit()))
            boolRet=false;
        }
      return boolRet;
    }

  /**
   * Checks the commission first and the online commission second, returning at the first failure,
   * so the user sees at most one dialog per Next press. The message names the failing field along
   * with the current period label.
   */
  private boolean IsValid()
    {
      if (check2DCommissionLimit(txt2DCommission.getText().toString())==false)
        {
          ShowMessage("Invalid D2 " + g.getPeriodType13Desc2() + " Commission!");
          return false;
        }
      if (check2DCommissionLimit(txt2DOnlineCommission.getText().toString())==false)
        {
          ShowMessage("Invalid D2 " + g.getPeriodType13Desc2() + " Online Commission!");
          return false;
        }
      return true;
    }
}
