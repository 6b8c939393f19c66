/*
 * Builds an ECG report PDF from a bitmap and ECG data through the model, running the work off the
 * main thread. Only failures are acted on: they are logged and announced on the default EventBus
 * with a null payload.
 */
package com.veldatia.ezdx.ezdx.test.ecg.presenter;

import android.graphics.Bitmap;

import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModel;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModelImpl;
import com.veldatia.ezdx.ezdx.test.ecg.view.EcgGraph3x4Activity;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EcgPresenter extends BasePresenter<EcgGraph3x4Activity> {

    EcgModel ecgModel = new EcgModelImpl();

    /*Get report*/
    public void getGeneratedECGReportFileName(Bitmap bitmap, EcgData ecgData) {

        // The model's work starts on a freshly created thread, and the callbacks below run on the
        // io scheduler, so none of them may touch views directly.
        ecgModel.createEcgReportPdf(bitmap, ecgData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("EcgModelImpl : " + e);
                        // A null PdfFileCreationEvent tells EventBus subscribers waiting for the
                        // report that no file name is coming.
                        EventBus.getDefault().post(new PdfFileCreationEvent(null));
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }
}
