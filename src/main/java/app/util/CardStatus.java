/*
 * Pairs an int status with a list of Voucher objects and carries them across Android components as
 * a Parcelable. writeToParcel writes the status and then the list, and the Parcel constructor
 * reads them back in that same order. STATUS_CODES maps five fixed status keys to StringIds
 * values.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.account.StringIds;
import app.model.Coupon;
import app.model.Voucher;

public class CardStatus implements Parcelable {
    private int status;
    private ArrayList<Voucher> cards;

    /**
     * Filled once by the static block when the class loads; get returns null for any key other
     * than the five.
     */
    public static final HashMap<String, Integer> STATUS_CODES = new HashMap<String, Integer>();

    static {
        STATUS_CODES.put("emitido", StringIds.voucherStatusIssued);
        STATUS_CODES.put("consumido", StringIds.voucherStatusConsumed);
        STATUS_CODES.put("cancelado", StringIds.voucherStatusCanceled);
        STATUS_CODES.put("a_expirar", StringIds.voucherStatusExpiring);
        STATUS_CODES.put("expirado", StringIds.voucherStatusExpired);
    }

    public CardStatus() {
        cards = new ArrayList<Voucher>();
    }

    /**
     * readArrayList returns a new list, which replaces the field; elements are resolved with
     * Coupon's class loader.
     */
    private void readFromParcel(Parcel in) {
        status = in.readInt();
        cards = in.readArrayList(Coupon.class.getClassLoader());
    }

    public ArrayList<Voucher> getCards() {
        return cards;
    }

    public int getStatus() {
        return status;
    }

    public void setCards(ArrayList<Voucher> cards) {
        this.cards = cards;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unlike the no-argument constructor, this skips this(), because readArrayList supplies the
     * list.
     */
    public CardStatus(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeList(cards);
    }

    public static final Parcelable.Creator<CardStatus> CREATOR = new Parcelable.Creator<CardStatus>() {
        public CardStatus createFromParcel(Parcel in) {
            return new CardStatus(in);
        }

        public CardStatus[] newArray(int size) {
            return new CardStatus[size];
        }
    };
}
