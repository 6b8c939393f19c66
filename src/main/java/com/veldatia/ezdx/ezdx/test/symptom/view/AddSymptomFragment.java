/*
 * Lets the user build a list of symptoms and shows each chosen symptom as a deletable chip.
 * Tapping the search field opens SearchActivity for a result. The returned symptom id is looked up
 * in the SymptomToTest table, and its JSON test list is parsed into a SymptomToTestModel. That
 * model is appended to the list held by the host SymptomActivity, and a chip is drawn. Deleting a
 * chip removes the matching model from that shared list and removes the chip from the layout.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDB;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDBDao;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomToTestModel;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;

import java.util.List;

public class AddSymptomFragment extends Fragment {
    /**
     * Holds the binding made in onCreateView so that onDestroyView can release it. The fragment
     * can outlive its view, so these view fields must not be used after that point.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_search_symptom)
    TextView tvSearchSymptom;
    @BindView(R.id.chip_layout)
    FlexboxLayout chipLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_symptom, container, false);
        // Binding right after inflation fills tvSearchSymptom and chipLayout and wires the click
        // before the view is shown.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.tv_search_symptom)
    public void onViewClicked() {
        // Request code 123 must match the check in onActivityResult. The TITLE and SEARCH_TYPE
        // extras tell SearchActivity to run as a symptom search.
        startActivityForResult(new Intent(getContext(), SearchActivity.class).putExtra("TITLE", getString(R.string.symptoms_label)).putExtra("SEARCH_TYPE", "SYMPTOM_SEARCH"), 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or any result other than RESULT_OK such as a
        // cancel, are ignored.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Despite the local name, the extra read here is the symptom id. If data is
                    // null or no row matches, the lookup or a later call throws, and the catch
                    // shows a toast.
                    String test_id = data.getStringExtra("SymptomId");
                    SymptomToTestDB symptomToTestDB = AppApplication.getDatabaseManager().GetSession().getSymptomToTestDBDao().queryBuilder().where(SymptomToTestDBDao.Properties.SymptomId.eq(test_id)).unique();
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The stored test list is JSON array text. For example, ["A","B"] becomes a
                    // two-item List<String>.
                    List<String> tests = objectMapper.readValue(symptomToTestDB.getTestList(), new TypeReference<List<String>>() {
                    });
                    SymptomToTestModel newModel = new SymptomToTestModel(symptomToTestDB.getSymptomId(), symptomToTestDB.getSymptomName(), tests, symptomToTestDB.getCreateTime(), symptomToTestDB.getUpdateTime());
                    // The list belongs to the host activity, so this fragment must be hosted by
                    // SymptomActivity. Nothing checks for duplicates, so picking the same symptom
                    // twice adds a second model and a second chip.
                    List<SymptomToTestModel> list = ((SymptomActivity) getActivity()).getSymptomToTestModelList();
                    list.add(newModel);
                    ((SymptomActivity) getActivity()).setSymptomToTestModelList(list);
                    // The chip is drawn only after the model is stored, which keeps the chips and
                    // the list in step.
                    createSymptomChip(symptomToTestDB.getSymptomName());
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unable to add symptom. Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Builds a chip with the given label and no avatar, appends it to chipLayout, and attaches a
     * delete handler that undoes what onActivityResult added.
     */
    public void createSymptomChip(String symptom_name) {
        ChipView chipView = new ChipView(getActivity());
        chipView.setLabel(symptom_name);
        chipView.setLabelColor(getResources().getColor(R.color.md_blue_grey_500));
        chipView.setHasAvatarIcon(false);
        chipView.setDeletable(true);
        chipView.setChipBackgroundColor(getResources().getColor(R.color.grey));
        chipView.setDeleteIconColor(getResources().getColor(R.color.md_black_1000));
        chipLayout.addView(chipView);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Each side gets a 10-pixel margin, which spaces the chips as they wrap in the flexbox.
        params.setMargins(10, 10, 10, 10);
        chipView.setLayoutParams(params);

        chipView.setOnDeleteClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The click arrives on the delete icon, and three getParent steps climb to the
                    // enclosing ChipView. This depends on how ChipView nests its own views.
                    ChipView senderChipView = (ChipView) v.getParent().getParent().getParent();
                    List<SymptomToTestModel> list = ((SymptomActivity) getActivity()).getSymptomToTestModelList();
                    SymptomToTestModel deleteModel = new SymptomToTestModel();
                    // The probe carries only the label. List.remove matches it through
                    // SymptomToTestModel's equals and drops the first equal element.
                    deleteModel.setSymptom_name(senderChipView.getLabel());

                    list.remove(deleteModel);
                    ((SymptomActivity) getActivity()).setSymptomToTestModelList(list);
                    // The chip is removed even when remove found no matching model.
                    chipLayout.removeView(senderChipView);
                    chipLayout.invalidate();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.unable_to_remove_label, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
