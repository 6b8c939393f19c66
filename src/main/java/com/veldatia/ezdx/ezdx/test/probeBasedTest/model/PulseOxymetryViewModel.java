package com.veldatia.ezdx.ezdx.test.probeBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

/**
 * Pulse-oximetry wizard steps in display order. The position given to each constant runs from 0 to
 * 3 and matches its declaration order.
 */
public enum PulseOxymetryViewModel {

    STEP1(R.string.next_label, R.layout.test_pulse_oxi_step1_view, 0),
    START(R.string.start, R.layout.test_pulseox_start_view, 1),
    PROCESSING(R.string.processing_label, R.layout.test_pulseox_processing_view, 2),
    RESULT(R.string.finish_label, R.layout.test_pulse_oxymetry_result_view, 3);

    /**
     * The {@link String} resource ID of the step's title
     */
    private int mTitleResId;

    /**
     * The resource ID of the step's layout
     */
    private int mLayoutResId;

    /**
     * The position of the step.
     */
    private int mPosition;


    /**
     * The values are fixed per constant. Only the title and layout ids have getters.
     */
    PulseOxymetryViewModel(int titleResId, int layoutResId, int position) {
        this.mTitleResId = titleResId;
        this.mLayoutResId = layoutResId;
        this.mPosition = position;
    }

    public int getTitleResId() {
        return this.mTitleResId;
    }

    public int getLayoutResId() {
        return this.mLayoutResId;
    }

}
