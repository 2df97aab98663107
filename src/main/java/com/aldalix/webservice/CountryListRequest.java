/*
 * Downloads the list of countries from the web service and turns each entry into a CountryModel.
 * loadCountries creates a fresh list, sends the plain endpoint url through ApiClient and lets
 * parseResponse fill the list when success is 1. getCountries returns null until loadCountries has
 * run at least once.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.CountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    private ArrayList<CountryModel> countries;

    /**
     * @param context
     */
    public CountryListRequest(Context context) {
        this.context = context;

    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {

        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

                // Parse data only on success
                if (statusCode == 1) {
                    // getJSONArray throws if data is absent; the exception is caught below, and
                    // entries parsed before a failing element stay in the list.
                    JSONArray countriesArr = jsonObject.getJSONArray("data");

                    for (int i = 0; i < countriesArr.length(); i++) {
                        final JSONObject countryJson = countriesArr.getJSONObject(i);

                        CountryModel country = new CountryModel();

                        // Missing keys become empty strings through optString, so partial entries
                        // are still added.
                        country.setCountryId(countryJson.optString("country_id"));
                        country.setCountry(countryJson.optString("country"));
                        country.setCountryCode(countryJson.optString("country_code"));
                        country.setPhoneCode(countryJson.optString("country_phone_code"));
                        country.setCountryImage(countryJson.optString("country_image"));
                        country.setImageName(countryJson.optString("image_name"));

                        // Entries are appended in server order to the list created in
                        // loadCountries, so parseResponse depends on that list having been created
                        // first.
                        countries.add(country);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generates the url to be used to get the country list
     * 
     * @param baseUrl
     * @return built url for requesting the country list
     */
    private String buildUrl(String baseUrl) {
        // No query parameters are added; the url is the base url unchanged.
        StringBuilder builder = new StringBuilder(baseUrl);

        return builder.toString();
    }

    /**
     * @return the countries
     */
    public ArrayList<CountryModel> getCountries() {
        return countries;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void loadCountries() {
        // A new list on each call drops the results of any earlier call, and a failed or blank
        // reply leaves the list empty rather than null.
        countries = new ArrayList<CountryModel>();

        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/country_list"));
        parseResponse(response);
    }
}
