package net.belmeren.apps.bomberoscr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a directions answer (routes, legs, steps, encoded polylines) into one list of points per
 * route; each point holds its "lat" and "lng" as text.
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = jObject.getJSONArray("routes");

		for (int i = 0; i < jRoutes.length(); i++) {
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");

			for (int j = 0; j < jLegs.length(); j++) {
				JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");

				for (int k = 0; k < jSteps.length(); k++) {
					String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
					path.addAll(decodePoly(polyline));
				}
			}
			routes.add(path);
		}
		return routes;
	}

	/**
	 * Encoded polyline: each value is the difference from the previous point, times 1e5, zig-zag
	 * signed and written in 5-bit chunks (low chunk first, 0x20 meaning "more follows"), each
	 * chunk plus 63 as a character.
	 */
	private List<HashMap<String, String>> decodePoly(String encoded) {
		List<HashMap<String, String>> poly = new ArrayList<HashMap<String, String>>();
		int[] index = {0};
		int lat = 0;
		int lng = 0;

		while (index[0] < encoded.length()) {
			lat += decodeValue(encoded, index);
			lng += decodeValue(encoded, index);

			HashMap<String, String> point = new HashMap<String, String>();
			point.put("lat", Double.toString(lat / 1E5));
			point.put("lng", Double.toString(lng / 1E5));
			poly.add(point);
		}
		return poly;
	}

	private int decodeValue(String encoded, int[] index) {
		int result = 0;
		int shift = 0;
		int chunk;
		do {
			chunk = encoded.charAt(index[0]++) - 63;
			result |= (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
	}
}
