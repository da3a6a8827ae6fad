/*
 * Wraps one private SharedPreferences file that stores the logged-in user's auth token, profile,
 * verification flags, wallet balances and game statistics. The constructor opens the file and
 * creates a single Editor that every setter reuses. Each setter puts one key and commits at once,
 * so each call is written to disk before it returns. Getters read straight from the preferences
 * with fixed defaults. Because of that, a value saved through one instance is seen by instances
 * created later. LogOut wipes every key, not only the login ones.
 */
package com.selnerel.megascores.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSessionManager { // Shared Preferences
    /**
     * This is public, so callers can read or write keys directly without going through the typed
     * accessors below.
     */
    public SharedPreferences pref;

    // Editor for Shared preferences
    public SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREFER_NAME = "AndroidExamplePref";
    /**
     * The string values, not the constant names, are what gets saved. If one of them is changed,
     * data saved under the old key can no longer be reached, and its getter falls back to its
     * default.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String UserAuth = "userAuth";
    private static final String UserID = "userId";
    private static final String UserImage = "userImage";
    private static final String UserName = "userName";
    private static final String EmailAddress = "email";
    private static final String MobileNumber = "mobile";
    private static final String PANNumber = "panNumber";
    private static final String BankAccountNumber = "accountNumber";
    private static final String TeamName = "teamName";
    private static final String State = "stateName";
    private static final String EmailVerified = "emailVerified";
    private static final String MobileVerified = "mobileVerified";
    private static final String PANVerified = "panVerified";
    private static final String AadharVerified = "aadharVerified";
    private static final String BankVerified = "bankVerified";
    private static final String AccountVerified = "accountVerified";
    private static final String UserDOB = "userDob";
    private static final String Gender = "gender";
    private static final String Address = "address";
    private static final String ReferCode = "referCode";
    private static final String TeamName_edited = "teamName_edited";
    private static final String City = "city";
    private static final String PinCode = "pincode";
    private static final String TotalBalance = "totalBalance";
    private static final String DepositBalance = "depositBalance";
    private static final String WinningBalance = "winningBalance";
    private static final String BonusBalance = "bonusBalance";
    private static final String NotificationSound = "notificationSound";
    private static final String BiometricEnabled = "biomatricEnabled";
    private static final String NotificationToken = "notificationToken";
    private static final String TotalGames = "totalGames";
    private static final String WonGames = "wonGames";
    private static final String TotalInvestment = "totalInvestment";
    private static final String TotalWinnings = "totalWinning";


    // Constructor
    public UserSessionManager(Context context) {
        // The given context is kept only to open the preferences. If it is an Activity, that
        // Activity stays referenced for as long as this object lives.
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREFER_NAME,
                PRIVATE_MODE);
        // One editor serves the whole lifetime of this object. Every method here commits right
        // after its put, so no edit from one call is left pending into the next.
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void createUserLoginSession(String token) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing UserAuth in pref
        editor.putString(UserAuth, "Bearer "+token);

        // commit changes
        editor.commit();
    }

    /**
     * Clear session details
     * */
    public void LogOut() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // On commit, clear() removes every key in the file. This includes the notification token,
        // the biometric and notification-sound settings and the game statistics, so all of them go
        // back to their defaults after logout.
        editor.commit();

    }

    /**
     * Every setter follows the same pattern: put one value, then commit synchronously on the
     * calling thread. The boolean that commit returns is not checked.
     */
    public void setUserID(String userID){
        editor.putString(UserID,userID);
        editor.commit();
    }

    /**
     * Stores the value exactly as given and does not change the login flag. For example, passing
     * "abc" here makes getUserAuth return "abc". By contrast, createUserLoginSession("abc") makes
     * it return "Bearer abc" and sets the login flag to true.
     */
    public void setUserAuth(String userAuth){
        editor.putString(UserAuth,userAuth);
        editor.commit();
    }

    public void setUserName(String userName){
        editor.putString(UserName,userName);
        editor.commit();
    }

    public void setUserImage(String userImage){
        editor.putString(UserImage,userImage);
        editor.commit();
    }

    public void setUserDOB(String userDOB){
        editor.putString(UserDOB,userDOB);
        editor.commit();
    }

    public void setAddress(String address){
        editor.putString(Address, address);
        editor.commit();
    }

    public void setCity(String city){
        editor.putString(City, city);
        editor.commit();
    }

    public void setGender(String gender){
        editor.putString(Gender, gender);
        editor.commit();
    }

    public void setEmailAddress(String emailAddress){
        editor.putString(EmailAddress,emailAddress);
        editor.commit();
    }

    public void setMobileNumber(String mobileNumber){
        editor.putString(MobileNumber,mobileNumber);
        editor.commit();
    }

    public void setBiometricEnabled(boolean bioEnabled){
        editor.putBoolean(BiometricEnabled, bioEnabled);
        editor.commit();
    }

    public void setPANNumber(String panNumber){
        editor.putString(PANNumber,panNumber);
        editor.commit();
    }

    public void setBankAccountNumber(String bankAcNumber){
        editor.putString(BankAccountNumber,bankAcNumber);
        editor.commit();
    }

    public void setTeamName(String teamName){
        editor.putString(TeamName,teamName);
        editor.commit();
    }

    public void setState(String state){
        editor.putString(State,state);
        editor.commit();
    }

    public void setEmailVerified(boolean emailVerified){
        editor.putBoolean(EmailVerified,emailVerified);
        editor.commit();
    }

    public void setMobileVerified(boolean mobileVerified){
        editor.putBoolean(MobileVerified,mobileVerified);
        editor.commit();
    }

    public void setPinCode(String pinCode){
        editor.putString(PinCode, pinCode);
        editor.commit();
    }

    /**
     * PAN, Aadhar and bank verification are stored as ints, unlike the boolean email and mobile
     * flags. Their getters return -1 when nothing has been saved.
     */
    public void setPANVerified(int pVerified){
        editor.putInt(PANVerified,pVerified);
        editor.commit();
    }

    public void setAadharVerified(int aVerified){
        editor.putInt(AadharVerified, aVerified);
        editor.commit();
    }

    public void setBankVerified(int bVerified){
        editor.putInt(BankVerified,bVerified);
        editor.commit();
    }

    public void setAccountVerified(boolean accountVerified){
        editor.putBoolean(AccountVerified, accountVerified);
        editor.commit();
    }

    public void setNotificationToken(String notificationToken){
        editor.putString(NotificationToken, notificationToken);
        editor.commit();
    }

    public void setReferCode(String referCode){
        editor.putString(ReferCode, referCode);
        editor.commit();
    }

    public void setTeamName_edited(boolean team_edited){
        editor.putBoolean(TeamName_edited, team_edited);
        editor.commit();
    }

    /**
     * Balances are saved as strings exactly as passed in. Nothing here parses, formats or checks
     * them.
     */
    public void setTotalBalance(String totalBalance){
        editor.putString(TotalBalance, totalBalance);
        editor.commit();
    }

    public void setDepositBalance(String depositBalance){
        editor.putString(DepositBalance, depositBalance);
        editor.commit();
    }

    public void setWinningBalance(String winningBalance){
        editor.putString(WinningBalance, winningBalance);
        editor.commit();
    }

    public void setBonusBalance(String bonusBalance){
        editor.putString(BonusBalance, bonusBalance);
        editor.commit();
    }

    public void setNotificationSound(boolean notificationSound){
        editor.putBoolean(NotificationSound, notificationSound);
        editor.commit();
    }

    /**
     * Statistics are strings too, but their getters default to "0" instead of "". A fresh install
     * or a logged-out session therefore reads as zero games.
     */
    public void setTotalGames(String totalGames){
        editor.putString(TotalGames, totalGames);
        editor.commit();
    }

    public void setWonGames(String wonGames){
        editor.putString(WonGames, wonGames);
        editor.commit();
    }

    public void setTotalInvestment(String invest){
        editor.putString(TotalInvestment, invest);
        editor.commit();
    }

    public void setTotalWinnings(String winnings){
        editor.putString(TotalWinnings, winnings);
        editor.commit();
    }


    /**
     * Returns the stored login status
     * */
    public boolean checkUserLogin(){
        // Check login status
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Returns "" when no session has been created or after LogOut. That empty string is how a
     * missing token reaches callers.
     */
    public String getUserAuth(){
        return pref.getString(UserAuth, "");
    }

    public String getUserID(){
        return pref.getString(UserID, "");
    }

    public String getEmailAddress(){
        return pref.getString(EmailAddress, "");
    }

    public String getMobileNumber(){
        return pref.getString(MobileNumber, "");
    }

    public String getPANNumber(){
        return pref.getString(PANNumber, "");
    }

    public String getBankAccountNumber(){
        return pref.getString(BankAccountNumber, "");
    }

    public String getTeamName(){
        return pref.getString(TeamName, "");
    }

    public String getState(){
        return pref.getString(State, "");
    }

    public boolean getEmailVerified(){
        return pref.getBoolean(EmailVerified, false);
    }

    public boolean getMobileVerified(){
        return pref.getBoolean(MobileVerified, false);
    }

    /**
     * The -1 default lets callers tell "never stored" apart from a saved status, provided nobody
     * stores -1 itself.
     */
    public int getPANVerified(){
        return pref.getInt(PANVerified, -1);
    }

    public int getBankVerified(){
        return pref.getInt(BankVerified, -1);
    }

    public int getAadharVerified(){
        return pref.getInt(AadharVerified, -1);
    }

    public boolean getAccountVerified(){
        return pref.getBoolean(AccountVerified, false);
    }

    public String getUserName(){
        return pref.getString(UserName, "");
    }

    public String getDOB(){
        return pref.getString(UserDOB, "");
    }

    public String getGender(){
        return pref.getString(Gender, "");
    }

    public String getUserImage(){
        return pref.getString(UserImage, "");
    }

    public String getReferCode(){
        return pref.getString(ReferCode, "");
    }

    public String getAddress(){
        return pref.getString(Address, "");
    }

    public String getCity(){
        return pref.getString(City, "");
    }

    public String getTotalBalance(){
        return pref.getString(TotalBalance, "");
    }

    public String getDepositBalance(){
        return pref.getString(DepositBalance, "");
    }

    public String getWinningBalance(){
        return pref.getString(WinningBalance, "");
    }

    public String getBonusBalance(){
        return pref.getString(BonusBalance, "");
    }

    public String getPinCode(){
        return pref.getString(PinCode, "");
    }

    public String getNotificationToken(){
        return pref.getString(NotificationToken, "");
    }

    /**
     * Booleans default to false, so notification sound, biometric login and the team-name-edited
     * flag all read as off until set, including right after LogOut.
     */
    public boolean isNotificationSound(){
        return pref.getBoolean(NotificationSound, false);
    }

    public boolean isBiometricEnabled(){
        return pref.getBoolean(BiometricEnabled, false);
    }

    public boolean isTeamNameEdited(){
        return pref.getBoolean(TeamName_edited, false);
    }

    /**
     * For example, before any setTotalGames call this returns "0", which a caller can parse to 0
     * without a special empty-string case.
     */
    public String getTotalGames(){
        return pref.getString(TotalGames, "0");
    }

    public String getWonGames(){
        return pref.getString(WonGames, "0");
    }

    public String getTotalInvestment(){
        return pref.getString(TotalInvestment, "0");
    }

    public String getTotalWinnings(){
        return pref.getString(TotalWinnings, "0");
    }

}
