/*
 * Runs the settings screen. Two switches save the biometric-login and notification-sound flags
 * straight into the session store, and the logout link hands off to a shared helper. The "check
 * update" link fetches app configuration from the server. That response overwrites static app-wide
 * values in Constant, such as referral text, withdraw limits, and the game and banner lists, and
 * then compares the server's android version with the installed versionCode. If the server's
 * version is newer, a dialog offers the update, which downloads the APK into the app's external
 * Downloads folder and opens the package installer through a FileProvider URI, asking for storage
 * permission first when needed.
 */
package com.selnerel.megascores.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Pojo.bannerGetSet;
import com.selnerel.megascores.Pojo.gamesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    /**
     * Log tag for every showLog call here, including those made from the DownloadFile task.
     */
    String TAG = this.getClass().getSimpleName();
    UserSessionManager session;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    SwitchCompat switchBiomatric, switchNotification;
    TextView checkUpdate, logout;

    /**
     * Requested together when write access is missing, although verifyStoragePermissions checks
     * only the write permission afterwards.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Settings");

        session = new UserSessionManager(this);
        requestQueue = Volley.newRequestQueue(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);

        switchBiomatric = findViewById(R.id.switchBiomatric);
        switchNotification = findViewById(R.id.switchNotification);

        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write back to the session.
        switchBiomatric.setChecked(session.isBiometricEnabled());
        switchBiomatric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                session.setBiometricEnabled(b);
            }
        });

        // Same order as the biometric switch: the state is restored first, then the listener
        // starts saving each toggle.
        switchNotification.setChecked(session.isNotificationSound());
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                session.setNotificationSound(b);
            }
        });

        checkUpdate = findViewById(R.id.checkUpdate);
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppData();
            }
        });

        logout = findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonFunctions.Logout_options(SettingsActivity.this);
            }
        });
    }

    /**
     * Sends the request only when a connection is detected; otherwise a Flashbar whose action
     * calls this method again. On success the response fields are copied into Constant one at a
     * time with getString/getInt, which throw on a missing key. A parse failure midway therefore
     * leaves earlier Constant fields updated and later ones unchanged.
     */
    void getAppData() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.app_data;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppUtils.showLog(TAG, response);
                            progressDialog.dismiss();
                            try {

                                // Every value below is read from the "data" object inside the
                                // response body.
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                Constant.AppReferText = jsonObject.getString("refermessage");
                                Constant.contestShareMessage = jsonObject.getString("contestsharemessage");
                                Constant.minWithdraw = jsonObject.getInt("minwithdraw");
                                Constant.maxWithdraw = jsonObject.getInt("maxwithdraw");
                                Constant.minAddCash = jsonObject.getInt("minadd");
                                Constant.supportMobile = jsonObject.getString("supportmobile");
                                Constant.supportEmail = jsonObject.getString("supportemail");
                                Constant.signupBonus = jsonObject.getString("signup_bonus");
                                Constant.referBonus = jsonObject.getString("refer_bonus");

                                // The full list is built before it is assigned, so a bad entry
                                // stops the assignment and Constant.listGames keeps its previous
                                // list.
                                JSONArray games = jsonObject.getJSONArray("games");
                                ArrayList<gamesGetSet> listGames = new ArrayList<>();
                                for (int i = 0; i < games.length(); i++) {
                                    gamesGetSet item = new gamesGetSet();
                                    JSONObject object = games.getJSONObject(i);
                                    item.set_id(object.getString("_id"));
                                    item.setType(object.getString("type"));
                                    item.setFantasyName(object.getString("fantasyName"));
                                    item.setImage(object.getString("image"));
                                    listGames.add(item);

                                }
                                Constant.listGames = listGames;

                                // Only banners whose type is exactly "app" are kept. For example,
                                // entries typed "app", "web", "app" give a list of two images.
                                JSONArray banner = jsonObject.getJSONArray("bannerData");
                                ArrayList<bannerGetSet> listBanners = new ArrayList<>();
                                for (int i = 0; i < banner.length(); i++) {
                                    bannerGetSet item = new bannerGetSet();
                                    JSONObject object = banner.getJSONObject(i);
                                    String type = object.getString("type");
                                    if (type.equals("app")) {
                                        item.setImage(object.getString("image"));
                                        listBanners.add(item);
                                    }
                                }
                                Constant.listBanners = listBanners;

                                // Strictly greater means a newer build. For example, server 12
                                // against installed 10 opens the update dialog, while 10 against
                                // 10 shows the up-to-date message.
                                if (jsonObject.getInt("androidversion") > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                    String appurl = jsonObject.getString("androidappurl");
                                    String APK_NAME = jsonObject.getString("apkname");
                                    String msg = jsonObject.getString("updationmessage");
                                    UpdateDialog(appurl, msg,APK_NAME);
                                } else {
                                    AppUtils.showSuccess(SettingsActivity.this, "You are using latest version...");
                                }

                            } catch (JSONException e) {
                                // Parse failures are only logged, so the user gets no message once
                                // the dialog closes.
                                progressDialog.dismiss();
                                AppUtils.showLog(TAG, e.getMessage());
                            } catch (PackageManager.NameNotFoundException e) {
                                progressDialog.dismiss();
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP error closes the loader and offers a retry
                            // dialog that runs the whole fetch again.
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, error.getMessage());
                            AppUtils.showLog(TAG, error.toString());
                            AppUtils.showRetryOption(SettingsActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getAppData();
                                }
                            });
                        }
                    }) {
            };
            // Caching is turned off so each tap reaches the server rather than reusing an earlier
            // Volley response.
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            // With no connection nothing is queued; the Flashbar action restarts this method.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getAppData();
                }
            });
        }
    }

    /**
     * Renders the server message as HTML. The update button first closes the dialog, then
     * downloads at once if write permission is held. Otherwise it requests permission with code 1,
     * and the result of that request arrives in onRequestPermissionsResult.
     */
    void UpdateDialog(String appurl, String msg, String APK_NAME) {

        Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.update_dialog);
        TextView points = dialog.findViewById(R.id.points);
        Button bt_ok = dialog.findViewById(R.id.btnUpdate);

        points.setText(Html.fromHtml(msg));
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (verifyStoragePermissions(SettingsActivity.this))
                    new DownloadFile().execute(appurl,APK_NAME);
                else
                    ActivityCompat.requestPermissions(SettingsActivity.this, PERMISSIONS_STORAGE, 1);

            }
        });
        // The window spans the full width and wraps its content in height, and its background is
        // cleared so the layout's own background shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Opens the system installer only for an existing file whose last dot-separated part is
     * exactly "apk". Pattern.quote is needed because split takes a regex, and a bare "." would
     * match every character. For example, "app-release.apk" splits to ["app-release", "apk"] and
     * passes, while "app.APK" fails because the comparison is case-sensitive. Errors, including
     * FileProvider rejecting a path, are caught and logged.
     */
    public void install_apk(File file) {

        AppUtils.showLog("File", file.getAbsolutePath());
        try {
            if (file.exists()) {
                String[] filename = file.getName().split(Pattern.quote("."));
                if (filename[filename.length - 1].equals("apk")) {
                    Uri downloaded = getFileUri(this, file);
                    AppUtils.showLog("downloaded", downloaded.getPath());
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(downloaded, "application/vnd.android.package-archive");
                    // Lets the installer read the content URI, which it could not open without
                    // this grant.
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(promptInstall);
                }
            } else {
                AppUtils.showLog("Check", "Here");
            }
        } catch (Exception e) {
            AppUtils.showLog("Error " + "Exception :", e.getMessage());

        }
    }

    /**
     * The authority is the package name plus ".provider". It has to equal the authority of a
     * FileProvider declared for the app, or getUriForFile throws.
     */
    public Uri getFileUri(Context context, File download) {
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", download);
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; READ_EXTERNAL_STORAGE is not
     * checked.
     */
    public boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The request code and grant results are not inspected. The method re-checks write permission
     * directly and, if it is granted, reruns getAppData, so the server is queried again and the
     * update dialog reappears instead of the download starting. If permission is denied, nothing
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (verifyStoragePermissions(SettingsActivity.this))
            getAppData();
    }

    /**
     * Download task whose parameters are [0] the APK URL and [1] the APK name. onPreExecute shows
     * a progress dialog on the UI thread, doInBackground streams the file to disk while publishing
     * a percentage, and onPostExecute closes the dialog and hands the file to install_apk.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Shadows the activity's progressDialog, so download progress uses its own horizontal bar
         * rather than the shared loader.
         */
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        /**
         * Set from the second task argument and used only for logging; the saved file is named
         * from the URL.
         */
        String APK_NAME;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SettingsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Number of bytes returned by each read, or -1 at end of stream.
            int count;
            try {
                URL url = new URL(f_url[0]);
                APK_NAME = f_url[1];
                // This connection only supplies the content length; the bytes are read from the
                // separate stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                AppUtils.showLog("logfile1", String.valueOf(lengthOfFile));

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                //Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                //The app's own external directory, which other apps cannot write to
                folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                AppUtils.showLog("logfile2", folder);

                //Create folder if it does not exist
                File directory = new File(folder);

                // Creates the app-specific Downloads folder and any missing parents before the
                // output file is opened inside it.
                if (!directory.exists()) {
                    AppUtils.showLog("logfile3", "directory not exist");
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks, pulled from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                // A long keeps total * 100 from overflowing. With an int, that product would pass
                // 2,147,483,647 once total exceeds about 21.4 MB.
                long total = 0;

                // For example, 5,000,000 bytes read out of 20,000,000 publishes "25", which
                // onProgressUpdate parses back to an int for the bar.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    AppUtils.showLog("Dowoading...", "Progress: " + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Asks the media scanner to index the download directory once the copy has
                // finished.
                MediaScannerConnection.scanFile(SettingsActivity.this, new String[]
                                {String.valueOf(directory)}
                        , new String[]{"image/jpeg"}, null);

            } catch (Exception e) {
                // Any failure (bad URL, I/O, missing second argument) ends here. onPostExecute
                // ignores the returned text and decides by checking whether the file exists on
                // disk.
                e.printStackTrace();
                return "Something went wrong";
            }

            // For a URL ending in /app-release.apk, fileName is "app-release.apk" and the text
            // ends with that name after the app's external Downloads path.
            return "Downloaded at: " + folder + fileName;

        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Rebuilds the same Downloads path that doInBackground used, and calls install_apk only if
         * a file with the URL-derived name is present.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            AppUtils.showLog(TAG, APK_NAME);
            // Display File path after downloading
            AppUtils.customToast(SettingsActivity.this, "Downloaded at: " + folder + fileName);
            String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            AppUtils.showLog("logfile4", path);
            if (new File(path + fileName).exists()) {
                install_apk(new File(path + fileName));
            }else {
                AppUtils.showLog("logfile4", "Apk not found");
            }
        }
    }
}
