/*
 * Callbacks that hand over a floating View and a boolean notification state.
 */
package com.alrenix.userpublicnumber.impl;

import android.view.View;

public interface IFloatViewListener {

    void getFloatView(View view);

    void setNotificationState(boolean state);
}
