/*
 * Fetches the profile of the session's current restaurant for the session's user. It unpacks the
 * reply into a RestaurantDetails plus lists of images, amenities, and working, bar and takeout
 * opening hours. fetch copies the restaurant and user ids from SessionStore into fields, buildUrl
 * reads those fields, and parseResponse fills the remaining fields that the getters expose. Each
 * weekly schedule goes through parseWeekHours, which calls parseHours for every time slot. The
 * profile itself is taken from the first element of get_restaurant_details, and further elements
 * are not read.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.Amenity;
import com.aldalix.Model.OpeningHours;
import com.aldalix.Model.RestaurantDetails;
import com.aldalix.Model.RestaurantImage;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantProfileLoader {
	private final String tag = getClass().getSimpleName();
	/**
	 * Rebuilt on each successful parse and null until then, as are the other list fields.
	 */
	private ArrayList<RestaurantImage> images;

	private ArrayList<Amenity> amenities;
	private int success;
	private String message = "";
	private RestaurantDetails restaurant;
	private Context context;
	private ArrayList<OpeningHours> workingHours;
	private ArrayList<OpeningHours> barHours;
	private String restaurantId = "";
	private String userId = "";
	private SessionStore session;
	/**
	 * Hold the last image and amenity parsed; each loop iteration replaces them with a new object.
	 */
	private RestaurantImage image;
	private Amenity amenity;

	public RestaurantProfileLoader(Context context) {
		this.context = context;
	}

	/**
	 * Copies one time-slot object into an OpeningHours; missing keys become empty strings through
	 * optString.
	 */
	private OpeningHours parseHours(JSONObject daysJson) {
		OpeningHours hours = new OpeningHours();
		hours.setHoursType(daysJson.optString("restaurant_hours_type"));
		hours.setDay(daysJson.optString("day"));
		hours.setStartTime(daysJson.optString("start_time"));
		hours.setEndTime(daysJson.optString("end_time"));
		hours.setStatus(daysJson.optString("status"));
		return hours;
	}

	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject settings = obj.optJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");
				// Only a success of 1 rebuilds the profile and lists; any other value leaves the
				// results of an earlier call in place.
				if (success == 1) {
					JSONObject dataObj = obj.optJSONObject("data");
					JSONArray restaurantArray = dataObj
							.optJSONArray("get_restaurant_details");
					// The data object must carry a non-empty get_restaurant_details array, plus
					// get_rest_images and get_amenities arrays. Each of these is dereferenced
					// without a null check, and the resulting exception is not a JSONException.
					JSONObject restaurantObj = restaurantArray.optJSONObject(0);

					JSONObject workingObj = dataObj.optJSONObject("working");
					JSONObject barObj = dataObj.optJSONObject("bar");
					JSONObject takeOutObj = dataObj.optJSONObject("takeout");
					restaurant = new RestaurantDetails();
					restaurant.setName(restaurantObj.optString("restaurant_name"));
					restaurant.setLogo(restaurantObj.optString("logo"));
					restaurant.setWebsite(restaurantObj.optString("website"));
					restaurant.setAmbience(restaurantObj.optString("ambience"));
					restaurant.setAttireId(restaurantObj.optString("attiremaster_id"));
					restaurant.setParkingTypeId(restaurantObj.optString("parkingtypemaster_id"));
					restaurant.setAddress(restaurantObj.optString("address"));
					restaurant.setCity(restaurantObj.optString("city"));
					restaurant.setQrCode(restaurantObj.optString("restaurant_generic_qrcode"));
					restaurant.setZipcode(restaurantObj.optString("zipcode"));
					restaurant.setAboutUs(restaurantObj.optString("about_us"));
					restaurant.setImage(restaurantObj.optString("r2_image"));
					restaurant.setPopularNights(restaurantObj.optString("r_popular_nights"));
					restaurant.setState(restaurantObj.optString("state"));
					restaurant.setCountry(restaurantObj.optString("country"));
					restaurant.setLatitude(restaurantObj.optString("latitude"));
					restaurant.setLongitude(restaurantObj.optString("longitude"));
					restaurant.setContactNo(restaurantObj.optString("profile_contact_no"));
					restaurant.setAverageChecks(restaurantObj.optString("average_checks"));
					restaurant.setFavourite(restaurantObj.optString("is_fav"));
					restaurant.setRewardStore(restaurantObj.optString("reward_store"));
					restaurant.setServerCurrentTime(restaurantObj.optString("server_current_time"));
					restaurant.setTypeStatus(restaurantObj.optString("restaurant_type_status"));
					restaurant.setStatus(restaurantObj.optString("restaurant_status"));
					// Only a takeout_on of "Yes", in any letter case, turns takeout on. Anything
					// else, including a missing key, gives false.
					restaurant.setTakeoutOn(restaurantObj.optString("takeout_on").equalsIgnoreCase("Yes"));
					restaurant.setServerCurrentDay(restaurantObj.optString("server_current_day"));
					// Comma-separated cuisine, restaurant type and night life ids
					String categoryId = "";
					// Empty ids are skipped, but the night life id is always appended last. For
					// example, cuisine "3", type "" and night life "7" give "3,7", while cuisine
					// "3" with both others empty gives "3,".
					if (restaurantObj.optString("cuisine_type_id").length() != 0) {
						categoryId = categoryId
								+ restaurantObj.optString("cuisine_type_id")
								+ ",";
					}
					if (restaurantObj.optString("restaurant_type_id").length() != 0) {
						categoryId = categoryId
								+ restaurantObj.optString("restaurant_type_id")
								+ ",";
					}
					categoryId = categoryId
							+ restaurantObj.optString("night_life_type_id");
					restaurant.setCountryCode(restaurantObj.optString("country_code"));
					restaurant.setCategoryIds(categoryId);
					JSONArray imageArray = dataObj.optJSONArray("get_rest_images");
					images = new ArrayList<RestaurantImage>();
					for (int i = 0; i < imageArray.length(); i++) {
						JSONObject objImage = imageArray.optJSONObject(i);
						image = new RestaurantImage();
						image.setImage(objImage.optString("image"));
						images.add(image);
					}

					JSONArray amenitiesArray = dataObj
							.optJSONArray("get_amenities");
					amenities = new ArrayList<Amenity>();

					for (int i = 0; i < amenitiesArray.length(); i++) {
						JSONObject objAmenities = amenitiesArray
								.optJSONObject(i);
						amenity = new Amenity();
						amenity.setImage(objAmenities.optString("a_image"));
						amenity.setName(objAmenities.optString("a_amenitites"));
						amenities.add(amenity);
					}

					/*
					 * Working Hours
					 */
					if (dataObj.has("working")) {
						// Each schedule list is replaced only when its key is present; otherwise
						// the list from an earlier parse, or null, remains.
						workingHours = new ArrayList<OpeningHours>();
						parseWeekHours(workingHours, workingObj);
					}
					/*
					 * Bar Hours
					 */
					if (dataObj.has("bar")) {
						barHours = new ArrayList<OpeningHours>();
						parseWeekHours(barHours, barObj);
					}
					/*
					 * takeout Hours
					 */
					if (dataObj.has("takeout")) {
						takeoutHours = new ArrayList<OpeningHours>();
						parseWeekHours(takeoutHours, takeOutObj);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Adds the hours of each weekday; a day whose array is missing is added
	 * as closed.
	 */
	private void parseWeekHours(ArrayList<OpeningHours> hours,
			JSONObject weekJson) {
		// Days are appended Monday through Sunday, each with all its slots in reply order, so a
		// day with two slots adds two consecutive entries.
		try {
			// optJSONArray gives null for a missing day, so length() throws NullPointerException
			// and the catch adds that day's Closed entry. An empty array adds nothing for the day.
			// If weekJson itself is null, every day takes its Closed branch.
			JSONArray mondayArray = weekJson.optJSONArray("get_monday");
			if(mondayArray.length()!=0){
			for (int z = 0; z < mondayArray.length(); z++) {
				hours.add(parseHours(mondayArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			// Closed entries set only the day, an empty hours type and "Closed" as the start time;
			// end time and status are not set here.
			OpeningHours hr = new OpeningHours();
			hr.setDay("Monday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		try {
			JSONArray tuesdayArray = weekJson.optJSONArray("get_tuesday");
			if(tuesdayArray.length()!=0){
			for (int z = 0; z < tuesdayArray.length(); z++) {
				hours.add(parseHours(tuesdayArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Tuesday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		try {
			JSONArray wednesArray = weekJson
					.optJSONArray("get_wednesday");
			if(wednesArray.length()!=0){
			for (int z = 0; z < wednesArray.length(); z++) {
				hours.add(parseHours(wednesArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Wednesday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		try {
			JSONArray thursArray = weekJson.optJSONArray("get_thursday");
			if(thursArray.length()!=0){
			for (int z = 0; z < thursArray.length(); z++) {
				hours.add(parseHours(thursArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Thursday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		try {
			JSONArray fridayArray = weekJson.optJSONArray("get_friday");
			if(fridayArray.length()!=0){
			for (int z = 0; z < fridayArray.length(); z++) {
				hours.add(parseHours(fridayArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Friday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		try {
			JSONArray satArray = weekJson.optJSONArray("get_saturday");
			if(satArray.length()!=0){
			for (int z = 0; z < satArray.length(); z++) {
				hours.add(parseHours(satArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Saturday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}
		// Sunday comes last, so a week with one slot per day yields seven entries ordered Monday
		// to Sunday.
		try {
			JSONArray sundayArray = weekJson.optJSONArray("get_sunday");
			if(sundayArray.length()!=0){
			for (int z = 0; z < sundayArray.length(); z++) {
				hours.add(parseHours(sundayArray.optJSONObject(z)));
			}
			}
		} catch (Exception e) {
			OpeningHours hr = new OpeningHours();
			hr.setDay("Sunday");
			hr.setHoursType("");
			hr.setStartTime("Closed");
			hours.add(hr);
		}

	}

	/**
	 * Produces base?&user_id=<userId>&restautant_id=<restaurantId> from the fields, which fetch
	 * assigns just before calling this.
	 */
	private String buildUrl(String baseUrl) {
		return new StringBuilder(baseUrl).append("?").append("&")
				.append("user_id").append("=").append(userId).append("&")
				.append("restautant_id").append("=").append(restaurantId)
				.toString();
	}

	public RestaurantDetails getRestaurant() {
		return restaurant;
	}

	public ArrayList<OpeningHours> getBarHours() {
		return barHours;
	}

	public ArrayList<Amenity> getAmenities() {
		return amenities;
	}

	public ArrayList<OpeningHours> getWorkingHours() {
		return workingHours;
	}

	public ArrayList<OpeningHours> getTakeoutHours() {
		return takeoutHours;
	}

	/**
	 * Filled by parseResponse only when data has a takeout key.
	 */
	private ArrayList<OpeningHours> takeoutHours;

	public ArrayList<RestaurantImage> getImages() {
		return images;
	}

	public String getMessage() {
		return message;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * Reads both ids before building the URL, because buildUrl uses the fields rather than the
	 * session. The method then blocks on the ApiClient call.
	 */
	public void fetch() {
		session = new SessionStore(context);
		restaurantId = session.getRestaurantId();
		userId = session.getUserId();
		ApiClient client = new ApiClient();
		parseResponse(client.getResponse(context, buildUrl("https://api.dineapp.example/webservice/get_restaurant_profile_user")));
	}
}
