/*
 * Robolectric tests drive the edit-profile screen against the fake backend that BackendTest
 * supplies. open signs in, builds Home so the session is filled, and clicks the drawer entry. It
 * then builds the started EditProfileActivity from the intent Home recorded. One test checks
 * validation, then a full save, then how the team name behaves once it has been changed. The other
 * follows a photo from the cropper, through a gallery pick, to the upload, and reads it back over
 * its URL. Both tests read the user field after submits, so they rely on it being the record the
 * backend updates.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.google.gson.JsonObject;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class EditProfileActivityTest extends BackendTest {

    /**
     * Set by open to the backend's record for the signed-in user; the tests read it after each
     * submit to see what was saved.
     */
    private JsonObject user;

    /** Signs in, loads Home (which fills the session) and opens Edit Profile from the drawer. */
    private EditProfileActivity open(String mobile) throws Exception {
        // signIn returns a token, and userFor maps that token back to the user record.
        user = backend.userFor(signIn(mobile));
        HomeActivity home = home(mobile);
        home.findViewById(R.id.editProfile).performClick();
        // Robolectric only records the start, so the screen is built and set up by hand from the
        // intent that nextStarted returns.
        return Robolectric.buildActivity(EditProfileActivity.class, nextStarted(home, EditProfileActivity.class)).setup().get();
    }

    /** The screen's checks, then editprofile: the profile is saved and the team name locks after its first change. */
    @Test
    public void editProfileLocksTheTeamName() throws Exception {
        // Each test signs in with its own mobile number, so the users created on the backend never
        // collide.
        EditProfileActivity edit = open("9876500041");
        EditText teamName = edit.findViewById(R.id.teamName);
        // The form starts out filled from the backend record, and the team field is editable
        // because the team has not yet been changed.
        assertEquals(user.get("team").getAsString(), teamName.getText().toString());
        assertTrue(teamName.isEnabled());
        ((EditText) edit.findViewById(R.id.pincode)).setText("0123");
        edit.findViewById(R.id.btnSubmit).performClick();
        // A single submit shows the pincode error and the name error together, so validation does
        // not stop at the first bad field.
        assertEquals("Please enter valid pincode", ((EditText) edit.findViewById(R.id.pincode)).getError().toString());
        assertEquals("Please enter valid name", ((EditText) edit.findViewById(R.id.userName)).getError().toString());

        teamName.setText("AshaXI");
        ((EditText) edit.findViewById(R.id.userName)).setText("Asha Rao");
        ((TextView) edit.findViewById(R.id.dob)).setText("3/5/1990");
        // Gender comes from the radio button and is saved as lowercase text, as the joined string
        // below expects.
        edit.findViewById(R.id.femaleRB).performClick();
        ((EditText) edit.findViewById(R.id.address)).setText("12 Lake Road");
        ((EditText) edit.findViewById(R.id.city)).setText("Pune");
        ((EditText) edit.findViewById(R.id.pincode)).setText("411001");
        ((Spinner) edit.findViewById(R.id.state)).setSelection(
                Arrays.asList(edit.getResources().getStringArray(R.array.india_states)).indexOf("Maharashtra"));
        // Idling lets the spinner selection and the text changes settle before the submit reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnSubmit).performClick();
        // Waits out the backend round trip until the success message is shown.
        idleUntil(() -> shows(edit, "Profile updated"));
        // The field is disabled on the same screen as soon as the first team change is saved.
        assertFalse(teamName.isEnabled());
        // Joining the eight saved fields in a fixed order lets one assertion cover them all.
        assertEquals("AshaXI Asha Rao female 12 Lake Road Pune 411001 Maharashtra 3/5/1990", String.join(" ",
                user.get("team").getAsString(), user.get("username").getAsString(), user.get("gender").getAsString(),
                user.get("address").getAsString(), user.get("city").getAsString(), user.get("pincode").getAsString(),
                user.get("state").getAsString(), user.get("dob").getAsString()));

        // Opened again, the form shows the profile and the team name stays locked; it is no longer sent
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Idling lets the profile load that starts at creation fill the form.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((EditText) again.findViewById(R.id.teamName)).isEnabled());
        assertEquals("Asha Rao", ((EditText) again.findViewById(R.id.userName)).getText().toString());
        ((EditText) again.findViewById(R.id.teamName)).setText("OtherXI");
        ((EditText) again.findViewById(R.id.city)).setText("Mumbai");
        again.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> shows(again, "Profile updated"));
        // The backend keeps the first team while still saving the new city, so the disabled field
        // is left out of the request.
        assertEquals("AshaXI Mumbai", user.get("team").getAsString() + " " + user.get("city").getAsString());
    }

    /** The photo: the cropper crops the picked image, imageUploadUser stores it, and its URL is kept and serves it. */
    @Test
    public void profilePhotoIsCroppedAndUploaded() throws Exception {
        EditProfileActivity edit = open("9876500042");
        // The permissions are granted before the click, because the check below expects the
        // cropper request to be the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Drops the starts recorded while opening, so the next one read comes from the image
        // click.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.editImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        // This request code is what routes the crop result back when receiveResult delivers it
        // below.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, toCrop.requestCode);

        // The cropper asks for an image; the gallery hands back a picture
        File picture = new File(edit.getCacheDir(), "picked.png");
        // An 80 by 60 image is not square, so the square result checked later shows that the
        // cropper applied its aspect ratio.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper is built from the intent that the edit screen started, and on setup it
        // starts its own get-content pick.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Hands back a file URI as the gallery's result.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The Next button is found by position, the second child of the content root, so this
        // depends on the cropper's layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        TextView next = (TextView) layout.getChildAt(1);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // getUriFilePath resolves the cropped result URI to a local file, which is then decoded
        // and compared.
        File file = new File(CropImage.getActivityResult(cropped).getUriFilePath(edit, true));
        Bitmap square = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(square.getWidth(), square.getHeight());

        // Delivering the cropper's result intent with the original request starts the upload.
        shadowOf(edit).receiveResult(toCrop.intent, Activity.RESULT_OK, cropped);
        idleUntil(() -> shows(edit, "Profile photo updated"));
        String url = session().getUserImage();
        // The session keeps a full URL, while the backend keeps a path that begins at uploads/, so
        // the URL is cut at that point before comparing.
        assertEquals(user.get("image").getAsString(), url.substring(url.indexOf("uploads/")));
        // Downloading the stored image and matching its bytes shows that the cropped file was
        // uploaded unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }
}
