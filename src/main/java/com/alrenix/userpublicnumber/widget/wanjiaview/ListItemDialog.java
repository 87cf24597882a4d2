/*
 * Shared dialog offering a remark-edit row and a cancel row for one account. The caller sets the
 * account with setmAccount, then calls showDialog with a flag. When the remark row is tapped with
 * the flag at 1, ModifyBeizhuActivity opens with the account as the "account" extra. Any other
 * flag shows a toast instead, and both paths close the dialog. The handler argument is accepted
 * but not read.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.ui.ModifyBeizhuActivity;

public class ListItemDialog {

    private Context mContext;
    private static ListItemDialog mInstance;
    private Dialog mDialog;
    private LinearLayout mLLBeiZhu, mLLCancel;
    /**
     * This field is read when the row is tapped, not when the dialog is shown, so a value set
     * between showDialog and the tap is the one sent.
     */
    private AccountInfoBean mAccount;

    public AccountInfoBean getmAccount() {
        return mAccount;
    }

    public void setmAccount(AccountInfoBean mAccount) {
        this.mAccount = mAccount;
    }

    private ListItemDialog(Context context) {

        mContext = context;
    }

    /**
     * The first context is kept in mContext until showDialog replaces it, so clicks start
     * activities from the screen that showed the dialog.
     */
    public static ListItemDialog getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ListItemDialog(context);
        }
        return mInstance;
    }


    public void showDialog(final Context context, final int isCollection, Handler handler) {
        // mContext is replaced before the finishing check, so it changes even when no dialog is
        // shown.
        mContext = context;
        boolean isFinish = ((Activity) context).isFinishing();
        if (!isFinish) {
            mDialog = new Dialog(context, R.style.dialog_style);
            mDialog.setCancelable(true);
            // The context must be an Activity because of the finishing-check cast.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_dialog, null);
            mLLBeiZhu = (LinearLayout) view.findViewById(R.id.ll_modify_beizhu);
            mLLCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);

            mLLBeiZhu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is captured when the dialog is shown. Only exactly 1 opens the edit
                    // screen.
                    if (isCollection == 1) {

                        Intent intent = new Intent(mContext, ModifyBeizhuActivity.class);
                        intent.putExtra("account", mAccount);
                        mContext.startActivity(intent);
                    } else {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.non_attention_info)).show();
                    }
                    mDialog.dismiss();

                }
            });

            mLLCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mDialog.dismiss();
                }
            });

            mDialog.addContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // This call replaces the earlier setCancelable(true), so back presses and outside taps
            // leave the dialog open and only the two rows close it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    /**
     * There is no finishing check here. Nulling the field makes repeat calls do nothing.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
