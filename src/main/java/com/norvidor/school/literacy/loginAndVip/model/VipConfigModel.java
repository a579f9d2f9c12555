package com.norvidor.school.literacy.loginAndVip.model;

import java.util.List;

/**
 * VIP price answer of the backend: code and the purchasable plans.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    /**
     * May be null when the answer carries no plan list.
     */
    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
