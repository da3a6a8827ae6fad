/*
 * Lets a user whose mobile and email are verified submit PAN details for checking, then shows the
 * stored PAN record. onResume chooses which of three cards to show from session flags and may call
 * getPANDetails. The verify button runs valid() and then VerifyPan, which POSTs the form as JSON
 * and, on success, marks the session and reloads the details. The image path runs from
 * checkPermission through the permission launcher to selectImage, and then back into
 * onActivityResult, which keeps the cropped file and previews it. Both network calls share one
 * Volley queue and one progress dialog, send the session token as Authorization, and log the user
 * out to LoginActivity on a 401 or 403 that carries a readable message.
 */
package com.selnerel.megascores.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PANCardFragment extends Fragment {
    String TAG = "PANCardFragment";
    Context context;
    ConnectionDetector connectionDetector;
    RequestQueue requestQueue;
    UserSessionManager session;
    ProgressDialog progressDialog;

    /**
     * These three state cards are switched between VISIBLE and GONE by onResume and by the network
     * callbacks.
     */
    CardView panNotRequired, panVerify, panVerified;
    TextView userNameTV, panNumberTV, dobTV, comment;

    EditText userNameET, panNumberET;
    TextView dobET;
    Button verifyPAN;

    ImageView chooseImage, panImage;
    /**
     * Holds the last cropped file that was found on disk in onActivityResult. It stays null until
     * a crop succeeds.
     */
    File ImageFile;


    public PANCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_p_a_n_card, container, false);

        // The host activity serves as context and is later cast to Activity for finishAffinity and
        // for the cropper. The queue, session, detector and dialog are rebuilt on every view
        // creation.
        context = getActivity();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        connectionDetector = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        panNotRequired = view.findViewById(R.id.panNotRequired);
        panVerify = view.findViewById(R.id.panVerify);
        panVerified = view.findViewById(R.id.panVerified);

        userNameTV = view.findViewById(R.id.userNameTV);
        panNumberTV = view.findViewById(R.id.panNumberTV);
        dobTV = view.findViewById(R.id.dobTV);
        comment = view.findViewById(R.id.comment);

        panImage = view.findViewById(R.id.panImage);

        userNameET = view.findViewById(R.id.userNameET);
        panNumberET = view.findViewById(R.id.panNumberET);
        dobET = view.findViewById(R.id.dobET);
        chooseImage = view.findViewById(R.id.chooseImage);
        verifyPAN = view.findViewById(R.id.verifyPAN);

        // dobET is a TextView, so the birth date can only be entered through the picker and its
        // fixed text format.
        dobET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(dobET);
            }
        });

        // Picking an image first goes through the permission launcher. The cropper opens only from
        // that launcher's callback.
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        verifyPAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid() runs before any request, so a form with an error never reaches the
                // network.
                if (valid()) {
                    VerifyPan();
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue built in onCreateView so that no further requests are dispatched for
        // this view. A new queue is created if the view is recreated.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both session flags must be true before any PAN card is shown. Otherwise only the "not
        // required" card is visible. All three cards are hidden first so that each branch starts
        // from a known state.
        if (session.getMobileVerified() && session.getEmailVerified()) {
            panNotRequired.setVisibility(View.GONE);
            panVerify.setVisibility(View.GONE);
            panVerified.setVisibility(View.GONE);
            // With -1 only the verify form is shown and nothing is fetched.
            if (session.getPANVerified()==-1 ){
                panVerify.setVisibility(View.VISIBLE);
            } else {
                // With 2 the form is shown and the details are also fetched, so the form and the
                // verified card can appear together. Any other value only fetches the details, and
                // the verified card appears when that fetch succeeds.
                if (session.getPANVerified()==2) {
                    panVerify.setVisibility(View.VISIBLE);
                }
                getPANDetails();
            }
        } else {
            panNotRequired.setVisibility(View.VISIBLE);
            panVerify.setVisibility(View.GONE);
            panVerified.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a date picker that starts on today's date and writes the chosen date into the given
     * view as year-month-day text.
     */
    public void pickDate(final TextView date) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, hence the +1. No zero padding is added, so 7
                // March 2000 becomes "2000-3-7", and that exact string is sent as dob by
                // VerifyPan.
                String selected_date = year + "-" + (month + 1) + "-" + day;
                date.setText(selected_date);
            }
        }, year, month, day);
        // Latest selectable birth date lies about 18 years back
        datePickerDialog.getDatePicker().setMaxDate((long) (System.currentTimeMillis() - 5.681E11));
        datePickerDialog.setTitle("Select Birth Date");
        datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        datePickerDialog.show();
    }

    public void checkPermission() {
        // Asks for all five permissions in one request. The answer arrives as a map in the
        // mMultipleResults callback.
        mMultipleResults.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE});
    }

    void selectImage() {
        // Starts the crop screen with a 16:9 frame. Passing this fragment routes the result back
        // to this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setScaleType(CropImageView.ScaleType.FIT_CENTER).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(16, 9).setCropMenuCropButtonTitle("Next").start(getContext(), PANCardFragment.this);
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Launching the launcher later from a click is
     * allowed.
     */
    private ActivityResultLauncher<String[]> mMultipleResults = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> isGranted) {
            // The map has one entry per requested permission. A non-empty map opens the cropper,
            // and only an empty map shows the toast.
            if (!isGranted.isEmpty()) {
                selectImage();
            } else {
                Toast.makeText(context, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                // Any exception while resolving the crop result, such as a null result, is only
                // logged, and ImageFile keeps its previous value.
                String filePath = result.getUriFilePath(context, true);
                File file = new File(filePath);
                if (file.exists()) {
                    AppUtils.showLog(TAG, "File path : " + file.getAbsolutePath());
                    // The file is kept and shown as a decoded bitmap only if it exists. A missing
                    // file asks the user to pick again.
                    ImageFile = file;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    chooseImage.setImageBitmap(bitmap);
                } else {
                    AppUtils.customToast(context, "Please select image again...");
                }
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
            }
        }

        // These codes are checked separately from the crop block above. Codes 1 and 2 both start
        // Croperino's crop on its temp file, and 2 first copies the gallery pick from data into
        // that temp file. Code 3 previews the temp file without setting ImageFile.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    CroperinoFileUtil.newGalleryFile(data, (Activity) context);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {

                    Uri resultUri = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    chooseImage.setImageURI(resultUri);
                }
                break;
        }
    }

    /**
     * Every check runs even after an earlier one fails, so all invalid fields show their errors
     * together. The result is true only when all three pass.
     */
    boolean valid() {
        boolean valid = true;

        if (!AppUtils.isValidName(userNameET.getText().toString())) {
            userNameET.setError("Please enter valid user name");
            valid = false;
        } else {
            userNameET.setError(null);
        }

        if (!AppUtils.isValidPAN(panNumberET.getText().toString())) {
            panNumberET.setError("Please enter valid pan number");
            valid = false;
        } else {
            panNumberET.setError(null);
        }

        // Only emptiness is checked here because the picker alone sets the text and its format.
        if (dobET.getText().toString().equals("")) {
            dobET.setError("Please select your DOB");
            valid = false;
        } else {
            dobET.setError(null);
        }

        return valid;
    }

    /**
     * Sends the name, PAN number and DOB as a JSON POST. Every failure path offers an action that
     * calls this method again, which resends the current field contents.
     */
    void VerifyPan() {
        if (connectionDetector.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.verifyPan;
            AppUtils.showLog(TAG, "Url : " + url);

            JSONObject params = new JSONObject();
            try {
                params.put("panname", userNameET.getText().toString());
                params.put("pannumber", panNumberET.getText().toString());
                params.put("dob", dobET.getText().toString());
                params.put("typename", "pancard");
                AppUtils.showLog(TAG, params.toString());
            } catch (JSONException e) {
                // The keys and values are plain strings, and any JSONException is rethrown
                // unchecked instead of being reported to the user.
                throw new RuntimeException(e);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response.toString());
                    try {
                        // Setting the flag to 1 makes the next onResume skip the form and only
                        // fetch details. Hiding the form and calling getPANDetails shows the
                        // verified card at once.
                        if (response.getBoolean("status")) {
                            AppUtils.showSuccess(context, response.getString("message"));
                            session.setPANVerified(1);
                            panVerify.setVisibility(View.GONE);
                            getPANDetails();
                        } else {
                            // A false status leaves the form visible with its input, so the user
                            // can correct it and submit again.
                            AppUtils.showError(context, response.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerifyPan();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();

                    AppUtils.showLog(TAG, volleyError.toString());
                    AppUtils.showLog(TAG, volleyError.getMessage());

                    // Timeouts and connection failures carry no network response
                    if (volleyError.networkResponse == null) {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerifyPan();
                            }
                        });
                        return;
                    }

                    AppUtils.showLog(TAG, "Error code : " + volleyError.networkResponse.statusCode);

                    // Only 401 and 403 end the session. Every other status, for example 500, falls
                    // to the retry branch below.
                    if (volleyError.networkResponse.statusCode == 401 || volleyError.networkResponse.statusCode == 403) {
                        // Logout and redirect happen only when a body is present and parses as
                        // JSON with a message. Otherwise the error is only logged, and the user
                        // stays on this screen with no retry.
                        if (volleyError.networkResponse.data != null) {
                            try {
                                String body = new String(volleyError.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject jsonObject = new JSONObject(body);
                                AppUtils.customToast(context, jsonObject.getString("message"));
                                session.LogOut();
                                // finishAffinity closes this activity and those below it with the
                                // same affinity, so Back cannot return to the logged-in screens.
                                startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerifyPan();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("Authorization", session.getUserAuth());
                    map.put("Accept", "application/json");

                    return map;
                }
            };

            jsonObjectRequest.setShouldCache(false);
            // Uses an initial timeout of 0 ms with Volley's default retry count and backoff
            // multiplier. setShouldCache(false) keeps the response out of Volley's cache.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } else {
            // When offline no request is made. The Flashbar action calls this method again when
            // tapped.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    VerifyPan();
                }
            });
        }
    }

    /**
     * Sizes the buffer from the file's reported length and fills it with a single read call. If
     * opening or reading throws, the exception is printed and the buffer is returned as it stands.
     */
    public byte[] convertToByte(String filePath) {
        File file = new File(filePath);
        byte[] fileBytes = new byte[(int) file.length()];
        try {
            new FileInputStream(file).read(fileBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileBytes;
    }


    /**
     * Fetches the stored PAN record with the same headers, retry policy and 401/403 handling as
     * VerifyPan. On success it fills the verified card and makes it visible.
     */
    void getPANDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.viewPAN;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This reply is checked under "success", while the verify reply uses
                        // "status".
                        if (jsonObject.getBoolean("success")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            userNameTV.setText(dataObj.getString("panname"));
                            panNumberTV.setText(dataObj.getString("pannumber"));
                            dobTV.setText(dataObj.getString("pandob"));
                            // The comment text is shown when the key is present. When the key is
                            // absent the comment view is hidden.
                            if (dataObj.has("comment") && dataObj.getString("comment") != null) {
                                comment.setText(dataObj.getString("comment"));
                            } else {
                                comment.setVisibility(View.GONE);
                            }
                            // The verified card becomes visible only here, after the fields are
                            // filled. A failed or rejected fetch leaves it hidden.
                            panVerified.setVisibility(View.VISIBLE);
                        } else {
                            AppUtils.showError(context, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPANDetails();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();

                    AppUtils.showLog(TAG, volleyError.toString());
                    AppUtils.showLog(TAG, volleyError.getMessage());

                    // The null check is part of this condition, so timeouts and connection
                    // failures go to the retry branch instead of the logout path.
                    if (volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 401 || volleyError.networkResponse.statusCode == 403)) {
                        if (volleyError.networkResponse.data != null) {
                            try {
                                String body = new String(volleyError.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject jsonObject = new JSONObject(body);
                                AppUtils.customToast(context, jsonObject.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPANDetails();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("Authorization", session.getUserAuth());
                    map.put("Accept", "application/json");

                    return map;
                }
            };

            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getPANDetails();
                }
            });
        }
    }
}
