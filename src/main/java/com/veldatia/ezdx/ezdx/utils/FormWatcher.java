package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view with id form_watcher in the patient form (bound by AddPatientActivity_ViewBinding).
 * It draws nothing of its own.
 */
public class FormWatcher extends View {

    public FormWatcher(Context context) {
        super(context);
    }

    public FormWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
