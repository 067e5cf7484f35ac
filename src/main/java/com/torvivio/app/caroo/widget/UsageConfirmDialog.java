/*
 * Wraps AlertDialog.Builder for a two-button confirmation. The setters store the title, message,
 * button labels and cancelability. show builds and displays a fresh themed dialog from those
 * fields, and its three builder callbacks forward agree, disagree and cancel to an optional
 * listener. Values must be set before show, because it reads them only while building. dismiss
 * acts on the dialog from the latest show call.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.torvivio.app.caroo.StyleIds;

public class UsageConfirmDialog {
    
    private final Context mContext;
    
    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private boolean mIsCancelable = true;
    private AlertDialog mDialog;
    
    /**
     * The listener is read each time a button or cancel fires, so one set after show still
     * receives the callbacks.
     */
    OnUsageConfirmDialogListener mOnUsageConfirmDialogListener;
    
    public UsageConfirmDialog(Context context) {
        mContext = context;
    }

    public UsageConfirmDialog setOnUsageAgreementConfirmDialogListener(OnUsageConfirmDialogListener listener) {
        mOnUsageConfirmDialogListener = listener;
        return this;
    }

    /**
     * getString resolves the resource at once, so an unknown id throws here rather than in show.
     */
    public void setTitle(int titleResId) {
        mTitle = mContext.getString(titleResId);
    }

    public void setMessage(int messageResId) {
        mMessage = mContext.getString(messageResId);
    }


    public void setPositiveButtonText(int positiveButtonTextResId) {
        mPositiveButtonText = mContext.getString(positiveButtonTextResId);
    }

    public void setNegativeButtonText(int negativeButtonTextResId) {
        mNegativeButtonText = mContext.getString(negativeButtonTextResId);
    }

    public void setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
    }

    /**
     * This does nothing before the first show; any exception thrown by dismiss is swallowed.
     */
    public void dismiss() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public AlertDialog show() {

        // ContextThemeWrapper applies StyleIds.AppTheme_Dialog to the builder without changing the
        // theme of mContext itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog))
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(mIsCancelable)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnUsageConfirmDialogListener != null) {
                            mOnUsageConfirmDialogListener.onAgree(dialog);
                        }
                    }
                })
                .setNegativeButton(mNegativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnUsageConfirmDialogListener != null) {
                            mOnUsageConfirmDialogListener.onDisAgree(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mOnUsageConfirmDialogListener != null) {
                            mOnUsageConfirmDialogListener.onCancel(dialog);
                        }
                    }
                });

        // Each call overwrites mDialog, so a dialog from an earlier show can no longer be reached
        // through dismiss.
        mDialog = builder.create();
        mDialog.show();

        return mDialog;
    }

    public interface OnUsageConfirmDialogListener {
        void onAgree(DialogInterface dialog);
        void onDisAgree(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }

}
