package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Dialog;
import android.content.Context;

/**
 * 功能：设置用户备注信息对话框<br/>
 */
public class BeiZhuDialog extends Dialog {

    /**
     * Creates a dialog window that uses the default dialog theme.
     *
     * @param context the context in which the dialog should run
     */
    public BeiZhuDialog(Context context) {
        // This constructor uses the default dialog theme. Content and behaviour have to be
        // supplied by the caller.
        super(context);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     *
     * @param context          the context in which the dialog should run
     * @param defStyleRes      the style resource to apply to this dialog
     */
    public BeiZhuDialog(Context context, int defStyleRes) {
        // defStyleRes is passed as the dialog theme resource.
        super(context, defStyleRes);
    }

}
