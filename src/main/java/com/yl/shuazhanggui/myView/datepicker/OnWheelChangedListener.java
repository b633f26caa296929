package com.yl.shuazhanggui.myView.datepicker;

/**
 * 滚轮选中项改变的监听
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue index of the item selected before
     * @param newValue index of the item selected now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
