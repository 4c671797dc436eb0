/*
 * Shows the preferences from R.xml.settings in a PreferenceFragment placed over the activity's
 * content area, with an action bar up arrow that closes the screen. The fragment keeps the
 * countryName preference's summary equal to its text, both when created and on each change.
 */
package encoders.video.downloader.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import encoders.video.downloader.R;

/**
 * The settings screen: the preferences the app keeps in the default shared preferences.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; the title and up
        // arrow are then skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings_title);
        }
        // A restored activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null) {
            // replace on android.R.id.content puts the fragment in place of the whole content
            // view; the platform FragmentManager matches the platform PreferenceFragment.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, returning to whichever screen opened it rather than
        // to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences must be loaded from XML before findPreference can find countryName.
            addPreferencesFromResource(R.xml.settings);

            // The country preference shows its value as its summary.
            final EditTextPreference country = (EditTextPreference) findPreference("countryName");
            // The summary is filled once from the stored text; the cast requires countryName to be
            // declared as an EditTextPreference in the XML.
            country.setSummary(country.getText());
            country.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Runs before the value is saved; an EditTextPreference passes a String, and
                    // returning true lets the new value be stored.
                    preference.setSummary((String) newValue);
                    return true;
                }
            });
        }
    }
}
