/*
 * Connects ShopActivity's five fields to views in its content layout and gives each of them a
 * debouncing click listener that calls the activity's no-argument onViewClicked. The one-argument
 * constructor searches the window's decor view, so it sees only what setContentView has already
 * installed. unbind reverses the work: it clears target, nulls the fields and removes each
 * listener, and a second call throws IllegalStateException.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class ShopActivity_ViewBinding implements Unbinder {
  private ShopActivity target;

  /**
   * Views carrying click listeners, kept only so unbind can detach them.
   */
  private View llOuterClick;
  private View dengueClick;
  private View malariaClick;
  private View chikungunyaClick;
  private View hepatitisBClick;

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target) {
    // Uses the decor view as the search root; it must run after setContentView or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    // The outer container is clickable too, so a tap anywhere on it also shows the toast.
    view = Utils.findRequiredView(source, R.id.ll_outer, "field 'llOuter' and method 'onViewClicked'");
    target.llOuter = Utils.castView(view, R.id.ll_outer, "field 'llOuter'", LinearLayout.class);
    llOuterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is ignored because the handler takes no argument.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_dengue, "field 'btnBuyDengue' and method 'onViewClicked'");
    target.btnBuyDengue = Utils.castView(view, R.id.btn_buy_dengue, "field 'btnBuyDengue'", Button.class);
    dengueClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_malaria, "field 'btnBuyMalaria' and method 'onViewClicked'");
    target.btnBuyMalaria = Utils.castView(view, R.id.btn_buy_malaria, "field 'btnBuyMalaria'", Button.class);
    malariaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_chikungunya, "field 'btnBuyChikungunya' and method 'onViewClicked'");
    target.btnBuyChikungunya = Utils.castView(view, R.id.btn_buy_chikungunya, "field 'btnBuyChikungunya'", Button.class);
    chikungunyaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_hepatitis_b, "field 'btnBuyHepatitisB' and method 'onViewClicked'");
    target.btnBuyHepatitisB = Utils.castView(view, R.id.btn_buy_hepatitis_b, "field 'btnBuyHepatitisB'", Button.class);
    hepatitisBClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOuter = null;
    target.btnBuyDengue = null;
    target.btnBuyMalaria = null;
    target.btnBuyChikungunya = null;
    target.btnBuyHepatitisB = null;

    // Removing each listener releases the anonymous class's reference to the activity.
    llOuterClick.setOnClickListener(null);
    llOuterClick = null;
    dengueClick.setOnClickListener(null);
    dengueClick = null;
    malariaClick.setOnClickListener(null);
    malariaClick = null;
    chikungunyaClick.setOnClickListener(null);
    chikungunyaClick = null;
    hepatitisBClick.setOnClickListener(null);
    hepatitisBClick = null;
  }
}
