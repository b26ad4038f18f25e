package com.dalnotra.alarm.utils;

import com.dalnotra.alarm.models.ToolTip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google directions answer: the routes as lists of points, and for the marker each leg's
 * addresses, distance and duration. The int arguments give the first route taken.
 */
public class DirectionsJSONParser {
    private ArrayList<String> valuses = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();

    /**
     * One list per route from route firstRoute on, of the points of every step's polyline in
     * order, each a map with "lat" and "lng".
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject, int firstRoute) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = firstRoute; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] latLng : decodePoly(polyline)) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(latLng[0]));
                        point.put("lng", Double.toString(latLng[1]));
                        path.add(point);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * One ToolTip per leg of the routes from firstRoute on; keeps each leg's distance in metres
     * and duration in seconds for getValuses and getTimes.
     */
    public ArrayList<ToolTip> getToolTipData(JSONObject jObject, int firstRoute) throws JSONException {
        ArrayList<ToolTip> toolTips = new ArrayList<>();
        valuses = new ArrayList<>();
        times = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = firstRoute; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                JSONObject distance = jLeg.getJSONObject("distance");
                JSONObject duration = jLeg.getJSONObject("duration");
                toolTips.add(new ToolTip(jLeg.getString("start_address"), jLeg.getString("end_address"),
                        distance.getString("text"), duration.getString("text")));
                valuses.add(distance.getString("value"));
                times.add(duration.getString("value"));
            }
        }
        return toolTips;
    }

    public ArrayList<String> getValuses() {
        return valuses;
    }

    public ArrayList<String> getTimes() {
        return times;
    }

    /**
     * Decodes Google's encoded polyline: each coordinate is the difference from the one before in
     * units of 1e-5 degrees, zig-zag signed and written in 5-bit chunks, each chunk plus 63 as a
     * character, with 0x20 set on every chunk but the last.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[c] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
