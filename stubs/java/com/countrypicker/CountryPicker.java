// Stand-in for CountryPicker's picker dialog (not served by any registry): only what this project
// calls. A dialog fragment listing the countries by name; picking one tells the listener its name
// and code. The list is the app's own country table, read through AppHelper.loadCountries.
package com.countrypicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && getDialog() != null) {
            getDialog().setTitle(args.getString(ARG_TITLE));
        }

        // Takes the country list from the app's own table, where the library builds the list from
        // its own bundled country data.
        List<Country> loaded = AppHelper.loadCountries(getActivity());
        final List<Country> countries = loaded != null ? loaded : new ArrayList<Country>();
        List<String> names = new ArrayList<String>();
        for (Country country : countries) {
            names.add(country.getName());
        }

        // A bare list with no search box, unlike the library's picker, which filters the countries
        // as the user types.
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    Country country = countries.get(position);
                    listener.onSelectCountry(country.getName(), country.getCode());
                }
            }
        });
        return listView;
    }
}
