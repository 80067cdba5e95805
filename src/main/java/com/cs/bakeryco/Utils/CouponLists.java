package com.cs.bakeryco.Utils;

import com.cs.bakeryco.Models.SmileDetailsList;

import java.util.ArrayList;

/**
 * Starting values of the coupon lists in Constants, typed in Java so that Kotlin code may read
 * their elements as nullable (the loyalty adapter) or not (the coupon details screen).
 */
public final class CouponLists {
    /**
     * Holds only static factories and is never instantiated.
     */
    private CouponLists() {
    }

    /**
     * Every list starts as null, so each user must set it or check it for null before reading
     * elements.
     */
    public static ArrayList<SmileDetailsList.PromotionsEntity> promotions() {
        return null;
    }

    public static ArrayList<SmileDetailsList.UsedPromotions> usedPromotions() {
        return null;
    }

    public static ArrayList<SmileDetailsList.ExpiredPromotionsEntity> expiredPromotions() {
        return null;
    }
}
