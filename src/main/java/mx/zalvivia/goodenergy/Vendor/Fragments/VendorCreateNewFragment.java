/*
 * Runs a two-screen form for creating a customer record: a scrolling form and a map picker that
 * swap visibility, with exactly one of them shown at a time. A location comes from a map tap or a
 * Places autocomplete search, which both write latLong. "Save location" turns latLong into the
 * latitude/longitude strings, geocodes the searched place into the address fields, and goes back
 * to the form. Save builds a field map and writes it through Firebase.updateCustomer under the key
 * fetched when the view was created or last reset. The confirmation layout's visibility decides
 * whether a save sends the whole record or only the confirmation number.
 */
package mx.zalvivia.goodenergy.Vendor.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ServerValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.Firebase;
import mx.zalvivia.goodenergy.Services.Settings;
import mx.zalvivia.goodenergy.Utils.Phone;

public class VendorCreateNewFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Request code for the autocomplete activity; onActivityResult handles only results that carry
     * this code.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 500;

    /**
     * Editable inputs and picker-filled text views, kept in lists only so that reset can clear
     * them all in one loop.
     */
    private ArrayList<EditText> et;
    private ArrayList<TextView> tv;
    private ScrollView formLayout;
    private EditText address1, address2, area, city, confirmationNumber, customerName;
    private EditText email, last, esid, phone, state, zipCode;
    /**
     * Fields for the next save; it is replaced with a fresh map after every updateCustomer call,
     * so each save sends only what that branch put in.
     */
    private HashMap<String, Object> map;
    private ImageView close, dxc, save, saveLocation, search, tellus;
    /**
     * Last picked point, from either a map tap or an autocomplete result, whichever came last; it
     * is null until one happens.
     */
    private LatLng latLong;
    private LinearLayout mapLayout, confirmationNumberLayout;
    private MapView mapView;
    /**
     * Holds only the user's pick, so a new pick removes the previous marker and at most one pick
     * marker shows.
     */
    private Marker marker;
    private GoogleMap mMap;
    /**
     * Last autocomplete result, kept so that "save location" can geocode its address text.
     */
    private Place place;
    /**
     * Coordinates are saved as strings, and "" means none was chosen; key identifies the customer
     * record that both save branches update.
     */
    private String latitude, longitude, key;
    private TextView add, plan, reset, tdu;
    private TextView titleAddress1, titleAddress2, titleArea, titleCity, titleEmail;
    private TextView titleEsid, titleLanguage, titleLast;
    private TextView titleName, titlePhone, titlePlan, titleState, titleTdu, titleZipCode;
    private ToggleButton english , spanish;


    public VendorCreateNewFragment() {
        // Required empty public constructor
    }


    /**
     * Runs on every view creation, so the record key and the coordinates start fresh each time the
     * view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        key = new Firebase().getCustomerKey();
        latitude = "";
        longitude = "";
        return inflater.inflate(R.layout.fragment_vendor_create_new, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = new HashMap<>();

        mapView = view.findViewById(R.id.fragment_vendor_create_new_map);
        // The MapView needs its onCreate with the saved state before getMapAsync; onMapReady then
        // runs later, so mMap is null until the map is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        MapsInitializer.initialize(getActivity());

        et = new ArrayList<>();
        tv = new ArrayList<>();

        this.add = view.findViewById(R.id.fragment_vendor_create_new_add);
        this.add.setOnClickListener(this);

        address1 = view.findViewById(R.id.fragment_vendor_create_new_one);
        address2 = view.findViewById(R.id.fragment_vendor_create_new_two);
        area = view.findViewById(R.id.fragment_vendor_create_new_area);
        city = view.findViewById(R.id.fragment_vendor_create_new_city);

        close = view.findViewById(R.id.fragment_vendor_create_new_close);
        close.setOnClickListener(this);
        confirmationNumber = view.findViewById(R.id.fragment_vendor_create_new_confirmation);
        confirmationNumberLayout = view.findViewById(R.id.confirmation_number_layout);
        // Hidden at first, so the first save takes the full-record branch; the dial buttons also
        // act only while this layout is visible.
        confirmationNumberLayout.setVisibility(View.GONE);
        customerName = view.findViewById(R.id.fragment_vendor_create_new_name);

        dxc = view.findViewById(R.id.fragment_vendor_create_new_dxc);
        dxc.setOnClickListener(this);

        email = view.findViewById(R.id.fragment_vendor_create_new_email);

        english = view.findViewById(R.id.fragment_vendor_create_new_english);
        // Checked states are set before the listeners are attached, so these two calls don't run
        // onCheckedChanged.
        english.setChecked(true);
        english.setOnCheckedChangeListener(this);
        esid = view.findViewById(R.id.fragment_vendor_create_new_esid);
        esid.setOnClickListener(this);


        formLayout = view.findViewById(R.id.fragment_vendor_create_new_form_layout);
        formLayout.setVisibility(View.VISIBLE);

        last = view.findViewById(R.id.fragment_vendor_create_new_last);

        mapLayout = view.findViewById(R.id.fragment_vendor_create_new_map_layout);
        // Form and map layouts swap visibility: "add" shows the map, and close or save-location
        // return to the form.
        mapLayout.setVisibility(View.GONE);

        phone = view.findViewById(R.id.fragment_vendor_create_new_phone);
        plan = view.findViewById(R.id.fragment_vendor_create_new_plan);
        plan.setOnClickListener(this);

        reset = view.findViewById(R.id.fragment_vendor_create_new_reset);
        reset.setOnClickListener(this);
        save = view.findViewById(R.id.fragment_vendor_create_new_save);
        save.setOnClickListener(this);
        saveLocation = view.findViewById(R.id.fragment_vendor_create_new_save_location);
        saveLocation.setOnClickListener(this);
        search = view.findViewById(R.id.fragment_vendor_create_new_search);
        search.setOnClickListener(this);
        spanish = view.findViewById(R.id.fragment_vendor_create_new_spanish);
        spanish.setChecked(false);
        spanish.setOnCheckedChangeListener(this);
        state = view.findViewById(R.id.fragment_vendor_create_new_state);
        tdu = view.findViewById(R.id.fragment_vendor_create_new_tdu);
        tdu.setOnClickListener(this);
        tellus = view.findViewById(R.id.fragment_vendor_create_new_tellus);
        tellus.setOnClickListener(this);
        zipCode = view.findViewById(R.id.fragment_vendor_create_new_zip);

        // The confirmation number is in this list, so reset clears it together with the customer
        // fields.
        et.add(address1);
        et.add(address2);
        et.add(area);
        et.add(city);
        et.add(confirmationNumber);
        et.add(customerName);
        et.add(email);
        et.add(last);
        et.add(phone);
        et.add(state);
        et.add(zipCode);

        tv.add(esid);
        tv.add(plan);
        tv.add(tdu);

        titleAddress1 = view.findViewById(R.id.fragment_vendor_create_new_title_one);
        titleAddress2 = view.findViewById(R.id.fragment_vendor_create_new_title_two);
        titleArea = view.findViewById(R.id.fragment_vendor_create_new_title_area);
        titleCity = view.findViewById(R.id.fragment_vendor_create_new_title_city);
        titleEmail = view.findViewById(R.id.fragment_vendor_create_new_title_email);
        titleLast = view.findViewById(R.id.fragment_vendor_create_new_title_last);
        titleEsid = view.findViewById(R.id.fragment_vendor_create_new_title_esid);
        titleLanguage = view.findViewById(R.id.fragment_vendor_create_new_title_language);
        titleName = view.findViewById(R.id.fragment_vendor_create_new_title_name);
        titlePhone = view.findViewById(R.id.fragment_vendor_create_new_title_phone);
        titlePlan = view.findViewById(R.id.fragment_vendor_create_new_title_plan);
        titleState = view.findViewById(R.id.fragment_vendor_create_new_title_state);
        titleTdu = view.findViewById(R.id.fragment_vendor_create_new_title_tdu);
        titleZipCode = view.findViewById(R.id.fragment_vendor_create_new_title_zip);

        // Runs last because it sets fonts on views that must already have been found above.
        typeFace();
    }




    /**
     * Handles the autocomplete result: the place's coordinates become latLong, the pick marker
     * moves there and the camera zooms to level 17; it needs mMap already set by onMapReady.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                place = PlaceAutocomplete.getPlace(getActivity(), data);
                latLong = place.getLatLng();

                if (marker != null) {
                    marker.remove();
                }
                marker = mMap.addMarker(new MarkerOptions()
                        .position(place.getLatLng()));
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(place.getLatLng(), 17));
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an error result, the status message is only logged, and latLong and the
                // marker stay as they were.
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.d( "testing", status.getStatusMessage());
            }
        }
    }




    /**
     * Keeps the two language toggles mutually exclusive. Example: checking Spanish unchecks
     * English, which runs this method's English branch; that branch calls
     * spanish.setChecked(true), but Spanish is already checked, so no further callback fires and
     * the chain stops. Unchecking either toggle checks the other, so one of the two is always
     * checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.fragment_vendor_create_new_english:
                if (english.isChecked()) {

                    english.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                    english.setTextColor(Color.WHITE);
                    spanish.setChecked(false);

                } else {
                    english.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
                    english.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                    spanish.setChecked(true);
                }
                break;
            case R.id.fragment_vendor_create_new_spanish:
                if (spanish.isChecked()) {

                    english.setChecked(false);
                    spanish.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                    spanish.setTextColor(Color.WHITE);


                } else {
                    english.setChecked(true);
                    spanish.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
                    spanish.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches every clickable view of the form and map screens by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_vendor_create_new_add:
                formLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.fragment_vendor_create_new_close:
                formLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);

                break;
            case R.id.fragment_vendor_create_new_dxc:
                // Passes the number only after a save has made the confirmation layout visible;
                // otherwise the click does nothing.
                if (confirmationNumberLayout.getVisibility() == View.VISIBLE) {
                    new Phone(getActivity(), getActivity().getString(R.string.dxc_number));
                }
                break;
            case R.id.fragment_vendor_create_new_esid:
                // The esid, plan and tdu views are set up as click targets here; this class never
                // sets their text except to clear it on reset, and it reads them when saving.
                new Firebase(getActivity()).fetchEsiId();
                break;
            case R.id.fragment_vendor_create_new_plan:
                new Firebase(getActivity()).fetchPlanType();
                break;
            case R.id.fragment_vendor_create_new_reset:
                // A new key is fetched before clearing, so the next save writes a separate record
                // instead of overwriting the previous customer.
                key = new Firebase().getCustomerKey();
                if (confirmationNumberLayout.getVisibility() == View.VISIBLE) {
                    confirmationNumberLayout.setVisibility(View.GONE);
                }
                for (TextView v : tv) {
                    v.setText("");
                }
                for (EditText e : et) {
                    e.setText("");
                }
                break;
            case R.id.fragment_vendor_create_new_save:
                // With the confirmation layout hidden, every form field is collected; with it
                // visible, only the confirmation number is sent under the same key.
                if (confirmationNumberLayout.getVisibility() == View.GONE) {
                    map.put("address1", address1.getText().toString());
                    map.put("address2", address2.getText().toString());
                    map.put("agent", new Settings(getActivity()).getAGENT_ID());
                    map.put("area", area.getText().toString());
                    map.put("city", city.getText().toString());
                    map.put("customerEmail", email.getText().toString());
                    map.put("customerLastName", last.getText().toString());
                    map.put("customerName", customerName.getText().toString());
                    map.put("esiId", esid.getText().toString());
                    // English when its toggle is checked, otherwise Spanish; the toggles'
                    // exclusivity makes this the only check needed.
                    map.put("langPref", (english.isChecked() ? "English" : "Spanish"));
                    // Still "" unless "save location" ran with a picked point since the last save.
                    map.put("latitude", latitude);
                    map.put("longitude", longitude);
                    map.put("phone", phone.getText().toString());
                    map.put("planType", plan.getText().toString());
                    map.put("saleConfirmationNumber", String.valueOf(confirmationNumber.getText()));
                    map.put("state", state.getText().toString());
                    map.put("tdu", tdu.getText().toString());
                    // A Firebase placeholder that the database server replaces with its own time
                    // when it writes.
                    map.put("timestamp", ServerValue.TIMESTAMP);
                    map.put("welcomeEmailSent", "0");
                    map.put("zipCode", zipCode.getText().toString());

                    // Gets the field map, the confirmation layout and the current key.
                    new Firebase(getActivity()).updateCustomer(map, confirmationNumberLayout, key);
                    // Clears the coordinates so the next customer doesn't inherit this location;
                    // the text fields keep their contents until reset.
                    latitude = "";
                    longitude = "";
                    map = new HashMap<>();
                } else {
                    // The map is empty here, because each save replaces it, so only this one entry
                    // is sent.
                    map.put("saleConfirmationNumber", String.valueOf(confirmationNumber.getText()));
                    new Firebase(getActivity()).updateCustomer(map, confirmationNumberLayout, key);
                    map = new HashMap<>();
                }
                break;
            case R.id.fragment_vendor_create_new_save_location:
                // Coordinates come from latLong, which may be a map tap, and stay as they were
                // while no point is picked. The address fields come from geocoding the last
                // autocomplete place, and keep their text when none was searched.
                if (latLong != null) {
                    // For example, a latitude of 19.5 becomes the string "19.5".
                    latitude = String.valueOf(latLong.latitude);
                    longitude = String.valueOf(latLong.longitude);
                }
                try {
                    Geocoder geocoder = new Geocoder(getActivity());
                    // With no searched place, the empty list skips the loop; otherwise at most one
                    // geocoder match fills the fields.
                    List<Address> addressList = place == null ? new ArrayList<Address>() : geocoder.getFromLocationName(String.valueOf(place.getAddress()), 1);
                    for (Address address : addressList) {
                        // Feature name and street joined by a space, such as "123 Main St".
                        address1.setText(address.getFeatureName() + " " + address.getThoroughfare());
                        city.setText(address.getLocality());
                        state.setText(address.getAdminArea());
                        zipCode.setText(address.getPostalCode());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
                // Reached after a geocoding error too, so the user always returns to the form with
                // the coordinates already stored.
                formLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);

                break;
            case R.id.fragment_vendor_create_new_search:
                try {
                    // Opens the overlay autocomplete; its result comes back in onActivityResult
                    // under request code 500, and either Play Services exception only shows a
                    // toast.
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(getActivity());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fragment_vendor_create_new_tdu:
                new Firebase(getActivity()).fetchTDU();
                break;
            case R.id.fragment_vendor_create_new_tellus:
                if (confirmationNumberLayout.getVisibility() == View.VISIBLE) {
                    new Phone(getActivity(), getActivity().getString(R.string.tellus_number));
                }
                break;
        }
    }


    /**
     * Stores the tap as the current pick and replaces the previous pick marker with one at the
     * tapped point.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        latLong = latLng;
        if (marker != null) {
            marker.remove();
        }
        marker = mMap.addMarker(new MarkerOptions()
                .position(latLong));
    }


    /**
     * Registers this fragment for map taps and places a fixed start marker; that marker isn't
     * stored in the marker field, so later picks never remove it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);

        LatLng start = new LatLng(19.2898758, -99.6223175);
        mMap.addMarker(new MarkerOptions().position(start).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(start, 17));
    }


    /**
     * MapView needs its host's lifecycle calls passed on; these forward resume, destroy and
     * low-memory events.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    /**
     * Loads both fonts from assets on every call; medium goes on the input and picker views, and
     * bold goes on their titles.
     */
    void typeFace() {
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Medium.ttf");

        address1.setTypeface(medium);
        address2.setTypeface(medium);
        area.setTypeface(medium);
        city.setTypeface(medium);
        customerName.setTypeface(medium);
        email.setTypeface(medium);
        last.setTypeface(medium);
        english.setTypeface(medium);
        esid.setTypeface(medium);
        phone.setTypeface(medium);
        plan.setTypeface(medium);
        spanish.setTypeface(medium);
        state.setTypeface(medium);
        tdu.setTypeface(medium);
        zipCode.setTypeface(medium);

        titleAddress1.setTypeface(bold);
        titleAddress2.setTypeface(bold);
        titleArea.setTypeface(bold);
        titleCity.setTypeface(bold);
        titleEmail.setTypeface(bold);
        titleEsid.setTypeface(bold);
        titleLanguage.setTypeface(bold);
        titleLast.setTypeface(bold);
        titleName.setTypeface(bold);
        titlePhone.setTypeface(bold);
        titlePlan.setTypeface(bold);
        titleState.setTypeface(bold);
        titleTdu.setTypeface(bold);
        titleZipCode.setTypeface(bold);


    }
}
