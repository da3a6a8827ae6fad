/*
 * Signs a user in by one of two paths, and both are refused until the 18+ checkbox is ticked. On
 * the mobile path, the number is posted to the login/register endpoint and the user moves to
 * OTPActivity. On the Google path, the sign-in's server auth code is exchanged over OkHttp for an
 * access token, which is posted to the social-login endpoint; a success stores the session token
 * and opens HomeActivity. Setup fetches the FCM token into the session, where both requests read
 * it as device_token. It also asks for storage access so it can scan Downloads for a referral
 * code. The Google path hands the token from a background callback to the main thread through the
 * volatile access_token, which runGoogle polls.
 */
package com.selnerel.megascores.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    String TAG = getClass().getSimpleName();
    // Written by the token exchange's callback thread and read on the main thread
    volatile String access_token = "";
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    UserSessionManager session;
    Button btnNext,btnGoogle;
    EditText mobileNumber,ReferCode;
    CheckBox check18;
    TextView haveReferralCode;
    //Google
    String google_id;
    /**
     * This one id does two jobs: it requests the server auth code and it is the client_id in the
     * token exchange. It must therefore belong to the same OAuth client as client_secret.
     */
    String serverClientId = "YOUR_SERVER_CLIENT_ID";
    String client_secret="YOUR_CLIENT_SECRET";
    GoogleApiClient mGoogleApiClient;
    GlobalVariables gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session=new UserSessionManager(this);
        cd=new ConnectionDetector(this);
        requestQueue= Volley.newRequestQueue(this);
        progressDialog=AppUtils.getProgressDialog(this);
        gv=(GlobalVariables)getApplicationContext();
        // The token fetch is asynchronous. Login and FbGoogleLogin read the session's token only
        // when they build their requests.
        onTokenRefresh();
        mobileNumber=findViewById(R.id.mobileNumber);
        haveReferralCode=findViewById(R.id.haveReferralCode);
        ReferCode=findViewById(R.id.referCode);
        check18=findViewById(R.id.check18);
        // Tapping the prompt swaps it for the referral input, the same swap getFilesFromDir makes
        // when a file name yields a code.
        haveReferralCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                haveReferralCode.setVisibility(View.GONE);
                ReferCode.setVisibility(View.VISIBLE);
            }
        });
        btnNext=findViewById(R.id.btnLogin);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: age checkbox, then number format, then connectivity.
                // Only when all three pass does Login run at once.
                if (check18.isChecked()){
                    if (AppUtils.isValidNumber(mobileNumber.getText().toString())) {
                        if (cd.isConnectingToInternet()) {
                            Login();
                        }
                        else {
                            // The offline action calls Login directly without checking
                            // connectivity again, so a still-offline retry reaches Volley's error
                            // listener.
                            AppUtils.showError_withAction(LoginActivity.this, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(Flashbar flashbar) {
                                    Login();
                                }
                            });
                        }
                    }
                    else {
                        AppUtils.showError(LoginActivity.this,"Please enter valid mobile number");
                    }
                }
                else {
                    AppUtils.showError(LoginActivity.this,"Please approve you are 18 years or above");
                }
            }
        });

        //Google
        btnGoogle=findViewById(R.id.btnGoogle);
        // requestServerAuthCode makes the sign-in result carry a one-time code, which requestToken
        // trades for an access token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestServerAuthCode(serverClientId).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle, and it
        // reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check18.isChecked()){
                    signIn();
                }
                else {
                    AppUtils.showError(LoginActivity.this,"Please approve you are 18 years or above");
                }
            }
        });

        // A referral code in a downloaded APK's name fills the code field
        checkPermission();
    }
    /**
     * One request code serves both the runtime permission dialog and the all-files settings
     * screen, and both result callbacks rescan Downloads when they see it.
     */
    static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan runs whatever grantResults holds. Without access, listFiles returns null and
        // getFilesFromDir only logs a size of 0.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
        {
            getFilesFromDir(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }
    }
    /**
     * Walks depth-first through subfolders. Every matching APK overwrites the field, so the last
     * match in listing order wins.
     */
    public void getFilesFromDir(File directory) {
        File[] files = directory.listFiles();
        AppUtils.showLog(TAG, "FileName : " + directory.getPath() + "    size : " + (files == null ? 0 : files.length));
        if (files != null && files.length > 0) {
            for (File file : files) {
                AppUtils.showLog(TAG, "FileName : " + file.getName());
                if (file.isDirectory()) {
                    getFilesFromDir(file);
                } else {
                    // A downloaded "<app name>_<refer code>.apk" carries the referral code in its name
                    if ((file.getName().startsWith(getString(R.string.app_name)+"_")) && file.getName().endsWith(".apk")) {
                        // Example: "<app name>_ABC12 (1).apk" loses its prefix and ".apk" to give
                        // "ABC12 (1)", and splitting on a space keeps "ABC12".
                        String code=file.getName().replace(getString(R.string.app_name)+"_","").replace(".apk","");
                        String refer_code=code.split(" ")[0];
                        // A file named "<app name>_.apk" gives an empty code and leaves the field
                        // untouched and editable.
                        if (!refer_code.equals("")){
                            ReferCode.setText(refer_code);
                            haveReferralCode.setVisibility(View.GONE);
                            ReferCode.setVisibility(View.VISIBLE);
                            // The field is disabled so that a code taken from a file name is sent
                            // unchanged.
                            ReferCode.setEnabled(false);
                        }
                    }
                }
            }
        }
    }
    public void checkPermission(){
        String [] PERMISSIONS;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            PERMISSIONS= new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        }
        else{
            PERMISSIONS= new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // If access is already granted, the scan runs now. Otherwise this app's settings page
            // opens, and the scan follows in onActivityResult.
            if (!Environment.isExternalStorageManager()){
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
            }
            else {
                getFilesFromDir(new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
            }
        }
        else{
            // Below Android 11 the runtime dialog is used, and its answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,PERMISSIONS, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }
    /**
     * The value differs from the permission code, so onActivityResult can tell the two results
     * apart.
     */
    private static final int RC_SIGN_IN = 2;
    private void signIn() {
        if (cd.isConnectingToInternet()){
            // Signing out first clears the cached account, so the account chooser appears on every
            // tap instead of reusing the last account. Signing out needs the client connected, which
            // enableAutoManage does only where Play services run.
            if (mGoogleApiClient.isConnected()) Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
        else {
            // The retry action goes back through signIn, so connectivity is checked again.
            AppUtils.NoInternet(LoginActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    signIn();
                }
            });
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the all-files access screen: scans whatever was granted, as above
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            getFilesFromDir(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }

        // A cancelled sign-in does not return RESULT_OK and is dropped without a message.
        if (resultCode == RESULT_OK && requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }
    private void handleSignInResult(GoogleSignInResult result) {
        // A failed sign-in result is ignored without any message.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            google_id=acct.getId();
            // The exchange finishes later, so requestToken normally returns "". Assigning that
            // here also clears any token or null left by an earlier attempt before runGoogle
            // starts polling.
            access_token =requestToken(acct.getServerAuthCode());
            runGoogle();
        }
    }
    // Waits, without blocking the main thread, until the asynchronous token exchange has ended
    void runGoogle(){
        // Checks once per second until access_token is non-empty. A failed exchange leaves it null
        // and ends the wait without logging in.
        if (access_token == null) {
            AppUtils.showError(this, "Google sign-in failed, please try again");
        }
        else if (!access_token.equals("")){
            FbGoogleLogin();
        }
        else {
            // Each check is posted to the main looper, so FbGoogleLogin and its dialog run on the
            // UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(this::runGoogle, 1000);
        }

    }
    /**
     * Posts the standard OAuth authorization-code form to Constant.google_token_url and returns
     * without waiting. The callback delivers the result only through access_token.
     */
    String requestToken(String code){
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("client_id", serverClientId)
                .add("client_secret", client_secret)
                .add("redirect_uri", "")
                .add("code", code);

        Request request = new Request.Builder()
                .url(Constant.google_token_url)
                .post(formBuilder.build())
                .build();

        // A one-element array lets the anonymous callback write a local that Java requires to be
        // effectively final.
        final String[] token = {""};
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure marks the exchange as failed, so runGoogle's next check stops
                // the wait.
                AppUtils.showLog(TAG,e.toString());
                access_token = null;
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread. A non-JSON body or a missing "access_token"
                // key sets access_token to null, a failed exchange.
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    token[0] =json.getString("access_token");
                    access_token=token[0];
                    AppUtils.showLog(TAG,"access_token received");
                } catch (JSONException e) {
                    e.printStackTrace();
                    access_token = null;
                }
            }
        });
        return token[0];
    }
    public void onTokenRefresh() {
        // Fetch the FCM registration token and store it in the session
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    AppUtils.showLog(TAG, "Fetching FCM registration token failed " + task.getException());
                    return;
                }
                session.setNotificationToken(task.getResult());
            }
        });
        // Every visit to this screen subscribes the device to the "All-user" topic, whether or not
        // the token fetch succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic("All-user");
    }
    void Login() {
        // Each response and error path dismisses this dialog before doing anything else.
        progressDialog.show();
        String url = Constant.base_url + Constant.login_register;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the OTP screen gets from="login", the typed number and tempUser.
                    // tempUser stays "" when the server omits it. This screen is not finished, so
                    // back returns here.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject dataobj=jsonObject.getJSONObject("data");
                        String tempUser="";
                        if (dataobj.has("tempUser")){
                            tempUser=dataobj.getString("tempUser");
                        }
                        startActivity(new Intent(LoginActivity.this, OTPActivity.class).putExtra("from","login")
                                .putExtra("mobile",mobileNumber.getText().toString())
                                .putExtra("tempUser",tempUser));
                    }
                    else {
                        AppUtils.showError(LoginActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks "success" or "message", offers a retry
                    // that resends the same form.
                    AppUtils.showLog(TAG,e.getMessage());
                    AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Login();
                        }
                    });
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,error.getMessage());
                AppUtils.showLog(TAG,error.toString());
                if (error.networkResponse != null) {
                    AppUtils.showLog(TAG,String.valueOf(error.networkResponse.data));
                }
                // A 401 or 403 shows the server's message as a toast with no retry. Any other
                // failure, including no response at all, offers a retry.
                if (error.networkResponse != null
                        && (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                    if (error.networkResponse.data != null) {
                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            AppUtils.showLog(TAG,body);
                            JSONObject jsonObject=new JSONObject(body);
                            AppUtils.customToast(LoginActivity.this,jsonObject.getString("message"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            AppUtils.showLog(TAG,e.getMessage());
                        }
                    }
                }
                else {
                    AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Login();
                        }
                    });
                }
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form always sends all three fields. refercode is "" when no code was typed
                // or found.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNumber.getText().toString());
                params.put("refercode", ReferCode.getText().toString());
                params.put("device_token",session.getNotificationToken());
                return params;
            }
        };
        // With caching off, every tap and every retry reaches the server.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        requestQueue.add(stringRequest);
    }
    /**
     * Volley's JsonObjectRequest sends a POST when given a body. The body carries the exchanged
     * token under the "email" key, plus the referral code and device token.
     */
    void FbGoogleLogin() {
        progressDialog.show();
        String url = Constant.base_url + Constant.social_login;
        AppUtils.showLog(TAG,url);
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("email", access_token);
            jsonRoot.put("refercode", ReferCode.getText().toString());
            jsonRoot.put("device_token",session.getNotificationToken());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so a failure here ends the login
            // instead of being ignored.
            throw new RuntimeException(e);
        }
        AppUtils.showLog(TAG,"refercode : "+ReferCode.getText().toString());
        JsonObjectRequest request = new JsonObjectRequest( url,jsonRoot, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,response.toString());
                try {
                    // A success stores the server's token as the session. finishAffinity then
                    // closes this screen and those below it, so back cannot return to login.
                    if (response.getBoolean("success")) {
                        JSONObject data=response.getJSONObject("data");
                        String token=data.getString("token");
                        session.createUserLoginSession(token);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finishAffinity();
                    }
                    else {
                        AppUtils.showError(LoginActivity.this,response.getString("message"));
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG,e.getMessage());
                    AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FbGoogleLogin();
                        }
                    });
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG,error.getMessage());
                AppUtils.showLog(TAG,error.toString());
                if (error.networkResponse != null) {
                    AppUtils.showLog(TAG,String.valueOf(error.networkResponse.data));
                }
                if (error.networkResponse != null
                        && (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                    if (error.networkResponse.data != null) {
                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            AppUtils.showLog(TAG,body);
                            JSONObject jsonObject=new JSONObject(body);
                            AppUtils.customToast(LoginActivity.this,jsonObject.getString("message"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            AppUtils.showLog(TAG,e.getMessage());
                        }
                    }
                }
                else {
                    // The retry resends the access token already held, without a new Google
                    // sign-in.
                    AppUtils.showRetryOption(LoginActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FbGoogleLogin();
                        }
                    });
                }
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        requestQueue.add(request);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures are only logged. signIn still builds the sign-in intent regardless.
        AppUtils.showLog("Error","onConnectionFailed:"+connectionResult);
    }
}
