package com.veldatia.ezdx.ezdx.utils.progressDialog;

import android.content.Context;

/**
 * A ProgressDialog the user cannot cancel (back key or touch outside); it closes only through
 * the code or the OK button of a result. Used while a test is being aborted or a report built.
 */
public class ProgressDialogNonCancel extends ProgressDialog {

    public ProgressDialogNonCancel(Context context, String message) {
        super(context, message);
        super.setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Always stays non-cancelable, whatever is asked. */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(false);
    }
}
