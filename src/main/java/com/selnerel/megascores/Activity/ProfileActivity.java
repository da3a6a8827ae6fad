package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: picture, name, team and verification, the contests played and won, the
 * money invested and won, and the way to Edit Profile and KYC. The session figures show at once
 * and are refreshed from userFullDetails on every resume.
 */
public class ProfileActivity extends BaseActivity {

    String TAG = getClass().getSimpleName();
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    CircleImageView userImage;
    TextView userName, teamName, mobileNumber, email, totalGames, wonGames, totalInvestment, totalWinnings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);

        userImage = findViewById(R.id.userImage_profile);
        userName = findViewById(R.id.userName);
        teamName = findViewById(R.id.teamName);
        mobileNumber = findViewById(R.id.mobileNumber);
        email = findViewById(R.id.email);
        totalGames = findViewById(R.id.totalGames);
        wonGames = findViewById(R.id.wonGames);
        totalInvestment = findViewById(R.id.totalInvestment);
        totalWinnings = findViewById(R.id.totalWinnings);

        findViewById(R.id.btnEditProfile).setOnClickListener(v -> startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class)));
        findViewById(R.id.btnKyc).setOnClickListener(v -> startActivity(new Intent(ProfileActivity.this, VerifyActivity.class)));

        MyMatchesActivity.Footer.setup(this, R.id.profileIcon, R.id.profileText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProfile();
        getProfile();
    }

    void showProfile() {
        if (!session.getUserImage().equals("")) Picasso.get().load(session.getUserImage()).into(userImage);
        userName.setText(session.getUserName());
        teamName.setText(session.getTeamName());
        mobileNumber.setText(session.getMobileNumber());
        email.setText(session.getEmailAddress());
        ((TextView) findViewById(R.id.btnKyc)).setText(session.getAccountVerified() ? "KYC Verified" : "Verify KYC");
        totalGames.setText(session.getTotalGames());
        wonGames.setText(session.getWonGames());
        totalInvestment.setText("\u20B9" + AppUtils.StringifyNumber(session.getTotalInvestment()));
        totalWinnings.setText("\u20B9" + AppUtils.StringifyNumber(session.getTotalWinnings()));
    }

    void getProfile() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.userFullDetails;
            StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                AppUtils.showLog(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response).getJSONObject("data");
                    session.setTotalGames(jobj.getString("totalchallenges"));
                    session.setWonGames(jobj.getString("wonchallenges"));
                    session.setTotalInvestment(jobj.getString("totalinvestment"));
                    session.setTotalWinnings(jobj.getString("totalwinning"));
                    showProfile();
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                }
            }, error -> {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, String.valueOf(error.getMessage()));
                if (error.networkResponse != null && (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                    try {
                        AppUtils.customToast(ProfileActivity.this, new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("message"));
                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                    }
                    session.LogOut();
                    startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(ProfileActivity.this, (dialog, which) -> getProfile());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Accept", "application/json");
                    map.put("Authorization", session.getUserAuth());
                    return map;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else AppUtils.NoInternet(this, flashbar -> getProfile());
    }
}
