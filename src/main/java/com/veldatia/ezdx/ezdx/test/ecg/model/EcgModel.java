/*
 * Builds an ECG report PDF asynchronously from a bitmap and ECG data, emitting a string.
 */
package com.veldatia.ezdx.ezdx.test.ecg.model;

import android.graphics.Bitmap;

import com.veldatia.ezdx.ezdx.visit.model.EcgData;

import rx.Observable;

public interface EcgModel {
    Observable<String> createEcgReportPdf(Bitmap bitmap, EcgData currentEcg);
}
