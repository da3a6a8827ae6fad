/*
 * Lets the signed-in user edit their profile and profile picture. On create, the form is filled
 * from UserSessionManager. Submitting runs valid() and then EditProfile(), which posts the form
 * fields and, on success, writes those same form values back into the session. Tapping the edit
 * icon goes through checkPermission(), the launcher callback and selectImage() to an oval cropper;
 * onActivityResult() previews the cropped file and calls UploadImage() at once, which posts the
 * file as multipart and stores the returned image URL. The fields gender, state_name and ImageFile
 * are set by listeners and callbacks and read later, when each request builds its body.
 */
package com.selnerel.megascores.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.selnerel.megascores.Adapter.SpinnerAdapter;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.selnerel.megascores.Utils.VolleyMultipartRequest;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoFileUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class EditProfileActivity extends BaseActivity {
    ConnectionDetector cd;
    RequestQueue requestQueue;
    /**
     * One progress dialog is shared by both requests: each request shows it before queuing, and
     * both its success and error listeners dismiss it.
     */
    ProgressDialog progressDialog;
    UserSessionManager session;
    EditText teamName,userName,email,mobile,pincode,city,address;
    TextView dob;
    Button btnSubmit;
    Spinner state;
    RadioGroup genderRB;
    RadioButton maleRB,femaleRB;
    /**
     * Stays empty until a radio button is checked, either by the user or by restoring the saved
     * gender in onCreate; it is sent as is in the edit request.
     */
    String gender = "";
    /**
     * An empty value means no real state is chosen (spinner index 0). valid() refuses to submit in
     * that case.
     */
    String state_name="";
    ImageView editImage;
    CircleImageView userImage_profile;
    /**
     * The last cropped image file. getByteData() reads it when the upload request is built, so it
     * must be set before UploadImage() runs.
     */
    File  ImageFile;
    /**
     * Log tag, the runtime simple class name, used by every AppUtils.showLog call here.
     */
    String TAG=getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        // These helpers are created before any listener is attached, because the click, retry and
        // upload paths all use them.
        cd=new ConnectionDetector(EditProfileActivity.this);
        requestQueue = Volley.newRequestQueue(EditProfileActivity.this);
        progressDialog= AppUtils.getProgressDialog(EditProfileActivity.this);
        session=new UserSessionManager(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("Edit Profile");
        userImage_profile=findViewById(R.id.userImage_profile);
        editImage=findViewById(R.id.editImage);
        // The image edit icon starts the permission request; the cropper opens only from that
        // permission callback.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });

        // The spinner and its selection listener share this array, so a position maps straight to
        // a state name; position 0 is treated as "no state".
        final String[] StateAr = getResources().getStringArray(R.array.india_states);
        state=findViewById(R.id.state);
        state.setAdapter(new SpinnerAdapter(EditProfileActivity.this,StateAr));
        teamName=findViewById(R.id.teamName);
        userName=findViewById(R.id.userName);
        email=findViewById(R.id.email);
        mobile=findViewById(R.id.mobile);
        dob=findViewById(R.id.dob);
        pincode=findViewById(R.id.pincode);
        address=findViewById(R.id.address);
        city=findViewById(R.id.city);
        genderRB=findViewById(R.id.genderRB);
        maleRB=findViewById(R.id.maleRB);
        femaleRB=findViewById(R.id.femaleRB);

        // Registered before the saved gender is restored below, so that the programmatic
        // setChecked also fills the gender field; if this order were swapped, an unchanged profile
        // would send an empty gender.
        genderRB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (maleRB.isChecked()){
                    gender="male";
                }else if (femaleRB.isChecked()){
                    gender="female";
                }
            }
        });
        // Tapping the DOB text opens a date picker that writes the chosen date back into this same
        // view.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickDate(dob);
            }
        });

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 clears state_name, so picking the first entry counts as no selection.
                if (i!=0) {
                    state_name=StateAr[i];
                }else {
                    state_name="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit=findViewById(R.id.btnSubmit);


        // Fills the form from the values cached in the session. This is what the user sees before
        // any edit, and it is also what gets resent if they change nothing.
        teamName.setText(session.getTeamName());
        userName.setText(session.getUserName());
        email.setText(session.getEmailAddress());
        mobile.setText(session.getMobileNumber());
        dob.setText(session.getDOB());
        pincode.setText(session.getPinCode());
        address.setText(session.getAddress());
        city.setText(session.getCity());
        // Picasso is only asked to load a non-empty stored URL; otherwise the layout's default
        // image stays.
        if (!session.getUserImage().equals("")){
            Picasso.get().load(session.getUserImage()).into(userImage_profile);
        }

        // The match ignores case, so "Male" or "MALE" also checks the male button. Any other
        // stored value leaves both buttons unchecked and gender empty.
        if (session.getGender().equalsIgnoreCase("male")){
            maleRB.setChecked(true);
        }else if (session.getGender().equalsIgnoreCase("female")){
            femaleRB.setChecked(true);
        }

        // The loop does not break, so if the saved state matched more than one entry, the last one
        // would win. setSelection fires the item listener, which fills state_name.
        for (int i=0;i<StateAr.length;i++){
            if (StateAr[i].equalsIgnoreCase(session.getState())){
                state.setSelection(i);

            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only sent when every check in valid() passes.
                if (valid()){
                    EditProfile();
                }
            }
        });

        // The team name can be changed only once: the field stays editable until the session
        // records an edit, and getParams sends "team" only while that flag is false.
        teamName.setEnabled(!session.isTeamNameEdited());
    }

    /**
     * Shows a date picker that opens on today and is capped about eighteen years back. The chosen
     * date is written into the given TextView, which is what valid() and the request read.
     */
    public void pickDate(TextView dob) {
        Calendar myCalendar;
        myCalendar = Calendar.getInstance();
        int mYear = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepicker = new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so the code adds one. For example, 5 March
                // 2000 arrives as month 2 and is written as "3/5/2000", with no zero padding.
                String selectedDate = (month + 1) + "/" + dayOfMonth + "/" + year;
                dob.setText(selectedDate);
            }
        }, mYear, mMonth, mDay);


        // latest selectable birth date lies about 18 years back
        datepicker.getDatePicker().setMaxDate((long)  (System.currentTimeMillis() - 5.681e+11));

        // The cap set above works out as 5.681e11 ms ÷ about 3.156e10 ms per year ≈ 18.0 years.
        datepicker.setTitle("Select Birth Date");
        datepicker.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);


        datepicker.show();
    }

     /**
      * Checks every field in turn without stopping at the first failure, so all bad fields show
      * their errors together; each passing field has its error cleared. Returns false if any check
      * fails.
      */
     boolean valid(){
        boolean valid=true;

        if (!AppUtils.isValidTeamName(teamName.getText().toString())){
            teamName.setError("Please enter valid team name");
            valid=false;
        }else {
            teamName.setError(null);
        }
        if (!AppUtils.isValidName(userName.getText().toString())){
            userName.setError("Please enter valid name");
            valid=false;
        }else {
            userName.setError(null);
        }
         if (!AppUtils.isValidName(city.getText().toString())){
             city.setError("Please enter valid city");
             valid=false;
         }else {
             city.setError(null);
         }

        // Email is optional: an empty box clears the error and passes. Only a non-empty value is
        // checked for format.
        if (!email.getText().toString().equals("")) {
            if (!AppUtils.isValidEmail(email.getText().toString())) {
                email.setError("Please enter valid email");
                valid = false;
            } else {
                email.setError(null);
            }
        }else {
            email.setError(null);
        }

        // Mobile follows the same rule as email: empty passes, and only non-empty text is checked.
        if (!mobile.getText().toString().equals("")) {
            if (!AppUtils.isValidNumber(mobile.getText().toString())) {
                mobile.setError("Please enter valid mobile number");
                valid = false;
            } else {
                mobile.setError(null);
            }
        }else {
            mobile.setError(null);
        }

        // Pincode is always required to pass isValidPincode, including when it is empty.
        if (!AppUtils.isValidPincode(pincode.getText().toString())) {
            pincode.setError("Please enter valid pincode");
            valid = false;
        }else {
            pincode.setError(null);
        }


        if (dob.getText().toString().equals("")){
            dob.setError("Please select your DOB");
            valid=false;
        }else {
            dob.setError(null);
        }

       if (address.getText().toString().equals("")){
           address.setError("Please enter your address");
            valid=false;
        }else {
            address.setError(null);
        }


        // The state error is a separate popup rather than a field error. It appears only once
        // every other field is valid, so it never stacks on top of field errors.
        if (state_name.equals("") && valid){
           AppUtils.showError(EditProfileActivity.this,"Please select your state name");
            valid=false;
        }



        return valid;
    }


    /**
     * Asks for five permissions in one launch; the result arrives in the mMultipleResults
     * callback, not here.
     */
    public void checkPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE};

        mMultipleResults.launch(permissions);
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts;
     * AndroidX requires this registration to happen before the STARTED state.
     */
    private ActivityResultLauncher<String[]> mMultipleResults =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // The cropper opens whenever the callback map has any entry. A toast is shown
                    // only for an empty map; the granted/denied values themselves are not looked
                    // at.
                    if (!result.isEmpty()) {
                        selectImage();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    /**
     * Launches the cropper with a fixed 1:1 aspect ratio and an oval overlay. Its result comes
     * back through onActivityResult under the cropper's request code.
     */
    void selectImage(){
        CropImage.activity()
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setCropMenuCropButtonTitle("Next")
                .start(EditProfileActivity.this);
    }

    /**
     * Handles two image flows. Results from the cropper launched by selectImage() are previewed
     * and uploaded; the switch below drives Croperino's take-or-pick-then-crop chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            try {
                // The result is turned into a file path; a file is only used if it exists on disk.
                String filePath = result.getUriFilePath(EditProfileActivity.this, true);

                File file = new File(filePath);

                if (file.exists()) {
                    // The file is stored before UploadImage() is called, because getByteData()
                    // reads ImageFile when the request is sent.
                    ImageFile = file;
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageFile.getAbsolutePath());
                    userImage_profile.setImageBitmap(bitmap);
                    // The upload starts right after the preview, so there is no separate confirm
                    // step for the picture.
                    UploadImage();
                } else {
                    AppUtils.customToast(EditProfileActivity.this,"Please select image again...");

                }
            } catch (Exception e) {
                // Any exception while reading the crop result or decoding the file is only logged;
                // the preview and ImageFile stay as they were.
                AppUtils.showLog(TAG,e.getMessage());
            }
        }


        // Croperino request codes: 1 photo taken, 2 file picked, 3 photo cropped
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A photo just taken is handed straight to the crop screen (code 3 when it
                    // finishes).
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, false, 0, 0, R.color.font_color, R.color.white);
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    // A gallery pick is first copied into Croperino's temp file, which is then
                    // cropped like a camera photo.
                    CroperinoFileUtil.newGalleryFile(data, this);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), this, false, 0, 0, R.color.font_color, R.color.white);

                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    // This path only updates the on-screen preview from the temp file; it does not
                    // set ImageFile or call UploadImage().
                    Uri uri = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    userImage_profile.setImageURI(uri);
                }
                break;

        }
    }


    /**
     * Sends the profile form to the edit-profile endpoint. Every failure branch offers a retry
     * that calls this method again, which reads the current form values anew.
     */
    void EditProfile(){

        // With no connection, no request is made; a Flashbar is shown whose action re-runs this
        // method.
        if (cd.isConnectingToInternet()){
            progressDialog.show();

            String url = Constant.base_url+Constant.editprofile;

            AppUtils.showLog("Url",url);
            StringRequest request = new StringRequest(Request.Method.POST, url
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success, the session is updated from the form's current values rather
                        // than from the response, and the team name is locked from then on.
                        if (jsonObject.getBoolean("success")){
                            teamName.setEnabled(false);
                            session.setTeamName_edited(true);
                            session.setTeamName(teamName.getText().toString());
                            session.setUserName(userName.getText().toString());
                            session.setState(state_name);
                            session.setGender(gender);
                            session.setAddress(address.getText().toString());
                            session.setCity(city.getText().toString());
                            session.setUserDOB(dob.getText().toString());
                            session.setPinCode(pincode.getText().toString());
                            AppUtils.showSuccess(EditProfileActivity.this,jsonObject.getString("message"));
                        }else {
                            AppUtils.showError(EditProfileActivity.this,jsonObject.getString("message"));
                        }

                    }catch (JSONException e){
                        AppUtils.showLog(TAG,e.getMessage());
                        AppUtils.showLog(TAG,e.toString());
                        // An unparseable body gets the same retry choice as a network error, so
                        // tapping retry posts the whole form again.
                        AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditProfile();
                            }
                        });
                    }
                    AppUtils.showLog(TAG,response);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG,error.getMessage());
                    AppUtils.showLog(TAG,error.toString());
                    // A 401 or 403 ends the session. Any other error, or one with no network
                    // response at all, gets the retry dialog.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)){
                        // HTTP Status Code: 401 Unauthorized
                        // status code 403
                        try {
                            // The logout only happens if the error body exists and parses as JSON
                            // with a "message". A null body or bad JSON is just logged, and the
                            // user stays on this screen.
                            if (error.networkResponse.data!=null) {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject jsonObject = new JSONObject(body);

                                AppUtils.customToast(EditProfileActivity.this, jsonObject.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(EditProfileActivity.this, LoginActivity.class));
                                // finishAffinity closes this activity and those below it in the
                                // task, so back from the login screen cannot return to a
                                // logged-out profile.
                                finishAffinity();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            AppUtils.showLog(TAG,e1.getMessage());
                        }
                    }else {
                        AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditProfile();
                            }
                        });
                    }

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Authorization",session.getUserAuth());
                    map.put("Accept", "application/json");
                    return map;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    // "team" is left out once the session says it was already edited, matching the
                    // disabled field.
                    if (!session.isTeamNameEdited()) {
                        map.put("team", teamName.getText().toString());
                    }
                    map.put("name", userName.getText().toString());
                    map.put("state", state_name);
                    map.put("gender", gender);
                    map.put("address", address.getText().toString());
                    map.put("city", city.getText().toString());
                    map.put("dob", dob.getText().toString());
                    map.put("pincode", pincode.getText().toString());
                    // The country is always sent as "India"; the state list also comes from the
                    // india_states array.
                    map.put("country", "India");

                    AppUtils.showLog("params",map.toString());
                    return map;
                }
            };
            // Caching is off, and the retry policy is set to a 0 ms initial timeout, one retry and
            // a backoff multiplier of 1.0.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0
                    , 1
                    , 1.0F));
            requestQueue.add(request);
        }else {
            AppUtils.NoInternet(EditProfileActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    EditProfile();
                }
            });
        }

    }


    /**
     * Uploads ImageFile as a multipart POST. On success it stores the returned image URL in the
     * session and reloads the avatar; failures behave like those in EditProfile(), except that
     * retry calls this method.
     */
    void UploadImage(){

        if (cd.isConnectingToInternet()){
            progressDialog.show();

            // The "type" query parameter is appended to the image upload path.
            String url = Constant.base_url+Constant.imageUploadUser+"?type=userimageupdate";

            AppUtils.showLog("Url",url);
            VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url
                    , new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    progressDialog.dismiss();
                    String resultResponse = null;


                    try {

                        // The body is decoded using the charset from the response headers, rather
                        // than a fixed encoding.
                        resultResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                        JSONObject jsonObject = new JSONObject(resultResponse);
                        if (jsonObject.getBoolean("success")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Only the URL is saved here; the other profile fields are not touched
                            // by an image upload.
                            session.setUserImage(data.getString("image_url"));
                            if (!session.getUserImage().equals("")){
                                // Both caches are skipped, so a new image stored under the same
                                // URL still replaces the old bitmap.
                                Picasso.get().load(session.getUserImage())
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .into(userImage_profile);
                            }

                            AppUtils.showSuccess(EditProfileActivity.this,jsonObject.getString("message"));
                        }else {
                            AppUtils.showError(EditProfileActivity.this,jsonObject.getString("message"));
                        }

                    }catch (UnsupportedEncodingException | JSONException e){
                        AppUtils.showLog(TAG,e.getMessage());
                        AppUtils.showLog(TAG,e.toString());
                        AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UploadImage();
                            }
                        });
                    }
                    AppUtils.showLog(TAG,resultResponse);
                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG,error.getMessage());
                    AppUtils.showLog(TAG,error.toString());
                    // Same 401/403 logout rule as in EditProfile(): it needs a JSON body with a
                    // "message", and any other failure offers a retry of the upload.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)){
                        // HTTP Status Code: 401 Unauthorized
                        // status code 403
                        try {
                            if (error.networkResponse.data!=null) {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject jsonObject = new JSONObject(body);

                                AppUtils.customToast(EditProfileActivity.this, jsonObject.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(EditProfileActivity.this, LoginActivity.class));
                                finishAffinity();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            AppUtils.showLog(TAG,e1.getMessage());
                        }
                    }else {
                        AppUtils.showRetryOption(EditProfileActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UploadImage();
                            }
                        });
                    }

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Accept", "application/json");
                    map.put("Authorization",session.getUserAuth());
                    return map;
                }


                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // The whole file is read into memory here, each time the request body is
                    // built. It is sent as part "image" with the fixed file name and MIME type
                    // shown.
                    params.put("image", new DataPart("front_image.png", convertToByte(ImageFile.getAbsolutePath()), "image/jpg"));

                    return params;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0
                    , 1
                    , 1.0F));
            requestQueue.add(request);
        }else {
            // The no-connection notice here uses showError_withAction rather than NoInternet; its
            // action retries the upload.
            AppUtils.showError_withAction(EditProfileActivity.this, "No Internet Connection!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    UploadImage();
                }
            });
        }
    }


    /**
     * Reads a file into a byte array sized by the file's length. If the read throws, the stack
     * trace is printed and the array is still returned, left zero-filled.
     */
    public byte[] convertToByte(String filePath) {
        File file = new File(filePath);

        // The length is cast to int, so the array size follows the file's length in bytes, and a
        // missing file gives length 0 and an empty array.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            new FileInputStream(file).read(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
