// Stand-in for the app's backend (tests and local runs only): the user's mobile, email, Aadhaar, PAN
// and bank checks, the profile and its photo.
package backend;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.UUID;

/**
 * A user's verification states are the userFullDetails keys that the app reads: mobileVerified and
 * emailVerified 0 or 1; AadharVerified, PanVerified and BankVerified -1 (nothing sent), 1 (verified)
 * or 2 (refused, with a "comment" in the details: a PAN whose name is not the Aadhaar's, or an account
 * whose holder is not the PAN's). The details sent are kept in the user under
 * "aadhar", "pan" and "bank", in the names that the details endpoints answer with.
 */
final class KycEndpoints {
    private KycEndpoints() {
    }

    static void register(Backend b) {
        // MobileEmailFragment: a code by SMS to the number, or by mail to the address, which no other
        // user may have.
        contactCheck(b, "verifyMobileNumber", "mobile", "[6-9][0-9]{9}", "mobile number");
        contactCheck(b, "verifyEmail", "email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "email address");

        // OTPActivity (mobile_verify, email_verify): the right code makes the number or address the user's.
        b.post("verifyCode", r -> {
            JsonObject user = r.user();
            String field = r.param("email") != null ? "email" : "mobile";
            String key = field + ":" + r.required(field);
            JsonObject pending = b.codes.get(key);
            if (pending == null || !pending.get("userid").getAsString().equals(user.get("id").getAsString())
                    || !pending.get("otp").getAsString().equals(r.param("code"))) {
                return AccountEndpoints.status(false, "Invalid code", null);
            }
            b.codes.remove(key);
            user.addProperty(field, r.param(field));
            user.addProperty(field + "Verified", 1);
            return AccountEndpoints.status(true, field.equals("email") ? "Email verified" : "Mobile number verified", null);
        });

        // AadharFragment: the Aadhaar service's stand-in sends an OTP to the user's mobile number.
        b.post("autoAadharCardRequest/sendOtp", r -> {
            JsonObject user = r.user();
            JsonObject pending = new JsonObject();
            pending.addProperty("aadharname", r.required("aadharname"));
            pending.addProperty("aadharnumber", r.required("aadharnumber"));
            pending.addProperty("aadhardob", r.required("aadhar_dob"));
            if (!pending.get("aadharnumber").getAsString().matches("[2-9][0-9]{11}")) {
                return AccountEndpoints.status(false, "Please enter a valid Aadhaar number", null);
            }
            String refId = UUID.randomUUID().toString();
            pending.addProperty("userid", user.get("id").getAsString());
            pending.addProperty("mobile", user.get("mobile").getAsString());
            pending.addProperty("purpose", "Aadhaar OTP");
            b.codes.put("aadhaar:" + refId, pending);
            AccountEndpoints.sendCode(b, pending);
            JsonObject data = new JsonObject();
            data.addProperty("ref_id", refId);
            data.addProperty("message", "OTP sent to the mobile number linked with your Aadhaar");
            return AccountEndpoints.status(true, data.get("message").getAsString(), data);
        });

        // OTPActivity (aadhaar_verify): the right OTP verifies the Aadhaar details sent with sendOtp.
        b.post("autoAadharCardRequest/verifyOtp", r -> {
            JsonObject user = r.user();
            String key = "aadhaar:" + r.required("ref_id");
            JsonObject pending = b.codes.get(key);
            if (pending == null || !pending.get("userid").getAsString().equals(user.get("id").getAsString())
                    || !pending.get("aadharnumber").getAsString().equals(r.param("aadharnumber"))
                    || !pending.get("otp").getAsString().equals(r.param("otp"))) {
                return AccountEndpoints.status(false, "Invalid OTP", null);
            }
            b.codes.remove(key);
            JsonObject details = new JsonObject();
            for (String k : new String[]{"aadharname", "aadharnumber", "aadhardob"}) details.add(k, pending.get(k));
            user.add("aadhar", details);
            user.addProperty("AadharVerified", 1);
            return AccountEndpoints.status(true, "Aadhaar verified", null);
        });

        // PANCardFragment: the PAN details, checked in form.
        b.post("verifypanrequest", r -> {
            JsonObject user = r.user();
            JsonObject details = new JsonObject();
            details.addProperty("panname", r.required("panname"));
            details.addProperty("pannumber", r.required("pannumber").toUpperCase());
            details.addProperty("pandob", r.required("dob"));
            if (!details.get("pannumber").getAsString().matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                return AccountEndpoints.status(false, "Please enter a valid PAN", null);
            }
            if (otherName(user, "aadhar", "aadharname", details.get("panname").getAsString())) {
                return refuse(user, "pan", details, "The name on the PAN is not the one on the Aadhaar");
            }
            user.add("pan", details);
            user.addProperty("PanVerified", 1);
            return AccountEndpoints.status(true, "PAN verified", null);
        });

        // BankFragment: the account, once PAN and Aadhaar have been sent.
        b.post("verifyBankRequest", r -> {
            JsonObject user = r.user();
            if (user.get("PanVerified").getAsInt() == -1 || user.get("AadharVerified").getAsInt() == -1) {
                return AccountEndpoints.status(false, "Please verify your PAN and Aadhaar first", null);
            }
            JsonObject details = new JsonObject();
            details.addProperty("accountholdername", r.required("accountholder"));
            details.addProperty("accno", r.required("accno"));
            details.addProperty("ifsc", r.required("ifsc").toUpperCase());
            details.addProperty("bankname", r.required("bankname"));
            if (!details.get("accno").getAsString().equals(r.param("confirm_accno"))) {
                return AccountEndpoints.status(false, "The account numbers do not match", null);
            }
            if (!details.get("ifsc").getAsString().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                return AccountEndpoints.status(false, "Please enter a valid IFSC code", null);
            }
            if (otherName(user, "pan", "panname", details.get("accountholdername").getAsString())) {
                return refuse(user, "bank", details, "The account holder is not the name on the PAN");
            }
            user.add("bank", details);
            user.addProperty("BankVerified", 1);
            return AccountEndpoints.status(true, "Bank account verified", null);
        });

        details(b, "getaadharDetails", "aadhar", "Aadhaar");
        details(b, "getpandetails", "pan", "PAN");
        details(b, "getbankdetails", "bank", "Bank");

        // EditProfileActivity: the profile; the team name only while it has not been changed.
        b.post("editprofile", r -> {
            JsonObject user = r.user();
            String team = r.param("team");
            if (team != null && !team.equals(user.get("team").getAsString())) {
                if (user.get("teamNameUpdateStatus").getAsBoolean()) {
                    return Backend.Reply.fail(200, "The team name can be changed only once");
                }
                user.addProperty("team", team);
                user.addProperty("teamNameUpdateStatus", true);
            }
            user.addProperty("username", r.required("name"));
            for (String k : new String[]{"state", "gender", "address", "city", "dob", "pincode"}) {
                user.addProperty(k, r.required(k));
            }
            return Backend.Reply.ok("Profile updated", null);
        });

        // EditProfileActivity: the cropped photo as the multipart part "image".
        b.post("imageUploadUser", r -> {
            JsonObject user = r.user();
            byte[] image = r.file("image");
            if (image == null || image.length == 0) return Backend.Reply.fail(200, "Please choose an image");
            String path = "uploads/" + user.get("id").getAsString() + "-" + UUID.randomUUID() + ".png";
            Files.write(b.uploadsDir.resolve(path.substring("uploads/".length())), image);
            user.addProperty("image", path);
            JsonObject data = new JsonObject();
            data.addProperty("image_url", r.url(path));
            return Backend.Reply.ok("Profile photo updated", data);
        });
    }

    /** A code to check the user's new mobile number or email ("field"), kept as field + ":" + value. */
    private static void contactCheck(Backend b, String path, String field, String pattern, String name) {
        b.post(path, r -> {
            JsonObject user = r.user();
            String value = r.required(field);
            if (!value.matches(pattern)) return Backend.Reply.fail(200, "Please enter valid " + name);
            JsonObject owner = b.find(b.users, field, value);
            if (owner != null && owner != user) return Backend.Reply.fail(200, "This " + name + " belongs to another account");
            JsonObject pending = new JsonObject();
            pending.addProperty("userid", user.get("id").getAsString());
            pending.addProperty(field, value);
            pending.addProperty("purpose", "verification code");
            b.codes.put(field + ":" + value, pending);
            AccountEndpoints.sendCode(b, pending);
            return Backend.Reply.ok("Verification code sent to " + value, new JsonObject());
        });
    }

    /** Whether the user has details under key whose name (field) is not this one. */
    private static boolean otherName(JsonObject user, String key, String field, String name) {
        return user.has(key) && !user.getAsJsonObject(key).get(field).getAsString().trim().equalsIgnoreCase(name.trim());
    }

    /** Keeps the details as refused (state 2) with the reason as their comment. */
    private static Backend.Reply refuse(JsonObject user, String key, JsonObject details, String reason) {
        details.addProperty("comment", reason);
        user.add(key, details);
        user.addProperty(key.equals("pan") ? "PanVerified" : "BankVerified", 2);
        return AccountEndpoints.status(false, reason, null);
    }

    /** The details that the user sent under the key, or a refusal when there are none. */
    private static void details(Backend b, String path, String key, String name) {
        b.get(path, r -> {
            JsonObject user = r.user();
            if (!user.has(key)) return Backend.Reply.fail(200, "No " + name + " details yet");
            return Backend.Reply.ok(name + " details", user.get(key));
        });
    }
}
