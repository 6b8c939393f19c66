package com.veldatia.ezdx.ezdx.base.activity;

import android.content.Context;

import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Base of the presenter-backed screens. The presenter comes from the subclass's
 * {@code @RequiresPresenter}; the context is wrapped in the language the user chose.
 */
public abstract class BaseActivity<P extends Presenter> extends NucleusAppCompatActivity<P> {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }
}
