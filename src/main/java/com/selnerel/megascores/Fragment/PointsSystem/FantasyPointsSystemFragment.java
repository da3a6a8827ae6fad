/*
 * Fetches the fantasy points system from the API and shows each format as a tab. onCreateView
 * builds the session, progress dialog and connection checker, finds the TabLayout and ViewPager,
 * then calls getPointsSystem. On a 200 response, getPointsSystem binds a PointsSystemPagerAdapter
 * over the response data to the pager and tabs. A 401 or 403 logs the user out and opens
 * LoginActivity. Every other outcome, including no connectivity, offers a retry that calls
 * getPointsSystem again. The inner adapter creates one FantasyPointsSystemFormatFragment per
 * datum, passing its format list under the "data" key that fragment reads.
 */
package com.selnerel.megascores.Fragment.PointsSystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.flashbar.Flashbar;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Pojo.PointsSystem.PointsSystemDatum;
import com.selnerel.megascores.Pojo.PointsSystem.PointsSystemGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FantasyPointsSystemFragment extends Fragment {

    String TAG = "FantasyPointsSystemFragment";
    Context context;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    UserSessionManager session;
    String game_type;

    TabLayout tab_layout;
    ViewPager viewPager;

    /**
     * Last successful response body, replaced on every successful load.
     */
    PointsSystemGetSet list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            game_type = getArguments().getString("game_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fantasy_points_system, container, false);

        context = getActivity();

        session = new UserSessionManager(context);

        progressDialog = AppUtils.getProgressDialog(context);
        cd = new ConnectionDetector(context);

        tab_layout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewPager);

        // Runs after the views are found, because the success callback sets the adapter on
        // viewPager and links tab_layout to it.
        getPointsSystem();

        return view;
    }


    /**
     * Every retry path re-enters this method, so each retry checks connectivity again, shows the
     * dialog again and enqueues a fresh call with the current auth value.
     */
    void getPointsSystem(){
        if (cd.isConnectingToInternet()){
            progressDialog.show();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<PointsSystemGetSet> call = apiService.getPointsSystem(session.getUserAuth());
            call.enqueue(new Callback<PointsSystemGetSet>() {
                @Override
                public void onResponse(@NonNull Call<PointsSystemGetSet> call, @NonNull Response<PointsSystemGetSet> response) {
                    // Dismissed before branching, so the dialog closes on every response outcome.
                    progressDialog.dismiss();

                    // isSuccessful accepts any 2xx code, but the extra check requires exactly 200,
                    // so a 204 falls through to the retry branch.
                    if (response.isSuccessful() && response.code() == 200){

                        list = response.body();

                        // This list is indexed by tab position in the pager adapter, so its order
                        // sets the tab order.
                        ArrayList<PointsSystemDatum> data = list.getData();

                        // The child fragment manager is used because the page fragments are nested
                        // inside this fragment.
                        viewPager.setAdapter(new PointsSystemPagerAdapter(getChildFragmentManager(), data));
                        // setupWithViewPager creates one tab per page, titled by the adapter's
                        // getPageTitle.
                        tab_layout.setupWithViewPager(viewPager);

                    }else if (response.code() == 401 || response.code() == 403){
                        // The session is cleared and login started before the error body is read;
                        // finishAffinity then finishes this activity and those below it with the
                        // same affinity, so Back does not return here.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();

                        // The error body is parsed as JSON and its error.message is shown as a
                        // toast; a read or parse failure is only logged.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jObjError.toString());
                            AppUtils.customToast(context, jObjError.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    }else {

                        // Any other status, such as 500, offers a retry that repeats the whole
                        // request.
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPointsSystem();
                            }
                        };

                        AppUtils.showRetryOption(context, onClickListener);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PointsSystemGetSet> call, @NonNull Throwable t) {
                    // Retrofit calls onFailure when the request could not complete or its response
                    // could not be processed; the dialog is dismissed and a retry offered, as in
                    // the non-200 branch.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());

                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPointsSystem();
                        }
                    };

                    AppUtils.showRetryOption(context, onClickListener);
                }
            });
        }else {
            // Offline, no request is made and the dialog is not shown; tapping the Flashbar action
            // re-runs the connectivity check.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getPointsSystem();
                }
            });
        }
    }

    /**
     * FragmentStatePagerAdapter may drop and recreate page fragments, so getItem builds each page
     * fresh and passes its data through arguments, which survive recreation.
     */
    class PointsSystemPagerAdapter extends FragmentStatePagerAdapter{

        ArrayList<PointsSystemDatum> data;

        public PointsSystemPagerAdapter(@NonNull FragmentManager fm, ArrayList<PointsSystemDatum> data) {
            super(fm);
            this.data = data;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            FantasyPointsSystemFormatFragment fragment = new FantasyPointsSystemFormatFragment();
            Bundle bundle = new Bundle();

            // The "data" key must match the key read in
            // FantasyPointsSystemFormatFragment.onCreate, or that page gets a null list.
            bundle.putParcelableArrayList("data", data.get(position).getFormat());

            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per datum; an empty list shows no tabs.
            return data.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the datum's format name.
            return data.get(position).getFormatName();
        }
    }
}
