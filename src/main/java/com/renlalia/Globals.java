/*
 * Holds the app's shared session and configuration state in one place. A single lazily created
 * instance carries per-user settings, limits, periods, hot and block lists, and other values. A
 * few static fields live on the class itself rather than the instance: the token, selection
 * indexes, number formatters, the phone number and the company name. Other code gets the object
 * through getInstance, stores values with the setters, and later reads them back through the
 * getters or, for public fields, directly. Each accessor only reads or writes its own field, with
 * no validation or derived logic. Because every caller shares one object and the static fields, a
 * value written in one place is what later readers see until something overwrites it.
 */
package com.renlalia;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * Mutable holder with a private constructor, so getInstance is the only way to reach its instance
 * fields. Its static members can be used without an instance, and the four static helpers near the
 * end work on their arguments alone, never on stored state.
 */
public class Globals {

    // Table Row Selected Item Index
    public static int SelectedRowIndex = -1;
    /**
     * Starts at -1 like the row index above it, which is never a valid list index. A reader can
     * therefore tell that nothing has been stored yet. Being static, one value is shared by every
     * user of the class, and it keeps whatever was written last.
     */
    public static int SelectedPageIndex = -1;

    /**
     * Static and private, so it is reachable only through the static getToken and setToken. It
     * belongs to the class rather than the singleton instance and stays null until setToken is
     * called.
     */
    private static String Token;
    private static String Vc;

    /**
     * Static and shared by all callers. It starts at 0 and afterwards holds whatever value was
     * written most recently, so a reader sees the last writer's choice, not a per-screen value.
     */
    public static int FormType = 0;  // Common Use For Form Type

    /**
     * Private static with static accessors, like Token. It starts at 0 until setHBL_ListType
     * stores a value.
     */
    private static int HBL_ListType;

    /**
     * Public and static, and also wrapped by static accessors near the end of the class. Both
     * routes read and write this one field.
     */
    public static String SystemSMSPhoneNo;
    /**
     * The pattern has no grouping and no fraction digits, so the value is rounded with
     * DecimalFormat's default HALF_EVEN mode. For example, 1234567.5 formats as "1234568" and 2.5
     * as "2". Numbers with more than seven digits are still printed in full.
     */
    public static DecimalFormat noformatter = new DecimalFormat("#######");
    /**
     * Groups by three and shows at most two fraction digits, dropping trailing zeros. For example,
     * 1234.567 gives "1,234.57", 1234.5 gives "1,234.5", and 1234.0 gives "1,234". Separators come
     * from the default locale's symbols, so the output contains ',' and '.' only in locales that
     * use them. Output with grouping, such as "1,234", fails isNumeric below because
     * Double.parseDouble rejects the comma.
     */
    public static DecimalFormat formatter = new DecimalFormat("#,###,###.##");
    /**
     * Grouped like formatter but rounded to a whole number with HALF_EVEN. For example, 1234567.5
     * gives "1,234,568" while 1234568.5 also gives "1,234,568". These three formatters are single
     * shared static objects, so every caller uses the same pattern settings.
     */
    public static DecimalFormat nodecimalformatter = new DecimalFormat("#,###,###");

    /**
     * Static, and separate from the instance field CompanyName further down. Setting one leaves
     * the other unchanged, so code must read the field that was actually written.
     */
    public static String MyCompanyName;


    /**
     * User identity fields. They are private instance fields, read and written only through the
     * getters and setters of the singleton.
     */
    private int Userunkid;
    private int UserType;
    private String UserName;
    private String UserLanguage;
    private String UserLoginID;

    /**
     * First of four six-field groups (D21, D2A, D2B, D3), each with commission, factor, break,
     * access, hot break and hot per values. Each field has its own plain accessor pair. Access
     * values are stored as int and the class places no limit on their range.
     */
    private double UserD21Commission;
    private double UserD21Factor;
    private double UserD21Break;
    private int UserD21Access;
    private double UserD21HotBreak;
    private double UserD21HotPer;

    /**
     * Same six-field layout as the D21 group. Each value is independent, and changing one does not
     * recompute any other.
     */
    private double UserD2ACommission;
    private double UserD2AFactor;
    private double UserD2ABreak;
    private int UserD2AAccess;
    private double UserD2AHotBreak;
    private double UserD2AHotPer;

    /**
     * Same six-field layout again; the hot break and hot per accessors for this group sit near the
     * period type accessors rather than with the others.
     */
    private double UserD2BCommission;
    private double UserD2BFactor;
    private double UserD2BBreak;
    private int UserD2BAccess;
    private double UserD2BHotBreak;
    private double UserD2BHotPer;

    /**
     * Last six-field group. Unlike D2A and D2B, its hot per and hot break accessors are declared
     * in different parts of the class.
     */
    private double UserD3Commission;
    private double UserD3Factor;
    private double UserD3Break;
    private int UserD3Access;
    private double UserD3HotBreak;
    private double UserD3HotPer;

    /**
     * These two carry only an access value, with no commission or factor fields of their own. The
     * separate D32Factor and D32Commission below are not tied to the user prefix.
     */
    private int UserD32Access;
    private int UserD33Access;

    /**
     * Plain stored doubles with getters and setters. Nothing in the class combines or checks them.
     */
    private double UserTD1;
    private double UserTD2;
    private double UserTD3;
    private int UserTUserunkid;
    /**
     * The D3 and D2 hot values are single fields, not split per D2A or D2B group. Callers for
     * either D2 group therefore share UserD2HotCor.
     */
    private double UserD3HotCor;
    private double UserD2HotCor;
    private double UserD3NewCommission;

    /**
     * Public, and also exposed through getNumberOfDecimalPlace and setNumberOfDecimalPlace. Direct
     * access and the accessors touch the same double, which holds whatever value was stored,
     * fractional or not.
     */
    public double NumberOfDecimalPlace;
    /**
     * Balance and credit limit are stored separately. Nothing here compares them or keeps one
     * within the other.
     */
    private double UserBalance;
    private double UserCreditLimit;
    private int UserPrintVoucher;
    private String PrinterName;
    /**
     * Public int also wrapped by getPrintMyanmarFont and setPrintMyanmarFont. It is stored as a
     * number, not a boolean, so callers decide which values count as on.
     */
    public int PrintMyanmarFont;
    private double UserMinUnit;
    private int KeyboardStatus;
    /**
     * Separate from the later UNIT field. Setting one leaves the other unchanged.
     */
    private double UserUnit;

    private int DebitUser;
    private double UserAtai;
    private double UserAtwal;
    private double UserApar;
    /**
     * Explicitly starts at 0, the same value Java gives an int by default. It is distinct from
     * NotiServiceOffStatus declared later, and each has its own accessor pair.
     */
    public int UserNotiServiceOffStatus = 0;
    private int CurrentPeriodType;
    public int UserCanDoClosing;
    public int UserCanDoCashReceivedPayment;
    public int UserCanSeeOnlyOneDayInResultList;
    public int UserNalRUseStatus;
    /**
     * Six parallel period sets, D211 to D216. Each set is made of an int here, a start and end
     * Date on the next two lines, and a description string. All are public and also have accessor
     * pairs near the end of the class. Values are stored as given, including null, with no check
     * that a start comes before its end.
     */
    public int PeriodD211,PeriodD212,PeriodD213,PeriodD214,PeriodD215,PeriodD216;
    public Date PeriodD211StartTime,PeriodD211EndTime,PeriodD212StartTime,PeriodD212EndTime,PeriodD213StartTime,PeriodD213EndTime;
    public Date PeriodD214StartTime,PeriodD214EndTime,PeriodD215StartTime,PeriodD215EndTime,PeriodD216StartTime,PeriodD216EndTime;
    public String PeriodD211Desc,PeriodD212Desc,PeriodD213Desc,PeriodD214Desc,PeriodD215Desc,PeriodD216Desc;
    /**
     * Period type descriptions for types 13 to 18. They sit alongside the 11, 12, 21 and 22
     * descriptions declared further down; all are public fields with plain accessors.
     */
    public String PeriodType13Desc,PeriodType13Desc2,PeriodType14Desc;
    public String PeriodType15Desc,PeriodType16Desc,PeriodType17Desc,PeriodType18Desc;

    /**
     * Each hot list is a count stored next to a string. The count is not derived from the string,
     * so updating one does not update the other, and callers must set both to keep them
     * consistent.
     */
    public int D211HotListCount,D212HotListCount,D213HotListCount,D214HotListCount,D215HotListCount,D216HotListCount;
    public String D211HotListString,D212HotListString,D213HotListString,D214HotListString,D215HotListString,D216HotListString;

    /**
     * Block lists follow the same count-and-string pairing as the hot lists above. The two values
     * are independent fields, each with its own accessor.
     */
    public int D211BlockListCount , D212BlockListCount ,D213BlockListCount ,D214BlockListCount,D215BlockListCount,D216BlockListCount;
    public String D211BlockListString, D212BlockListString,D213BlockListString,D214BlockListString,D215BlockListString,D216BlockListString;

    /**
     * Stored as an int flag with accessors at the end of the class. Its default of 0 holds until
     * setUseTopupFunction is called.
     */
    public int UseTopupFunction;
    private int AdminEditUser;
    public String Dimension4Desc;
    private int CanEditTransaction;
    private double D21LIMIT;
    public String OwnerApkUrl,AgentApkUrl;
    /**
     * Starts as an empty JSONArray, so getCustomerDataJSONArray returns a non-null array until a
     * setter stores null.
     */
    public JSONArray CustomerDataJSONArray = new JSONArray();
    public int NewChannel;
    /**
     * Plain stored limits. Nothing in this class clamps any commission value to them; any such
     * check has to read these and compare elsewhere.
     */
    public double D2CommissionUpperLimit,D3CommissionUpperLimit;

    public double getNumberOfDecimalPlace() {
        return NumberOfDecimalPlace;
    }

    public void setNumberOfDecimalPlace(double numberOfDecimalPlace) {
        NumberOfDecimalPlace = numberOfDecimalPlace;
    }

    public int getPrintMyanmarFont() {
        return PrintMyanmarFont;
    }

    public void setPrintMyanmarFont(int printMyanmarFont) {
        PrintMyanmarFont = printMyanmarFont;
    }

    public int getUserNotiServiceOffStatus() {
        return UserNotiServiceOffStatus;
    }

    public void setUserNotiServiceOffStatus(int userNotiServiceOffStatus) {
        UserNotiServiceOffStatus = userNotiServiceOffStatus;
    }

    /**
     * Returns the private CurrentPeriodType. This is separate from the public PeriodType and from
     * CurrentPeriod, so the three can hold different values.
     */
    public int getCurrentPeriodType() {
        return CurrentPeriodType;
    }

    public void setCurrentPeriodType(int currentPeriodType) {
        CurrentPeriodType = currentPeriodType;
    }

    /**
     * Public period type with its own getter and setter. It is unrelated to CurrentPeriodType
     * except by name.
     */
    public int PeriodType;
    public String PeriodType11Desc,PeriodType12Desc,PeriodType21Desc,PeriodType22Desc;
    public String PeriodType11Desc2,PeriodType12Desc2,PeriodType21Desc2,PeriodType22Desc2;

    /**
     * Block list count and string pairs for the D2 groups. As with the numbered lists, the count
     * and string are independent fields.
     */
    public int D2ABlockListCount , D2BBlockListCount;
    public String D2ABlockListString, D2BBlockListString,HotListMsg;
    private String HotText;
    public int D2ABBlockListCount , D2BBBlockListCount;
    public String D2ABBlockListString, D2BBBlockListString;
    public int D3BlockListCount;
    public String D3BlockListString;
    /**
     * Hot list count and string fields for the D2A, D2B, D3, D2AB and D2BB groups. Each pair is
     * filled separately by its setter.
     */
    public int D2AHotListCount, D2BHotListCount, D3HotListCount, D2ABHotListCount, D2BBHotListCount;
    public String D2AHotListString, D2BHotListString, D3HotListString, D2ABHotListString, D2BBHotListString;
    /**
     * Writes the public Dimension4Desc field. Its matching getter is declared much later in the
     * class.
     */
    public void setDimension4Desc(String dimension4Desc) {
        Dimension4Desc = dimension4Desc;
    }

    public int getD2ABHotListCount() {
        return D2ABHotListCount;
    }

    public void setD2ABHotListCount(int d2ABHotListCount) {
        D2ABHotListCount = d2ABHotListCount;
    }

    public int getD2BBHotListCount() {
        return D2BBHotListCount;
    }

    public void setD2BBHotListCount(int d2BBHotListCount) {
        D2BBHotListCount = d2BBHotListCount;
    }

    public String getD2ABHotListString() {
        return D2ABHotListString;
    }

    public void setD2ABHotListString(String d2ABHotListString) {
        D2ABHotListString = d2ABHotListString;
    }

    public String getD2BBHotListString() {
        return D2BBHotListString;
    }

    public void setD2BBHotListString(String d2BBHotListString) {
        D2BBHotListString = d2BBHotListString;
    }

    /**
     * Six limits declared in one statement, all starting at 0.0. They are private and reachable
     * only through their getters and setters further down.
     */
    private double D2ALIMIT,D2ABLIMIT,D2BLIMIT,D2BBLIMIT,D3LIMIT,D32LIMIT;

    private double D32Factor;
    private double D32Commission;
    /**
     * Long, starting at 0. The class stores the value as given and does no range check, so a
     * caller using it as a delay gets 0 until it is set.
     */
    public long NotiServiceInterval = 0;

    /**
     * Distinct from UserNotiServiceOffStatus above. The two are separate ints with separate
     * accessors and are never synchronised.
     */
    public int NotiServiceOffStatus = 0;

    public String getPeriodType11Desc() {
        return PeriodType11Desc;
    }

    public void setPeriodType11Desc(String periodType11Desc) {
        PeriodType11Desc = periodType11Desc;
    }

    public String getPeriodType12Desc() {
        return PeriodType12Desc;
    }

    public void setPeriodType12Desc(String periodType12Desc) {
        PeriodType12Desc = periodType12Desc;
    }

    public String getPeriodType21Desc() {
        return PeriodType21Desc;
    }

    public void setPeriodType21Desc(String periodType21Desc) {
        PeriodType21Desc = periodType21Desc;
    }

    public String getPeriodType22Desc() {
        return PeriodType22Desc;
    }

    public void setPeriodType22Desc(String periodType22Desc) {
        PeriodType22Desc = periodType22Desc;
    }

    public String getPeriodType11Desc2() {
        return PeriodType11Desc2;
    }

    public void setPeriodType11Desc2(String periodType11Desc2) {
        PeriodType11Desc2 = periodType11Desc2;
    }

    public String getPeriodType12Desc2() {
        return PeriodType12Desc2;
    }

    public void setPeriodType12Desc2(String periodType12Desc2) {
        PeriodType12Desc2 = periodType12Desc2;
    }

    public String getPeriodType21Desc2() {
        return PeriodType21Desc2;
    }

    public void setPeriodType21Desc2(String periodType21Desc2) {
        PeriodType21Desc2 = periodType21Desc2;
    }

    public String getPeriodType22Desc2() {
        return PeriodType22Desc2;
    }

    public void setPeriodType22Desc2(String periodType22Desc2) {
        PeriodType22Desc2 = periodType22Desc2;
    }

    public int getPeriodType() {
        return PeriodType;
    }

    public void setPeriodType(int periodType) {
        PeriodType = periodType;
    }

    /**
     * Accessors for the D2B hot values sit here, apart from the rest of the D2B group; they still
     * read and write the fields declared near the top.
     */
    public double getUserD2BHotBreak() {
        return UserD2BHotBreak;
    }

    public void setUserD2BHotBreak(double userD2BHotBreak) {
        UserD2BHotBreak = userD2BHotBreak;
    }

    public double getUserD2BHotPer() {
        return UserD2BHotPer;
    }

    public void setUserD2BHotPer(double userD2BHotPer) {
        UserD2BHotPer = userD2BHotPer;
    }

    /**
     * Reads PeriodD2AB, which is declared later in the class. Java allows a method body to use a
     * field declared below it.
     */
    public int getPeriodD2AB() {
        return PeriodD2AB;
    }

    public void setPeriodD2AB(int periodD2AB) {
        PeriodD2AB = periodD2AB;
    }

    public String getPeriodD2ABDesc() {
        return PeriodD2ABDesc;
    }

    public void setPeriodD2ABDesc(String periodD2ABDesc) {
        PeriodD2ABDesc = periodD2ABDesc;
    }

    public int getPeriodD2BB() {
        return PeriodD2BB;
    }

    public void setPeriodD2BB(int periodD2BB) {
        PeriodD2BB = periodD2BB;
    }

    public String getPeriodD2BBDesc() {
        return PeriodD2BBDesc;
    }

    public void setPeriodD2BBDesc(String periodD2BBDesc) {
        PeriodD2BBDesc = periodD2BBDesc;
    }

    /**
     * Returns the stored Date reference itself, not a copy. A caller that changes it through
     * setTime changes the value every other reader sees.
     */
    public Date getPeriodD2ABStartTime() {
        return PeriodD2ABStartTime;
    }

    public void setPeriodD2ABStartTime(Date periodD2ABStartTime) {
        PeriodD2ABStartTime = periodD2ABStartTime;
    }

    public Date getPeriodD2ABEndTime() {
        return PeriodD2ABEndTime;
    }

    public void setPeriodD2ABEndTime(Date periodD2ABEndTime) {
        PeriodD2ABEndTime = periodD2ABEndTime;
    }

    public Date getPeriodD2BBStartTime() {
        return PeriodD2BBStartTime;
    }

    public void setPeriodD2BBStartTime(Date periodD2BBStartTime) {
        PeriodD2BBStartTime = periodD2BBStartTime;
    }

    public Date getPeriodD2BBEndTime() {
        return PeriodD2BBEndTime;
    }

    public void setPeriodD2BBEndTime(Date periodD2BBEndTime) {
        PeriodD2BBEndTime = periodD2BBEndTime;
    }

    /**
     * Period fields for the D2A, D2B, D3, D32 and D33 groups, each with an int, a description and
     * start and end times. All are public and also have plain accessors.
     */
    public int PeriodD2A;
    public String PeriodD2ADesc,PeriodD2BDesc,PeriodD3Desc,PeriodD32Desc,PeriodD33Desc;
    public int PeriodD2B;
    public int PeriodD3;
    public int PeriodD32;
    public int PeriodD33;
    public Date PeriodD2AStartTime, PeriodD2AEndTime, PeriodD2BStartTime, PeriodD2BEndTime, PeriodD3StartTime, PeriodD3EndTime;
    public Date PeriodD32StartTime, PeriodD32EndTime, PeriodD33StartTime, PeriodD33EndTime;

    /**
     * D2AB and D2BB period fields. Their accessors appear earlier in the class and reach them by
     * forward reference.
     */
    public int PeriodD2AB,PeriodD2BB;
    public String PeriodD2ABDesc,PeriodD2BBDesc;
    public Date PeriodD2ABStartTime, PeriodD2ABEndTime, PeriodD2BBStartTime, PeriodD2BBEndTime;

    public int getNotiServiceOffStatus() {
        return NotiServiceOffStatus;
    }

    public void setNotiServiceOffStatus(int notiServiceOffStatus) {
        NotiServiceOffStatus = notiServiceOffStatus;
    }

    public long getNotiServiceInterval() {
        return NotiServiceInterval;
    }

    public void setNotiServiceInterval(long notiServiceInterval) {
        NotiServiceInterval = notiServiceInterval;
    }

    public int getD2AHotListCount() {
        return D2AHotListCount;
    }

    public void setD2AHotListCount(int d2AHotListCount) {
        D2AHotListCount = d2AHotListCount;
    }

    public int getD2BHotListCount() {
        return D2BHotListCount;
    }

    public void setD2BHotListCount(int d2BHotListCount) {
        D2BHotListCount = d2BHotListCount;
    }

    public int getD3HotListCount() {
        return D3HotListCount;
    }

    public void setD3HotListCount(int d3HotListCount) {
        D3HotListCount = d3HotListCount;
    }

    public String getD2AHotListString() {
        return D2AHotListString;
    }

    public void setD2AHotListString(String d2AHotListString) {
        D2AHotListString = d2AHotListString;
    }

    public String getD2BHotListString() {
        return D2BHotListString;
    }

    public void setD2BHotListString(String d2BHotListString) {
        D2BHotListString = d2BHotListString;
    }

    public String getD3HotListString() {
        return D3HotListString;
    }

    public void setD3HotListString(String d3HotListString) {
        D3HotListString = d3HotListString;
    }

    /**
     * HotListMsg is public while HotText is private. These accessors are the only way to reach
     * HotText.
     */
    public String getHotListMsg() {
        return HotListMsg;
    }

    public void setHotListMsg(String hotListMsg) {
        HotListMsg = hotListMsg;
    }

    public String getHotText() {
        return HotText;
    }

    public void setHotText(String hotText) {
        HotText = hotText;
    }


    /**
     * These controls and overall breaks start at 0 explicitly. Each has its own getter and setter
     * below, and nothing here links the D2 and D3 values.
     */
    public int D2HotControl = 0;
    public int D3HotControl = 0;
    public int D2LimitOverAllBreak = 0;
    public int D3LimitOverAllBreak = 0;

    public int getD2HotControl() {
        return D2HotControl;
    }

    public void setD2HotControl(int d2HotControl) {
        D2HotControl = d2HotControl;
    }

    public int getD3HotControl() {
        return D3HotControl;
    }

    public void setD3HotControl(int d3HotControl) {
        D3HotControl = d3HotControl;
    }

    public int getD2LimitOverAllBreak() {
        return D2LimitOverAllBreak;
    }

    public void setD2LimitOverAllBreak(int d2LimitOverAllBreak) {
        D2LimitOverAllBreak = d2LimitOverAllBreak;
    }

    public int getD3LimitOverAllBreak() {
        return D3LimitOverAllBreak;
    }

    public void setD3LimitOverAllBreak(int d3LimitOverAllBreak) {
        D3LimitOverAllBreak = d3LimitOverAllBreak;
    }

    /**
     * Separate from the public UserNalRUseStatus declared near the top. Each is set through its
     * own accessor and neither changes the other.
     */
    public int SystemNalRUseStatus;
    /**
     * Starts at 0 and is exposed by accessors near the end of the class.
     */
    public int SMSUserNameHeadingStatus =0;
    /**
     * A java.util.Date reference, mutable, shared with whoever set it or reads it.
     */
    public Date ServerTime;

    /**
     * Hands out the stored Date object directly, so a change made by one reader is visible to all
     * later readers.
     */
    public Date getServerTime() {
        return ServerTime;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so the caller's later changes to that
     * Date show up here too.
     */
    public void setServerTime(Date serverTime) {
        ServerTime = serverTime;
    }

    public String getPeriodD2ADesc() {
        return PeriodD2ADesc;
    }

    public void setPeriodD2ADesc(String periodD2ADesc) {
        PeriodD2ADesc = periodD2ADesc;
    }

    public String getPeriodD2BDesc() {
        return PeriodD2BDesc;
    }

    public void setPeriodD2BDesc(String periodD2BDesc) {
        PeriodD2BDesc = periodD2BDesc;
    }

    public String getPeriodD3Desc() {
        return PeriodD3Desc;
    }

    public void setPeriodD3Desc(String periodD3Desc) {
        PeriodD3Desc = periodD3Desc;
    }

    public String getPeriodD32Desc() {
        return PeriodD32Desc;
    }

    public void setPeriodD32Desc(String periodD32Desc) {
        PeriodD32Desc = periodD32Desc;
    }

    public String getPeriodD33Desc() {
        return PeriodD33Desc;
    }

    public void setPeriodD33Desc(String periodD33Desc) {
        PeriodD33Desc = periodD33Desc;
    }

    public int getPeriodD2A() {
        return PeriodD2A;
    }

    public void setPeriodD2A(int periodD2A) {
        PeriodD2A = periodD2A;
    }

    public int getPeriodD2B() {
        return PeriodD2B;
    }

    public void setPeriodD2B(int periodD2B) {
        PeriodD2B = periodD2B;
    }

    public int getPeriodD3() {
        return PeriodD3;
    }

    public void setPeriodD3(int periodD3) {
        PeriodD3 = periodD3;
    }

    public int getPeriodD32() {
        return PeriodD32;
    }

    public void setPeriodD32(int periodD32) {
        PeriodD32 = periodD32;
    }

    public int getPeriodD33() {
        return PeriodD33;
    }

    public void setPeriodD33(int periodD33) {
        PeriodD33 = periodD33;
    }

    public Date getPeriodD2AStartTime() {
        return PeriodD2AStartTime;
    }

    public void setPeriodD2AStartTime(Date periodD2AStartTime) {
        PeriodD2AStartTime = periodD2AStartTime;
    }

    public Date getPeriodD2AEndTime() {
        return PeriodD2AEndTime;
    }

    public void setPeriodD2AEndTime(Date periodD2AEndTime) {
        PeriodD2AEndTime = periodD2AEndTime;
    }

    public Date getPeriodD2BStartTime() {
        return PeriodD2BStartTime;
    }

    public void setPeriodD2BStartTime(Date periodD2BStartTime) {
        PeriodD2BStartTime = periodD2BStartTime;
    }

    public Date getPeriodD2BEndTime() {
        return PeriodD2BEndTime;
    }

    public void setPeriodD2BEndTime(Date periodD2BEndTime) {
        PeriodD2BEndTime = periodD2BEndTime;
    }

    public Date getPeriodD3StartTime() {
        return PeriodD3StartTime;
    }

    public void setPeriodD3StartTime(Date periodD3StartTime) {
        PeriodD3StartTime = periodD3StartTime;
    }

    public Date getPeriodD3EndTime() {
        return PeriodD3EndTime;
    }

    public void setPeriodD3EndTime(Date periodD3EndTime) {
        PeriodD3EndTime = periodD3EndTime;
    }

    public Date getPeriodD32StartTime() {
        return PeriodD32StartTime;
    }

    public void setPeriodD32StartTime(Date periodD32StartTime) {
        PeriodD32StartTime = periodD32StartTime;
    }

    public Date getPeriodD32EndTime() {
        return PeriodD32EndTime;
    }

    public void setPeriodD32EndTime(Date periodD32EndTime) {
        PeriodD32EndTime = periodD32EndTime;
    }

    public Date getPeriodD33StartTime() {
        return PeriodD33StartTime;
    }

    public void setPeriodD33StartTime(Date periodD33StartTime) {
        PeriodD33StartTime = periodD33StartTime;
    }

    public Date getPeriodD33EndTime() {
        return PeriodD33EndTime;
    }

    public void setPeriodD33EndTime(Date periodD33EndTime) {
        PeriodD33EndTime = periodD33EndTime;
    }

    /**
     * Static accessors, matching the static field, so they work without getInstance.
     */
    public static int getHBL_ListType() {
        return HBL_ListType;
    }

    /**
     * The parameter has the same name as the static field, so the class name is needed to assign
     * the field rather than the parameter.
     */
    public static void setHBL_ListType(int HBL_ListType) {
        Globals.HBL_ListType = HBL_ListType;
    }

    public static String getVc() {
        return Vc;
    }

    /**
     * Static like setToken. It replaces the class-wide value seen by every caller.
     */
    public static void setVc(String vc) {
        Vc = vc;
    }

    public static String getToken() {
        return Token;
    }

    /**
     * Replaces the single class-wide token. Any code that read it earlier keeps its own copy of
     * the old string reference.
     */
    public static void setToken(String token) {
        Token = token;
    }

    public double getUserD3HotPer() {
        return UserD3HotPer;
    }

    public void setUserD3HotPer(double userD3HotPer) {
        UserD3HotPer = userD3HotPer;
    }

    public double getUserD2AHotPer() {
        return UserD2AHotPer;
    }

    public void setUserD2AHotPer(double userD2AHotPer) {
        UserD2AHotPer = userD2AHotPer;
    }

    /**
     * Stored as an int, and no range is enforced here.
     */
    public int getUserPrintVoucher() {
        return UserPrintVoucher;
    }

    public void setUserPrintVoucher(int userPrintVoucher) {
        UserPrintVoucher = userPrintVoucher;
    }

    public String getPrinterName() {
        return PrinterName;
    }

    public void setPrinterName(String printerName) {
        PrinterName = printerName;
    }

    public double getUserMinUnit() {
        return UserMinUnit;
    }

    public void setUserMinUnit(double userMinUnit) {
        UserMinUnit = userMinUnit;
    }

    public String getUserLoginID() {
        return UserLoginID;
    }

    public void setUserLoginID(String userLoginID) {
        UserLoginID = userLoginID;
    }

    /**
     * SlipPaperSize and the two slip strings are declared below their accessors, which Java allows
     * within a class body.
     */
    public int getSlipPaperSize() {
        return SlipPaperSize;
    }

    public void setSlipPaperSize(int slipPaperSize) {
        SlipPaperSize = slipPaperSize;
    }

    public String getSlipHeader() {
        return SlipHeader;
    }

    public void setSlipHeader(String slipHeader) {
        SlipHeader = slipHeader;
    }

    public String getSlipFooter() {
        return SlipFooter;
    }

    public void setSlipFooter(String slipFooter) {
        SlipFooter = slipFooter;
    }

    /**
     * Private slip settings, reachable only through the accessors just above.
     */
    private int SlipPaperSize;
    private String SlipHeader;
    private String SlipFooter;

    public double getUserD3NewCommission() {
        return UserD3NewCommission;
    }

    public void setUserD3NewCommission(double userD3NewCommission) {
        UserD3NewCommission = userD3NewCommission;
    }

    public double getUserAtai() {
        return UserAtai;
    }

    public void setUserAtai(double userAtai) {
        UserAtai = userAtai;
    }

    public double getUserAtwal() {
        return UserAtwal;
    }

    public void setUserAtwal(double userAtwal) {
        UserAtwal = userAtwal;
    }

    public double getUserApar() {
        return UserApar;
    }

    public void setUserApar(double userApar) {
        UserApar = userApar;
    }

    /**
     * Private instance fields. Two of their setters use this because the parameter shares the
     * field's name.
     */
    private String EULA;
    private String EULA2;
    /**
     * Instance field, distinct from the static MyCompanyName near the top. getCompanyName never
     * returns the static value.
     */
    private String CompanyName;
    private int AlarmMinuteCount;
    private int AgentUnkid;

    private double MBA;

    public String getEULA() {
        return EULA;
    }

    /**
     * The parameter shadows the field, so this.EULA is required; a bare assignment would only
     * reassign the parameter.
     */
    public void setEULA(String EULA) {
        this.EULA = EULA;
    }

    public String getEULA2() {
        return EULA2;
    }

    public void setEULA2(String EULA2) {
        this.EULA2 = EULA2;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public int getAlarmMinuteCount() {
        return AlarmMinuteCount;
    }

    public void setAlarmMinuteCount(int alarmMinuteCount) {
        AlarmMinuteCount = alarmMinuteCount;
    }

    public int getAgentUnkid() {
        return AgentUnkid;
    }

    public void setAgentUnkid(int agentUnkid) {
        AgentUnkid = agentUnkid;
    }

    /**
     * Limit accessors. They return whatever was stored, 0.0 until set, with no ceiling or sign
     * check.
     */
    public double getD2ALIMIT() {
        return D2ALIMIT;
    }

    public void setD2ALIMIT(double d2ALIMIT) {
        D2ALIMIT = d2ALIMIT;
    }

    public double getD2BLIMIT() {
        return D2BLIMIT;
    }

    public void setD2BLIMIT(double d2BLIMIT) {
        D2BLIMIT = d2BLIMIT;
    }

    public double getD2ABLIMIT() {
        return D2ABLIMIT;
    }

    public void setD2ABLIMIT(double d2ABLIMIT) {
        D2ABLIMIT = d2ABLIMIT;
    }

    public double getD2BBLIMIT() {
        return D2BBLIMIT;
    }

    public void setD2BBLIMIT(double d2BBLIMIT) {
        D2BBLIMIT = d2BBLIMIT;
    }

    public double getD3LIMIT() {
        return D3LIMIT;
    }

    public void setD3LIMIT(double d3LIMIT) {
        D3LIMIT = d3LIMIT;
    }

    public double getD32LIMIT() {
        return D32LIMIT;
    }

    public void setD32LIMIT(double d32LIMIT) {
        D32LIMIT = d32LIMIT;
    }

    public double getD32Factor() {
        return D32Factor;
    }

    public void setD32Factor(double d32Factor) {
        D32Factor = d32Factor;
    }

    public double getD32Commission() {
        return D32Commission;
    }

    public void setD32Commission(double d32Commission) {
        D32Commission = d32Commission;
    }

    public double getMBA() {
        return MBA;
    }

    public void setMBA(double MBA) {
        this.MBA = MBA;
    }



    /**
     * Separate from UserUnit; each has its own accessor pair.
     */
    private double UNIT;



    public double getUNIT() {
        return UNIT;
    }

    public void setUNIT(double UNIT) {
        this.UNIT = UNIT;
    }


    /**
     * CurrentPeriod is yet another period value, independent of CurrentPeriodType and PeriodType.
     */
    private int CurrentPeriod;
    /**
     * Transaction fields with plain accessors below. They default to 0 until set.
     */
    private int TransIO;
    private int TransType;

    public int getCurrentPeriod() {
        return CurrentPeriod;
    }

    public void setCurrentPeriod(int currentPeriod) {
        CurrentPeriod = currentPeriod;
    }

    public int getTransType() {
        return TransType;
    }

    public void setTransType(int transType) {
        TransType = transType;
    }

    public int getTransIO() {
        return TransIO;
    }

    public void setTransIO(int transIO) {
        TransIO = transIO;
    }

    /**
     * Credit limit and balance accessors store exactly what callers pass. No comparison between
     * them happens here.
     */
    public double getUserCreditLimit() {
        return UserCreditLimit;
    }

    public void setUserCreditLimit(double userCreditLimit) {
        UserCreditLimit = userCreditLimit;
    }

    public double getUserBalance() {
        return UserBalance;
    }

    public void setUserBalance(double userBalance) {
        UserBalance = userBalance;
    }

    public int getDebitUser() {
        return DebitUser;
    }

    public void setDebitUser(int debitUser) {
        DebitUser = debitUser;
    }

    /**
     * Returns the private int Dimension declared just below. It is unrelated to the string
     * Dimension4Desc.
     */
    public int getDimension() {
        return Dimension;
    }

    public void setDimension(int dimension) {
        Dimension = dimension;
    }

    /**
     * Declared after its accessors, a legal forward reference within the class.
     */
    private int Dimension;

    public int getUserunkid() {
        return Userunkid;
    }

    public void setUserunkid(int userunkid) {
        Userunkid = userunkid;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public double getUserD2ACommission() {
        return UserD2ACommission;
    }

    public void setUserD2ACommission(double userD2ACommission) {
        UserD2ACommission = userD2ACommission;
    }

    public double getUserD2AFactor() {
        return UserD2AFactor;
    }

    public void setUserD2AFactor(double userD2AFactor) {
        UserD2AFactor = userD2AFactor;
    }

    public double getUserD2ABreak() {
        return UserD2ABreak;
    }

    public void setUserD2ABreak(double userD2ABreak) {
        UserD2ABreak = userD2ABreak;
    }

    public int getUserD2AAccess() {
        return UserD2AAccess;
    }

    public void setUserD2AAccess(int userD2AAccess) {
        UserD2AAccess = userD2AAccess;
    }

    public double getUserD2BCommission() {
        return UserD2BCommission;
    }

    public void setUserD2BCommission(double userD2BCommission) {
        UserD2BCommission = userD2BCommission;
    }

    public double getUserD2BFactor() {
        return UserD2BFactor;
    }

    public void setUserD2BFactor(double userD2BFactor) {
        UserD2BFactor = userD2BFactor;
    }

    public double getUserD2BBreak() {
        return UserD2BBreak;
    }

    public void setUserD2BBreak(double userD2BBreak) {
        UserD2BBreak = userD2BBreak;
    }

    public int getUserD2BAccess() {
        return UserD2BAccess;
    }

    public void setUserD2BAccess(int userD2BAccess) {
        UserD2BAccess = userD2BAccess;
    }

    public double getUserD3Commission() {
        return UserD3Commission;
    }

    public void setUserD3Commission(double userD3Commission) {
        UserD3Commission = userD3Commission;
    }

    public double getUserD3Factor() {
        return UserD3Factor;
    }

    public void setUserD3Factor(double userD3Factor) {
        UserD3Factor = userD3Factor;
    }

    public double getUserD3Break() {
        return UserD3Break;
    }

    public void setUserD3Break(double userD3Break) {
        UserD3Break = userD3Break;
    }

    public int getUserD3Access() {
        return UserD3Access;
    }

    public void setUserD3Access(int userD3Access) {
        UserD3Access = userD3Access;
    }

    public double getUserD3HotBreak() {
        return UserD3HotBreak;
    }

    public void setUserD3HotBreak(double userD3HotBreak) {
        UserD3HotBreak = userD3HotBreak;
    }

    public double getUserD2AHotBreak() {
        return UserD2AHotBreak;
    }

    public void setUserD2AHotBreak(double userD2AHotBreak) {
        UserD2AHotBreak = userD2AHotBreak;
    }

    public int getUserTUserunkid() {
        return UserTUserunkid;
    }

    public void setUserTUserunkid(int userTUserunkid) {
        UserTUserunkid = userTUserunkid;
    }

    public double getUserD3HotCor() {
        return UserD3HotCor;
    }

    public void setUserD3HotCor(double userD3HotCor) {
        UserD3HotCor = userD3HotCor;
    }

    public double getUserD2HotCor() {
        return UserD2HotCor;
    }

    public void setUserD2HotCor(double userD2HotCor) {
        UserD2HotCor = userD2HotCor;
    }

    public double getUserTD1() {
        return UserTD1;
    }

    public void setUserTD1(double userTD1) {
        UserTD1 = userTD1;
    }

    public double getUserTD2() {
        return UserTD2;
    }

    public void setUserTD2(double userTD2) {
        UserTD2 = userTD2;
    }

    public double getUserTD3() {
        return UserTD3;
    }

    public void setUserTD3(double userTD3) {
        UserTD3 = userTD3;
    }

    public String getUserLanguage() {
        return UserLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        UserLanguage = userLanguage;
    }

    public int getKeyboardStatus() {
        return KeyboardStatus;
    }

    public void setKeyboardStatus(int keyboardStatus) {
        KeyboardStatus = keyboardStatus;
    }

    public double getUserUnit() {
        return UserUnit;
    }

    public void setUserUnit(double userUnit) {
        UserUnit = userUnit;
    }


    /**
     * SMS settings. The port is kept as a String, not a number, so no numeric check happens when
     * it is stored.
     */
    private int SMSMethod;
    private String SMSIPAddress;
    private String SMSPort;
    private String HelpText;

    public int getSMSMethod() {
        return SMSMethod;
    }

    /**
     * The parameter shadows the field, so this. is used for the assignment.
     */
    public void setSMSMethod(int SMSMethod) {
        this.SMSMethod = SMSMethod;
    }

    public String getSMSIPAddress() {
        return SMSIPAddress;
    }

    public void setSMSIPAddress(String SMSIPAddress) {
        this.SMSIPAddress = SMSIPAddress;
    }

    public String getSMSPort() {
        return SMSPort;
    }

    public void setSMSPort(String SMSPort) {
        this.SMSPort = SMSPort;
    }

    public String getHelpText() {
        return HelpText;
    }

    public void setHelpText(String helpText) {
        HelpText = helpText;
    }

    /**
     * Block list string getters for the D2 and D3 groups. The counts are stored separately, and
     * nothing recomputes them from these strings.
     */
    public String getD2ABlockListString() {
        return D2ABlockListString;
    }

    public void setD2ABlockListString(String d2ABlockListString) {
        D2ABlockListString = d2ABlockListString;
    }

    public String getD2BBlockListString() {
        return D2BBlockListString;
    }

    public void setD2BBlockListString(String d2BBlockListString) {
        D2BBlockListString = d2BBlockListString;
    }

    public String getD2ABBlockListString() {
        return D2ABBlockListString;
    }

    public void setD2ABBlockListString(String d2ABBlockListString) {
        D2ABBlockListString = d2ABBlockListString;
    }

    public String getD2BBBlockListString() {
        return D2BBBlockListString;
    }

    public void setD2BBBlockListString(String d2BBBlockListString) {
        D2BBBlockListString = d2BBBlockListString;
    }

    public String getD3BlockListString() {
        return D3BlockListString;
    }

    public void setD3BlockListString(String d3BlockListString) {
        D3BlockListString = d3BlockListString;
    }

    /**
     * Accessors for the six numbered block list strings. They use this. because the parameters
     * share the field names.
     */
    public String getD211BlockListString() {
        return D211BlockListString;
    }

    public void setD211BlockListString(String D211BlockListString) {
        this.D211BlockListString = D211BlockListString;
    }

    public String getD212BlockListString() {
        return D212BlockListString;
    }

    public void setD212BlockListString(String D212BlockListString) {
        this.D212BlockListString = D212BlockListString;
    }

    public String getD213BlockListString() {
        return D213BlockListString;
    }

    public void setD213BlockListString(String D213BlockListString) {
        this.D213BlockListString = D213BlockListString;
    }

    public String getD214BlockListString() {
        return D214BlockListString;
    }

    public void setD214BlockListString(String D214BlockListString) {
        this.D214BlockListString = D214BlockListString;
    }

    public String getD215BlockListString() {
        return D215BlockListString;
    }

    public void setD215BlockListString(String D215BlockListString) {
        this.D215BlockListString = D215BlockListString;
    }

    public String getD216BlockListString() {
        return D216BlockListString;
    }

    public void setD216BlockListString(String D216BlockListString) {
        this.D216BlockListString = D216BlockListString;
    }

    /**
     * Count accessors paired with the string accessors above. Keeping count and string in step is
     * left to the callers.
     */
    public int getD2ABlockListCount() {
        return D2ABlockListCount;
    }

    public void setD2ABlockListCount(int d2ABlockListCount) {
        D2ABlockListCount = d2ABlockListCount;
    }

    public int getD2BBlockListCount() {
        return D2BBlockListCount;
    }

    public void setD2BBlockListCount(int d2BBlockListCount) {
        D2BBlockListCount = d2BBlockListCount;
    }

    public int getD2ABBlockListCount() {
        return D2ABBlockListCount;
    }

    public void setD2ABBlockListCount(int d2ABBlockListCount) {
        D2ABBlockListCount = d2ABBlockListCount;
    }

    public int getD2BBBlockListCount() {
        return D2BBBlockListCount;
    }

    public void setD2BBBlockListCount(int d2BBBlockListCount) {
        D2BBBlockListCount = d2BBBlockListCount;
    }

    public int getD3BlockListCount() {
        return D3BlockListCount;
    }

    public void setD3BlockListCount(int d3BlockListCount) {
        D3BlockListCount = d3BlockListCount;
    }

    public int getD211BlockListCount() {
        return D211BlockListCount;
    }

    public void setD211BlockListCount(int D211BlockListCount) {
        this.D211BlockListCount = D211BlockListCount;
    }

    public int getD212BlockListCount() {
        return D212BlockListCount;
    }

    public void setD212BlockListCount(int D212BlockListCount) {
        this.D212BlockListCount = D212BlockListCount;
    }

    public int getD213BlockListCount() {
        return D213BlockListCount;
    }

    public void setD213BlockListCount(int D213BlockListCount) {
        this.D213BlockListCount = D213BlockListCount;
    }

    public int getD214BlockListCount() {
        return D214BlockListCount;
    }

    public void setD214BlockListCount(int D214BlockListCount) {
        this.D214BlockListCount = D214BlockListCount;
    }

    public int getD215BlockListCount() {
        return D215BlockListCount;
    }

    public void setD215BlockListCount(int D215BlockListCount) {
        this.D215BlockListCount = D215BlockListCount;
    }

    public int getD216BlockListCount() {
        return D216BlockListCount;
    }

    public void setD216BlockListCount(int D216BlockListCount) {
        this.D216BlockListCount = D216BlockListCount;
    }

    // check numeric
    public static boolean isNumeric(String str) {
        // The explicit null check is needed because Double.parseDouble throws NullPointerException
        // for null, which the NumberFormatException catch below would not handle.
        if (str == null) {
            return false;
        }
        try {
            // The parsed value is discarded; only success matters. Double.parseDouble trims
            // surrounding whitespace and accepts forms such as "12.5", "-3", "1e5", "NaN" and
            // "Infinity", so all of those return true. Text such as "abc" or "1,000" throws and
            // returns false.
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }


    //Right StringFunction
    public static String Right(String str, int Length) {
        // The string must not be null, because length() is called before anything else. For
        // example, Right("12345", 3) starts at max(0, 5-3)=2 and returns "345". Right("12", 10)
        // starts at max(0, -8)=0 and returns the whole "12".
        if (str.length() > 0) {
            // A negative Length makes the start index larger than the string length, so substring
            // throws StringIndexOutOfBoundsException. Length must therefore be zero or more.
            str = str.substring(Math.max(0, str.length() - Length), str.length());
        } else {
            str = "";
        }
        return str;
    }

    //Left StringFunction
    public static String Left(String str, int Length) {
        // The string must not be null. Left("12345", 2) returns "12", and a Length past the end is
        // capped by Math.min, so Left("ab", 5) returns "ab". A negative Length throws
        // StringIndexOutOfBoundsException from substring.
        if (str.length() > 0) {
            str = str.substring(0, Math.min(Length, str.length()));
        } else {
            str = "";
        }
        return str;
    }

    // Integer isEven
    public static boolean IsEven(int i) {
        // Works for negative numbers as well. -4 % 2 is 0, giving true, while -3 % 2 is -1, giving
        // false. Only a remainder of exactly 0 counts as even.
        return i % 2 == 0;
    }

    /**
     * Holds the one instance once getInstance has created it; it stays null until the first call.
     */
    private static Globals instance = null;

    /**
     * Private, so outside code cannot create a second instance and split the shared state.
     */
    private Globals(){}

    /**
     * Synchronized so that two threads making the first call together cannot both see null and
     * build two objects. After the first call, every caller gets the same object. The static
     * fields are not part of this instance and are shared regardless.
     */
    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }

        return instance;
    }

    /**
     * D21LIMIT has its accessors here, apart from the other limit accessors, but it behaves the
     * same way: stored as given, 0.0 until set.
     */
    public double getD21LIMIT() {
        return D21LIMIT;
    }

    public void setD21LIMIT(double d21LIMIT) {
        D21LIMIT = d21LIMIT;
    }

    /**
     * Accessors for the D21 user group. They read and write the six fields declared near the top.
     */
    public double getUserD21Commission() {
        return UserD21Commission;
    }

    public void setUserD21Commission(double userD21Commission) {
        UserD21Commission = userD21Commission;
    }

    public double getUserD21Factor() {
        return UserD21Factor;
    }

    public void setUserD21Factor(double userD21Factor) {
        UserD21Factor = userD21Factor;
    }

    public double getUserD21Break() {
        return UserD21Break;
    }

    public void setUserD21Break(double userD21Break) {
        UserD21Break = userD21Break;
    }

    public int getUserD21Access() {
        return UserD21Access;
    }

    public void setUserD21Access(int userD21Access) {
        UserD21Access = userD21Access;
    }

    public int getD211HotListCount() {
        return D211HotListCount;
    }

    /**
     * The parameter is named d2HotListCount but the value is written to D211HotListCount.
     */
    public void setD211HotListCount(int d2HotListCount) {
        D211HotListCount = d2HotListCount;
    }

    public int getD212HotListCount() {
        return D212HotListCount;
    }

    public void setD212HotListCount(int D212HotListCount) {
        this.D212HotListCount = D212HotListCount;
    }

    public int getD213HotListCount() {
        return D213HotListCount;
    }

    public void setD213HotListCount(int D213HotListCount) {
        this.D213HotListCount = D213HotListCount;
    }

    public int getD214HotListCount() {
        return D214HotListCount;
    }

    public void setD214HotListCount(int D214HotListCount) {
        this.D214HotListCount = D214HotListCount;
    }

    public int getD215HotListCount() {
        return D215HotListCount;
    }

    public void setD215HotListCount(int D215HotListCount) {
        this.D215HotListCount = D215HotListCount;
    }

    public int getD216HotListCount() {
        return D216HotListCount;
    }

    public void setD216HotListCount(int D216HotListCount) {
        this.D216HotListCount = D216HotListCount;
    }

    public String getD211HotListString() {
        return D211HotListString;
    }

    /**
     * As with the count setter, the parameter is named d2HotListString and the value goes into
     * D211HotListString.
     */
    public void setD211HotListString(String d2HotListString) {
        D211HotListString = d2HotListString;
    }

    public String getD212HotListString() {
        return D212HotListString;
    }

    public void setD212HotListString(String D212HotListString) {
        this.D212HotListString = D212HotListString;
    }

    public String getD213HotListString() {
        return D213HotListString;
    }

    public void setD213HotListString(String D213HotListString) {
        this.D213HotListString = D213HotListString;
    }

    public String getD214HotListString() {
        return D214HotListString;
    }

    public void setD214HotListString(String D214HotListString) {
        this.D214HotListString = D214HotListString;
    }

    public String getD215HotListString() {
        return D215HotListString;
    }

    public void setD215HotListString(String D215HotListString) {
        this.D215HotListString = D215HotListString;
    }

    public String getD216HotListString() {
        return D216HotListString;
    }

    public void setD216HotListString(String D216HotListString) {
        this.D216HotListString = D216HotListString;
    }

    public double getUserD21HotBreak() {
        return UserD21HotBreak;
    }

    public void setUserD21HotBreak(double userD21HotBreak) {
        UserD21HotBreak = userD21HotBreak;
    }

    public double getUserD21HotPer() {
        return UserD21HotPer;
    }

    public void setUserD21HotPer(double userD21HotPer) {
        UserD21HotPer = userD21HotPer;
    }

    /**
     * Accessors for the six numbered period sets. Each returns or replaces one public field and
     * touches no other part of its set.
     */
    public int getPeriodD211() {
        return PeriodD211;
    }

    public void setPeriodD211(int periodD211) {
        this.PeriodD211 = periodD211;
    }

    public int getPeriodD212() {
        return PeriodD212;
    }

    public void setPeriodD212(int periodD212) {
        this.PeriodD212 = periodD212;
    }

    public int getPeriodD213() {
        return PeriodD213;
    }

    public void setPeriodD213(int periodD213) {
        this.PeriodD213 = periodD213;
    }

    public int getPeriodD214() {
        return PeriodD214;
    }

    public void setPeriodD214(int periodD214) {
        this.PeriodD214 = periodD214;
    }

    public int getPeriodD215() {
        return PeriodD215;
    }

    public void setPeriodD215(int periodD215) {
        this.PeriodD215 = periodD215;
    }

    public int getPeriodD216() {
        return PeriodD216;
    }

    public void setPeriodD216(int periodD216) {
        this.PeriodD216 = periodD216;
    }

    public String getPeriodD211Desc() {
        return PeriodD211Desc;
    }

    public void setPeriodD211Desc(String periodD211Desc) {
        this.PeriodD211Desc = periodD211Desc;
    }

    public String getPeriodD212Desc() {
        return PeriodD212Desc;
    }

    public void setPeriodD212Desc(String PeriodD212Desc) {
        this.PeriodD212Desc = PeriodD212Desc;
    }

    public String getPeriodD213Desc() {
        return PeriodD213Desc;
    }

    public void setPeriodD213Desc(String PeriodD213Desc) {
        this.PeriodD213Desc = PeriodD213Desc;
    }

    public String getPeriodD214Desc() {
        return PeriodD214Desc;
    }

    public void setPeriodD214Desc(String PeriodD214Desc) {
        this.PeriodD214Desc = PeriodD214Desc;
    }

    public String getPeriodD215Desc() {
        return PeriodD215Desc;
    }

    public void setPeriodD215Desc(String PeriodD215Desc) {
        this.PeriodD215Desc = PeriodD215Desc;
    }

    public String getPeriodD216Desc() {
        return PeriodD216Desc;
    }

    public void setPeriodD216Desc(String PeriodD216Desc) {
        this.PeriodD216Desc = PeriodD216Desc;
    }

    /**
     * Returns the stored Date reference, as the other period time getters do, so callers share the
     * same mutable object.
     */
    public Date getPeriodD211StartTime() {
        return PeriodD211StartTime;
    }

    public void setPeriodD211StartTime(Date periodD211StartTime) {
        this.PeriodD211StartTime = periodD211StartTime;
    }

    public Date getPeriodD211EndTime() {
        return PeriodD211EndTime;
    }

    public void setPeriodD211EndTime(Date periodD211EndTime) {
        this.PeriodD211EndTime = periodD211EndTime;
    }

    public Date getPeriodD212StartTime() {
        return PeriodD212StartTime;
    }

    public void setPeriodD212StartTime(Date PeriodD212StartTime) {
        this.PeriodD212StartTime = PeriodD212StartTime;
    }

    public Date getPeriodD212EndTime() {
        return PeriodD212EndTime;
    }

    public void setPeriodD212EndTime(Date PeriodD212EndTime) {
        this.PeriodD212EndTime = PeriodD212EndTime;
    }

    public Date getPeriodD213StartTime() {
        return PeriodD213StartTime;
    }

    public void setPeriodD213StartTime(Date PeriodD213StartTime) {
        this.PeriodD213StartTime = PeriodD213StartTime;
    }

    public Date getPeriodD213EndTime() {
        return PeriodD213EndTime;
    }

    public void setPeriodD213EndTime(Date PeriodD213EndTime) {
        this.PeriodD213EndTime = PeriodD213EndTime;
    }

    public Date getPeriodD214StartTime() {
        return PeriodD214StartTime;
    }

    public void setPeriodD214StartTime(Date PeriodD214StartTime) {
        this.PeriodD214StartTime = PeriodD214StartTime;
    }

    public Date getPeriodD214EndTime() {
        return PeriodD214EndTime;
    }

    public void setPeriodD214EndTime(Date PeriodD214EndTime) {
        this.PeriodD214EndTime = PeriodD214EndTime;
    }

    public Date getPeriodD215StartTime() {
        return PeriodD215StartTime;
    }

    public void setPeriodD215StartTime(Date PeriodD215StartTime) {
        this.PeriodD215StartTime = PeriodD215StartTime;
    }

    public Date getPeriodD215EndTime() {
        return PeriodD215EndTime;
    }

    public void setPeriodD215EndTime(Date PeriodD215EndTime) {
        this.PeriodD215EndTime = PeriodD215EndTime;
    }

    public Date getPeriodD216StartTime() {
        return PeriodD216StartTime;
    }

    public void setPeriodD216StartTime(Date PeriodD216StartTime) {
        this.PeriodD216StartTime = PeriodD216StartTime;
    }

    public Date getPeriodD216EndTime() {
        return PeriodD216EndTime;
    }

    public void setPeriodD216EndTime(Date PeriodD216EndTime) {
        this.PeriodD216EndTime = PeriodD216EndTime;
    }

    /**
     * Period type description accessors for types 13 to 18. These fields are public and can also
     * be written directly.
     */
    public String getPeriodType13Desc() {
        return PeriodType13Desc;
    }

    public void setPeriodType13Desc(String periodType13Desc) {
        PeriodType13Desc = periodType13Desc;
    }

    public String getPeriodType13Desc2() {
        return PeriodType13Desc2;
    }

    public void setPeriodType13Desc2(String PeriodType13Desc2) {
        this.PeriodType13Desc2 = PeriodType13Desc2;
    }

    public String getPeriodType14Desc() {
        return PeriodType14Desc;
    }

    public void setPeriodType14Desc(String periodType14Desc) {
        PeriodType14Desc = periodType14Desc;
    }

    public String getPeriodType15Desc() {
        return PeriodType15Desc;
    }

    public void setPeriodType15Desc(String periodType15Desc) {
        PeriodType15Desc = periodType15Desc;
    }

    public String getPeriodType16Desc() {
        return PeriodType16Desc;
    }

    public void setPeriodType16Desc(String periodType16Desc) {
        PeriodType16Desc = periodType16Desc;
    }

    public String getPeriodType17Desc() {
        return PeriodType17Desc;
    }

    public void setPeriodType17Desc(String periodType17Desc) {
        PeriodType17Desc = periodType17Desc;
    }

    public String getPeriodType18Desc() {
        return PeriodType18Desc;
    }

    public void setPeriodType18Desc(String periodType18Desc) {
        PeriodType18Desc = periodType18Desc;
    }

    /**
     * NewChannel is public and also has accessors; both reach the same int.
     */
    public int getNewChannel() {
        return NewChannel;
    }

    public void setNewChannel(int newChannel) {
        NewChannel = newChannel;
    }

    /**
     * Accessors for the commission upper limits. Nothing in this class enforces them against the
     * user commission fields.
     */
    public double getD2CommissionUpperLimit() {
        return D2CommissionUpperLimit;
    }

    public void setD2CommissionUpperLimit(double d2CommissionUpperLimit) {
        D2CommissionUpperLimit = d2CommissionUpperLimit;
    }

    public double getD3CommissionUpperLimit() {
        return D3CommissionUpperLimit;
    }

    public void setD3CommissionUpperLimit(double d3CommissionUpperLimit) {
        D3CommissionUpperLimit = d3CommissionUpperLimit;
    }

    /**
     * Plain accessors for permission style ints. Values are stored unchecked, so any meaning given
     * to specific numbers lives in the callers.
     */
    public int getUseTopupFunction() {
        return UseTopupFunction;
    }

    public void setUseTopupFunction(int useTopupFunction) {
        UseTopupFunction = useTopupFunction;
    }

    public int getUserCanDoClosing() {
        return UserCanDoClosing;
    }

    public void setUserCanDoClosing(int userCanDoClosing) {
        UserCanDoClosing = userCanDoClosing;
    }

    public int getUserCanDoCashReceivedPayment() {
        return UserCanDoCashReceivedPayment;
    }

    public void setUserCanDoCashReceivedPayment(int userCanDoCashReceivedPayment) {
        UserCanDoCashReceivedPayment = userCanDoCashReceivedPayment;
    }

    public int getUserCanSeeOnlyOneDayInResultList() {
        return UserCanSeeOnlyOneDayInResultList;
    }

    public void setUserCanSeeOnlyOneDayInResultList(int userCanSeeOnlyOneDayInResultList) {
        UserCanSeeOnlyOneDayInResultList = userCanSeeOnlyOneDayInResultList;
    }

    public int getAdminEditUser() {
        return AdminEditUser;
    }

    public void setAdminEditUser(int adminEditUser) {
        AdminEditUser = adminEditUser;
    }

    /**
     * Getter paired with setDimension4Desc, which is declared near the period type fields.
     */
    public String getDimension4Desc() {
        return Dimension4Desc;
    }

    public int getCanEditTransaction() {
        return CanEditTransaction;
    }

    public void setCanEditTransaction(int canEditTransaction) {
        CanEditTransaction = canEditTransaction;
    }

    /**
     * The setter uses this. because its parameter shares the field's name.
     */
    public int getSMSUserNameHeadingStatus() {
        return SMSUserNameHeadingStatus;
    }

    public void setSMSUserNameHeadingStatus(int SMSUserNameHeadingStatus) {
        this.SMSUserNameHeadingStatus = SMSUserNameHeadingStatus;
    }


    /**
     * Static accessors for the static phone number field, usable without getInstance.
     */
    public static String getSystemSMSPhoneNo() {
        return SystemSMSPhoneNo;
    }

    public static void setSystemSMSPhoneNo(String systemSMSPhoneNo) {
        SystemSMSPhoneNo = systemSMSPhoneNo;
    }

    /**
     * These two pairs reach the separate system and user NalR status fields; setting one leaves
     * the other untouched.
     */
    public int getSystemNalRUseStatus() {
        return SystemNalRUseStatus;
    }

    public void setSystemNalRUseStatus(int systemNalRUseStatus) {
        SystemNalRUseStatus = systemNalRUseStatus;
    }

    public int getUserNalRUseStatus() {
        return UserNalRUseStatus;
    }

    public void setUserNalRUseStatus(int userNalRUseStatus) {
        UserNalRUseStatus = userNalRUseStatus;
    }

    /**
     * Static accessors for the class-wide company name, distinct from getCompanyName on the
     * instance.
     */
    public static String getMyCompanyName() {
        return MyCompanyName;
    }

    public static void setMyCompanyName(String myCompanyName) {
        MyCompanyName = myCompanyName;
    }

    /**
     * Access values for D32 and D33, stored as ints and returned unchanged.
     */
    public int getUserD32Access() {
        return UserD32Access;
    }

    public void setUserD32Access(int userD32Access) {
        UserD32Access = userD32Access;
    }

    public int getUserD33Access() {
        return UserD33Access;
    }

    public void setUserD33Access(int userD33Access) {
        UserD33Access = userD33Access;
    }

    /**
     * URL strings stored as given. No format check is made when they are set.
     */
    public String getOwnerApkUrl() {
        return OwnerApkUrl;
    }

    public void setOwnerApkUrl(String ownerApkUrl) {
        OwnerApkUrl = ownerApkUrl;
    }

    public String getAgentApkUrl() {
        return AgentApkUrl;
    }

    public void setAgentApkUrl(String agentApkUrl) {
        AgentApkUrl = agentApkUrl;
    }

    /**
     * Returns the live array, not a copy. Elements a caller adds or removes change the shared data
     * every other reader sees.
     */
    public JSONArray getCustomerDataJSONArray() {
        return CustomerDataJSONArray;
    }

    /**
     * Replaces the reference outright. Readers holding the old array keep that old object, and
     * passing null makes the getter return null from then on.
     */
    public void setCustomerDataJSONArray(JSONArray customerDataJSONArray) {
        CustomerDataJSONArray = customerDataJSONArray;
    }
}
