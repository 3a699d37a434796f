/*
 * Tracks a seven-day gift cycle in which dayGift runs from 1 to 7 and wraps to 1, while
 * isReceiveGift and firstShow mark whether today's gift was claimed or shown.
 */
package com.core.model.composite;

public class DailyGift {
    public int dayGift;
    public boolean haveSpin = true;
    public boolean isReceiveGift = false;
    public boolean firstShow = false;

    public static DailyGift ofDefault() {
        DailyGift gift = new DailyGift();
        gift.dayGift = 1;
        gift.haveSpin = true;
        gift.isReceiveGift = false;
        gift.firstShow = false;
        return gift;
    }

    public int getDayGift() {
        return dayGift;
    }

    public boolean getIsReceiveGift() {
        return isReceiveGift;
    }

    /**
     * Clears both daily flags before advancing, so a new day starts unclaimed; day 7 moves to day
     * 1.
     */
    public void newDay() {
        isReceiveGift = false;
        firstShow = false;
        upDay();
    }

    public void reBalance() {
        // A loaded day outside 1..7, such as 0 or 9, restarts the cycle at day 1.
        if (dayGift < 1 || dayGift > 7) dayGift = 1;

    }

    public void receiveGift(int value) {
        isReceiveGift = true;
    }

    public void upDay() {
        dayGift++;
        if (dayGift > 7) {
            dayGift = 1;
        }
    }
}
