package kz.dallalix.densaulyqapp.Utils;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import kz.dallalix.densaulyqapp.R;

public class MyApplication extends Application {
    // codes as the server keeps them, values as the screens show them, at the same index
    public List<String> countriesCode, countriesValue, citiesCode, citiesValue;

    @Override
    public void onCreate() {
        super.onCreate();
        countriesCode = Arrays.asList(getResources().getStringArray(R.array.countries_code));
        countriesValue = Arrays.asList(getResources().getStringArray(R.array.countries_value));
        citiesCode = Arrays.asList(getResources().getStringArray(R.array.cities_code));
        citiesValue = Arrays.asList(getResources().getStringArray(R.array.cities_value));
    }
}
