/*
 * Shows and submits the user's bank-account verification inside a screen fragment. onResume reads
 * the PAN, Aadhar and bank flags from UserSessionManager to pick which of three cards is visible,
 * and calls getBankDetails to fill the read-only card from the server. The form path runs
 * checkPermission, the permission launcher, selectImage and onActivityResult to put a cropped
 * picture into the preview. The verify button runs valid and then VerifyBank, which posts the form
 * as JSON and, on success, sets the bank flag to 1 and reloads the details. Both network methods
 * share the fragment's Volley queue, progress dialog and session token, and both send the user to
 * login on a 401 or 403 reply.
 */
package com.selnerel.megascores.Fragment;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankFragment extends Fragment {


    ProgressDialog progressDialog;
    Context context;
    String TAG = "BankFragment";


    /**
     * onResume shows at most one of these cards at a time. The exception is a bank flag of 2,
     * where it shows the form and getBankDetails later also reveals the verified card.
     */
    CardView bankNotRequired, bankVerify, bankVerified;
    TextView userNameTV, accountNumberTV, ifscCodeTV, bankNameTV, comment;
    ImageView bankImage, chooseImage;
    EditText userNameET, accountNumberET, ifscCodeET, bankNameET;
    Button verifybank;


    ConnectionDetector cd;
    /**
     * A new queue is built in each onCreateView and stopped in onDestroyView, so its requests
     * belong to one view lifetime.
     */
    RequestQueue requestQueue;
    UserSessionManager session;
    /**
     * Set only by the CropImage branch of onActivityResult, and only once the cropped file exists
     * on disk.
     */
    File ImageFile;


    /**
     * The framework recreates fragments through this no-argument constructor, so any state has to
     * come from arguments or the session rather than from constructor parameters.
     */
    public BankFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank, container, false);

        context = getActivity();
        // context is the host activity. The casts to Activity in onActivityResult and in the
        // logout paths depend on this.
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        // VerifyBank and getBankDetails share this one dialog. Each shows it before queuing a
        // request and dismisses it in both its success and error listeners.
        progressDialog = AppUtils.getProgressDialog(context);

        bankNotRequired = view.findViewById(R.id.bankNotRequired);
        bankVerify = view.findViewById(R.id.bankVerify);
        bankVerified = view.findViewById(R.id.bankVerified);

        userNameTV = view.findViewById(R.id.userNameTV);
        accountNumberTV = view.findViewById(R.id.accountNumberTV);
        ifscCodeTV = view.findViewById(R.id.ifscCodeTV);
        bankNameTV = view.findViewById(R.id.bankNameTV);
        comment = view.findViewById(R.id.comment);

        bankImage = view.findViewById(R.id.bankImage);
        userNameET = view.findViewById(R.id.userNameET);
        accountNumberET = view.findViewById(R.id.accountNumberET);
        ifscCodeET = view.findViewById(R.id.ifscCodeET);
        bankNameET = view.findViewById(R.id.bankNameET);
        chooseImage = view.findViewById(R.id.chooseImage);
        verifybank = view.findViewById(R.id.verifyBank);


        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });

        verifybank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // valid() runs every check before returning, so all bad fields get their error
                // marks in one tap. No request goes out unless all four checks pass.
                if (valid()) {
                    VerifyBank();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the dispatchers of this view's queue. onCreateView builds a fresh queue for the
        // next view.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, a PAN flag of -1 with any bank flag shows only the not-required card and
        // skips the server call. Otherwise all cards start hidden, and the bank flag decides what
        // appears below.
        if (session.getPANVerified() == -1 || session.getAadharVerified() == -1) {
            bankNotRequired.setVisibility(View.VISIBLE);
            bankVerify.setVisibility(View.GONE);
            bankVerified.setVisibility(View.GONE);
        } else {
            bankNotRequired.setVisibility(View.GONE);
            bankVerify.setVisibility(View.GONE);
            bankVerified.setVisibility(View.GONE);

            // A bank flag of -1 shows the empty form and makes no request. A flag of 2 shows the
            // form and still loads the details, and any other value only loads the details.
            // Whenever details are loaded, the verified card appears only after getBankDetails
            // gets a successful reply.
            if (session.getBankVerified() == -1) {
                bankVerify.setVisibility(View.VISIBLE);
            } else {
                if (session.getBankVerified() == 2) {
                    bankVerify.setVisibility(View.VISIBLE);
                }

                getBankDetails();
            }
        }


    }

    /**
     * The array is handed to the permission launcher. Its callback, not this method, decides
     * whether the cropper opens.
     */
    public void checkPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE};

        mMultipleResults.launch(permissions);

    }


    /**
     * Registered in a field initializer so that registration happens during construction, which
     * the Activity Result API requires before the fragment is created. The callback receives a map
     * from each requested permission name to whether it was granted.
     */
    private ActivityResultLauncher<String[]> mMultipleResults = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // The test is only whether the map has entries. An empty map leads to the
                    // toast instead of the cropper.
                    if (!result.isEmpty()) {
                        selectImage();
                    } else {
                        Toast.makeText(context, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    }
                }
            });


    /**
     * Opens the CropImage screen with a fixed 16:9 crop box and guidelines. Because the fragment
     * is passed as the caller, the result comes back to this fragment's onActivityResult under the
     * cropper's request code.
     */
    void selectImage() {
        CropImage.activity()
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setCropMenuCropButtonTitle("Next")
                .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // CROP_IMAGE_ACTIVITY_REQUEST_CODE marks the result of the CropImage activity started in
        // selectImage(). It matches none of the cases below, so only one branch acts on a given
        // result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                // Turns the crop result into a file path. Any exception on the way, including one
                // from a missing result, is caught below and only logged, leaving the preview
                // unchanged.
                String path = result.getUriFilePath(context, true);
                File filePath = new File(path);

                if (filePath.exists()) {
                    AppUtils.showLog(TAG, "File path : " + filePath.getAbsolutePath());
                    // The file is kept in ImageFile and decoded at full size for the preview.
                    // Nothing here resets ImageFile, so a later pick that fails the existence
                    // check keeps the previous file.
                    ImageFile = filePath;
                    Bitmap myBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
                    chooseImage.setImageBitmap(myBitmap);


                } else {
                    AppUtils.customToast(context, "Please select image again...");
                }
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
            }


        }

        // Croperino request codes: 1 = camera, 2 = gallery, 3 = crop
        switch (requestCode) {
            // Each Croperino step acts only on RESULT_OK, so a cancel at any step ends the chain
            // with the preview untouched.
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);
                }

                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery result is first copied into Croperino's temp file. That way the
                    // crop on the next line reads from the same temp file as the camera case.
                    CroperinoFileUtil.newGalleryFile(data, (Activity) context);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), (Activity) context, false, 0, 0, R.color.font_color, R.color.white);

                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The preview is loaded from the temp file path rather than from the returned
                    // Intent.
                    Uri i = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    chooseImage.setImageURI(i);
                }
                break;
        }
    }

    boolean valid() {

        // Starts true and only ever turns false. One failing check is enough to block the request,
        // while the later checks still set or clear their own error marks.
        boolean valid = true;

        if (!AppUtils.isValidName(userNameET.getText().toString())) {
            userNameET.setError("Please enter valid user name");
            valid = false;
        } else {
            userNameET.setError(null);
        }

        if (!AppUtils.isValidName(bankNameET.getText().toString())) {
            bankNameET.setError("Please enter valid bank name");
            valid = false;
        } else {
            bankNameET.setError(null);
        }


        if (!AppUtils.isValidAccountNumber(accountNumberET.getText().toString())) {
            accountNumberET.setError("Please enter valid account number");
            valid = false;
        } else {
            accountNumberET.setError(null);
        }

        if (!AppUtils.isValidIFSC(ifscCodeET.getText().toString())) {
            ifscCodeET.setError("Please enter valid ifsc code");
            valid = false;
        } else {
            ifscCodeET.setError(null);
        }
        return valid;
    }

    /**
     * Posts the form as JSON to the verify-bank endpoint when online. Without a connection it
     * shows the no-internet bar, whose action calls this method again, so a retry restarts from
     * the connectivity check.
     */
    void VerifyBank() {
        if (cd.isConnectingToInternet()) {

            progressDialog.show();

            String url = Constant.base_url + Constant.verifyBank;
            AppUtils.showLog(TAG, "Url : " + url);

            JSONObject object = new JSONObject();
            try {
                // Both accno and confirm_accno take the same account-number text, and both
                // bankname and bankbranch take the bank-name text. type is fixed to saving, and
                // state is sent empty.
                object.put("typename", "bank");
                object.put("accountholder", userNameET.getText().toString());
                object.put("accno", accountNumberET.getText().toString());
                object.put("confirm_accno", accountNumberET.getText().toString());

                object.put("ifsc", ifscCodeET.getText().toString());
                object.put("bankname", bankNameET.getText().toString());
                object.put("bankbranch", bankNameET.getText().toString());
                object.put("type", "saving");
                object.put("state", "");


                AppUtils.showLog(TAG, object.toString());
            } catch (JSONException e) {
                // Any JSONException is rethrown unchecked, so no request is queued in that case.
                throw new RuntimeException(e);
            }


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response.toString());

                    try {
                        // This endpoint's reply is read through the boolean status key, while
                        // getBankDetails reads success. A missing key throws a JSONException and
                        // lands in the retry branch below.
                        if (response.getBoolean("status")) {
                            AppUtils.showSuccess(context, response.getString("message"));
                            // The flag is set to 1 before the reload, so the next onResume takes
                            // the details-only path instead of showing the form again.
                            session.setBankVerified(1);
                            bankVerify.setVisibility(View.GONE);
                            getBankDetails();
                        } else {
                            AppUtils.showError(context, response.getString("message"));
                        }

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                VerifyBank();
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
                    // networkResponse is null for failures that got no HTTP reply, such as
                    // timeouts, so a status code is logged only when a reply arrived.
                    if (error.networkResponse != null) {
                        AppUtils.showLog(TAG, "Error code : " + error.networkResponse.statusCode);
                    }

                    // A 401 or 403 ends the session: the body's message is shown, the session is
                    // cleared and the login screen replaces the task. A 401 or 403 without body
                    // data, or with a body that is not JSON carrying a message, is only logged,
                    // and no retry is offered.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);

                                JSONObject object = new JSONObject(body);
                                AppUtils.customToast(context, object.getString("message"));

                                session.LogOut();
                                // finishAffinity closes this activity and those below it in the
                                // task, so pressing back cannot return to screens that relied on
                                // the cleared session.
                                startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finishAffinity();

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        // Every other failure, including one with no reply at all, offers a retry
                        // that reruns VerifyBank from its connectivity check.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerifyBank();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", session.getUserAuth());

                    // Only the header names reach the log, not the token value.
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }
            };


            // Caching is off, so every call goes to the server. The retry policy passes 0 as the
            // initial timeout in milliseconds, along with Volley's default retry count and backoff
            // multiplier.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(request);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    VerifyBank();
                }
            });
        }


    }

    /**
     * Reads the whole file at src into an array sized from File.length cast to int. It makes a
     * single read call, so the array holds whatever that call filled. On a missing file or a read
     * error the stack trace is printed and the array, zero-filled where unread, is still returned.
     */
    public byte[] convertToByte(String src) {
        File file = new File(src);
        byte[] bytes = new byte[(int) file.length()];
        try {
            new FileInputStream(file).read(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;

    }

    /**
     * Loads the saved bank record with an authorized GET and writes it into the read-only card. It
     * is called from onResume and after a successful VerifyBank, and again from its own retry and
     * no-internet actions.
     */
    void getBankDetails() {
        if (cd.isConnectingToInternet()) {

            progressDialog.show();

            String url = Constant.base_url + Constant.viewBank;

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response);

                    try {
                        JSONObject object = new JSONObject(response);
                        // This endpoint signals success through the success key. Each of the four
                        // fields must be present, or getString throws and the whole reply falls
                        // into the retry branch before the card is shown.
                        if (object.getBoolean("success")) {
                            JSONObject details = object.getJSONObject("data");

                            userNameTV.setText(details.getString("accountholdername"));
                            accountNumberTV.setText(details.getString("accno"));
                            ifscCodeTV.setText(details.getString("ifsc"));
                            bankNameTV.setText(details.getString("bankname"));

                            // A reply without a comment key hides the comment view; with the key
                            // present, its text is shown.
                            if (details.has("comment") && details.getString("comment") != null) {
                                comment.setText(details.getString("comment"));
                            } else {
                                comment.setVisibility(View.GONE);
                            }
                            // The verified card is shown only after every field has been set, so a
                            // parse failure partway through leaves it hidden.
                            bankVerified.setVisibility(View.VISIBLE);
                        } else {
                            AppUtils.showError(context, object.getString("message"));
                        }

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBankDetails();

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

                    // Follows the same session-ending rule as VerifyBank. A 401 or 403 with a JSON
                    // body shows its message, logs out and restarts at login, while other failures
                    // offer a retry of this request.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);

                                JSONObject object = new JSONObject(body);
                                AppUtils.customToast(context, object.getString("message"));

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
                                getBankDetails();
                            }
                        });
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Authorization", session.getUserAuth());

                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }
            };

            // Caching is off here too, so a reload after verification always fetches the server's
            // current record rather than a stored copy.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(request);
        } else {
            // When offline, the no-internet bar's action reruns this method, which checks
            // connectivity again before sending.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getBankDetails();

                }
            });
        }

    }

}
