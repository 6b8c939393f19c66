/*
 * Inflates the fragment_earlier layout and returns it, passing false so the container does not get
 * the view attached here; the fragment keeps no state and sets no listeners.
 */
package com.veldatia.ezdx.ezdx.Inventory.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.ezdx.ezdx.R;

public class EarlierLotFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earlier, container, false);

        return view;
    }
}
