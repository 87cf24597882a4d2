/*
 * Callbacks that deliver history and current messages as a MessageList, plus a bean with the
 * new-message count.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.MessageList;
import com.alrenix.userpublicnumber.bean.NewMessageComponmentBean;

public interface IMessageListener {

    void getHistoryMessage(MessageList messageList);
    void getMessage(MessageList messageList);
    void getNewMsgNumber(NewMessageComponmentBean newMessageComponmentBean);
}
