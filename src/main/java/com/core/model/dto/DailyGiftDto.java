/*
 * Holds the daily gift table: each gift has an id, a description and a list of items, and each
 * item carries an item id, a quantity and a resource key. The static gifts map starts empty, and
 * the factories only fill in fields.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class DailyGiftDto {

    public static IntMap<DailyGiftDto> gifts = new IntMap<>();

    public int id;
    public String desc;
    public Array<GiftData> gift;

    public static DailyGiftDto of(int id, String desc, Array<GiftData> gift) {
        DailyGiftDto dailyGiftDto = new DailyGiftDto();
        dailyGiftDto.id = id;
        dailyGiftDto.desc = desc;
        dailyGiftDto.gift = gift;
        return dailyGiftDto;
    }

    public static class GiftData {
        public String resKey;
        public int itemId;
        public int qty;

        /**
         * Parameters come in the order itemId, quantity, resKey, which differs from the field
         * order.
         */
        public static GiftData of(int itemId, int quantity, String resKey) {
            GiftData data = new GiftData();
            data.itemId = itemId;
            data.resKey = resKey;
            data.qty = quantity;
            return data;
        }
    }
}
