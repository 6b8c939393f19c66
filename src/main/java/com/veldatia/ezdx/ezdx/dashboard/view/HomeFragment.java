/*
 * Runs the dashboard screen: it shows the session's current patient in a card, sets USB, Bluetooth
 * and battery status icons, and sends taps to other screens. onCreateView inflates the layout,
 * binds views through ButterKnife and fills the patient card from SessionManager, and
 * onViewCreated then sets the icons. onResume reloads the patient and registers with EventBus, and
 * onPause unregisters, so patient-update events are handled only while the fragment is resumed.
 * Each tap passes a permission check first. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.presenter.CurrentPatientUpdateEvent;
import com.veldatia.ezdx.ezdx.base.BaseFragment;
import com.veldatia.ezdx.ezdx.deviceConnection.view.BlueToothConnectionActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.view.AddPatientActivity;
import com.veldatia.ezdx.ezdx.patient.view.PatientListActivity;
import com.veldatia.ezdx.ezdx.utils.ShowCaseView;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the patient last read by updateCurrentPatient; onCreateView uses its own local
     * variable of the same name and leaves this field untouched.
     */
    Patient patient;
    @BindView(R.id.card_visit_patient)
    CardView cardVisitPatient;
    @BindView(R.id.card_device_stat)
    CardView cardDeviceStat;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields can be used only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_pid)
    TextView tvPid;
    @BindView(R.id.tv_mrn)
    TextView tvMrn;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.card_recent_patient)
    CardView cvRecentPatient;
    @BindView(R.id.iv_usb)
    ImageView ivUsb;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.rl_new_visit_list)
    RelativeLayout rlNewVisit;
    @BindView(R.id.ll_new_patient)
    RelativeLayout llNewPatient;
    @BindView(R.id.ll_patient_list)
    RelativeLayout llPatientList;
    @BindView(R.id.tv_total_patient)
    TextView tvTotalPatient;
    @BindView(R.id.tv_total_tests)
    TextView tvTotalTests;
    @BindView(R.id.fab_bluetooth_connect)
    FloatingActionButton fabBluetoothConnect;
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; onButtonPressed
     * checks for this.
     */
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
    }


    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the public constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before any @BindView field is touched; every later lifecycle method relies on
        // these fields being set.
        unbinder = ButterKnife.bind(this, rootView);

        SessionManager sessionManager = new SessionManager(getContext());
        Patient patient = sessionManager.getCurrentPatient();
        // The card is only ever made visible, here or in updateCurrentPatient; with no patient or
        // an empty first name it keeps the layout's default visibility.
        if (patient != null && !TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            cvRecentPatient.setVisibility(View.VISIBLE);
            String pName = patient.getFirstName();
            // The last name is appended after one space only when it is non-null, so first name
            // "X" and last name "Y" give "X Y", and a null last name gives just "X".
            if (patient.getLastName() != null)
                pName = pName.concat(" " + patient.getLastName());

            tvPatientName.setText(pName);
            tvPid.setText(patient.getId());
            tvMrn.setText(patient.getMrn());
            // Age is converted to a String because setText(int) would treat the number as a string
            // resource id.
            tvAge.setText(String.valueOf(patient.getAge()));
            tvCity.setText(patient.getAddress().getCity());
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remembered so the battery icon below can depend on the USB state.
        boolean usbConnected = false;
        if (CommonFunc.isUsbCdcConnected()) {
            usbConnected = true;
            ivUsb.setImageResource(R.drawable.vd_usb_green);
        } else {
            ivUsb.setImageResource(R.drawable.vd_usb_grey);
        }

        // The battery icon is set only in the not-connected branch; while Bluetooth is connected
        // it keeps the layout's image.
        if (CommonFunc.isBluetoothConnected()) {
            ivBluetooth.setImageResource(R.drawable.vd_bluetooth_green);
        } else {
            ivBluetooth.setImageResource(R.drawable.vd_bluetooth_grey);
            // USB without Bluetooth shows the 75% battery icon, and neither link shows the grey
            // one.
            if (usbConnected) {
                ivBattery.setImageResource(R.drawable.vd_battery_75);
            } else {
                ivBattery.setImageResource(R.drawable.vd_battery_grey);
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the listener contract when the fragment is attached, failing with a message
        // that names the host.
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
        // Drops the reference to the host so a detached fragment does not keep the activity.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and removes the click listeners; calling it a second time
        // makes the binding throw IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_new_visit_list, R.id.ll_new_patient, R.id.card_device_stat, R.id.ll_patient_list, R.id.fab_bluetooth_connect})
    public void onViewClicked(View view) {
        // Every action depends on this permission check; when it fails the tap does nothing here.
        if (CommonFunc.checkperm(getActivity())) {
            switch (view.getId()) {
                case R.id.ll_new_visit_list:
                    createVisits();
                    break;
                case R.id.ll_new_patient:
                    Intent addPatientIntent = new Intent(getActivity(), AddPatientActivity.class);
                    startActivity(addPatientIntent);
                    break;
                // The device card responds only with a toast.
                case R.id.card_device_stat:
                    Toast.makeText(getActivity(), "work in progress", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_patient_list:
                    startActivity(new Intent(getActivity(), PatientListActivity.class));
                    break;
                case R.id.fab_bluetooth_connect:
                    Intent intent = new Intent(getActivity(), BlueToothConnectionActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void createVisits() {
        Intent addVisitIntent = new Intent(getActivity(), CreateVisitActivity.class);
        startActivity(addVisitIntent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so cardDeviceStat and cardVisitPatient are already bound when
        // the view models are built.
        super.onActivityCreated(savedInstanceState);
        // Showcase entries are built here but never shown
        List<ShowCaseView.ViewModel> showCaseViewModels = new ArrayList<>();
        showCaseViewModels.add(new ShowCaseView.ViewModel(cardDeviceStat, "Device stat card",
                "this card shows information about the connected devices."));
        showCaseViewModels.add(new ShowCaseView.ViewModel(cardVisitPatient, "Visit card",
                "this card is used to add/search patient."));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so a change to the session's current patient made while the
        // fragment was paused appears on return.
        updateCurrentPatient();
        // Paired with the unregister in onPause so the subscriber is registered at most once at a
        // time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void updateCurrentPatient() {
        // Reads the patient from SessionManager rather than from an event, so the stored session
        // decides what is shown.
        patient = new SessionManager(getContext()).getCurrentPatient();
        if (patient != null && !TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            cvRecentPatient.setVisibility(View.VISIBLE);
            String pName = patient.getFirstName();
            if (patient.getLastName() != null)
                pName = pName.concat(" " + patient.getLastName());

            tvPatientName.setText(pName);
            tvPid.setText(patient.getId());
            tvMrn.setText(patient.getMrn());
            tvAge.setText(String.valueOf(patient.getAge()));
            tvCity.setText(patient.getAddress().getCity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentPatientUpdateEvent currentPatientUpdateEvent) {
        // The event only triggers a reload; it is ignored when it is null or carries no patient.
        if (currentPatientUpdateEvent != null && currentPatientUpdateEvent.currentPatient != null) {
            updateCurrentPatient();
        }
    }

    /**
     * Contract the host activity must implement; onAttach checks for it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
