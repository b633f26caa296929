package com.yl.shuazhanggui.abView;

/**
 * 轮播图片的点击监听
 */
public interface AbOnItemClickListener {
    /**
     * @param position index of the clicked page
     */
    void onClick(int position);
}
