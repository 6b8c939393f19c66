/*
 * Presenter typed to a BaseActivity over a SignUpActivity presenter; it adds no behavior of its
 * own.
 */
package com.veldatia.ezdx.ezdx.base.presenter;

import com.veldatia.ezdx.ezdx.authorization.view.SignUpActivity;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;

public class BaseActivityPresenter extends BasePresenter<BaseActivity<BasePresenter<SignUpActivity>>> {



}
