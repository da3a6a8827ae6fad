/*
 * Finds the profile views once in onCreate and fills them from UserSessionManager in onResume, so
 * returning from Edit Profile or KYC shows whatever the session holds at that moment. Nothing is
 * requested over the network here; the screen reads only stored session values.
 */
package com.selnerel.megascores.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user's profile: picture, name, team and verification, the contests played and won, the
 * money invested and won, and the way to Edit Profile and KYC. It shows the session, which
 * HomeActivity refreshes from userFullDetails on every resume.
 */
public class ProfileActivity extends BaseActivity {

    UserSessionManager session;
    CircleImageView userImage;
    TextView userName, teamName, mobileNumber, email, totalGames, wonGames, totalInvestment, totalWinnings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        session = new UserSessionManager(this);

        userImage = findViewById(R.id.userImage_profile);
        userName = findViewById(R.id.userName);
        teamName = findViewById(R.id.teamName);
        mobileNumber = findViewById(R.id.mobileNumber);
        email = findViewById(R.id.email);
        totalGames = findViewById(R.id.totalGames);
        wonGames = findViewById(R.id.wonGames);
        totalInvestment = findViewById(R.id.totalInvestment);
        totalWinnings = findViewById(R.id.totalWinnings);

        // Edit Profile and KYC open on top of this screen, so leaving either one runs onResume
        // here and the views are filled again.
        findViewById(R.id.btnEditProfile).setOnClickListener(v -> startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class)));
        findViewById(R.id.btnKyc).setOnClickListener(v -> startActivity(new Intent(ProfileActivity.this, VerifyActivity.class)));

        MyMatchesActivity.Footer.setup(this, R.id.profileIcon, R.id.profileText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProfile();
    }

    void showProfile() {
        // An empty image string skips Picasso entirely, which leaves the view's current or default
        // picture in place.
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
}
