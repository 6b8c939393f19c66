/*
 * Pairs each of five launch tutorial screens with its fragment layout resource and a zero-based
 * position from 0 to 4.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.veldatia.ezdx.ezdx.R;

/**
 * Launch tutorial screens with their layout and position.
 */
public enum LaunchTutorialViewModel {
    LAUNCH_SCREEN_1(R.layout.fragment_launch_tutorial_one, 0),
    LAUNCH_SCREEN_2(R.layout.fragment_launch_tutorial_two, 1),
    LAUNCH_SCREEN_3(R.layout.fragment_launch_tutorial_three, 2),
    LAUNCH_SCREEN_4(R.layout.fragment_launch_tutorial_four, 3),
    LAUNCH_SCREEN_5(R.layout.fragment_launch_tutorial_five, 4),;

    private int mLayoutResId;
    private int mPosition;

    /**
     * The position is passed in rather than taken from ordinal(), so reordering the constants
     * leaves it unchanged; for now both give the same values.
     */
    LaunchTutorialViewModel(int layoutResId, int mPosition) {
        mLayoutResId = layoutResId;
        this.mPosition = mPosition;
    }

    public int getTutorialLayoutResId() {
        return mLayoutResId;
    }

    public int getTutorialPosition() {
        return mPosition;
    }
}
