// Stand-in for CountryPicker's listener (not served by any registry): only what this project calls.
package com.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code);
}
