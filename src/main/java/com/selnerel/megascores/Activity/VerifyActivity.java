/*
 * Shows account verification as four tabs. The TabLayout is linked to the ViewPager, and the pager
 * gets a state adapter that builds the mobile/email, Aadhar, PAN and bank fragments by position,
 * with titles that match position by position.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.Fragment.AadharFragment;
import com.selnerel.megascores.Fragment.BankFragment;
import com.selnerel.megascores.Fragment.MobileEmailFragment;
import com.selnerel.megascores.Fragment.PANCardFragment;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.UserSessionManager;

public class VerifyActivity extends BaseActivity {

    String TAG = this.getClass().getSimpleName();
    UserSessionManager session;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    TabLayout tab_layout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        cd = new ConnectionDetector(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);
        session = new UserSessionManager(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Verify Account");

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        // The linkage is made before the adapter is set. TabLayout listens for adapter changes on
        // the pager, so the tabs are filled in when setAdapter runs.
        tab_layout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager()));


    }

    /**
     * As a state adapter it destroys off-screen fragments and keeps only their saved state. The
     * resume-only-current behaviour means only the visible tab's fragment is resumed.
     */
    class VerificationPagerAdapter extends FragmentStatePagerAdapter {

        public VerificationPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 3 reaches the default branch, which gives BankFragment because getCount
            // limits positions to 0 through 3.
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = new MobileEmailFragment();
                    break;
                case 1:
                    fragment = new AadharFragment();
                    break;
                case 2:
                    fragment = new PANCardFragment();
                    break;
                default:
                    fragment = new BankFragment();
                    break;
            }
            return fragment;
        }

        /**
         * Must stay equal to the number of cases handled in getItem and getPageTitle, or extra
         * positions would repeat the bank tab.
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions follow the same order as getItem, so each tab title matches the fragment
            // shown under it.
            String title = "";
            switch (position){
                case 0:
                    title = "Mobile & Email";
                    break;
                case 1:
                    title = "Aadhar Card";
                    break;
                case 2:
                    title = "PAN Card";
                    break;
                default:
                    title = "Bank";
                    break;
            }
            return title;
        }
    }
}
