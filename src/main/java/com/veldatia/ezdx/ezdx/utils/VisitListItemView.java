/*
 * A list row that inflates a title/value layout and exposes setters for both texts. It also stores
 * the row's position and test id for callers to read back. A ClickListener can be stored, and a
 * click handler is attached to the inner parent layout.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;

public class VisitListItemView extends LinearLayout {


    /**
     * Both values are set and read only through the accessors; this view never uses them itself.
     */
    int position;
    String testId;

    TextView tvTestTitle;
    TextView tvTestValue;
    LinearLayout linearLayout;
    ClickListener clickListener;



    public VisitListItemView(Context context) {
        super(context);
        init(context,null);
    }

    public VisitListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * Inflates into this view as root, so the lookups below find the layout's children; attrs is
     * not read.
     */
    void init(Context context, @Nullable AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        inflater.inflate(R.layout.visit_list_item_view, this, true);


        linearLayout = findViewById(R.id.ll_parent);
        tvTestTitle = findViewById(R.id.tv_test_title);
        tvTestValue = findViewById(R.id.tv_test_value);


        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    // Clicks are not forwarded to the listener
                }
            }
        });

    }

    public void setTestTitle(String title){
        tvTestTitle.setText(title);
        // Redraws the row once the text has changed.
        invalidate();
    }

    public void setTestValue(String value){
        tvTestValue.setText(value);
        invalidate();
    }

    /**
     * Gives callers direct access to the value TextView for styling beyond plain text.
     */
    public TextView getTextView() {
        return tvTestValue;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }


    /**
     * The callback type accepted by setClickListener, with a method taking a row position and test
     * id.
     */
    public interface ClickListener{
        void onIconTextViewClick(int position, String testId);
    }
}
