/*
 * Runs the Aadhaar verification screen, deciding in onResume which of three cards to show from the
 * session's mobile, email and Aadhaar states. The form collects a name, an Aadhaar number and a
 * birth date from a date picker, plus front and back images. An image tap sets fileType, requests
 * permissions, then opens a 16:9 cropper whose result onActivityResult puts in the matching slot.
 * VerifyAadhar posts the form as JSON and opens OTPActivity when the server returns a reference
 * id, while getAadharDetails fetches the stored record and fills the verified card. Both requests
 * send the session's authorization header, log out on a 401 or 403 whose body parses, and
 * otherwise offer a retry.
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
import com.selnerel.megascores.Activity.OTPActivity;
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

public class AadharFragment extends Fragment {
    Context context;
    CardView aadharNotRequired, aadharVerify, aadharVerified;
    TextView dobTV, aadharNumberTV, comment;
    EditText userNameET, aadharNumberET;
    TextView dobET,userNameTV;
    ImageView frontImage, backImage, frontImageChoose, backImageChoose;
    ConnectionDetector cd;
    /**
     * Shown when a request starts and dismissed first thing in both the response and the error
     * callbacks.
     */
    ProgressDialog progressDialog;
    UserSessionManager session;
    RequestQueue requestQueue;
    Button verifyAadhar;
    /**
     * Assigned in onActivityResult when a CropImage result file exists, front or back according to
     * fileType.
     */
    File frontImageFile, backImageFile;
    String TAG = "AadharFragment";
    /**
     * 0 before any image tap, 1 after the front chooser, 2 after the back one; onActivityResult
     * treats every value other than 1 as the back image.
     */
    int fileType = 0;

    public AadharFragment() {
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
        View view = inflater.inflate(R.layout.fragment_aadhar, container, false);

        // context is first set here, so pickDate, the permission callback and the request
        // callbacks all rely on onCreateView having run.
        requestQueue = Volley.newRequestQueue(context = getActivity());
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        aadharNotRequired = view.findViewById(R.id.aadharNotRequired);
        aadharVerify = view.findViewById(R.id.aadharVerify);
        aadharVerified = view.findViewById(R.id.aadharVerified);

        userNameTV = view.findViewById(R.id.userNameTV);
        aadharNumberTV = view.findViewById(R.id.aadharNumberTV);
        dobTV = view.findViewById(R.id.dobTV);

        comment = view.findViewById(R.id.comment);

        frontImage = view.findViewById(R.id.frontImage);
        backImage = view.findViewById(R.id.backImage);

        userNameET = view.findViewById(R.id.userNameET);
        aadharNumberET = view.findViewById(R.id.aadharNumberET);
        dobET = view.findViewById(R.id.dobET);
        frontImageChoose = view.findViewById(R.id.frontImageChoose);
        backImageChoose = view.findViewById(R.id.backImageChoose);
        verifyAadhar = view.findViewById(R.id.verifyAadhar);

        ///region----------------------Listener----------------------

        dobET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(dobET);
            }
        });

        frontImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileType must be set before the permission request, because the crop result
                // arrives later with nothing else telling which side it belongs to.
                fileType = 1;
                checkPermission();
            }
        });

        backImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileType = 2;
                checkPermission();
            }
        });

        verifyAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (valid()) {
                    VerifyAadhar();
                }
            }
        });
        ///endregion

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue this view created; the next onCreateView builds a fresh one.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Aadhaar verification is offered only after both mobile and email are verified; otherwise
        // only the not-required card shows.
        if (session.getMobileVerified() && session.getEmailVerified()) {
            // All three cards are hidden first so the state from an earlier resume doesn't linger.
            aadharNotRequired.setVisibility(View.GONE);
            aadharVerify.setVisibility(View.GONE);
            aadharVerified.setVisibility(View.GONE);
            // Status -1 shows the empty form with no network call. Status 2 shows the form and
            // also fetches the stored record, so the verified card can appear beside it; any other
            // status only fetches. Because this runs on every resume, returning from OTPActivity
            // rereads the session state.
            if (session.getAadharVerified() == -1) {
                aadharVerify.setVisibility(View.VISIBLE);
            } else {
                if (session.getAadharVerified() == 2) {
                    aadharVerify.setVisibility(View.VISIBLE);
                }
                getAadharDetails();
            }
        } else {
            aadharNotRequired.setVisibility(View.VISIBLE);
            aadharVerify.setVisibility(View.GONE);
            aadharVerified.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the picked date into the given view as year-month-day without zero padding.
     * monthOfYear is zero-based, so monthOfYear 2 and day 7 print as 3 and 7.
     */
    public void pickDate(TextView editText) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set day of month , month and year value in the edit text
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                editText.setText(date);
            }
        }, mYear, mMonth, mDay);

        // The latest selectable date lies 5.681E11 ms before now; the subtraction is done in
        // double and cast back to long.
        dpd.getDatePicker().setMaxDate((long) (System.currentTimeMillis() - 5.681E11));
        dpd.setTitle("Select Birth Date");
        dpd.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        dpd.show();
    }

    /**
     * Requests every listed permission in one launch; the callback on mMultipleResults, not this
     * method, continues to image selection.
     */
    public void checkPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };
        mMultipleResults.launch(permissions);
    }

    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment is created; it is launched only later, from checkPermission.
     */
    private ActivityResultLauncher<String[]> mMultipleResults = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // Any non-empty result map opens the cropper; the fileType set by the tapped
                    // listener carries through to onActivityResult.
                    if (!result.isEmpty()) {
                        selectImage();
                    } else {
                        Toast.makeText(context, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    void selectImage() {
        // Starting with the fragment makes the crop result come back to this fragment's
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setCropMenuCropButtonTitle("Next")
                .start(getContext(), AadharFragment.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            try {
                // Passing true asks for a uniquely named output file, so picking again doesn't
                // reuse the previous file name.
                String path = result.getUriFilePath(context, true);
                AppUtils.showLog(TAG, "File type : " + fileType);
                File imgFile = new File(path);

                // When the file is missing the user is asked to pick again, and neither image slot
                // changes.
                if (imgFile.exists()) {
                    AppUtils.showLog(TAG, "File path : " + imgFile.getAbsolutePath());
                    if (fileType == 1) {
                        frontImageFile = imgFile;
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        frontImageChoose.setImageBitmap(myBitmap);
                    } else {
                        backImageFile = imgFile;
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        backImageChoose.setImageBitmap(myBitmap);
                    }
                } else {
                    AppUtils.customToast(context, "Please select image again...");
                }
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
            }
        }

        // Croperino request codes: 1 take photo, 2 pick file, 3 crop photo
        switch (requestCode) {
            // These cases run after the CropImage block and react only to Croperino's own request
            // codes.
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to Croperino's temp file, which is cropped in place; its
                    // result comes back as case 3.
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;

            case 2:

                if (resultCode == Activity.RESULT_OK) {
                    // Prepares the temp file from the picked gallery data, so the crop below reads
                    // the same file as case 1.
                    CroperinoFileUtil.newGalleryFile(data, (Activity) context);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;

            case 3:

                if (resultCode == Activity.RESULT_OK) {

                    // Only the preview changes here; the cropped temp file is shown in the slot
                    // that fileType names.
                    Uri i = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    AppUtils.showLog(TAG, "File type 1 -: " + fileType);
                    if (fileType == 1) {
                        frontImageChoose.setImageURI(i);
                    } else {
                        backImageChoose.setImageURI(i);
                    }
                }
                break;
        }
    }

    /**
     * Runs every check without stopping at the first failure, so each bad field shows its error at
     * once. The name result seeds valid and later checks can only clear it: a good name, a bad
     * number and a picked date give true, then false, so false is returned.
     */
    boolean valid() {
        boolean valid = false;
        if (!AppUtils.isValidName(userNameET.getText().toString())) {
            userNameET.setError("Please enter valid user name");
            valid = false;
        } else {
            userNameET.setError(null);
            valid = true;
        }

        if (!AppUtils.isValidAadhaarNumber(aadharNumberET.getText().toString())) {
            aadharNumberET.setError("Please enter valid aadhar number");
            valid = false;
        } else {
            aadharNumberET.setError(null);
        }

        // dobET gets its text only from the picker, so empty text means no date was chosen.
        if (dobET.getText().toString().equals("")) {
            dobET.setError("Please select your DOB");
            valid = false;
        } else {
            dobET.setError(null);
        }

        return valid;
    }

    /**
     * Every retry path, whether a parse failure, a network error or the offline action, calls this
     * method again, which rereads the current form fields.
     */
    void VerifyAadhar() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.verifyAadhar;
            AppUtils.showLog(TAG, "Url : " + url);

            // Field texts are sent as typed, the date in the picker's year-month-day form,
            // together with a fixed typename.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("aadharname", userNameET.getText().toString());
                jsonObject.put("aadharnumber", aadharNumberET.getText().toString());
                jsonObject.put("aadhar_dob", dobET.getText().toString());
                jsonObject.put("typename", "aadharcard");
                AppUtils.showLog(TAG, jsonObject.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response.toString());
                    try {
                        // The success flag here is status, while getAadharDetails reads success; a
                        // missing key throws and leads to the retry dialog.
                        if (response.getBoolean("status")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            // Without ref_id no OTP screen opens; in both cases data.message is
                            // passed to showError next, so a success also raises that message.
                            if (jsonObject.has("ref_id")) {
                                // The extras carry the server's reference id and the number typed
                                // here; nothing waits for a result, and onResume rereads the
                                // session on return.
                                context.startActivity(new Intent(context, OTPActivity.class)
                                        .putExtra("from", "aadhaar_verify")
                                        .putExtra("ref_id", jsonObject.getString("ref_id"))
                                        .putExtra("aadharnumber", aadharNumberET.getText().toString())
                                );
                            }
                            AppUtils.showError(context, jsonObject.getString("message"));
                        } else {
                            AppUtils.showError(context, response.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        // A body of unexpected shape, such as one missing data or message, ends
                        // here and offers to send again.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VerifyAadhar();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());
                    if (error.networkResponse != null) {
                        AppUtils.showLog(TAG, "Error code : " + error.networkResponse.statusCode);
                    }
                    // A 401 or 403 whose body parses as JSON with a message shows it, clears the
                    // session and restarts at LoginActivity, and finishAffinity closes this task's
                    // activities. If the body is absent, can't be decoded or doesn't parse, it is
                    // only logged and the user stays here.
                    if (error.networkResponse != null && ((error.networkResponse.statusCode == 401) || (error.networkResponse.statusCode == 403))) {
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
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
                        // Other failures, including those with no HTTP response such as a timeout
                        // or a lost connection, offer a retry.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VerifyAadhar();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built per request, so a token changed in the session is used on
                    // the next call; only header names reach the log.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", params.keySet().toString());
                    return params;
                }
            };
            jsonObjectRequest.setShouldCache(false);
            // Initial timeout is 0 ms with the default retry count and backoff multiplier; with
            // the HurlStack that Volley.newRequestQueue uses, the 0 reaches URLConnection, where
            // zero means no time limit.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    VerifyAadhar();
                }
            });
        }
    }

    /**
     * Returns the file's bytes. A null path throws NullPointerException from the File constructor,
     * which is not caught.
     */
    public byte[] convertToByte(String picturepath) {
        File imagefile = new File(picturepath);
        // length() is 0 for a missing file; the FileInputStream constructor then throws
        // FileNotFoundException, which is printed, and an empty array is returned.
        byte[] bytArray = new byte[(int) imagefile.length()];

        try {
            new FileInputStream(imagefile).read(bytArray);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytArray;
    }

    /**
     * Fetches the stored record with a GET; onResume calls it for any Aadhaar status other than
     * -1, and a successful fetch fills the verified card and makes it visible.
     */
    void getAadharDetails() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.viewAadhar;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A false flag shows the server's message and keeps the verified card
                        // hidden.
                        if (jsonObject.getBoolean("success")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            userNameTV.setText(jsonObject.getString("aadharname"));
                            aadharNumberTV.setText(jsonObject.getString("aadharnumber"));
                            // The response key is aadhardob, unlike aadhar_dob in the verify
                            // request; without it dobTV keeps whatever text it had.
                            if(jsonObject.has("aadhardob")) {
                                dobTV.setText(jsonObject.getString("aadhardob"));
                            }

                            // Without the key, the comment view is hidden, and nothing in this
                            // method makes it visible again for later fetches in the same view.
                            if (jsonObject.has("comment") && jsonObject.getString("comment") != null) {
                                comment.setText(jsonObject.getString("comment"));
                            } else {
                                comment.setVisibility(View.GONE);
                            }

                            aadharVerified.setVisibility(View.VISIBLE);
                        } else {
                            AppUtils.showError(context, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getAadharDetails();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());
                    // Same 401/403 handling as in VerifyAadhar: log out and go to LoginActivity
                    // when the body parses, otherwise only log.
                    if (error.networkResponse != null && ((error.networkResponse.statusCode == 401) || (error.networkResponse.statusCode == 403))) {
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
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
                        // Anything else offers a retry that runs the fetch again.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getAadharDetails();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", params.keySet().toString());
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            // Same zero initial timeout and default retry settings as the verify request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getAadharDetails();
                }
            });
        }
    }
}
