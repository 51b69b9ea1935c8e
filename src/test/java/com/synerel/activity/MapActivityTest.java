/*
 * Tests the map screen as a merchant's store row opens it: the store's marker, the address text
 * and the camera position. It also checks the effect of a device location fix, and route search in
 * walking, driving and transit modes. The setUp method launches MapActivity with the store extras
 * and keeps its AMap, which every helper and assertion reads. pickOnMap, pickPoi and assertRoute
 * rely on that shared state: markers added by map taps, the POI picker dialog that a keyword
 * search opens, and the single polyline that a finished route leaves on the map.
 */
package com.synerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.synerel.AppHost;
import com.synerel.model.PoiPickerDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	AppHost host;

	MapActivity map;

	AMap aMap;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
		// The extras the merchant detail's store rows put (StoreMapClickListener).
		Intent intent = new Intent().putExtra("merchant_name", "Lotus Garden").putExtra("district", "Huangpu")
				.putExtra("address", "18 Taicang Road").putExtra("map_lat", "31.2196").putExtra("map_long", "121.4752");
		map = host.launch(MapActivity.class, intent);
		// The AMap behind the layout's MapView; the tests call its listeners directly instead of
		// sending touches to the map.
		aMap = ((MapView) map.findViewById(R.id.map)).getMap();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the map, then the new marker's info window, as when picking a point on the map. */
	private void pickOnMap(int optionButton, LatLng point) {
		map.findViewById(optionButton).performClick();
		// Calling the click listener directly adds a marker at the point, just as a tap on the map
		// would.
		aMap.getOnMapClickListener().onMapClick(point);
		List<Marker> markers = aMap.getMapScreenMarkers();
		// The newest marker is last in the list, after the store's marker; its info window must
		// already be open before it can be clicked to confirm the point.
		Marker picked = markers.get(markers.size() - 1);
		assertTrue(picked.isInfoWindowShown());
		aMap.getOnInfoWindowClickListener().onInfoWindowClick(picked);
	}

	/** Waits for the POI picker and picks the entry with the given title. */
	private void pickPoi(String title) throws Exception {
		host.await(() -> ShadowDialog.getLatestDialog() instanceof PoiPickerDialog && ShadowDialog.getLatestDialog().isShowing());
		PoiPickerDialog picker = (PoiPickerDialog) ShadowDialog.getLatestDialog();
		// The picker's list is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// Each entry is compared by equals with the title; if no entry matches, nothing is
			// clicked and the check that the picker has closed fails.
			if (title.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		assertFalse(picker.isShowing());
		// Idling lets the route search that follows the pick complete before the route is checked.
		host.idle();
	}

	private void assertRoute(double[] from, double[] to) {
		List<Polyline> lines = aMap.getPolylines();
		// Exactly one polyline is expected, so an earlier route must have been removed before the
		// new one was drawn.
		assertEquals(1, lines.size());
		List<LatLng> points = lines.get(0).getPoints();
		assertEquals(from[0], points.get(0).latitude, 1e-9);
		assertEquals(from[1], points.get(0).longitude, 1e-9);
		assertEquals(to[0], points.get(points.size() - 1).latitude, 1e-9);
		assertEquals(to[1], points.get(points.size() - 1).longitude, 1e-9);
	}

	private int background(int id) {
		// Robolectric records which drawable resource a background came from, which is how the
		// tests tell a tab's on state from its off state.
		return shadowOf(map.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheStoreAndDrawsRoutesBetweenPickedAndSearchedPoints() throws Exception {
		// The store centred with its marker, its name and address; then the device position.
		assertEquals("Lotus Garden\n\nHuangpu18 Taicang Road", ((TextView) map.findViewById(R.id.address)).getText().toString());
		assertEquals(1, aMap.getMapScreenMarkers().size());
		assertEquals(31.2196, aMap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(121.4752, aMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(16f, aMap.getCameraPosition().zoom, 0);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		host.idle();
		assertEquals(31.23, aMap.getMyLocation().getLatitude(), 1e-9);
		// The camera stays on the store after the location fix: only the my-location point changes
		// to 31.23.
		assertEquals(31.2196, aMap.getCameraPosition().target.latitude, 1e-9);

		// The path panel opens and closes.
		View panel = map.findViewById(R.id.RelativeLayout_roadsearch_top);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		map.findViewById(R.id.tv_path).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		map.findViewById(R.id.tv_path).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// A third click opens the panel again for the route searches below.
		map.findViewById(R.id.tv_path).performClick();

		// Walking: start tapped on the map, goal searched by keyword and picked.
		map.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
		assertEquals(R.drawable.mode_walk_on, background(R.id.imagebtn_roadsearch_tab_walk));
		assertEquals(R.drawable.mode_transit_off, background(R.id.imagebtn_roadsearch_tab_transit));
		pickOnMap(R.id.imagebtn_roadsearch_startoption, new LatLng(31.22, 121.46));
		// A start picked on the map is shown with a fixed label instead of coordinates.
		assertEquals("地图上的起点", ((EditText) map.findViewById(R.id.autotextview_roadsearch_start)).getText().toString());
		((EditText) map.findViewById(R.id.autotextview_roadsearch_goals)).setText("museum");
		map.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		pickPoi("Art Museum");
		// The walking route runs from the tapped point to the Art Museum picked from the search
		// results.
		assertRoute(new double[] { 31.22, 121.46 }, new double[] { 31.2280, 121.4690 });

		// Driving: goal tapped on the map, start searched by keyword and picked.
		map.findViewById(R.id.imagebtn_roadsearch_tab_driving).performClick();
		assertEquals(R.drawable.mode_driving_on, background(R.id.imagebtn_roadsearch_tab_driving));
		assertEquals(R.drawable.mode_walk_off, background(R.id.imagebtn_roadsearch_tab_walk));
		// The goal is now tapped on the map, and the typed start replaces the one picked earlier,
		// so the route runs from the station to the tapped point.
		pickOnMap(R.id.imagebtn_roadsearch_endoption, new LatLng(31.25, 121.50));
		((EditText) map.findViewById(R.id.autotextview_roadsearch_start)).setText("railway");
		map.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		pickPoi("South Railway Station");
		assertRoute(new double[] { 31.1544, 121.4300 }, new double[] { 31.25, 121.50 });

		// Transit again, both searched by keyword.
		map.findViewById(R.id.imagebtn_roadsearch_tab_transit).performClick();
		assertEquals(R.drawable.mode_transit_on, background(R.id.imagebtn_roadsearch_tab_transit));
		((EditText) map.findViewById(R.id.autotextview_roadsearch_goals)).setText("century park");
		// The start field still holds "railway" and the goal now has text too, so a picker opens
		// for each end, start first and then goal.
		map.findViewById(R.id.imagebtn_roadsearch_search).performClick();
		pickPoi("South Railway Station");
		pickPoi("Century Park");
		assertRoute(new double[] { 31.1544, 121.4300 }, new double[] { 31.2160, 121.5540 });
	}

	@Test
	public void searchToastsForEmptyStartOrGoalAndNoResult() throws Exception {
		EditText start = (EditText) map.findViewById(R.id.autotextview_roadsearch_start);
		EditText goal = (EditText) map.findViewById(R.id.autotextview_roadsearch_goals);
		View search = map.findViewById(R.id.imagebtn_roadsearch_search);
		// Nothing is filled in, so the first toast is the one for a missing start; after a start
		// is typed, the next toast is the one for a missing goal.
		search.performClick();
		assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
		start.setText("museum");
		search.performClick();
		assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
		goal.setText("nowhere at all");
		search.performClick();
		// The start keyword finds the museum, but the goal keyword finds nothing, so the search
		// ends with the no-result toast and no route is drawn.
		pickPoi("Art Museum");
		host.await(() -> map.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(aMap.getPolylines().isEmpty());
	}
}
