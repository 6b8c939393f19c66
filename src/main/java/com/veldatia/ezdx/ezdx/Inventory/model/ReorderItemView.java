/*
 * Compound row view for one reorder item: it inflates order_item_row into itself, caches that
 * layout's text views, and callers fill it through the setters. position and testId are plain
 * fields held for the caller, and ClickListener declares a callback that carries both.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.VisitListItemView;

public class ReorderItemView extends LinearLayout {
    TextView tv_type;
    TextView tv_test_type;
    TextView tv_quantity;
    TextView tv_border;
    LinearLayout linearLayout;
    String testId;
    int position;

    public ReorderItemView(final Context context) {
        super(context);
        //call the method to initialize it
        init(context, null);
    }

    public ReorderItemView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        //call the method to initialize it
        init(context, attrs);
    }

    /**
     * Inflating with this view as root and attachToRoot true makes the layout's views children of
     * this LinearLayout, so the findViewById calls must come after inflate. An id missing from
     * order_item_row leaves its field null.
     */
    void init(final Context context, @Nullable final AttributeSet attrs) {
        //inflate the Layout from XML
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.order_item_row, this, true);
        linearLayout = (LinearLayout) findViewById(R.id.ll_parent);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_test_type = (TextView) findViewById(R.id.tv_test_type);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        tv_border = (TextView) findViewById(R.id.tv_border);

        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    /**
     * Writes to tv_type; setType below writes tv_test_type.
     */
    public void setTest(String text) {

        tv_type.setText(text);
        invalidate();

    }

    public void setType(String text) {
        tv_test_type.setText(text);
        invalidate();
    }

    public void setQuantity(String text) {
        tv_quantity.setText(text);
        invalidate();
    }

    /**
     * Takes a resolved color value such as 0xFFFF0000, not a color resource id.
     */
    public void setBorder(int color) {
        tv_border.setBackgroundColor(color);
        invalidate();
    }

    public void setClickListener(VisitListItemView.ClickListener clickListener){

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

    public interface ClickListener{
        void onIconTextViewClick(int position, String testId);
    }

}
