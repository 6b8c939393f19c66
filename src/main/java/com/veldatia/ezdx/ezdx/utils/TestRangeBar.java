/*
 * A composite view that inflates a range-bar layout and marks where a test result falls: below the
 * lower limit, above the upper limit, or in one of three bands of the normal range. Every
 * constructor inflates the layout and looks up its child views before initilizeTestRangeBar is
 * called. That method fills the limit labels and title, then shows the one label for the matching
 * band through setResultSuccess.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;

public class TestRangeBar extends ConstraintLayout {

    TextView tvTitle;
    TextView tvLowDetails;
    TextView tvHighDetails;
    TextView tvHigh;
    TextView tvLow;
    TextView tvNormalLow;
    TextView tvNormalMedium;
    TextView tvNormalHigh;

    ConstraintLayout rangeBarParent;
    LinearLayout llTitleView;
    Guideline guideline20;

    public TestRangeBar(Context context) {
        super(context);
        initLayout(context);
    }

    public TestRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

    }

    public TestRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);

    }

    /**
     * Inflates with this view as the attached root, so the findViewById calls below resolve
     * against the children that were just added.
     */
    public void initLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_test_range, this, true);

        tvLowDetails = findViewById(R.id.tv_low_details);
        tvHighDetails = findViewById(R.id.tv_high_details);

        tvLow = findViewById(R.id.tv_low);
        tvHigh = findViewById(R.id.tv_high);
        tvNormalLow = findViewById(R.id.tv_normal_low);
        tvNormalMedium = findViewById(R.id.tv_normal_medium);
        tvNormalHigh = findViewById(R.id.tv_normal_high);

        rangeBarParent = findViewById(R.id.range_bar_parent);
        tvTitle = findViewById(R.id.tv_title);
        llTitleView = findViewById(R.id.ll_title_layout);
        guideline20 = findViewById(R.id.guideline20);

    }

    /**
     * Returns true only when a band label was shown. A null lower, upper or currentValue fails on
     * unboxing, and the catch below turns that failure into false.
     */
    public boolean initilizeTestRangeBar(Double lower, Double upper, Double currentValue
            , String unit, Context context, String title){
        try{
            // An empty or inverted range has no bands, so the bar is hidden.
            if(lower >= upper ){
                rangeBarParent.setVisibility(View.INVISIBLE);
                return false;
            }

            // When unit is null, the bar is hidden and the method ends with false.
            if(unit!=null){
                if(!TypeWrapper.isStringNullorEmpty(title)) {
                    llTitleView.setVisibility(VISIBLE);
                    tvTitle.setText(title);
                }

                tvLowDetails.setText(context.getString(R.string.low_caps_label)+"\n"+lower+" "+unit);
                tvHighDetails.setText(context.getString(R.string.high_caps_label)+"\n"+upper+" "+unit);

                if(currentValue< lower){
                    setResultSuccess(tvLow,currentValue,unit);
                    return true;
                }
                else if(currentValue> upper){
                    setResultSuccess(tvHigh,currentValue,unit);

                    return true;
                }

                else{
                    // A range narrower than 3 is not split, so any in-range value goes to the
                    // middle label.
                    double range = upper-lower;
                    if(range<3)
                    {
                        setResultSuccess(tvNormalMedium,currentValue,unit);
                        return true;
                    }

                    // With limits 10 and 40, each band is 10 wide. A value in 10 up to but not
                    // including 20 is low, a value above 30 up to 40 is high, and values from 20
                    // to 30, including both ends, are medium.
                    Double subRanges = range/3;

                    if(currentValue >= lower && currentValue < lower+subRanges)
                    {
                        setResultSuccess(tvNormalLow,currentValue,unit);
                        return true;

                    }
                    else if(currentValue <= upper && currentValue > (upper-subRanges))
                    {
                        setResultSuccess(tvNormalHigh,currentValue,unit);
                        return true;
                    }
                    else
                    {
                        setResultSuccess(tvNormalMedium,currentValue,unit);
                        return true;
                    }

                }
            }
            else {
                rangeBarParent.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Shows the chosen label together with the bar; any other label keeps whatever visibility it
     * already had.
     */
    private void setResultSuccess(TextView tv,Double currentValue,String unit){

        tv.setText(currentValue+"\n"+unit);
        rangeBarParent.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
    }
}
