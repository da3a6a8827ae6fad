// Stand-in for the app's backend (tests and local runs only): sign-in, Google's token exchange,
// logout and the user's details.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/** Mobile number and OTP, Google, logout and userFullDetails. */
public final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(Backend b) {
        // Google's side: the account email of each access token given out.
        Map<String, String> googleTokens = new ConcurrentHashMap<>();

        // LoginActivity: a new login waits for the OTP that is sent to the number.
        b.post("add-tempUser", r -> {
            String mobile = r.required("mobile");
            if (!mobile.matches("[6-9][0-9]{9}")) return Backend.Reply.fail(200, "Please enter valid mobile number");
            String referCode = referCode(b, r);
            JsonObject login = new JsonObject();
            login.addProperty("tempUser", UUID.randomUUID().toString());
            login.addProperty("refercode", referCode);
            login.addProperty("mobile", mobile);
            login.addProperty("purpose", "login OTP");
            b.codes.put("login:" + mobile, login);
            sendCode(b, login);
            JsonObject data = new JsonObject();
            data.addProperty("tempUser", login.get("tempUser").getAsString());
            return Backend.Reply.ok("OTP sent to " + mobile, data);
        });

        // OTPActivity (from "login"): the right OTP signs the number's user in, made on first login.
        b.post("login-otp", r -> {
            String mobile = r.required("mobile");
            JsonObject login = b.codes.get("login:" + mobile);
            String tempUser = r.param("tempUser");
            if (login == null || (tempUser != null && !tempUser.equals(login.get("tempUser").getAsString()))
                    || !login.get("otp").getAsString().equals(r.param("otp"))) {
                return status(false, "Invalid OTP", null);
            }
            b.codes.remove("login:" + mobile);
            JsonObject user = b.find(b.users, "mobile", mobile);
            if (user == null) user = newUser(b, mobile, "", login.get("refercode").getAsString());
            user.addProperty("mobileVerified", 1);
            return status(true, "Logged in", tokenFor(b, user));
        });

        // OTPActivity's resend: a new code replaces the one sent before, for the email or Aadhaar
        // request that it names, else for the number's mobile check or, failing that, its login.
        b.post("resendotp", r -> {
            String key = r.param("email") != null ? "email:" + r.param("email")
                    : r.param("ref_id") != null ? "aadhaar:" + r.param("ref_id") : null;
            if (key == null) {
                String mobile = r.required("mobile");
                key = b.codes.containsKey("mobile:" + mobile) ? "mobile:" + mobile : "login:" + mobile;
            }
            JsonObject pending = b.codes.get(key);
            if (pending == null) return Backend.Reply.fail(200, "Please start again");
            sendCode(b, pending);
            String to = pending.has("email") ? pending.get("email").getAsString() : pending.get("mobile").getAsString();
            return Backend.Reply.ok("OTP sent again to " + to, null);
        });

        // Google's token endpoint (Constant.google_token_url): a code that Google's sign-in gave the
        // app is exchanged once for an access token.
        b.post("oauth2/v4/token", r -> {
            String email = "authorization_code".equals(r.param("grant_type")) ? b.googleCodes.remove(r.required("code")) : null;
            JsonObject out = new JsonObject();
            if (email == null) {
                out.addProperty("error", "invalid_grant");
                return new Backend.Reply(400, out);
            }
            String token = "ya29." + UUID.randomUUID().toString().replace("-", "");
            googleTokens.put(token, email);
            out.addProperty("access_token", token);
            out.addProperty("token_type", "Bearer");
            out.addProperty("expires_in", 3599);
            return new Backend.Reply(200, out);
        });

        // LoginActivity's Google login: "email" carries the access token; its account's user signs in.
        b.post("socialauthentication", r -> {
            String email = googleTokens.get(r.required("email"));
            if (email == null) return Backend.Reply.fail(200, "Google sign-in failed, please try again");
            JsonObject user = b.find(b.users, "email", email);
            if (user == null) {
                user = newUser(b, "", email, referCode(b, r));
                user.addProperty("emailVerified", 1);
            }
            return Backend.Reply.ok("Logged in", tokenFor(b, user));
        });

        // CommonFunctions.Logout: this device ends this token, "all" every token of the user.
        b.post("logout", r -> {
            String userId = r.user().get("id").getAsString();
            if ("all".equals(r.param("type"))) b.sessions.values().removeIf(userId::equals);
            else b.sessions.remove(Backend.token(r.authorization));
            return Backend.Reply.ok("Logged out", null);
        });

        // HomeActivity (every resume): profile, balances and verification states.
        b.get("userFullDetails", r -> {
            JsonObject out = r.user().deepCopy();
            out.add("walletamaount", WalletEndpoints.money(out.get("totalbalance").getAsDouble()
                    + out.get("totalwon").getAsDouble() + out.get("totalbonus").getAsDouble()));
            out.addProperty("image", imageUrl(r, out));
            // WalletActivity reads the verification states under these names
            String[][] names = {{"mobile_verify", "mobileVerified"}, {"email_verify", "emailVerified"},
                    {"pan_verify", "PanVerified"}, {"bank_verify", "BankVerified"}, {"aadhar_verify", "AadharVerified"}};
            for (String[] n : names) out.add(n[0], out.get(n[1]));
            return Backend.Reply.ok("User details", out);
        });
    }

    /** The user's photo as a URL on this server, or "" when there is none. */
    static String imageUrl(Request r, JsonObject user) {
        String image = user.get("image").getAsString();
        return image.isEmpty() ? "" : r.url(image);
    }

    /** The request's refer code, trimmed, or ""; a code that no user has is refused. */
    static String referCode(Backend b, Request r) {
        String code = r.param("refercode") == null ? "" : r.param("refercode").trim();
        if (!code.isEmpty() && b.find(b.users, "refer_code", code) == null) {
            throw new Backend.HttpError(200, "Invalid refer code");
        }
        return code;
    }

    /** {"token": a new session of the user}. */
    static JsonObject tokenFor(Backend b, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", b.login(user.get("id").getAsString()));
        return data;
    }

    /** A new six-digit code for the request, sent to its "email" by mail, else to its "mobile" by SMS. */
    static void sendCode(Backend b, JsonObject pending) {
        String otp = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        pending.addProperty("otp", otp);
        String text = otp + " is your MegaScores " + pending.get("purpose").getAsString() + ". Do not share it with anyone.";
        if (pending.has("email")) b.sendEmail(pending.get("email").getAsString(), text);
        else b.sendSms(pending.get("mobile").getAsString(), text);
    }

    /** The OTP endpoints answer in "status". */
    static Backend.Reply status(boolean ok, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("success", ok);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return new Backend.Reply(200, o);
    }

    /** A user with an empty profile, the signup bonus, and the refer bonus for its referrer. */
    public static JsonObject newUser(Backend b, String mobile, String email, String referCode) {
        JsonObject u = new JsonObject();
        String id = "user-" + (b.users.size() + 1);
        String ownCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        u.addProperty("id", id);
        for (String key : new String[]{"username", "pincode", "address", "dob", "gender", "image", "state", "city"}) {
            u.addProperty(key, "");
        }
        u.addProperty("mobile", mobile);
        u.addProperty("email", email);
        u.addProperty("team", "TEAM" + ownCode);
        u.addProperty("refer_code", ownCode);
        u.addProperty("created_at", System.currentTimeMillis());
        u.addProperty("teamNameUpdateStatus", false);
        JsonObject app = b.data.getAsJsonObject("app");
        u.addProperty("totalbalance", 0);
        u.addProperty("totalwon", 0);
        u.add("totalbonus", WalletEndpoints.money(app.get("signup_bonus").getAsDouble()));
        for (String key : new String[]{"totalchallenges", "totalwinning", "wonchallenges", "totalinvestment",
                "verified", "mobileVerified", "emailVerified"}) {
            u.addProperty(key, 0);
        }
        for (String key : new String[]{"PanVerified", "BankVerified", "AadharVerified"}) u.addProperty(key, -1);
        JsonObject referrer = referCode.isEmpty() ? null : b.find(b.users, "refer_code", referCode);
        if (referrer != null) {
            u.addProperty("referred_by", referrer.get("id").getAsString());
            referrer.add("totalbonus", WalletEndpoints.money(referrer.get("totalbonus").getAsDouble() + app.get("refer_bonus").getAsDouble()));
        }
        b.addUser(u);
        return u;
    }
}
