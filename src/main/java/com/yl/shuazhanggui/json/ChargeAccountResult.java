package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Hand-written account entries of one day.
 */
public class ChargeAccountResult extends Result {

    private List<Result_data> result_data;

    public List<Result_data> getResult_data() {
        return result_data;
    }

    public static class Result_data {

        private String id;
        private String category_id; // 1 cash, 2 WeChat transfer, 3 Alipay transfer ... 11 other
        private String money;
        private String remark;
        private String create_time; // date and time, split at the space

        public String getId() {
            return id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
