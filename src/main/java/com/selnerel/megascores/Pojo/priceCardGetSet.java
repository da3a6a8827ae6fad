/*
 * Describes one prize entry: challenger id, prize name, image, winners, price, a position range,
 * total, gift type, type and id. It moves the entry through a Parcel. All values are strings
 * except min_position and max_position, which are ints written with writeInt between price and
 * total. The Parcel constructor and writeToParcel list the eleven fields in the same order, and a
 * public empty constructor lets code build an entry through setters.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class priceCardGetSet implements Parcelable {

    String challengersId,prize_name,image,winners,price;
    /**
     * The only int fields; an entry built with the empty constructor has both at 0 until they are
     * set.
     */
    int min_position,max_position;
    String total;
    String gift_type;
    String type,_id;

    public String getChallengersId() {
        return challengersId;
    }

    public void setChallengersId(String challengersId) {
        this.challengersId = challengersId;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMin_position() {
        return min_position;
    }

    public void setMin_position(int min_position) {
        this.min_position = min_position;
    }

    public int getMax_position() {
        return max_position;
    }

    public void setMax_position(int max_position) {
        this.max_position = max_position;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<priceCardGetSet> CREATOR = new Creator<priceCardGetSet>() {
        @Override
        public priceCardGetSet createFromParcel(Parcel in) {
            return new priceCardGetSet(in);
        }

        @Override
        public priceCardGetSet[] newArray(int size) {
            return new priceCardGetSet[size];
        }
    };

    public priceCardGetSet(){}

    /**
     * Reads eleven values in write order: five strings, two ints, then four strings. Calling
     * readString where readInt belongs would read the wrong bytes and shift every later field.
     */
    protected priceCardGetSet(Parcel in) {
        challengersId = in.readString();
        prize_name = in.readString();
        image = in.readString();
        winners = in.readString();
        price = in.readString();
        min_position = in.readInt();
        max_position = in.readInt();
        total = in.readString();
        gift_type = in.readString();
        type = in.readString();
        _id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(challengersId);
        parcel.writeString(prize_name);
        parcel.writeString(image);
        parcel.writeString(winners);
        parcel.writeString(price);
        parcel.writeInt(min_position);
        parcel.writeInt(max_position);
        parcel.writeString(total);
        parcel.writeString(gift_type);
        parcel.writeString(type);
        parcel.writeString(_id);
    }
}
