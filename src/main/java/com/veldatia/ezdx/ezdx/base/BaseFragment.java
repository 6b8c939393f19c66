package com.veldatia.ezdx.ezdx.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support fragments. Language comes from the hosting activity's context.
 */
public abstract class BaseFragment extends Fragment {
}
