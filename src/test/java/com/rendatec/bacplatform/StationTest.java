/*
 * Exercises the station map, a station's details and the route screen against the stations seeded
 * in the in-process backend. openMap builds the home screen, opens the map and gives the location
 * manager a GPS fix at (39.9087, 116.3975). It then advances the main looper a second and waits
 * for markers. markers and clickMarker find markers through the Marker tags on the map view's
 * children. Each test clicks one marker by its latitude before reading the bubble or opening the
 * details or the route. The rating and error report are checked through the server's station and
 * feedback views.
 */
package com.rendatec.bacplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Stations around the device, their details, rating and error report, the route. */
public class StationTest extends AppTestCase {

	/** Opens the map from the home menu; a device fix near the seeded stations comes a second later. Waits for markers. */
	private static FuelingGasActivity openMap() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.img_map_nav);
		final FuelingGasActivity map = next(main, FuelingGasActivity.class);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Runs the main looper's tasks due within the next second, so delayed work that reads the
		// fix has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !markers(map).isEmpty();
			}
		});
		return map;
	}

	/**
	 * Only the map view's direct children are searched, so an empty list means no marker view is
	 * attached yet, which openMap's wait relies on.
	 */
	private static List<Marker> markers(FuelingGasActivity map) {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		List<Marker> found = new ArrayList<Marker>();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() instanceof Marker) {
				found.add((Marker) view.getChildAt(i).getTag());
			}
		}
		return found;
	}

	/** Clicks the marker at the station's position, which shows its bubble. */
	private static void clickMarker(FuelingGasActivity map, double latitude) {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		for (int i = 0; i < view.getChildCount(); i++) {
			Object tag = view.getChildAt(i).getTag();
			// The latitude must match exactly, so callers pass the station's value as seeded, e.g.
			// 39.91. Idling the looper lets the bubble appear before returning.
			if (tag instanceof Marker && ((Marker) tag).getPosition().latitude == latitude) {
				view.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing marker fails here, not later on a missing bubble.
		throw new AssertionError("no marker at " + latitude);
	}

	@Test
	public void mapShowsStationsInRangeAndBubbleOnClick() throws Exception {
		FuelingGasActivity map = openMap();
		List<String> positions = new ArrayList<String>();
		for (Marker m : markers(map)) {
			// Each marker becomes "lat,lon,title", and the sort makes the check ignore marker
			// order. A title of yes or no matches the bubble's 有优惠 or 无优惠.
			positions.add(m.getPosition().latitude + "," + m.getPosition().longitude + "," + m.getTitle());
		}
		Collections.sort(positions);
		// stations 1..3 lie within 5 km of the fix, station 4 does not
		assertEquals(Arrays.asList("39.907,116.374,no", "39.91,116.41,yes", "39.94,116.418,yes"), positions);

		clickMarker(map, 39.907);
		assertEquals("西单加油站", text(map, R.id.tv_address));
		assertEquals("无优惠", text(map, R.id.tv_has_gift));
		clickMarker(map, 39.91);
		assertEquals("东长安街加油站", text(map, R.id.tv_address));
		assertEquals("有优惠", text(map, R.id.tv_has_gift));
		// a click on the map's empty area hides the bubble
		map.findViewById(R.id.bmapView).performClick();
		assertNull(map.findViewById(R.id.tv_address));
	}

	@Test
	public void detailsShowStationAndRatingAndErrorReachServer() throws Exception {
		FuelingGasActivity map = openMap();
		clickMarker(map, 39.91);
		click(map, R.id.tv_address);
		GasInformationActivity info = next(map, GasInformationActivity.class);
		assertEquals("东长安街加油站", text(info, R.id.gi_gas_name_text));
		// 4.5 is the seeded total 9 over 2 ratings, which the rating step below confirms, so four
		// stars show and the fifth is hidden.
		assertEquals("4.5", text(info, R.id.gi_score_text));
		assertEquals(View.VISIBLE, info.findViewById(R.id.star4_img).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.star5_img).getVisibility());
		ListView oils = (ListView) info.findViewById(R.id.information_gas_type);
		assertEquals(3, oils.getAdapter().getCount());
		// Builds row 1, the second of the three oils, straight from the adapter.
		View row = oils.getAdapter().getView(1, null, oils);
		assertEquals("95#汽油", ((TextView) row.findViewById(R.id.gas_name)).getText().toString());
		assertEquals("6.76", ((TextView) row.findViewById(R.id.gas_money)).getText().toString());
		assertEquals("加油卡办理时间：06:00~22:00", text(info, R.id.gi_service_ps1_text));
		assertEquals(View.VISIBLE, info.findViewById(R.id.gi_btn1).getVisibility()); // UnionPay
		assertEquals(View.GONE, info.findViewById(R.id.gi_btn6).getVisibility()); // no repair service

		// rating: OK without a star keeps the dialog; four stars reach the server
		click(info, R.id.gi_score_layout);
		Dialog score = ShadowDialog.getLatestDialog();
		score.findViewById(R.id.btn_score_ok).performClick();
		assertTrue(score.isShowing());
		score.findViewById(R.id.score_image4).performClick();
		score.findViewById(R.id.btn_score_ok).performClick();
		assertFalse(score.isShowing());
		// A rating of 4 makes the stub's rateTimes go from 2 to 3 and totalRating from 9 to 13.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.station(1).getAsJsonObject("detail").get("rateTimes").getAsInt() == 3;
			}
		});
		JsonObject rated = server.station(1);
		assertEquals(13, rated.getAsJsonObject("detail").get("totalRating").getAsInt());

		// error report: empty text is not sent, a description is
		click(info, R.id.gi_change_errpr_layout);
		Dialog report = ShadowDialog.getLatestDialog();
		// OK with empty text keeps the dialog open and sends nothing.
		report.findViewById(R.id.btn_ok).performClick();
		assertTrue(report.isShowing());
		((TextView) report.findViewById(R.id.error_suggest)).setText("油价已变");
		report.findViewById(R.id.btn_ok).performClick();
		assertFalse(report.isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.feedback(1).isEmpty();
			}
		});
		// The stub keeps reports per station in order, so this single text is all it holds.
		assertEquals(Arrays.asList("油价已变"), server.feedback(1));
	}

	@Test
	public void routeFromBubbleAndFromDetailsJoinsDeviceAndStation() throws Exception {
		FuelingGasActivity map = openMap();
		clickMarker(map, 39.91);
		click(map, R.id.text_go);
		GoToGasActivity route = next(map, GoToGasActivity.class);
		// Idling lets the route screen fill in its distance before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// fix (39.9087, 116.3975) to station 1 (39.91, 116.41): about 1.08 km
		assertEquals("驾车距离约1.1公里", text(route, R.id.tv_distance));

		clickMarker(map, 39.94);
		click(map, R.id.tv_address);
		GasInformationActivity info = next(map, GasInformationActivity.class);
		// gi_go_layout opens the same route screen from the details.
		click(info, R.id.gi_go_layout);
		route = next(info, GoToGasActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// to station 3 (39.94, 116.418): about 3.9 km
		assertEquals("驾车距离约3.9公里", text(route, R.id.tv_distance));
	}
}
