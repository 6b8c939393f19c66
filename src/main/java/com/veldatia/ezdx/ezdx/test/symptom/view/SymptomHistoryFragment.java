/*
 * Lets the user build two free-text lists, conditions and medications, shown as deletable chips in
 * two flexbox rows. Tapping an add card opens a dialog with a text field. A non-empty entry is put
 * at the front of the matching list held by the hosting SymptomActivity, and a chip for it is
 * added to the matching row. Deleting a chip removes its label from that activity list and removes
 * its view from the row. The fragment casts its activity to SymptomActivity, so it only works when
 * hosted by one, and its views are usable between onCreateView and onDestroyView.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;

import java.util.ArrayList;
import java.util.List;

public class SymptomHistoryFragment extends Fragment {

    @BindView(R.id.chip_condition_layout)
    FlexboxLayout chipConditionLayout;
    @BindView(R.id.chip_medication_layout)
    FlexboxLayout chipMedicationLayout;
    @BindView(R.id.card_View_add_condition)
    CardView cardViewAddCondition;
    @BindView(R.id.card_View_add_medication)
    CardView cardViewAddMedication;
    Unbinder unbinder;
    /**
     * MEDICATION and CONDITION are stored as chip tags and passed as the dialog type; in each case
     * they select both the row and the SymptomActivity list.
     */
    public static final String MEDICATION = "MEDICATION";
    public static final String CONDITION = "CONDITION";
    public static final String SYMPTOM ="SYMPTOM";

    public SymptomHistoryFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_spmptom_history, container, false);
        // The bound layout and card fields stay set until onDestroyView calls unbind.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields and detaches the card click listeners; a second call
        // would throw IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Creates a deletable chip with the given label and adds it to the row named by the tag. A tag
     * other than MEDICATION or CONDITION still builds the chip and its listener but adds it to
     * neither row. A null tag throws NullPointerException at the comparison.
     */
    public void createConditionsChip(String text, String tag) {
        ChipView mChipView = new ChipView(getActivity());
        mChipView.setLabel(text);
        mChipView.setTag(tag);
        mChipView.setLabelColor(getResources().getColor(R.color.md_blue_grey_500));
        mChipView.setHasAvatarIcon(false);
        mChipView.setDeletable(true);
        mChipView.setChipBackgroundColor(getResources().getColor(R.color.grey));
        mChipView.setDeleteIconColor(getResources().getColor(R.color.md_black_1000));
        if (tag .equals(MEDICATION))
        {
            chipMedicationLayout.addView(mChipView);
        }
        else if (tag.equals(CONDITION)){
            chipConditionLayout.addView(mChipView);
        }

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the gap between chips is not scaled for screen density.
        layoutParams.setMargins(5, 5, 5, 5);
        mChipView.setLayoutParams(layoutParams);
        mChipView.setOnDeleteClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the clicked delete icon, and the cast assumes the ChipView
                // sits exactly three parents above it.
                ChipView chipDelete = (ChipView) v.getParent().getParent().getParent();
                if (chipDelete.getTag().equals(MEDICATION)) {
                    List<String> Medication_list = ((SymptomActivity) getActivity()).getMedicationList();
                    // List.remove(Object) drops only the first equal entry, so if the list is
                    // [Asthma, Asthma], deleting one chip leaves [Asthma].
                    Medication_list.remove(chipDelete.getLabel());
                    ((SymptomActivity) getActivity()).setMedicationList(Medication_list);
                    // The same three-level walk locates the chip view to take out of the row.
                    chipMedicationLayout.removeView((View) v.getParent().getParent().getParent());
                    chipMedicationLayout.invalidate();

                } else if (chipDelete.getTag().equals(CONDITION)) {
                    List<String> Condition_list = ((SymptomActivity) getActivity()).getConditionList();
                    Condition_list.remove(chipDelete.getLabel());
                    ((SymptomActivity) getActivity()).setConditionList(Condition_list);
                    chipConditionLayout.removeView((View) v.getParent().getParent().getParent());
                    chipConditionLayout.invalidate();

                }
            }
        });
    }


    /**
     * Handles clicks on both add cards, choosing the dialog title and list type by view id.
     */
    @OnClick({R.id.card_View_add_condition, R.id.card_View_add_medication})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.card_View_add_condition:
                showEditTextDialog(getString(R.string.add_past_current_conditions_label), getActivity(), CONDITION);
                break;
            case R.id.card_View_add_medication:
                showEditTextDialog(getString(R.string.add_current_medication_label), getActivity(), MEDICATION);
                break;
        }
    }

    /**
     * Shows a dialog with a single EditText. On Add, a non-empty text is stored in the list named
     * by DialogType and shown as a chip. Empty text only shows a toast.
     */
    public void showEditTextDialog(String title, final Activity activity, final String DialogType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText input = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(10, 10, 10, 10);
        input.setLayoutParams(lp);

        builder.setTitle(title)
                .setPositiveButton(activity.getString(R.string.add_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       // The check is on raw length, so a lone space counts as a value.
                       if (String.valueOf(input.getText()).length() > 0) {
                            String tagName;
                            tagName = String.valueOf(input.getText());
                            // The new entry goes in first and the old entries are appended after
                            // it, so [A, B] plus C becomes [C, A, B]. Duplicates are not checked.
                            List<String> list = new ArrayList<>();
                            list.add(tagName);
                            if (DialogType.equals(MEDICATION)) {
                                list.addAll(((SymptomActivity) getActivity()).getMedicationList());
                                ((SymptomActivity) getActivity()).setMedicationList(list);
                                // The chip is appended at the end of the row, so the row shows
                                // oldest first while the list holds newest first.
                                createConditionsChip(tagName,MEDICATION);
                            } else if (DialogType.equals(CONDITION)) {
                                list.addAll(((SymptomActivity) getActivity()).getConditionList());
                                ((SymptomActivity) getActivity()).setConditionList(list);
                                createConditionsChip(tagName,CONDITION);
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.please_enter_value_label), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setView(input).show();
    }

}
