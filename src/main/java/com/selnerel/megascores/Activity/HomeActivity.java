/*
 * Runs the home screen: a pager with one tab per game, a side drawer of account and social links,
 * a bottom bar, and handling for incoming deep links. onCreate wires the views and builds the
 * pager from the shared Constant.listGames and Constant.listBanners. onResume reloads the user's
 * profile into the session and refreshes the drawer header. When the shared game list is null or
 * empty, onResume also fetches app settings, games and banners, which ends by rebuilding the pager
 * through getGameType. Both requests go through the single Volley queue created in onCreate.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.Fragment.SportUpcomingFragment;
import com.selnerel.megascores.Pojo.bannerGetSet;
import com.selnerel.megascores.Pojo.gamesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    TabLayout tab_layout;
    ViewPager viewPager;
    UserSessionManager session;
    ConnectionDetector cd;
    /**
     * Shown and dismissed only by getUserDetails; getAppData runs without it.
     */
    ProgressDialog progressDialog;
    /**
     * One queue per activity instance, created in onCreate and shared by both network methods.
     */
    RequestQueue requestQueue;
    GlobalVariables gv;

    CircleImageView userImage, userImage_sidelist;
    TextView userName_sidelist, mobileNumber;
    DrawerLayout drawer;

    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        // The manifest's application class must be GlobalVariables or a subclass of it, otherwise
        // this cast throws ClassCastException.
        gv = (GlobalVariables) getApplicationContext();

        // A link that launches the activity is handled here; links that arrive while it already
        // exists come through onNewIntent.
        Uri data = getIntent().getData();
        if (data != null) DeepLink(data);

        findViewById(R.id.notification).setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, NotificationActivity.class)));

        drawer = findViewById(R.id.drawer);
        userImage = findViewById(R.id.userImage);
        userImage_sidelist = findViewById(R.id.userImage_sidelist);
        userName_sidelist = findViewById(R.id.userName_sidelist);
        mobileNumber = findViewById(R.id.mobileNumber);

        // The toolbar avatar is the only control here that opens the drawer, sliding it in from
        // the start edge.
        userImage.setOnClickListener(v-> drawer.openDrawer(Gravity.START));

        // Each drawer entry closes the drawer before leaving, so it is shut when the user comes
        // back to this screen.
        findViewById(R.id.kyc).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, VerifyActivity.class));
        });
        findViewById(R.id.wallet).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, WalletActivity.class));
        });
        findViewById(R.id.addCashTV).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, AddCashActivity.class));
        });
        findViewById(R.id.invite).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, InviteFriendsActivity.class));
        });
        findViewById(R.id.editProfile).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, EditProfileActivity.class));
        });
        findViewById(R.id.seriesLeaderboard).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, MonthlyLeaderboardActivity.class));
        });
        findViewById(R.id.referralLeaderboard).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, ReferralLeaderboardActivity.class));
        });
        findViewById(R.id.settings).setOnClickListener(v -> {
            drawer.closeDrawers();
            startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
        });
        findViewById(R.id.logout).setOnClickListener(v -> {
            drawer.closeDrawers();
            CommonFunctions.Logout_options(this);
        });
        findViewById(R.id.facebook).setOnClickListener(v -> {
            drawer.closeDrawers();
            AppUtils.openFacebookPage(this);
        });
        findViewById(R.id.twitter).setOnClickListener(v -> {
            drawer.closeDrawers();
            AppUtils.openTwitterPage(this);
        });
        findViewById(R.id.instagram).setOnClickListener(v -> {
            drawer.closeDrawers();
            AppUtils.openInstagramPage(this);
        });
        findViewById(R.id.linkedin).setOnClickListener(v -> {
            drawer.closeDrawers();
            AppUtils.openLinkedInPage(this);
        });

        // The label shows the installed versionName; looking up this app's own package is not
        // expected to fail, so the checked exception is rethrown unchecked.
        TextView version = findViewById(R.id.version);
        try {
            PackageInfo packageInfo =getPackageManager().getPackageInfo(getPackageName(),0);
            version.setText("Version : " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Bottom bar entries open separate screens; the home entry below is only tinted with the
        // primary colour to mark the current screen.
        findViewById(R.id.myMatchesLL).setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, MyMatchesActivity.class));
        });
        findViewById(R.id.profileLL).setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
        });
        findViewById(R.id.moreLL).setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, MoreActivity.class));
        });

        ImageView homeIcon = findViewById(R.id.homeIcon);
        TextView homeText = findViewById(R.id.homeText);
        homeIcon.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimary)));
        homeText.setTextColor(getColor(R.color.colorPrimary));

        // Builds the pager from whatever the shared lists already hold; onResume may fetch fresh
        // data and call this again.
        getGameType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserDetails();
        // Once a fetch has filled the shared game list, later resumes skip the app-data request.
        if (Constant.listGames == null || Constant.listGames.size() == 0) {
            getAppData();
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) DeepLink(data);
    }

    /**
     * Acts only for a logged-in session; otherwise the user goes to login and finishAffinity
     * closes the whole task, so the link is dropped. For a link whose path is /joincontest/ABC123,
     * the segments are ["joincontest", "ABC123"] and JoinByCodeActivity opens with challenge_code
     * "ABC123". Any other first segment matches no case and does nothing.
     */
    void DeepLink(Uri data) {
        if (!session.checkUserLogin()){
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            finishAffinity();
        } else {

            if (data.getPathSegments() != null && data.getPathSegments().size() != 0) {

                List<String> params = data.getPathSegments();

                for (String param : params) {
                    Log.i("params_deeplink", "Params is : " + param);
                }

                // First path segment selects the action, the second carries its argument
                switch (params.get(0)) {
                    case "joincontest":
                        // A link without its code opens nothing
                        if (params.size() < 2) break;
                        String challenge_code = params.get(1);
                        startActivity(new Intent(HomeActivity.this, JoinByCodeActivity.class)
                                .putExtra("challenge_code", challenge_code));
                        break;
                }
            }
        }
    }

    /**
     * Builds one pager page and tab per game from the shared lists. The tab strip is hidden when
     * there are zero or one games, since there is nothing to switch between, and shown again when
     * more games arrive.
     */
    void getGameType() {

        ArrayList<gamesGetSet> listgames = Constant.listGames;
        ArrayList<bannerGetSet> listbanner = Constant.listBanners;

        tab_layout.setVisibility(listgames.size() <= 1 ? View.GONE : View.VISIBLE);

        // A fresh adapter on each call replaces all pages. setupWithViewPager must follow it so
        // the tabs are rebuilt from getPageTitle.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), listgames, listbanner));
        tab_layout.setupWithViewPager(viewPager);

        Constant.listGames = listgames;
        // Each game's icon is loaded by Picasso into an off-screen ImageView. On success the
        // drawable is copied to the tab at the same index. finalI captures the index for the
        // callback, and a failed load leaves that tab with its title only.
        for (int i = 0; i < listgames.size(); i++) {
            ImageView iv = new ImageView(this);
            AppUtils.showLog(TAG, "Image : " + i + "     " + listgames.get(i).getImage());

            AppUtils.showLog(TAG, "Image : " + i + "     " + listgames.get(i).getImage());
            int finalI = i;
            Picasso.get().load(listgames.get(i).getImage()).into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    tab_layout.getTabAt(finalI).setIcon(iv.getDrawable());
                }
                @Override
                public void onError(Exception e) {
                }
            });
        }

    }

    /**
     * When online, fetches the signed-in user's full profile and copies every field into the
     * session. It then loads the avatar into both image views and shows the team name and mobile
     * number in the drawer header. When offline, it shows a no-internet prompt whose action calls
     * this method again.
     */
    void getUserDetails() {
        if (cd.isConnectingToInternet()){
            progressDialog.show();
            String url = Constant.base_url + Constant.userFullDetails;
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    // Dismissed before parsing, so the dialog closes even when the JSON turns out
                    // to be malformed.
                    progressDialog.dismiss();
                    try {
                        // Any missing key throws JSONException and stops the remaining updates.
                        // Fields stored before that key keep their new values, and those after it
                        // keep their old ones.
                        JSONObject jobj = new JSONObject(response).getJSONObject("data");
                        session.setUserID(jobj.getString("id"));
                        session.setUserName(jobj.getString("username"));
                        session.setMobileNumber(jobj.getString("mobile"));
                        session.setEmailAddress(jobj.getString("email"));
                        session.setPinCode(jobj.getString("pincode"));
                        session.setAddress(jobj.getString("address"));
                        session.setUserDOB(jobj.getString("dob"));
                        session.setGender(jobj.getString("gender"));
                        session.setUserImage(jobj.getString("image"));
                        session.setState(jobj.getString("state"));
                        session.setCity(jobj.getString("city"));
                        session.setTeamName(jobj.getString("team"));
                        session.setReferCode(jobj.getString("refer_code"));

                        session.setTotalBalance(jobj.getString("walletamaount"));
                        session.setWinningBalance(jobj.getString("totalwon"));
                        session.setBonusBalance(jobj.getString("totalbonus"));
                        session.setDepositBalance(jobj.getString("totalbalance"));
                        session.setTeamName_edited(jobj.getBoolean("teamNameUpdateStatus"));
                        session.setTotalGames(jobj.getString("totalchallenges"));
                        session.setTotalWinnings(jobj.getString("totalwinning"));
                        session.setWonGames(jobj.getString("wonchallenges"));
                        session.setTotalInvestment(jobj.getString("totalinvestment"));

                        // Each of these three flags becomes true only for the integer 1; any other
                        // value stores false.
                        if (jobj.getInt("verified") == 1) session.setAccountVerified(true);
                        else session.setAccountVerified(false);

                        if (jobj.getInt("mobileVerified") == 1) session.setMobileVerified(true);
                        else session.setMobileVerified(false);

                        if (jobj.getInt("emailVerified") == 1) session.setEmailVerified(true);
                        else session.setEmailVerified(false);

                        // These three document statuses are stored as raw integers, not booleans.
                        session.setPANVerified(jobj.getInt("PanVerified"));
                        session.setBankVerified(jobj.getInt("BankVerified"));
                        session.setAadharVerified(jobj.getInt("AadharVerified"));

                        // Image loading is skipped when the stored image URL is empty.
                        if (!session.getUserImage().equals("")){
                            Picasso.get().load(session.getUserImage()).into(userImage);
                            Picasso.get().load(session.getUserImage()).into(userImage_sidelist);
                        }

                        userName_sidelist.setText(session.getTeamName());
                        mobileNumber.setText(session.getMobileNumber());

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                    }
                }
            }, error -> {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.toString());
                AppUtils.showLog(TAG, error.getMessage());
                // A 401 or 403 response with a JSON body shows the server's message, clears the
                // session and restarts at login with the task finished. If the body is not JSON,
                // it is only logged and the session is kept. Every other failure, including one
                // with no response at all, offers a retry that repeats this request.
                if (error.networkResponse != null && (error.networkResponse.statusCode== HttpURLConnection.HTTP_UNAUTHORIZED || error.networkResponse.statusCode== HttpURLConnection.HTTP_FORBIDDEN)){
                    if (error.networkResponse.data!=null) {
                        try {
                            String body = new String(error.networkResponse.data,"UTF-8");
                            AppUtils.showLog(TAG,body);
                            JSONObject jobj = new JSONObject(body);
                            AppUtils.customToast(HomeActivity.this, jobj.getString("message"));
                            session.LogOut();
                            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                            finishAffinity();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    }
                } else {
                    AppUtils.showRetryOption(HomeActivity.this, (dialog, which) -> getUserDetails());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Accept", "application/json");
                    map.put("Authorization", session.getUserAuth());
                    return map;
                }
            };
            // No caching, so every resume receives fresh balances and verification states.
            request.setShouldCache(false);
            // Initial timeout of 0 ms, with the library's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else AppUtils.NoInternet(this, flashbar -> getUserDetails());
    }

    /**
     * Fetches app-wide settings, the game list and banners into Constant's shared fields, then
     * rebuilds the pager. Unlike getUserDetails, it checks for no connection and shows no progress
     * dialog; any failure offers a retry.
     */
    void getAppData() {
        String url = Constant.base_url + Constant.app_data;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jobj = new JSONObject(response).getJSONObject("data");

                    Constant.AppReferText = jobj.getString("refermessage");
                    Constant.contestShareMessage = jobj.getString("contestsharemessage");
                    Constant.minWithdraw = jobj.getInt("minwithdraw");
                    Constant.maxWithdraw = jobj.getInt("maxwithdraw");
                    Constant.minAddCash = jobj.getInt("minadd");
                    Constant.supportMobile = jobj.getString("supportmobile");
                    Constant.supportEmail = jobj.getString("supportemail");
                    Constant.signupBonus = jobj.getString("signup_bonus");
                    Constant.referBonus = jobj.getString("refer_bonus");

                    // Games are stored before banners are parsed. If the banner part fails, the
                    // new games stay stored but the pager is not rebuilt, and later resumes will
                    // not refetch because the list is no longer empty.
                    JSONArray jarray = jobj.getJSONArray("games");
                    ArrayList<gamesGetSet> listgames = new ArrayList<>();
                    for (int i=0; i<jarray.length(); i++){
                        gamesGetSet games = new gamesGetSet();
                        JSONObject job = jarray.getJSONObject(i);
                        games.set_id(job.getString("_id"));
                        games.setType(job.getString("type"));
                        games.setFantasyName(job.getString("fantasyName"));
                        games.setImage(job.getString("image"));
                        listgames.add(games);
                    }
                    Constant.listGames = listgames;

                    JSONArray bannerArray = jobj.getJSONArray("bannerData");
                    ArrayList<bannerGetSet> listbanner = new ArrayList<>();
                    for (int i = 0; i < bannerArray.length(); i++){
                        bannerGetSet obj = new bannerGetSet();
                        JSONObject job = bannerArray.getJSONObject(i);
                        // Only banners typed "app" are kept; entries typed app, other, app yield
                        // two banners.
                        if (job.getString("type").equals("app")) {
                            obj.setImage(job.getString("image"));
                            listbanner.add(obj);
                        }
                    }

                    Constant.listBanners = listbanner;

                    getGameType();

                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                }
            }
        }, error -> {
            AppUtils.showLog(TAG, error.getMessage());
            AppUtils.showLog(TAG, error.toString());
            AppUtils.showRetryOption(HomeActivity.this, (dialog, which) -> getAppData());
        }) {

        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Creates one SportUpcomingFragment per game. The game's fantasy name goes in as "game_type",
     * and each page receives the full banner list.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<gamesGetSet> games;
        ArrayList<bannerGetSet> banners;

        public SectionPagerAdapter(@NonNull FragmentManager fm, ArrayList<gamesGetSet> games, ArrayList<bannerGetSet> banners) {
            super(fm);
            this.games = games;
            this.banners = banners;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            SportUpcomingFragment upcomingFragment = new SportUpcomingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("game_type", String.valueOf(games.get(position).getFantasyName()));
            // putParcelableArrayList needs bannerGetSet to implement Parcelable for this to
            // compile.
            bundle.putParcelableArrayList("banners", banners);
            upcomingFragment.setArguments(bundle);
            return upcomingFragment;
        }

        @Override
        public int getCount() {
            // The page count equals the game count, so tab indices line up with the game indices
            // used for icon loading in getGameType.
            return games.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return games.get(position).getFantasyName();
        }
    }
}
