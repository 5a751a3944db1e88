/*
 * Groups one modality's code, name, subtitle and coupons; getId and getTitle return the same
 * values as getCode and getName.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty modality with its coupons ("cupons_modalidades" entry).
 */
public class Modality {

    private final String code;
    private final String name;
    private final String subtitle;
    private final ArrayList<Coupon> coupons;

    public Modality(String code, String name, String subtitle, List<Coupon> coupons) {
        this.code = code;
        this.name = name;
        this.subtitle = subtitle;
        // The coupon list is copied, so later changes to the caller's list don't reach this
        // object, and null becomes an empty list.
        this.coupons = coupons == null ? new ArrayList<Coupon>() : new ArrayList<Coupon>(coupons);
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitulo() {
        return subtitle;
    }

    /**
     * Both coupon getters return the internal list itself, so changes made through them alter this
     * modality.
     */
    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public ArrayList<Coupon> getCupons() {
        return coupons;
    }
}
