/*
 * Shows one dialog at a time through a shared, lazily created instance, rebuilding its view from
 * global_dialog on every showDialog call and switching its sections on an integer type from 1 to
 * 5. Button taps post a Message to the caller's Handler, with what 1 for confirm and 0 for cancel
 * in type 4, and then close the dialog. updateProgressBar and updateVersionInfoData write into
 * views captured by the latest showDialog, so they must run after it. Whether back or outside taps
 * close the dialog comes from mType, set through setmType, not from the type argument.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.utils.FormatUtils;

public class CommonDialog {
    private Context mContext;
    /**
     * Created by the first getInstance call and kept from then on, so every caller shares the same
     * dialog state.
     */
    private static CommonDialog mInstance;
    private Dialog mDialog;
    private ProgressBar mProgressBar, mPbDownload;
    private TextView tvVersionInfo, tvVersionName, mTvCurrentSize, mTvTotalSize;
    /**
     * Starts at 1, which makes each shown dialog non-cancelable until setmType stores another
     * value.
     */
    private int mType;

    private CommonDialog(Context context) {
        mType = 1;
        mContext = context;
    }

    /**
     * The context is used only when the instance is first created; after that showDialog replaces
     * mContext with each screen it shows on.
     */
    public static CommonDialog getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonDialog(context);
        }
        return mInstance;
    }


    /**
     * Max is set before progress because ProgressBar clamps progress to the current max. With an
     * old max of 100, a total of 2048 and a current value of 1500, setting progress first would
     * store 100. The views are null until showDialog has run once.
     */
    public void updateProgressBar(int currentProgress, int totalProgress) {
        mPbDownload.setMax(totalProgress);
        mPbDownload.setProgress(currentProgress);
        mTvCurrentSize.setText(FormatUtils.convertFileSize(currentProgress));
        mTvTotalSize.setText(FormatUtils.convertFileSize(totalProgress));
    }


    /**
     * These views belong to the version section, which only type 4 makes visible.
     */
    public void updateVersionInfoData(String info, String versionName) {
        tvVersionInfo.setText(info);
        tvVersionName.setText(versionName);
    }


    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * The context must be an Activity because of the cast. If that Activity is finishing, nothing
     * is built and the previous dialog and views stay as they were.
     */
    public void showDialog(Context context, String content, int type, final Handler handler) {
        boolean isFinish = ((Activity) context).isFinishing();
        if (!isFinish) {
            // A dialog still showing on a screen that is not finishing is closed first; one on a
            // finishing screen goes with that screen's window.
            if (mDialog != null && mDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
            // Stored so that dismissDialog and the next showDialog check the finishing state of
            // the screen that owns the current dialog.
            mContext = context;
            mDialog = new Dialog(context, R.style.dialog_style);
            View view = LayoutInflater.from(context).inflate(R.layout.global_dialog, null);
            LinearLayout llConfirm = (LinearLayout) view.findViewById(R.id.ll_ok);
            LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            LinearLayout llUpdating = (LinearLayout) view.findViewById(R.id.ll_updating);
            LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.ll_buttom);
            LinearLayout llVersion = (LinearLayout) view.findViewById(R.id.ll_update_version);
            // Confirm starts hidden; only types 1, 4 and 5 show it again below.
            llConfirm.setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.tv_content);
            mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            mPbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
            tvVersionInfo = (TextView) view.findViewById(R.id.tv_version_info);
            tvVersionName = (TextView) view.findViewById(R.id.tv_version_name);
            mTvCurrentSize = (TextView) view.findViewById(R.id.tv_current_size);
            mTvTotalSize = (TextView) view.findViewById(R.id.tv_total_size);
            // Type 1 shows text with buttons, 2 shows pb_progress alone, 3 shows the download bar
            // and size row, 4 adds the version section, and 5 shows buttons. Any other value
            // leaves every section as the layout declares it.
            if (type == 1) {
                mProgressBar.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.GONE);
                llUpdating.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                mProgressBar.setVisibility(View.VISIBLE);
                mPbDownload.setVisibility(View.GONE);
                llUpdating.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            } else if (type == 3) {
                mProgressBar.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.VISIBLE);
                llUpdating.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
            } else if (type == 4) {
                llVersion.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.GONE);
                llUpdating.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (type == 5) {
                mProgressBar.setVisibility(View.GONE);
                mPbDownload.setVisibility(View.GONE);
                llUpdating.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            }
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is fixed at 288 dp converted to pixels. For example, a density of 2.0
            // gives 576 px.
            lp.width = (int) (288 * context.getResources().getDisplayMetrics().density);
            dialogWindow.setAttributes(lp);

            // Type 4 hides the content text, so the content argument is set below but not shown.
            if (type == 4) {
                textView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
            textView.setText(content);

            // In type 1, confirm posts what 1 before dismissing, and cancel only dismisses and
            // posts nothing. A null handler is allowed.
            if (type == 1) {
                llConfirm.setVisibility(View.VISIBLE);
                llConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        mDialog.dismiss();
                    }
                });

                llCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();
                    }
                });
            }

            // Type 5 is confirm-only: cancel is hidden, and confirm posts what 1.
            if (type == 5) {
                llConfirm.setVisibility(View.VISIBLE);
                llCancel.setVisibility(View.GONE);
                llConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        mDialog.dismiss();
                    }
                });

                llCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();
                    }
                });
            }

            if (type == 4) {
                llCancel.setVisibility(View.VISIBLE);
                llCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        mDialog.dismiss();
                    }
                });
            }
            // The cancel listener set here replaces the one from the previous block; both post
            // what 0 and then dismiss.
            if (type == 4) {
                llCancel.setVisibility(View.VISIBLE);
                llConfirm.setVisibility(View.VISIBLE);
                llCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                        mDialog.dismiss();
                    }
                });

                llConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        mDialog.dismiss();
                    }
                });
            }
            mDialog.addContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // The dialog's cancelability is read from mType at show time. With the default of 1,
            // only the buttons can close it.
            if (mType == 1) {
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
            } else {
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
            }
            mDialog.show();
        }
    }

    /**
     * Checks the screen stored by the last showDialog. If that screen is finishing, mDialog is
     * left set. Clearing it after dismiss makes repeat calls do nothing.
     */
    public void dismissDialog() {
        boolean isFinish = ((Activity) mContext).isFinishing();
        if (!isFinish) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }


}
