/*
 * Lets the user pick a country from a searchable spinner filled from the database, then records
 * that choice and opens MainActivity. onCreate loads every row from getAllData into languages and
 * their names, in the same order, into countryNames, which backs the spinner adapter. The
 * selection listener stores the chosen name and position in static fields. The Continue handler
 * reads those fields, sets Constants.sellang from getid, clears old keys in "prank_pref", and
 * saves the matching row's name, code and digit count through SharedPrefHelper before starting
 * MainActivity and finishing.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import jallenix.fakecallerid.fakecall.prankcall.db.DatabaseAccess;
import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;
import jallenix.fakecallerid.fakecall.prankcall.helper.LanguageModel;

import java.util.ArrayList;

public class SelectCountryActivity extends AppCompatActivity {
    @BindView(R.id.spin1)
    SearchableSpinner spin1;
    @BindView(R.id.Continuebtn)
    Button Continuebtn;
    /**
     * Rows kept so Continue can find the row whose id matches the chosen one; countryNames holds
     * their names at the same indexes, so a spinner position maps to the languages entry at that
     * index.
     */
    public ArrayList<LanguageModel> languages = new ArrayList<>();
    public final ArrayList<String> countryNames = new ArrayList<>();
    public DatabaseAccess databaseAccess;
    public SharedPreferences prefs;
    public SharedPrefHelper settingsHelper;
    public SharedPrefHelper selectionHelper;
    /**
     * Position and name of the last spinner selection; being static, they keep their values after
     * this activity finishes, and Continue reads both.
     */
    public static int itemid;
    public static String item = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        selectionHelper = new SharedPrefHelper(getApplicationContext());
        ButterKnife.bind(this);
        databaseAccess = DatabaseAccess.getInstance(this);
        prefs = getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        settingsHelper = new SharedPrefHelper(SelectCountryActivity.this);
        // countryNames starts empty in each new instance, so the rows load on every creation; open
        // and close bracket the read.
        if (countryNames.size() <= 0) {
            databaseAccess.open();
            languages = databaseAccess.getAllData();
            for (int i = 0; i < languages.size(); i++) {
                countryNames.add(languages.get(i).getName());
            }
            databaseAccess.close();
        }

        databaseAccess.open();
        // sellang above -1 means a country id was already chosen; searchshort runs for it, and its
        // result is not kept here.
        if (Constants.sellang > -1) {
            new LanguageModel();
            databaseAccess.searchshort(Constants.sellang);
        }
        databaseAccess.close();
        spin1.setTitle("Select Country");
        spin1.setPositiveButton("OK");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin1.setAdapter(adapter);

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                item = parent.getItemAtPosition(position).toString();
                itemid = position;
                Log.e("item", "Selected " + item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(SelectCountryActivity.this, "Please Select Country", Toast.LENGTH_SHORT).show();
            }
        });

        Continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0, which is also itemid's value before any selection, gets a toast, and
                // nothing is saved or started.
                if (itemid == 0) {
                    Toast.makeText(getApplicationContext(), "Please Select Country", Toast.LENGTH_SHORT).show();
                } else {
                    selectionHelper.setString("Country", "Selected");
                    databaseAccess.open();
                    Log.e("item", "id fetch of" + item);
                    if (item.length() > 0) {
                        // getid maps the chosen name back to its row id, which becomes the shared
                        // selection that later onCreate calls read.
                        Constants.sellang = databaseAccess.getid(item);
                        if (prefs.contains("itemid")) {
                            prefs.edit().remove("itemid").apply();
                        }
                        settingsHelper.setintValue("itemid", itemid);
                        Log.e("item", "id fetch of" + item + " id " + Constants.sellang);
                        // The else-if chain removes at most one key per click: with both country
                        // and code stored, only country is removed.
                        if (prefs.contains("country")) {
                            prefs.edit().remove("country").apply();
                        } else if (prefs.contains("code")) {
                            prefs.edit().remove("code").apply();
                        } else if (prefs.contains("digit")) {
                            prefs.edit().remove("digit").apply();
                        }
                        // Every row whose id equals sellang writes its trimmed name, trimmed code
                        // and digit count; with no match nothing is written, and with several
                        // matches the last one wins.
                        for (int j = 0; j < languages.size(); j++) {
                            if (languages.get(j).getId() == Constants.sellang) {
                                settingsHelper.setString("country", languages.get(j).getName().trim());
                                settingsHelper.setString("code", languages.get(j).getCode1().trim());
                                settingsHelper.setintValue("digit", languages.get(j).getTotal());
                            }
                        }
                    }
                    databaseAccess.close();
                    // finish drops this screen, so Back from MainActivity does not return to it.
                    startActivity(new Intent(SelectCountryActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

}
