// Stand-in for the geo-IP library's ApiManager: a Volley GET to the geo-IP service (system
// property geoip.url, default the local stand-in server) parsed into a GeoIpResponseModel.
package com.androidfung.geoip.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidfung.geoip.model.GeoIpResponseModel;

import org.json.JSONObject;

public class ApiManager {
    private static final String DEFAULT_URL = "http://127.0.0.1:18089/json";

    private final RequestQueue requestQueue;

    public ApiManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void getGeoIpInfo(final Response.Listener<GeoIpResponseModel> listener,
                             Response.ErrorListener errorListener) {
        String url = System.getProperty("geoip.url", DEFAULT_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        GeoIpResponseModel model = new GeoIpResponseModel();
                        model.setCountry(json.optString("country", null));
                        model.setCountryCode(json.optString("countryCode", null));
                        model.setTimezone(json.optString("timezone", null));
                        listener.onResponse(model);
                    }
                }, errorListener);
        requestQueue.add(request);
    }
}
