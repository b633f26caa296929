/*
 * Reuses the message list adapter unchanged for the screen where messages are picked for sending.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;

import com.yl.shuazhanggui.json.GroupSentMessageListResult;

import java.util.ArrayList;

/**
 * 选择要群发的消息：行与消息列表相同，点选由SendMessageListActivity处理
 */
public class AdapterSendMessageList extends AdapterMessageList {

    /**
     * Passes both arguments straight to AdapterMessageList, which does all row binding.
     */
    public AdapterSendMessageList(Context context, ArrayList<GroupSentMessageListResult.MessageLists> records) {
        super(context, records);
    }
}
