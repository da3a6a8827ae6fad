/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method builds a GET
 * request against a relative path, which is resolved against the Retrofit instance's base URL.
 * Each returns a Call that the caller runs with execute or enqueue, and whose body is converted
 * into the named Pojo type. The token travels in the Authorization header and is sent exactly as
 * given, so any scheme prefix must already be part of the string. The fixed Accept header asks for
 * JSON on every request.
 */
package com.selnerel.megascores.API;

import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.Pojo.JoinedMatches;
import com.selnerel.megascores.Pojo.LeaderboardGetSet;
import com.selnerel.megascores.Pojo.LiveLeaderboardGetSet;
import com.selnerel.megascores.Pojo.NotificationGetSet;
import com.selnerel.megascores.Pojo.OffersGetSet;
import com.selnerel.megascores.Pojo.PlayerDetailsGetSet;
import com.selnerel.megascores.Pojo.PlayerStatsGetSet;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.Pojo.PointsSystem.PointsSystemGetSet;
import com.selnerel.megascores.Pojo.ReferralLeaderboardGetSet;
import com.selnerel.megascores.Pojo.Scoreboard.ScoreboardGetSet;
import com.selnerel.megascores.Pojo.SeriesGetSet;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.Pojo.TransactionGetSet;
import com.selnerel.megascores.Pojo.UpcomingMatches;
import com.selnerel.megascores.Pojo.overPreviewGetSet;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("getmatchlist")
    @Headers("Accept: application/json")
    Call<UpcomingMatches> getMatches(@Header("Authorization") String token,
                                     @Query("fantasy_type") String fantasy_type);


    /**
     * The completed, upcoming and live joined-match lists share the JoinedMatches response type
     * and differ only in their endpoint path.
     */
    @GET("all-completed-matches")
    @Headers("Accept: application/json")
    Call<JoinedMatches> JoinedMatches_completed(@Header("Authorization") String token,
                                                @Query("fantasy_type") String fantasy_type);

    @GET("newjoinedmatches")
    @Headers("Accept: application/json")
    Call<JoinedMatches> JoinedMatches_upcoming(@Header("Authorization") String token,
                                               @Query("fantasy_type") String fantasy_type);

    @GET("livematches")
    @Headers("Accept: application/json")
    Call<JoinedMatches> JoinedMatches_live(@Header("Authorization") String token,
                                           @Query("fantasy_type") String fantasy_type);


    /**
     * The type argument is sent as ?type=..., which selects the kind of transactions returned.
     */
    @GET("mytransactions")
    @Headers("Accept: application/json")
    Call<TransactionGetSet> getTransaction(@Header("Authorization") String token,
                                           @Query("type") String type);


    @GET("fantasyscorecards")
    @Headers("Accept: application/json")
    Call<PlayerStatsGetSet> getPlayerStats(@Header("Authorization") String token,
                                           @Query("matchkey") String matchkey);

    /**
     * Unlike most calls here, matchkey goes into the URL path, not the query string. It is
     * URL-encoded, so matchkey "abc" yields getallplayers/abc.
     */
    @GET("getallplayers/{matchkey}")
    @Headers("Accept: application/json")
    Call<PlayersGetSet> getPlayers(@Header("Authorization") String token,
                                   @Path("matchkey") String matchkey);


    /**
     * Both parameters are query strings, so the URL takes the form
     * matchPlayerData?playerid=...&matchkey=....
     */
    @GET("matchPlayerData")
    @Headers("Accept: application/json")
    Call<PlayerDetailsGetSet> getPlayerDetails(@Header("Authorization") String token,
                                               @Query("playerid") String playerid,
                                               @Query("matchkey") String matchkey);

    @GET("getAllNewContests")
    @Headers("Accept: application/json")
    Call<ChallengesGetSet> getContests(@Header("Authorization") String token,
                                       @Query("matchkey") String matchkey);

    @GET("getnotification")
    @Headers("Accept: application/json")
    Call<NotificationGetSet> getNotification(@Header("Authorization") String token);

    /**
     * The scoreboard is requested per match and per fantasy_type, so the same matchkey may return
     * different data for a different type.
     */
    @GET("matchlivescore")
    @Headers("Accept: application/json")
    Call<ScoreboardGetSet> getScoreboard(@Header("Authorization") String token,
                                         @Query("matchkey") String matchkey,
                                         @Query("fantasy_type") String fantasy_type);

    /**
     * skip and limit are primitive ints, so they are always sent, even when 0. For example, skip
     * 20 and limit 10 add &skip=20&limit=10 next to matchkey, matchchallengeid and fantasy_type.
     */
    @GET("myleaderboard")
    @Headers("Accept: application/json")
    Call<LeaderboardGetSet> getLeaderboard_upcoming(@Header("Authorization") String token,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String matchchallengeid,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit,
                                                    @Query("fantasy_type") String fantasy_type);

    /**
     * Takes the same parameters as getLeaderboard_upcoming but calls a different endpoint and
     * parses the reply as LiveLeaderboardGetSet.
     */
    @GET("liveRanksLeaderboard")
    @Headers("Accept: application/json")
    Call<LiveLeaderboardGetSet> getLeaderboard_live(@Header("Authorization") String token,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String matchchallengeid,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit,
                                                    @Query("fantasy_type") String fantasy_type);

    /**
     * Sends only matchkey to getMyTeams. The overload below adds matchchallengeid to the same
     * path.
     */
    @GET("getMyTeams")
    @Headers("Accept: application/json")
    Call<TeamsGetSet> getMyTeams(@Header("Authorization") String token,
                                 @Query("matchkey") String matchkey);

    /**
     * Passing null for matchchallengeid drops that parameter, which produces the same request as
     * the two-argument overload.
     */
    @GET("getMyTeams")
    @Headers("Accept: application/json")
    Call<TeamsGetSet> getMyTeams(@Header("Authorization") String token,
                                 @Query("matchkey") String matchkey,
                                 @Query("matchchallengeid") String matchchallengeid);

    @GET("myjoinedcontests")
    @Headers("Accept: application/json")
    Call<ChallengesGetSet> myjoinedcontests(@Header("Authorization") String token,
                                            @Query("matchkey") String matchkey);


    /**
     * The series returned here supply the ids later passed as series_id to the monthly and
     * referral leaderboards.
     */
    @GET("getSeriesForLeaderboard")
    @Headers("Accept: application/json")
    Call<SeriesGetSet> getSeriesForLeaderboard(@Header("Authorization") String token);

    /**
     * The Java parameter series_id is sent under the query name dateSeriesId.
     */
    @GET("liveRanksLeaderboardbyseriesId")
    @Headers("Accept: application/json")
    Call<LiveLeaderboardGetSet> getMonthlyLeaderboard(@Header("Authorization") String token,
                                                      @Query("dateSeriesId") String series_id);

    /**
     * Sends series_id as dateSeriesId, like getMonthlyLeaderboard, but reads the reply as
     * ReferralLeaderboardGetSet.
     */
    @GET("getTnfluencerData")
    @Headers("Accept: application/json")
    Call<ReferralLeaderboardGetSet> getReferralLeaderboard(@Header("Authorization") String token,
                                                           @Query("dateSeriesId") String series_id);

    @GET("getoffers")
    @Headers("Accept: application/json")
    Call<OffersGetSet> getAllOffers(@Header("Authorization") String token);

    /**
     * Needs only the token, so no match or contest context goes with this request.
     */
    @GET("pointSystemData")
    @Headers("Accept: application/json")
    Call<PointsSystemGetSet> getPointsSystem(@Header("Authorization") String token);


    //OVER FANTASY APIS

    @GET("overfantasy/getmyteams")
    @Headers("Accept: application/json")
    Call<TeamsGetSet> getMyTeams_overs(@Header("Authorization") String token,
                                       @Query("matchkey") String matchkey);

    /**
     * Works like the getMyTeams pair but calls the overfantasy/ path. The overload without
     * matchchallengeid is equivalent to passing null here.
     */
    @GET("overfantasy/getmyteams")
    @Headers("Accept: application/json")
    Call<TeamsGetSet> getMyTeams_overs(@Header("Authorization") String token,
                                       @Query("matchkey") String matchkey,
                                       @Query("matchchallengeid") String matchchallengeid);


    /**
     * Requests the view of a single joined team by jointeamid and parses the reply as
     * overPreviewGetSet.
     */
    @GET("overfantasy/teamview")
    @Headers("Accept: application/json")
    Call<overPreviewGetSet> getOverPreview(@Header("Authorization") String token,
                                           @Query("jointeamid") String jointeamid);
}
