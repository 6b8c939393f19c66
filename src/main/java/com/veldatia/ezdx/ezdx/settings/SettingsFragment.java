/*
 * Shows two preference switches and writes each change straight to SessionManager as the user
 * flips it. The bluetooth switch mirrors the auto-connect flag as stored. The intro switch is the
 * inverse of the skip-intro flag, so "checked" means the introduction will be shown. The host
 * activity must implement OnFragmentInteractionListener: onAttach enforces this and onDetach drops
 * the reference.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;

/**
 * Settings page of the drawer shell (BaseDrawerActivity): the two switches of SettingsActivity
 * that need no hub, hub auto-connect and the introduction at the next start.
 */
public class SettingsFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;
    Switch switchBluetooth;
    Switch switchIntro;

    public SettingsFragment() {
        // Required empty public constructor (BaseDrawerActivity uses newInstance on the class).
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Both listeners below share this one SessionManager through the final local.
        final SessionManager sessionManager = new SessionManager(inflater.getContext());
        switchBluetooth = view.findViewById(R.id.switch_settings_bluetooth);
        switchIntro = view.findViewById(R.id.switch_settings_intro);
        // The stored states are applied before the listeners are attached, so loading them does
        // not trigger a write back.
        switchBluetooth.setChecked(sessionManager.getBluetoothAutoConnectState());
        switchIntro.setChecked(!sessionManager.getIsSkipIntroTutorials());
        switchBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sessionManager.setBluetoothAutoConnectState(isChecked);
            }
        });
        switchIntro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the inverse: switching the intro off sets skip-intro to true, and
                // switching it on sets it to false.
                sessionManager.setIsSkipIntroTutorials(!isChecked);
            }
        });
        return view;
    }

    /**
     * Forwards the uri to the host only while attached; before onAttach or after onDetach the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes the fragment fail at attach time with a
        // RuntimeException naming that context.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
