package com.veldatia.ezdx.ezdx.settings.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter of the Settings language list: one line per language name, shown in the
 * language itself.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Activity activity, ArrayList<String> languages) {
        super(activity, android.R.layout.simple_spinner_item, languages);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
