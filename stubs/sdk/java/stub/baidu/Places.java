// Not an SDK class: the place data behind the Baidu location and search stand-ins, read from baidu/places.json
// (UTF-8, on the class path).
package stub.baidu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

	public static class Place {
		public String name;
		public String address;
		public String city;
		public String district;
		public double lat;
		public double lng;
	}

	private static List<Place> places;

	public static synchronized List<Place> all() {
		if (places == null) {
			InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu/places.json");
			if (in == null) {
				throw new IllegalStateException("baidu/places.json is not on the class path");
			}
			places = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<List<Place>>(){}.getType());
		}
		return places;
	}

	/** The place closest to the point. */
	public static Place nearest(double lat, double lng) {
		List<Place> list = near(lat, lng, Double.MAX_VALUE);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Places within the distance (metres) of the point, nearest first. */
	public static List<Place> near(final double lat, final double lng, double metres) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(lat, lng, p.lat, p.lng) <= metres) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return list;
	}

	/** Places of the city whose name or address contains the keyword, in file order. */
	public static List<Place> find(String city, String keyword) {
		List<Place> list = new ArrayList<Place>();
		if (city == null || keyword == null || keyword.length() == 0) {
			return list;
		}
		for (Place p : all()) {
			if (city.equals(p.city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
				list.add(p);
			}
		}
		return list;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
