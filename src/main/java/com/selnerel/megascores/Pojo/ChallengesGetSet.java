/*
 * Parcelable record for a contest or challenge, holding strings for identifiers, amounts and
 * dates, plus int flags and counts, two booleans and three doubles. It can carry child records of
 * its own type in data, and a list of price cards. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order and types. CREATOR lets Parcel and typed-list reads
 * rebuild instances, so a nested data list is restored through the same constructor. Getters and
 * setters just read and assign fields, with no checks or conversion.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChallengesGetSet implements Parcelable {


    /**
     * Child records of this same type; written with writeTypedList and read with
     * createTypedArrayList(CREATOR), so each child passes through this class's own Parcel
     * constructor.
     */
    ArrayList<ChallengesGetSet> data;
    String catname;
    String sub_title;
    String catid;
    /**
     * Parceled through priceCardGetSet.CREATOR, so that class's own read and write order must stay
     * consistent too.
     */
    ArrayList<priceCardGetSet> matchpricecards;
    String _id;
    String contest_cat;
    String challenge_id;
    String matchkey;
    String fantasy_type;
    /**
     * Amounts are kept as strings; nothing in this class parses them or does arithmetic on them.
     */
    String entryfee;
    String win_amount;
    String multiple_entryfee;
    String gift_image,created_by,contest_type,expert_name,contest_name,amount_type,bonus_percentage,pricecard_type,image,c_type,gift_type;
    /**
     * team_limit is parceled right after multiple_entryfee, away from the other ints;
     * is_duplicated sits in the later int block after is_expert.
     */
    int team_limit,is_duplicated;
    /**
     * The "" defaults are field initializers only; the Parcel constructor overwrites them with
     * whatever readString returns, which is null if null was written.
     */
    String refercode = "" ,matchchallengeid,type,win_amount_str;
    String WinningpriceAndPrize = "" ;
    /**
     * These twelve ints are parceled in this declared order, followed by is_duplicated,
     * userteamnumber, userrank, joinedleauges and total_joinedcontest, seventeen ints in all.
     */
    int maximum_user,joinedusers,mega_status,is_bonus,minimum_user,confirmed_challenge,multi_entry,is_private,total_teams,totalwinners,is_running,is_expert;
    /**
     * Each boolean travels as one byte: 1 for true, 0 for false.
     */
    boolean is_deleted,isselected;
    /**
     * The three doubles are parceled last, in the order winning_percentage, userpoints,
     * totalwinning.
     */
    double winning_percentage,userpoints;
    double totalwinning;
    String subscription_fee ;
    String discount_fee ;
    /**
     * Dates stay as strings; no parsing or format check happens here.
     */
    String endDate ="" , startDate = "";

    public int getIs_duplicated() {
        return is_duplicated;
    }

    public void setIs_duplicated(int is_duplicated) {
        this.is_duplicated = is_duplicated;
    }
    /**
     * Declared apart from the other ints, but parceled right after is_duplicated.
     */
    int userteamnumber;

    public int getMaximum_user() {
        return maximum_user;
    }

    public void setMaximum_user(int maximum_user) {
        this.maximum_user = maximum_user;
    }

    public int getJoinedusers() {
        return joinedusers;
    }

    public void setJoinedusers(int joinedusers) {
        this.joinedusers = joinedusers;
    }

    public int getMega_status() {
        return mega_status;
    }

    public void setMega_status(int mega_status) {
        this.mega_status = mega_status;
    }

    public int getIs_bonus() {
        return is_bonus;
    }

    public void setIs_bonus(int is_bonus) {
        this.is_bonus = is_bonus;
    }

    public int getMinimum_user() {
        return minimum_user;
    }

    public void setMinimum_user(int minimum_user) {
        this.minimum_user = minimum_user;
    }

    public int getConfirmed_challenge() {
        return confirmed_challenge;
    }

    public void setConfirmed_challenge(int confirmed_challenge) {
        this.confirmed_challenge = confirmed_challenge;
    }

    public int getMulti_entry() {
        return multi_entry;
    }

    public void setMulti_entry(int multi_entry) {
        this.multi_entry = multi_entry;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public int getTotal_teams() {
        return total_teams;
    }

    public void setTotal_teams(int total_teams) {
        this.total_teams = total_teams;
    }

    public int getTotalwinners() {
        return totalwinners;
    }

    public void setTotalwinners(int totalwinners) {
        this.totalwinners = totalwinners;
    }

    public int getIs_running() {
        return is_running;
    }

    public void setIs_running(int is_running) {
        this.is_running = is_running;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public int getUserteamnumber() {
        return userteamnumber;
    }

    public void setUserteamnumber(int userteamnumber) {
        this.userteamnumber = userteamnumber;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public int getJoinedleauges() {
        return joinedleauges;
    }

    public void setJoinedleauges(int joinedleauges) {
        this.joinedleauges = joinedleauges;
    }

    public int getTotal_joinedcontest() {
        return total_joinedcontest;
    }

    public void setTotal_joinedcontest(int total_joinedcontest) {
        this.total_joinedcontest = total_joinedcontest;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    /**
     * Declared apart from the other ints; parceled after userteamnumber, in this order, ending the
     * int block.
     */
    int userrank,joinedleauges,total_joinedcontest ;

    public double getWinning_percentage() {
        return winning_percentage;
    }

    public void setWinning_percentage(double winning_percentage) {
        this.winning_percentage = winning_percentage;
    }

    public double getUserpoints() {
        return userpoints;
    }

    public void setUserpoints(double userpoints) {
        this.userpoints = userpoints;
    }

    public double getTotalwinning() {
        return totalwinning;
    }

    public void setTotalwinning(double totalwinning) {
        this.totalwinning = totalwinning;
    }

    /**
     * Reads in exactly writeToParcel's order: the child list, three strings, the price-card list,
     * eight strings, team_limit, twenty strings, seventeen ints, two bytes and three doubles. A
     * new field needs its read and write at matching positions, because one mismatch shifts every
     * later value.
     */
    protected ChallengesGetSet(Parcel in) {
        // Read first because it was written first; a list written as null reads back as null
        // rather than empty.
        data = in.createTypedArrayList(ChallengesGetSet.CREATOR);
        catname = in.readString();
        sub_title = in.readString();
        catid = in.readString();
        matchpricecards = in.createTypedArrayList(priceCardGetSet.CREATOR);
        _id = in.readString();
        contest_cat = in.readString();
        challenge_id = in.readString();
        matchkey = in.readString();
        fantasy_type = in.readString();
        entryfee = in.readString();
        win_amount = in.readString();
        multiple_entryfee = in.readString();
        // The only int read inside the string run; moving it shifts all later strings.
        team_limit = in.readInt();
        gift_image = in.readString();
        created_by = in.readString();
        contest_type = in.readString();
        expert_name = in.readString();
        contest_name = in.readString();
        amount_type = in.readString();
        bonus_percentage = in.readString();
        pricecard_type = in.readString();
        image = in.readString();
        c_type = in.readString();
        gift_type = in.readString();
        refercode = in.readString();
        matchchallengeid = in.readString();
        type = in.readString();
        win_amount_str = in.readString();
        WinningpriceAndPrize = in.readString();
        subscription_fee = in.readString();
        discount_fee = in.readString();
        endDate = in.readString();
        startDate = in.readString();
        // Begins the int block; its order must mirror the writeInt calls, from maximum_user to
        // total_joinedcontest.
        maximum_user = in.readInt();
        joinedusers = in.readInt();
        mega_status = in.readInt();
        is_bonus = in.readInt();
        minimum_user = in.readInt();
        confirmed_challenge = in.readInt();
        multi_entry = in.readInt();
        is_private = in.readInt();
        total_teams = in.readInt();
        totalwinners = in.readInt();
        is_running = in.readInt();
        is_expert = in.readInt();
        is_duplicated = in.readInt();
        userteamnumber = in.readInt();
        userrank = in.readInt();
        joinedleauges = in.readInt();
        total_joinedcontest = in.readInt();
        // Any nonzero byte reads as true, matching the 1 that writeToParcel stores for true.
        is_deleted = in.readByte() != 0;
        isselected = in.readByte() != 0;
        winning_percentage = in.readDouble();
        userpoints = in.readDouble();
        totalwinning = in.readDouble();
    }

    /**
     * Used both when a parcel is unpacked and by createTypedArrayList for nested data, so children
     * are rebuilt the same way as the parent.
     */
    public static final Creator<ChallengesGetSet> CREATOR = new Creator<ChallengesGetSet>() {
        @Override
        public ChallengesGetSet createFromParcel(Parcel in) {
            return new ChallengesGetSet(in);
        }

        @Override
        public ChallengesGetSet[] newArray(int size) {
            return new ChallengesGetSet[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 marks the parcel as holding no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor exactly; change both together.
        dest.writeTypedList(data);
        dest.writeString(catname);
        dest.writeString(sub_title);
        dest.writeString(catid);
        dest.writeTypedList(matchpricecards);
        dest.writeString(_id);
        dest.writeString(contest_cat);
        dest.writeString(challenge_id);
        dest.writeString(matchkey);
        dest.writeString(fantasy_type);
        dest.writeString(entryfee);
        dest.writeString(win_amount);
        dest.writeString(multiple_entryfee);
        // Written between multiple_entryfee and gift_image to match where the constructor reads
        // it.
        dest.writeInt(team_limit);
        dest.writeString(gift_image);
        dest.writeString(created_by);
        dest.writeString(contest_type);
        dest.writeString(expert_name);
        dest.writeString(contest_name);
        dest.writeString(amount_type);
        dest.writeString(bonus_percentage);
        dest.writeString(pricecard_type);
        dest.writeString(image);
        dest.writeString(c_type);
        dest.writeString(gift_type);
        dest.writeString(refercode);
        dest.writeString(matchchallengeid);
        dest.writeString(type);
        dest.writeString(win_amount_str);
        dest.writeString(WinningpriceAndPrize);
        dest.writeString(subscription_fee);
        dest.writeString(discount_fee);
        dest.writeString(endDate);
        dest.writeString(startDate);
        dest.writeInt(maximum_user);
        dest.writeInt(joinedusers);
        dest.writeInt(mega_status);
        dest.writeInt(is_bonus);
        dest.writeInt(minimum_user);
        dest.writeInt(confirmed_challenge);
        dest.writeInt(multi_entry);
        dest.writeInt(is_private);
        dest.writeInt(total_teams);
        dest.writeInt(totalwinners);
        dest.writeInt(is_running);
        dest.writeInt(is_expert);
        dest.writeInt(is_duplicated);
        dest.writeInt(userteamnumber);
        dest.writeInt(userrank);
        dest.writeInt(joinedleauges);
        dest.writeInt(total_joinedcontest);
        // Stores 1 for true and 0 for false, the bytes the constructor compares against zero.
        dest.writeByte((byte) (is_deleted ? 1 : 0));
        dest.writeByte((byte) (isselected ? 1 : 0));
        dest.writeDouble(winning_percentage);
        dest.writeDouble(userpoints);
        dest.writeDouble(totalwinning);
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this record.
     */
    public ArrayList<ChallengesGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<ChallengesGetSet> data) {
        this.data = data;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    /**
     * Returns the stored price-card list itself, not a copy.
     */
    public ArrayList<priceCardGetSet> getMatchpricecards() {
        return matchpricecards;
    }

    public void setMatchpricecards(ArrayList<priceCardGetSet> matchpricecards) {
        this.matchpricecards = matchpricecards;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContest_cat() {
        return contest_cat;
    }

    public void setContest_cat(String contest_cat) {
        this.contest_cat = contest_cat;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getMatchkey() {
        return matchkey;
    }

    public void setMatchkey(String matchkey) {
        this.matchkey = matchkey;
    }

    public String getFantasy_type() {
        return fantasy_type;
    }

    public void setFantasy_type(String fantasy_type) {
        this.fantasy_type = fantasy_type;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public String getWin_amount() {
        return win_amount;
    }

    public void setWin_amount(String win_amount) {
        this.win_amount = win_amount;
    }

    public String getMultiple_entryfee() {
        return multiple_entryfee;
    }

    public void setMultiple_entryfee(String multiple_entryfee) {
        this.multiple_entryfee = multiple_entryfee;
    }

    public int getTeam_limit() {
        return team_limit;
    }

    public void setTeam_limit(int team_limit) {
        this.team_limit = team_limit;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getContest_type() {
        return contest_type;
    }

    public void setContest_type(String contest_type) {
        this.contest_type = contest_type;
    }

    public String getExpert_name() {
        return expert_name;
    }

    public void setExpert_name(String expert_name) {
        this.expert_name = expert_name;
    }

    public String getContest_name() {
        return contest_name;
    }

    public void setContest_name(String contest_name) {
        this.contest_name = contest_name;
    }

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public String getBonus_percentage() {
        return bonus_percentage;
    }

    public void setBonus_percentage(String bonus_percentage) {
        this.bonus_percentage = bonus_percentage;
    }

    public String getPricecard_type() {
        return pricecard_type;
    }

    public void setPricecard_type(String pricecard_type) {
        this.pricecard_type = pricecard_type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getRefercode() {
        return refercode;
    }

    public void setRefercode(String refercode) {
        this.refercode = refercode;
    }

    public String getMatchchallengeid() {
        return matchchallengeid;
    }

    public void setMatchchallengeid(String matchchallengeid) {
        this.matchchallengeid = matchchallengeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWin_amount_str() {
        return win_amount_str;
    }

    public void setWin_amount_str(String win_amount_str) {
        this.win_amount_str = win_amount_str;
    }

    public String getWinningpriceAndPrize() {
        return WinningpriceAndPrize;
    }

    /**
     * The parameter differs from the field only by case, so the assignment reaches the field
     * without a this prefix.
     */
    public void setWinningpriceAndPrize(String winningpriceAndPrize) {
        WinningpriceAndPrize = winningpriceAndPrize;
    }

    public String getSubscription_fee() {
        return subscription_fee;
    }

    public void setSubscription_fee(String subscription_fee) {
        this.subscription_fee = subscription_fee;
    }

    public String getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(String discount_fee) {
        this.discount_fee = discount_fee;
    }

    /**
     * Returns the raw date string, which is "" only if nothing has replaced the initializer.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Same as getEndDate: the start date is stored and returned as an unparsed string.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
