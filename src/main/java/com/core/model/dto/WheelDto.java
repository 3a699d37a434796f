/*
 * Defines the eight reward wheel slots in a static map filled when the class loads. Each slot
 * records an item id, a region name, a quantity and a percent weight.
 */
package com.core.model.dto;

import java.util.HashMap;

public class WheelDto {

    public static HashMap<Integer, WheelDto> wheelMap;

    static {
        // Map keys run 1 to 8 and equal each entry's itemId, while id runs 0 to 7. The percent
        // values add up to 10000, and each trailing number is percent divided by 100.
        wheelMap = new HashMap<>();
        wheelMap.put(1, WheelDto.of(0, 1, "spin_item_5", 300, 1200)); // 12
        wheelMap.put(2, WheelDto.of(1, 2, "spin_item_8", 1, 900)); // 9
        wheelMap.put(3, WheelDto.of(2, 3, "spin_item_3", 50, 1500)); // 15
        wheelMap.put(4, WheelDto.of(3, 4, "spin_item_1", 1, 1500)); // 15
        wheelMap.put(5, WheelDto.of(4, 5, "spin_item_4", 200, 1400)); // 14
        wheelMap.put(6, WheelDto.of(5, 6, "spin_item_6", 3, 1200)); // 12
        wheelMap.put(7, WheelDto.of(6, 7, "spin_item_5", 400, 1200)); // 12
        wheelMap.put(8, WheelDto.of(7, 8, "spin_item_7", 1, 1100)); // 11
    }

    public int id;
    public int itemId;
    public String region;
    public int quantity;
    public int percent;

    public static WheelDto of(int number, int itemId, String region, int quantity, int percent) {
        WheelDto wheelDto = new WheelDto();
        wheelDto.id = number;
        wheelDto.itemId = itemId;
        wheelDto.region = region;
        wheelDto.quantity = quantity;
        wheelDto.percent = percent;
        return wheelDto;
    }
}
