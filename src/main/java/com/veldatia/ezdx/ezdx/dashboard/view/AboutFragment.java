/*
 * Inflates the about layout, writes the version line into it, and requires its host activity to
 * implement OnFragmentInteractionListener. The listener is held only between onAttach and
 * onDetach, and onButtonPressed forwards a Uri to it.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;

/**
 * About page of the drawer shell (BaseDrawerActivity): what the app is and its version, as
 * AboutActivity shows it.
 */
public class AboutFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public AboutFragment() {
        // Required empty public constructor (BaseDrawerActivity uses newInstance on the class).
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tvVersion = view.findViewById(R.id.tv_about_version);
        // The version is a fixed string appended to the localized label, so a label L shows as "L
        // 3.0.29-demo".
        tvVersion.setText(getString(R.string.version_colon_label) + " 3.0.29-demo");
        return view;
    }

    public void onButtonPressed(Uri uri) {
        // The null check turns a press before attach or after detach into a no-op.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once with a
        // RuntimeException naming the host, not later inside onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
