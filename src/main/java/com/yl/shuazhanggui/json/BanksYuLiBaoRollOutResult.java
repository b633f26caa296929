package com.yl.shuazhanggui.json;

/**
 * Reply to a Yu Li Bao pay-out.
 */
public class BanksYuLiBaoRollOutResult extends Result {
}
