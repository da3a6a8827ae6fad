/*
 * Holds app-wide state in the one Application object: a socket.io client built for each instance,
 * the chosen match's details and overs list, and logging hooks for foreground and background
 * changes. onCreate sets up Firebase and registers an AppLifecycleHandler that is handed this
 * object, which implements LifeCycleDelegate's two logging methods. Screens read and write the
 * match fields through plain getters and setters. Nothing here saves them, so they last only as
 * long as the process.
 */
package com.selnerel.megascores.Utils;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.selnerel.megascores.Pojo.oversGetSet;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class GlobalVariables extends Application implements LifeCycleDelegate {

    /**
     * Built in the instance initializer but not connected there; only getSocket opens the
     * connection.
     */
    private Socket mSocket;
    {
        // This runs during construction, before onCreate. A malformed SOCKET_URL is rethrown as an
        // unchecked RuntimeException, so it stops the Application from being created instead of
        // forcing callers to handle a checked exception.
        try {
            mSocket = IO.socket(Constant.SOCKET_URL);
        }
        catch (URISyntaxException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * These fields have package access and start as null, except referCode, which starts as an
     * empty string. Their getters can return null until a setter or setMatchData runs.
     */
    String match_key, team1_name, team2_name, team1_logo, team2_logo, series_id, match_time,challenge_id,
            team1Color, team2Color, seriesName, team1FullName, team2FullName, matchStatus, referCode = "",
            fantasy_type, matchFormat;

    /**
     * The getter returns this same list, so an item added by one caller is seen by every other
     * caller. setOvers_list swaps in the reference it is given and does not copy it.
     */
    ArrayList<oversGetSet> overs_list = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Registering in onCreate lets the handler see the lifecycle events of the very first
        // activity.
        registerLifecycleHandler(new AppLifecycleHandler(this));
    }

    public Socket getSocket(){
        // connect is called each time a caller asks for the socket. The logged value is whatever
        // connected() reports right after the request, and it can still be false while the
        // handshake is under way.
        mSocket.connect();
        AppUtils.showLog("connected",String.valueOf(mSocket.connected()));
        return mSocket;
    }


    @Override
    public void onAppBackgrounded() {
        AppUtils.showLog("Awww", "App in background");
    }

    @Override
    public void onAppForegrounded() {
        AppUtils.showLog("Yeeey", "App in foreground");
    }

    private void registerLifecycleHandler(AppLifecycleHandler appLifecycleHandler) {
        // The same handler object is registered for both activity lifecycle callbacks and
        // component callbacks, so its type must implement both interfaces.
        registerActivityLifecycleCallbacks(appLifecycleHandler);
        registerComponentCallbacks(appLifecycleHandler);
    }

    /**
     * Sets seven match fields together. The challenge id, colours, full names, series name,
     * status, format and fantasy type are left alone, so values from an earlier match remain until
     * their own setters run.
     */
    public void setMatchData(String match_key, String team1_name, String team2_name,
                             String team1_logo, String team2_logo, String series_id, String match_time){
        this.match_key = match_key;
        this.series_id = series_id;
        this.team1_logo = team1_logo;
        this.team2_logo = team2_logo;
        this.team1_name = team1_name;
        this.team2_name = team2_name;
        this.match_time = match_time;
    }

    public String getMatch_key() {
        return match_key;
    }

    public void setMatch_key(String match_key) {
        this.match_key = match_key;
    }

    public String getTeam1_name() {
        return team1_name;
    }

    public void setTeam1_name(String team1_name) {
        this.team1_name = team1_name;
    }

    public String getTeam2_name() {
        return team2_name;
    }

    public void setTeam2_name(String team2_name) {
        this.team2_name = team2_name;
    }

    public String getTeam1_logo() {
        return team1_logo;
    }

    public void setTeam1_logo(String team1_logo) {
        this.team1_logo = team1_logo;
    }

    public String getTeam2_logo() {
        return team2_logo;
    }

    public void setTeam2_logo(String team2_logo) {
        this.team2_logo = team2_logo;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getTeam1Color() {
        return team1Color;
    }

    public void setTeam1Color(String team1Color) {
        this.team1Color = team1Color;
    }

    public String getTeam2Color() {
        return team2Color;
    }

    public void setTeam2Color(String team2Color) {
        this.team2Color = team2Color;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getTeam1FullName() {
        return team1FullName;
    }

    public void setTeam1FullName(String team1FullName) {
        this.team1FullName = team1FullName;
    }

    public String getTeam2FullName() {
        return team2FullName;
    }

    public void setTeam2FullName(String team2FullName) {
        this.team2FullName = team2FullName;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getFantasy_type() {
        return fantasy_type;
    }

    public void setFantasy_type(String fantasy_type) {
        this.fantasy_type = fantasy_type;
    }

    public String getMatchFormat() {
        return matchFormat;
    }

    public void setMatchFormat(String matchFormat) {
        this.matchFormat = matchFormat;
    }

    public ArrayList<oversGetSet> getOvers_list() {
        return overs_list;
    }

    public void setOvers_list(ArrayList<oversGetSet> overs_list) {
        this.overs_list = overs_list;
    }
}
