/*
 * Models a flight as a Place that can be filled by Gson from flight data and carried between
 * Android components as a Parcelable. Most fields are raw strings kept exactly as they were
 * received. getDate rebuilds a Calendar from the departure date and time, or from the arrival ones
 * when there is no departure date, and reads them using the pattern that getDateFormat reports.
 * getPositionId and getIdFlight both join airportid and movementid into one key. The parcel
 * constructor and writeToParcel must handle the same fields in the same order, superclass first,
 * or every value after the first mismatch is read into the wrong field.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calberio.instantbase.model.Destination;
import com.calberio.instantbase.model.Place;
import com.calberio.sdk.tools.DateFormatInterface;
import com.is.android.tools.date.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Flight extends Place implements DateFormatInterface {
	/**
	 * The pattern expects a date, a space and a 24-hour time, which is exactly the shape getDate
	 * builds by joining a date field and a time field with a single space.
	 */
	private static final String FLIGHT_DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Each serialized name equals its field name, so Gson maps JSON keys onto these fields
	 * directly.
	 */
	@Expose @SerializedName("operatorid")
	private String operatorid;
	@Expose @SerializedName("airportid")
	private String airportid;
	@Expose @SerializedName("movementid")
	private String movementid;
	@Expose @SerializedName("airlineid")
	private String airlineid;
	@Expose @SerializedName("airlinename")
	private String airlinename;
	@Expose @SerializedName("airlinenum")
	private String airlinenum;
	@Expose @SerializedName("flightstate")
	private String flightstate;
	@Expose @SerializedName("airlineflight")
	private String airlineflight;
	@Expose @SerializedName("flightstatemessfr")
	private String flightstatemessfr;
	@Expose @SerializedName("flightstatemessen")
	private String flightstatemessen;
	@Expose @SerializedName("flightinfomessfr")
	private String flightinfomessfr;
	@Expose @SerializedName("flightinfomessen")
	private String flightinfomessen;
	@Expose @SerializedName("departuredate")
	private String departuredate;
	@Expose @SerializedName("departuretime")
	private String departuretime;
	@Expose @SerializedName("arrivaldate")
	private String arrivaldate;
	@Expose @SerializedName("arrivaltime")
	private String arrivaltime;
	@Expose @SerializedName("arrivalrealtime")
	private String arrivalrealtime;
	@Expose @SerializedName("departurerealtime")
	private String departurerealtime;
	@Expose @SerializedName("plane")
	private String plane;
	/**
	 * A primitive, so it stays 0 when the data has no capacity. There is no way to tell a missing
	 * value from a real zero.
	 */
	@Expose @SerializedName("planecapacity")
	private int planecapacity;
	@Expose @SerializedName("checkindet")
	private String checkindet;
	@Expose @SerializedName("checkin")
	private String checkin;
	@Expose @SerializedName("checkout")
	private String checkout;
	@Expose @SerializedName("luggagebelt")
	private String luggagebelt;
	@Expose @SerializedName("luggagemessfr")
	private String luggagemessfr;
	@Expose @SerializedName("luggagemessen")
	private String luggagemessen;
	@Expose @SerializedName("checkinmessfr")
	private String checkinmessfr;
	@Expose @SerializedName("checkinmessen")
	private String checkinmessen;
	@Expose @SerializedName("boardinggate")
	private String boardinggate;
	@Expose @SerializedName("boardingmessfr")
	private String boardingmessfr;
	@Expose @SerializedName("boardingmessen")
	private String boardingmessen;
	/**
	 * The lists start out empty, so a newly built Flight returns a list rather than null. The
	 * setters can still store null.
	 */
	@Expose @SerializedName("destinations")
	private List<Destination> destinations=new ArrayList<>();
	@Expose @SerializedName("origins")
	private List<Destination> origins =new ArrayList<>();
	@Expose @SerializedName("sharedflights")
	private List<Object> sharedflights=new ArrayList<>();

	@SerializedName("date")
	private Calendar date;

    /**
     * Only the parcel constructor sets this value. It is written back unchanged by writeToParcel.
     */
    private int mData;

	public Flight() {
		super();
	}

	/**
	 * The read order must mirror writeToParcel line for line. Place's own fields come first
	 * through super(in).
	 */
	protected Flight(Parcel in) {
		super(in);
		this.operatorid = in.readString();
		this.airportid = in.readString();
		this.movementid = in.readString();
		this.airlineid = in.readString();
		this.airlinename = in.readString();
		this.airlinenum = in.readString();
		this.flightstate = in.readString();
		this.airlineflight = in.readString();
		this.flightstatemessfr = in.readString();
		this.flightstatemessen = in.readString();
		this.flightinfomessfr = in.readString();
		this.flightinfomessen = in.readString();
		this.departuredate = in.readString();
		this.departuretime = in.readString();
		this.arrivaldate = in.readString();
		this.arrivaltime = in.readString();
		this.arrivalrealtime = in.readString();
		this.departurerealtime = in.readString();
		this.plane = in.readString();
		this.planecapacity = in.readInt();
		this.checkindet = in.readString();
		this.checkin = in.readString();
		this.checkout = in.readString();
		this.luggagebelt = in.readString();
		this.luggagemessfr = in.readString();
		this.luggagemessen = in.readString();
		this.checkinmessfr = in.readString();
		this.checkinmessen = in.readString();
		this.boardinggate = in.readString();
		this.boardingmessfr = in.readString();
		this.boardingmessen = in.readString();
		this.destinations = in.createTypedArrayList(Destination.CREATOR);
		this.origins = in.createTypedArrayList(Destination.CREATOR);
		// readList fills an existing list instead of returning a new one, so the list has to be
		// created before the call.
		this.sharedflights = new ArrayList<>();
		in.readList(this.sharedflights, List.class.getClassLoader());
		// readSerializable returns whatever was written, so this is null when the source Flight
		// had no date.
		this.date = (Calendar) in.readSerializable();
		this.mData = in.readInt();
	}

	/**
	 * Copies the flight strings and the capacity, and gives each list field its own new ArrayList.
	 * Adding to the copy's lists therefore leaves the source's lists alone, but the elements
	 * inside are the same objects. A null or empty source list becomes an empty list.
	 */
	public Flight(Flight other){
		this.operatorid = other.operatorid;
		this.airportid = other.airportid;
		this.movementid = other.movementid;
		this.airlineid = other.airlineid;
		this.airlinename = other.airlinename;
		this.airlinenum = other.airlinenum;
		this.flightstate = other.flightstate;
		this.airlineflight = other.airlineflight;
		this.flightstatemessfr = other.flightstatemessfr;
		this.flightstatemessen = other.flightstatemessen;
		this.flightinfomessfr = other.flightinfomessfr;
		this.flightinfomessen = other.flightinfomessen;
		this.departuredate = other.departuredate;
		this.departuretime = other.departuretime;
		this.arrivaldate = other.arrivaldate;
		this.arrivaltime = other.arrivaltime;
		this.arrivalrealtime = other.arrivalrealtime;
		this.departurerealtime = other.departurerealtime;
		this.plane = other.plane;
		this.planecapacity = other.planecapacity;
		this.checkindet = other.checkindet;
		this.checkin = other.checkin;
		this.checkout = other.checkout;
		this.luggagebelt = other.luggagebelt;
		this.luggagemessfr = other.luggagemessfr;
		this.luggagemessen = other.luggagemessen;
		this.checkinmessfr = other.checkinmessfr;
		this.checkinmessen = other.checkinmessen;
		this.boardinggate = other.boardinggate;
		this.boardingmessfr = other.boardingmessfr;
		this.boardingmessen = other.boardingmessen;

		this.destinations = new ArrayList<>();
		if(other.destinations!=null && !other.destinations.isEmpty()) {
			this.destinations.addAll(other.destinations);
		}

		this.origins = new ArrayList<>();
		if(other.origins!=null && !other.origins.isEmpty()) {
			this.origins.addAll(other.origins);
		}

		this.sharedflights = new ArrayList<>();
		if(other.sharedflights!=null && !other.sharedflights.isEmpty()) {
			this.sharedflights.addAll(other.sharedflights);
		}
	}

	public String getArrivaldate() {
		return arrivaldate;
	}

	public String getArrivaltime() {
		return arrivaltime;
	}

	public String getArrivalrealtime() {
		return arrivalrealtime;
	}

	public String getCheckout() {
		return checkout;
	}

	public String getLuggagebelt() {
		return luggagebelt;
	}

	public String getLuggagemessfr() {
		return luggagemessfr;
	}

	public String getLuggagemessen() {
		return luggagemessen;
	}

	public List<Destination> getOrigins() {
		return origins;
	}

	public int getmData() {
		return mData;
	}

	public String getFlightstate() {
		return flightstate;
	}

	public void setFlightstate(String flightstate) {
		this.flightstate = flightstate;
	}

	public String getOperatorid() {
		return operatorid;
	}

	public void setOperatorid(String operatorid) {
		this.operatorid = operatorid;
	}

	public String getAirportid() {
		return airportid;
	}

	public void setAirportid(String airportid) {
		this.airportid = airportid;
	}

	public String getMovementid() {
		return movementid;
	}

	public void setMovementid(String movementid) {
		this.movementid = movementid;
	}

	public String getAirlineid() {
		return airlineid;
	}

	public void setAirlineid(String airlineid) {
		this.airlineid = airlineid;
	}

	public String getAirlinename() {
		return airlinename;
	}

	public void setAirlinename(String airlinename) {
		this.airlinename = airlinename;
	}

	public String getAirlinenum() {
		return airlinenum;
	}

	public void setAirlinenum(String airlinenum) {
		this.airlinenum = airlinenum;
	}

	public String getAirlineflight() {
		return airlineflight;
	}

	public void setAirlineflight(String airlineflight) {
		this.airlineflight = airlineflight;
	}

	public String getFlightstatemessfr() {
		return flightstatemessfr;
	}

	public void setFlightstatemessfr(String flightstatemessfr) {
		this.flightstatemessfr = flightstatemessfr;
	}

	public String getFlightstatemessen() {
		return flightstatemessen;
	}

	public void setFlightstatemessen(String flightstatemessen) {
		this.flightstatemessen = flightstatemessen;
	}

	public String getFlightinfomessfr() {
		return flightinfomessfr;
	}

	public void setFlightinfomessfr(String flightinfomessfr) {
		this.flightinfomessfr = flightinfomessfr;
	}

	public String getFlightinfomessen() {
		return flightinfomessen;
	}

	public void setFlightinfomessen(String flightinfomessen) {
		this.flightinfomessen = flightinfomessen;
	}

	public String getDeparturedate() {
		return departuredate;
	}

	public void setDeparturedate(String departuredate) {
		this.departuredate = departuredate;
	}

	public String getDeparturetime() {
		return departuretime;
	}

	public void setDeparturetime(String departuretime) {
		this.departuretime = departuretime;
	}

	public String getDeparturerealtime() {
		return departurerealtime;
	}

	public void setDeparturerealtime(String departurerealtime) {
		this.departurerealtime = departurerealtime;
	}

	public String getPlane() {
		return plane;
	}

	public void setPlane(String plane) {
		this.plane = plane;
	}

	public int getPlanecapacity() {
		return planecapacity;
	}

	public void setPlanecapacity(int planecapacity) {
		this.planecapacity = planecapacity;
	}

	public String getCheckindet() {
		return checkindet;
	}

	public void setCheckindet(String checkindet) {
		this.checkindet = checkindet;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public String getCheckinmessfr() {
		return checkinmessfr;
	}

	public void setCheckinmessfr(String checkinmessfr) {
		this.checkinmessfr = checkinmessfr;
	}

	public String getCheckinmessen() {
		return checkinmessen;
	}

	public void setCheckinmessen(String checkinmessen) {
		this.checkinmessen = checkinmessen;
	}

	public String getBoardinggate() {
		return boardinggate;
	}

	public void setBoardinggate(String boardinggate) {
		this.boardinggate = boardinggate;
	}

	public String getBoardingmessfr() {
		return boardingmessfr;
	}

	public void setBoardingmessfr(String boardingmessfr) {
		this.boardingmessfr = boardingmessfr;
	}

	public String getBoardingmessen() {
		return boardingmessen;
	}

	public void setBoardingmessen(String boardingmessen) {
		this.boardingmessen = boardingmessen;
	}

	public List<Destination> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}

	public List<Object> getSharedflights() {
		return sharedflights;
	}

	public void setSharedflights(List<Object> sharedflights) {
		this.sharedflights = sharedflights;
	}

	/**
	 * Joins the two ids with a pipe. For example, airportid "A" and movementid "M1" give "A|M1". A
	 * null id shows up as the text "null".
	 */
	@Override
	public String getPositionId() {
		return airportid + "|" + movementid;
	}

	/**
	 * The display name is the airlineflight string, so a Flight without that value has a null
	 * name.
	 */
	@Override
	public String getName() {
		return getAirlineflight();
	}

	/**
	 * Departure wins when its date string is present. Arrival is used only when departuredate is
	 * null or empty.
	 */
	public Calendar getDate() {
		Calendar c = Calendar.getInstance();
		if(departuredate!=null && !departuredate.equals("")) {
			// Passes this object as the DateFormatInterface, so the parser is given
			// FLIGHT_DATE_FORMAT through getDateFormat. The date and time are joined with one
			// space to fit that pattern.
			c.setTime(DateTools.getDate(departuredate + " " + departuretime, this));
		}else if (arrivaldate!=null && !arrivaldate.equals("")){
            c.setTime(DateTools.getDate(arrivaldate + " " + arrivaltime, this));
	    }
		// When both date strings are null or empty, the Calendar is left at the moment it was
		// created, which is the current time.
		return c;
	}

    /**
     * valueOf needs an exact, case-sensitive match with a FlightState constant. A non-empty
     * unknown value throws IllegalArgumentException, while null or empty gives NONE.
     */
    public FlightState getState() {
	    if (flightstate != null && !flightstate.isEmpty()) {
	        return FlightState.valueOf(flightstate);
        } else {
	        return FlightState.NONE;
        }
    }

	/**
	 * Builds a new formatter on every call and shows two-digit day and month followed by 24-hour
	 * time. Because it relies on getDate, a flight with no dates shows the current time.
	 */
	public String getResumeDate(){
		Calendar date = getDate();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);
		return sdf.format(date.getTime());
	}

	/**
	 * Writes Place's fields first and then these fields in the exact order the parcel constructor
	 * reads them. Adding a field means adding it at the same position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.operatorid);
		dest.writeString(this.airportid);
		dest.writeString(this.movementid);
		dest.writeString(this.airlineid);
		dest.writeString(this.airlinename);
		dest.writeString(this.airlinenum);
		dest.writeString(this.flightstate);
		dest.writeString(this.airlineflight);
		dest.writeString(this.flightstatemessfr);
		dest.writeString(this.flightstatemessen);
		dest.writeString(this.flightinfomessfr);
		dest.writeString(this.flightinfomessen);
		dest.writeString(this.departuredate);
		dest.writeString(this.departuretime);
		dest.writeString(this.arrivaldate);
		dest.writeString(this.arrivaltime);
		dest.writeString(this.arrivalrealtime);
		dest.writeString(this.departurerealtime);
		dest.writeString(this.plane);
		dest.writeInt(this.planecapacity);
		dest.writeString(this.checkindet);
		dest.writeString(this.checkin);
		dest.writeString(this.checkout);
		dest.writeString(this.luggagebelt);
		dest.writeString(this.luggagemessfr);
		dest.writeString(this.luggagemessen);
		dest.writeString(this.checkinmessfr);
		dest.writeString(this.checkinmessen);
		dest.writeString(this.boardinggate);
		dest.writeString(this.boardingmessfr);
		dest.writeString(this.boardingmessen);
		dest.writeTypedList(this.destinations);
		dest.writeTypedList(this.origins);
		dest.writeList(this.sharedflights);
		// The Calendar is written as a Serializable, which is why the constructor casts the value
		// back to Calendar when it reads it.
		dest.writeSerializable(this.date);
		dest.writeInt(this.mData);
	}

	/**
	 * Android uses this creator to rebuild Flight objects and arrays from a parcel. It sends each
	 * one through the protected parcel constructor.
	 */
	public static final Parcelable.Creator<Flight> CREATOR = new Parcelable.Creator<Flight>() {
		@Override
		public Flight createFromParcel(Parcel source) {
			return new Flight(source);
		}

		@Override
		public Flight[] newArray(int size) {
			return new Flight[size];
		}
	};

    /**
     * Builds the same airportid and movementid key as getPositionId, so both methods always return
     * equal strings.
     */
    public String getIdFlight() {
        return airportid + "|" + movementid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields carry file descriptors.
        return 0;
    }

    /**
     * Supplies the pattern that DateTools.getDate receives when getDate passes this object to it.
     */
    @Override public String getDateFormat() {
        return FLIGHT_DATE_FORMAT;
    }
}
