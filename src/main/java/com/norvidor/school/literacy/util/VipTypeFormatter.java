package com.norvidor.school.literacy.util;

import com.norvidor.school.literacy.loginAndVip.model.VipGoodsModel;

/**
 * Converts between a plan's name and the VIP type the backend keeps ("0" lifelong, "1" monthly,
 * "2" yearly), in whichever direction the value is given.
 */
public final class VipTypeFormatter {
    /**
     * The index of each name is its backend code, so reordering this array changes what is sent
     * and shown.
     */
    private static final String[] NAMES = {VipGoodsModel.FOREVER_VIP, VipGoodsModel.MONTH_VIP, VipGoodsModel.YEAR_VIP};

    private VipTypeFormatter() {
    }

    /**
     * Works both ways, e.g. MONTH_VIP gives "1" and "2" gives YEAR_VIP; any other value, null
     * included, comes back unchanged.
     */
    public static String format(String value) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(value)) {
                return String.valueOf(i);
            }
            if (String.valueOf(i).equals(value)) {
                return NAMES[i];
            }
        }
        return value;
    }
}
