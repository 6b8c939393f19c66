/*
 * Marks whether a Count tallies patients or visit-derived tests.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

public enum CountType {
    Patient,
    Visit
}
