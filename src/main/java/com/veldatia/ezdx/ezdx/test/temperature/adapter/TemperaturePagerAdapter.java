/*
 * ViewPager adapter for a temperature wizard, with one page per TemperatureViewModel value.
 * instantiateItem inflates each page and stores the STEP1 input views and RESULT views in fields.
 * The activity's right button, hooked up in the constructor, reads those fields and checks the
 * value against Fahrenheit or Celsius bounds, picked from the unit label. On success it moves to
 * the next page, fills the result page, and appends a temperature test to the current visit, which
 * is saved to the database and the session. The activity must be a TemperatureWizardActivity, and
 * both pages must exist before the click; otherwise the null fields throw inside the generic
 * catch, which only logs.
 */
package com.veldatia.ezdx.ezdx.test.temperature.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.test.temperature.model.TemperatureViewModel;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.utils.TestRangeBar;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TemperaturePagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Activity mContext;
    TextInputLayout tilTemperatureValue;
    TextView tvResultTempValue, tvResultTempUnit, tvTemperatureUnit;
    SessionManager sessionManager;
    CardView cvTestRange;
    /**
     * Last parsed value, shared with addTemperatureTestToVisit and getTempValue. It is 0 until a
     * click parses input.
     */
    double temp=0;
    /**
     * The constructor casts the activity to TemperatureWizardActivity to attach the right button
     * listener, so any other activity throws ClassCastException.
     */
    public TemperaturePagerAdapter(Activity mContext) {
        this.mContext = mContext;
        sessionManager=new SessionManager(mContext);
        ((TemperatureWizardActivity)mContext).getBtnRight().setOnClickListener(this);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is used as an index into the enum, in declaration order.
        TemperatureViewModel temperatureViewModel = TemperatureViewModel.values()[position];
        ViewGroup wizardview = (ViewGroup) LayoutInflater.from(mContext).inflate(temperatureViewModel.getLayoutResId(), container, false);
        container.addView(wizardview);
        // Each time a page is re-created, its views overwrite these fields. Other pages are only
        // inflated.
        if (temperatureViewModel.equals(TemperatureViewModel.STEP1)){
            tilTemperatureValue=(TextInputLayout)wizardview.findViewById(R.id.til_temperature_value);
            tvTemperatureUnit=(TextView)wizardview.findViewById(R.id.tv_temperature_unit);
            SessionManager sessionManager= new SessionManager(mContext);
            // The layout's default unit text stays unless the session holds a non-empty unit.
            if(!TypeWrapper.isStringNullorEmpty(sessionManager.getUnitForTest(TestName.TEMPERATURE))){
                tvTemperatureUnit.setText(sessionManager.getUnitForTest(TestName.TEMPERATURE));
            }

        }else if (temperatureViewModel.equals(TemperatureViewModel.RESULT)){
            tvResultTempValue=(TextView)wizardview.findViewById(R.id.tv_result_temp_value);
            tvResultTempUnit=(TextView)wizardview.findViewById(R.id.tv_temp_unit);
            cvTestRange=(CardView)wizardview.findViewById(R.id.card_view_range);
            if(!TypeWrapper.isStringNullorEmpty(sessionManager.getUnitForTest(TestName.TEMPERATURE))){
                tvResultTempUnit.setText(sessionManager.getUnitForTest(TestName.TEMPERATURE));
            }

        }
        return wizardview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself.
        return (view == object);
    }

    @Override
    public int getCount() {
        return TemperatureViewModel.values().length;
    }

    @Override
    public int getItemPosition(Object object){
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TemperatureViewModel temperatureViewModel = TemperatureViewModel.values()[position];
        return mContext.getString(temperatureViewModel.getTitleResId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_right:
                try {

                    // Empty input becomes 0, which fails both ranges and shows the error.
                    // Non-numeric input throws and shows the same error.
                    if (tilTemperatureValue.getEditText().getText().length()<=0){
                        temp=0;
                    }else {
                        temp=Double.valueOf(String.valueOf(tilTemperatureValue.getEditText().getText()));
                    }
                    String tempUnit= tvTemperatureUnit.getText().toString().trim();
                    // The unit is taken as Fahrenheit if the label contains "f" or "F", and as
                    // Celsius otherwise. Both bounds are exclusive. For example, 98.6 with "°F"
                    // passes 90 < t < 110 and 37 with "°C" passes 25 < t < 55. An empty field
                    // gives 0, and 110 °F also fails.
                    if(String.valueOf(tvTemperatureUnit.getText()).contains("f") || String.valueOf(tvTemperatureUnit.getText()).contains("F")){
                        if (temp>90 && temp<110) {
                            ((TemperatureWizardActivity) mContext).getViewpager().arrowScroll(View.FOCUS_RIGHT);
                            tvResultTempValue.setText(String.valueOf(temp));
                            addTemperatureTestToVisit(mContext.getString(R.string.temperature_fearenheat_degree));
                            if(sessionManager.isCustomRanges()){
                                // The custom range is always looked up with Gender.MALE and an
                                // empty string as the third argument.
                                TestRange testRange=sessionManager.getResultRange(TestName.TEMPERATURE, Gender.MALE,"");
                                TestRangeBar testRangeBar= new TestRangeBar(mContext);
                                testRangeBar.initilizeTestRangeBar(testRange.getLowRange(),testRange.getHighRange(),temp,sessionManager.getUnitForTest(TestName.TEMPERATURE),mContext,null);
                                // A new range bar is added to the card on each successful click.
                                cvTestRange.addView(testRangeBar);
                            }else {
                                cvTestRange.setVisibility(View.GONE);
                            }
                        }else {
                            tilTemperatureValue.setErrorEnabled(true);
                            tilTemperatureValue.setError(mContext.getString(R.string.please_enter_correct_temp_label));
                        }

                    }else{
                        if (temp>25 && temp<55){
                            ((TemperatureWizardActivity)mContext).getViewpager().arrowScroll(View.FOCUS_RIGHT);
                            tvResultTempValue.setText(String.valueOf(temp));
                            addTemperatureTestToVisit(mContext.getString(R.string.temperature_celcius_degree));
                            if(sessionManager.isCustomRanges()){
                                TestRange testRange=sessionManager.getResultRange(TestName.TEMPERATURE, Gender.MALE,"");
                                TestRangeBar testRangeBar= new TestRangeBar(mContext);
                                testRangeBar.initilizeTestRangeBar(testRange.getLowRange(),testRange.getHighRange(),temp,sessionManager.getUnitForTest(TestName.TEMPERATURE),mContext,null);
                                cvTestRange.addView(testRangeBar);
                            }else {
                                cvTestRange.setVisibility(View.GONE);
                            }
                        }else {
                            tilTemperatureValue.setErrorEnabled(true);
                            tilTemperatureValue.setError(mContext.getString(R.string.please_enter_correct_temp_label));
                        }
                    }

                } catch (NumberFormatException e) {
                    // Non-numeric text such as "abc" reaches here and shows the same error as an
                    // out-of-range value.
                    Timber.d(e);
                    tilTemperatureValue.setErrorEnabled(true);
                    tilTemperatureValue.setError(mContext.getString(R.string.please_enter_correct_temp_label));
                } catch (Exception e) {
                    // Any other exception, such as a null field from an uncreated page, is only
                    // logged and nothing is shown to the user.
                    Timber.d(e);
                }

                break;
            case R.id.btn_redo:
                // Finishing and then relaunching the activity restarts the wizard with a new
                // adapter and empty fields.
                mContext.finish();
                mContext.startActivity(new Intent(mContext,TemperatureWizardActivity.class));
                break;
        }
    }

    /**
     * Copies the visit's existing tests and appends the new one, so a visit with 2 tests ends with
     * 3. The visit is saved to the database first and then stored back in the session.
     */
    public void addTemperatureTestToVisit(String title) {
        List<Test> testList = new ArrayList<>();
        SessionManager sessionManager = new SessionManager(mContext);
        Visit visit = sessionManager.getCurrentVisit();
        testList.addAll(visit.getTests());
        Test test=((TemperatureWizardActivity)mContext).createTemperatureTest(temp, title);
        testList.add(test);
        visit.setTests(testList);
        //saving visit to db
        VisitPresenter visitPresenter = new VisitPresenter();
        visitPresenter.saveVisitToDB(visit, false);
        sessionManager.setCurrentVisit(visit);
    }

    /**
     * Returns the last parsed temperature: 0 if the field was empty or no click has happened yet.
     */
    public double getTempValue() {
        return temp;
    }
}
