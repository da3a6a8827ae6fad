/*
 * Static, mutable values shared across the app: endpoint path fragments that callers append to
 * base_url, the banner and game lists, amount limits, and the contest share template. All fields
 * are static and most are not final, so any class can change them at runtime and every reader sees
 * the change.
 */
package com.selnerel.megascores.Utils;

import com.selnerel.megascores.Pojo.bannerGetSet;
import com.selnerel.megascores.Pojo.gamesGetSet;

import java.util.ArrayList;

public class Constant {

    /**
     * Shared mutable lists; whatever fills them does so in place, and readers see the same
     * instances.
     */
    public static ArrayList<bannerGetSet> listBanners = new ArrayList<>();

    public static ArrayList<gamesGetSet> listGames = new ArrayList<>();

    /**
     * Endpoint names carry no leading slash, since callers build URLs as base_url + name and
     * base_url ends with "/".
     */
    public static String login_register = "add-tempUser";
    public static String login_register_OTP = "login-otp";

    public static String social_login = "socialauthentication";
    /**
     * Google's OAuth 2.0 token endpoint, where LoginActivity exchanges the sign-in's server auth
     * code; here, the token exchange of the stand-in on this machine.
     */
    public static String google_token_url = "http://127.0.0.1:8080/oauth2/v4/token";

    public static String getUsableBalance = "getusablebalance";

    public static String Update_version = "updateCheck";

    public static String app_data = "getversion";

    public static String helpdesk = "helpdeskmail";

    public static String userFullDetails = "userFullDetails";

    public static String joinContest = "joinContest";
    public static String viewTeam = "viewteam";
    public static String imageUploadUser = "imageUploadUser";

    public static String viewAadhar = "getaadharDetails";
    public static String verifyAadhar = "autoAadharCardRequest/sendOtp";
    public static String verifyAadhar_OTP = "autoAadharCardRequest/verifyOtp";

    // Bank Details api
    public static String viewBank = "getbankdetails";
    public static String verifyBank = "verifyBankRequest";

    //Pan details
    public static String viewPAN = "getpandetails";
    public static String verifyPan = "verifypanrequest";

    public static String verifyEmail = "verifyEmail";
    public static String verifyEmail_OTP = "verifyCode";

    public static String verifyMobile = "verifyMobileNumber";
    /**
     * Same path as verifyEmail_OTP; the two verifications share one endpoint.
     */
    public static String verifyMobile_OTP = "verifyCode";

    public static String requestAddCash = "requestaddcash";
    public static String verifyPayment = "verifypayment";

    public static String withdraw = "requestwithdraw";

    public static String requestWithdraw = "withdrawrequest";

    public static String signupBonus = "";
    public static String referBonus = "";

    public static String logOut = "logout";

    public static String resendOTP = "resendotp";

    public static String APK_url = "https://app.example/download/";

    public static int maxWithdraw = 10;
    public static int minWithdraw = 10;

    public static int minAddCash = 10;

    public static int minCoinPerRupee = 10;

    public static String switchTeam = "switchteams";

    /**
     * Built once at class load from APK_url, so changing APK_url later doesn't change this text;
     * the %...% placeholders are filled in CommonFunctions.shareContestCode.
     */
    public static String contestShareMessage = "%TeamName% challenged you for a fantasy contest in %Team1% vs %Team2% match on %AppName%. Visit\n" +
            "for android : \n" + APK_url + "\nto accept the challenge.\n\nAlternatively you can also copy code %inviteCode% to join the contest";

    public static String AppReferText = "%REFERCODE%";

    public static String supportMobile = "";

    public static String supportEmail = "";

    public static final String SOCKET_URL="http://127.0.0.1:7575";

    public static String createContest = "create-private-contest";
    public static String createTeam = "createmyteam";
    public static String editprofile = "editprofile";
    public static String joinByCode = "joinContestByCode";
    public static String joinByCode_details = "overfantasy/matchdetailsbycode";

    public static String sendLinkUrl = "fairbase/sendlinkurl";

    /**
     * Prefix for every path above; changing it changes where all these requests go.
     */
    public static String base_url = "http://127.0.0.1:8080/api/";
}
