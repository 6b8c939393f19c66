/*
 * Connects PatientHealthCardActivity's ten view fields to views by id and routes download button
 * clicks to onViewClicked. unbind reverses this, once only.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class PatientHealthCardActivity_ViewBinding implements Unbinder {
  private PatientHealthCardActivity target;

  private View viewBtnDownload;

  @UiThread
  public PatientHealthCardActivity_ViewBinding(PatientHealthCardActivity target) {
    // Searches the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatientHealthCardActivity_ViewBinding(final PatientHealthCardActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_card_title = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tv_card_title'", TextView.class);
    target.tv_card_mrn = Utils.findRequiredViewAsType(source, R.id.tv_card_mrn, "field 'tv_card_mrn'", TextView.class);
    target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_enrolled_at = Utils.findRequiredViewAsType(source, R.id.tv_enrolled_at, "field 'tv_enrolled_at'", TextView.class);
    // Looked up once, so the field, the listener and viewBtnDownload all hold the same button.
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onViewClicked'");
    target.btn_download = Utils.castView(view, R.id.btn_download, "field 'btn_download'", Button.class);
    viewBtnDownload = view;
    // The debouncing listener drops rapid repeat taps, which would otherwise start PDF creation
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.img_user_pic = Utils.findRequiredViewAsType(source, R.id.img_user_pic, "field 'img_user_pic'", ImageView.class);
    target.img_qr_layout = Utils.findRequiredViewAsType(source, R.id.img_qr_layout, "field 'img_qr_layout'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientHealthCardActivity target = this.target;
    // A repeat call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_card_title = null;
    target.tv_card_mrn = null;
    target.tv_dob = null;
    target.tv_name = null;
    target.tv_address = null;
    target.tv_enrolled_at = null;
    target.btn_download = null;
    target.toolbar = null;
    target.img_user_pic = null;
    // After these lines the activity's view fields are null, so code that runs later must not use
    // them.
    target.img_qr_layout = null;

    // The listener captures the activity, so it is detached to release it.
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
  }
}
