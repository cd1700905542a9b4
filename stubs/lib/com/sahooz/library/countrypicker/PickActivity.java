// Stand-in for the country picker's PickActivity: a small replacement written from the app's
// callers; not the vendor's code.
package com.sahooz.library.countrypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists a few countries with their calling codes. A tap returns RESULT_OK with the extra
 * "country" holding the chosen Country as JSON, and closes the screen.
 */
public class PickActivity extends Activity {

    /** ISO region and calling code of each listed country. */
    private static final Object[][] COUNTRIES = {
            {"CN", 86}, {"HK", 852}, {"TW", 886}, {"US", 1}, {"GB", 44},
            {"JP", 81}, {"KR", 82}, {"DE", 49}, {"FR", 33}, {"AU", 61}
    };

    private final List<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these ten countries, without the library's full list, search or flags.
        List<String> rows = new ArrayList<>();
        for (Object[] entry : COUNTRIES) {
            // The name is shown in the screen's language.
            String name = new Locale("", (String) entry[0])
                    .getDisplayCountry(getResources().getConfiguration().locale);
            Country country = new Country((Integer) entry[1], name);
            countries.add(country);
            rows.add(name + "  +" + country.code);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position).toJson()));
                finish();
            }
        });
        setContentView(listView);
    }
}
