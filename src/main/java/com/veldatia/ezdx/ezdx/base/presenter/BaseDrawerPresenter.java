/*
 * Presenter for BaseDrawerActivity views that adds nothing beyond BasePresenter's lifecycle
 * logging.
 */
package com.veldatia.ezdx.ezdx.base.presenter;

import com.veldatia.ezdx.ezdx.base.activity.BaseDrawerActivity;

public class BaseDrawerPresenter extends BasePresenter<BaseDrawerActivity> {

}
