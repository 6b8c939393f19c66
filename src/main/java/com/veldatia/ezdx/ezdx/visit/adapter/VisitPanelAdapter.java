/*
 * Renders a list of Panel rows, each with a title and a GridLayout holding one IconTextView for
 * each of the panel's test ids. Each icon takes its title and image from PanelImpl.getTestById.
 * The adapter registers itself as the click listener on every real icon it builds, so taps come
 * back through onIconTextViewClick. That method checks permissions with CommonFunc.checkperm and
 * then calls startTest, which maps the test id to a wizard activity or a work-in-progress toast.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.panel.model.Panel;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.view.BloodPressureWizardActivity;
import com.veldatia.ezdx.ezdx.utils.IconTextView;

import java.util.List;

public class VisitPanelAdapter extends RecyclerView.Adapter<VisitPanelAdapter.MyViewHolder> implements IconTextView.IconTextViewClickListener {

    /**
     * Stored as passed in. Its size and order define the rows.
     */
    private List<Panel> panelList;
    /**
     * The Activity used both to build icon views and to start the test activities.
     */
    Activity context;

    /**
     * Only testId is used; clickPosition and title are ignored. Without permission, a toast is
     * shown and no activity starts.
     */
    @Override
    public void onIconTextViewClick(int clickPosition, String title, int testId) {
        if (CommonFunc.checkperm(context)) {
            startTest(testId);
        } else {
            Toast.makeText(context, R.string.please_allow_permission_to_continue_label, Toast.LENGTH_SHORT).show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPanelTitle;
        GridLayout gridLayout;


        public MyViewHolder(View view) {
            super(view);

            tvPanelTitle =  view.findViewById(R.id.tv_panel_title);
            gridLayout =  view.findViewById(R.id.flex_layout);

        }
    }

    public VisitPanelAdapter(List<Panel> panelList, Activity activity) {
        this.panelList = panelList;
        context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.panel_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Null entries are skipped.
        Panel panel = panelList.get(position);
        if (panel != null) {
            holder.tvPanelTitle.setText(panel.getTitle());

            // A recycled holder still carries the icons of the panel it showed before
            holder.gridLayout.removeAllViews();

            // Each id is looked up twice in PanelImpl.getTestById, once for the title and once for
            // the image. The row position and panel id are stored on the icon with it.
            for (Integer integer : panel.getTestIds()) {
                IconTextView iconTextView = new IconTextView(context);
                iconTextView.setText(PanelImpl.getTestById(integer).getTestTitle());
                iconTextView.setImage(PanelImpl.getTestById(integer).getRes());
                iconTextView.setTestId(integer);
                iconTextView.setIconTextViewClickListener(this);
                iconTextView.setPosition(position);
                iconTextView.setPanelId(panel.getId());
                holder.gridLayout.addView(iconTextView);
            }

            // Invisible placeholder keeps the columns aligned for short panels
            if (panel.getTestIds().size() < 3) {
                // Only one placeholder is added, so a one-test panel ends with two children and a
                // two-test panel with three. It borrows test 0's image only to take up space, and
                // it gets no click listener.
                IconTextView iconTextView = new IconTextView(context);
                iconTextView.setText("");
                iconTextView.setImage(PanelImpl.getTestById(0).getRes());
                iconTextView.getImageButton().setVisibility(View.INVISIBLE);
                holder.gridLayout.addView(iconTextView);
            }

            // Every child, the placeholder included, gets an undefined column with weight 1.0, so
            // the cells share spare width equally. For example, two tests plus the placeholder
            // make three equal columns.
            for (int i = 0; i < holder.gridLayout.getChildCount(); i++) {
                View view = holder.gridLayout.getChildAt(i);
                // The cast relies on children added to a GridLayout carrying
                // GridLayout.LayoutParams.
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f);
                view.setLayoutParams(params);
                view.requestLayout();
            }


        }
    }

    @Override
    public int getItemCount() {
        return panelList.size();
    }

    /**
     * Maps test ids to screens. Id 0 opens the blood pressure wizard and id 2 the temperature
     * wizard. Id 4 opens the strip wizard and also shows the work-in-progress toast. Any other id
     * shows only that toast.
     */
    public void startTest(int testId) {
        switch (testId) {
            case 0:
                context.startActivity(new Intent(context, BloodPressureWizardActivity.class));
                break;
            case 2:
                context.startActivity(new Intent(context, TemperatureWizardActivity.class));
                break;
            case 4:
                // Passes the string "Haemoglobin" under the key EXTRA_STRIPBASEDTEST to the strip
                // wizard.
                context.startActivity(new Intent(context, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Haemoglobin"));
                Toast.makeText(context, R.string.work_in_progress, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, R.string.work_in_progress, Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
