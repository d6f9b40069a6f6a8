/*
 * Holds one transit line as Gson maps it to and from JSON, each field tied to the key in its
 * SerializedName annotation. The accessors only read or replace a field, with no copying, checks
 * or derived values. Nested objects such as the mode, sub-network and mobility facilities, and the
 * lists of destinations, codes and map files, are kept exactly as given. toString flattens the
 * whole record into one line of text.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor, which
 * Gson can use; every field starts null or false, except the two file lists, which start empty.
 */
public class ISLine {
	
	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("operatorId")
	private String operatorId;
	
	@Expose
	@SerializedName("sName")
	private String sName;
	
	@Expose
	@SerializedName("lName")
	private String lName;
	
	@Expose
	@SerializedName("imageTimestamp")
	private String imageTimestamp;

	@Expose
	@SerializedName("imageName")
	private String imageName;

	@Expose
	@SerializedName("ttsName")
	private String ttsName;

	@Expose
	@SerializedName("mode")
	private ISMode mode;
	
	@Expose
	@SerializedName("subNetwork")
	private ISSubNetwork subNetwork;
	
	@Expose
	@SerializedName("color")
	private String color;

	@Expose
	@SerializedName("textColor")
	private String textColor;
	
	@Expose
	@SerializedName("mobilityFacilities")
	private ISLineMobilityFacilities mobilityFacilities;

	@Expose
	@SerializedName("scheduleSearchMode")
	private String scheduleSearchMode;

	/**
	 * Left null when the JSON has no destinations key, unlike scheduleFiles and mapFiles below;
	 * callers and toString must allow for null here, as with favoriteModes, codes and maps.
	 */
	@Expose
	@SerializedName("destinations")
	private List<ISDestination> destinations;
	
	@Expose
	@SerializedName("favoriteModes")
	private List<String> favoriteModes;

	/**
	 * A primitive, so a missing key leaves it false rather than null.
	 */
	@Expose
	@SerializedName("hasTwitter")
	private boolean hasTwitter;

	/**
	 * This field and xUrl carry no Expose annotation, so a Gson built with
	 * excludeFieldsWithoutExposeAnnotation neither reads nor writes them; only a Gson without that
	 * setting fills them.
	 */
	@SerializedName("xAccount")
	private String xAccount;

	@SerializedName("xUrl")
	private String xUrl;

	@Expose
	@SerializedName("extId1")
	private String extId1;

	@Expose
	@SerializedName("codes")
	private List<ISCode> codes;
	
	@Expose
	@SerializedName("maps")
	private List<ISLineMap> maps;
	
	@Expose
	@SerializedName("operatorName")
	private String operatorName;
	
	/**
	 * Starts as an empty list, so when Gson builds the line through the no-argument constructor
	 * and the key is absent, callers get an empty list instead of null; an explicit null in the
	 * JSON or in the setter still leaves null.
	 */
	@Expose
	@SerializedName("scheduleFiles")
	private List<ISLineMap> scheduleFiles = new ArrayList<>();

	/**
	 * Same empty-list default as scheduleFiles, for the same reason.
	 */
	@Expose
	@SerializedName("mapFiles")
	private List<ISLineMap> mapFiles = new ArrayList<>();

	public String getImageTimestamp() {
		return imageTimestamp;
	}

	public void setImageTimestamp(String imageTimestamp) {
		this.imageTimestamp = imageTimestamp;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	/**
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return The sName
	 */
	public String getsName() {
		return sName;
	}

	/**
	 * @param sName The sName
	 */
	public void setsName(String sName) {
		this.sName = sName;
	}

	/**
	 * @return The lName
	 */
	public String getlName() {
		return lName;
	}

	/**
	 * @param lName The lName
	 */
	public void setlName(String lName) {
		this.lName = lName;
	}

	/**
	 * @return The ttsName
	 */
	public String getTtsName() {
		return ttsName;
	}

	/**
	 * @param ttsName The ttsName
	 */
	public void setTtsName(String ttsName) {
		this.ttsName = ttsName;
	}

	/**
	 * @return The mode
	 */
	public ISMode getMode() {
		return mode;
	}

	/**
	 * @param mode The mode
	 */
	public void setMode(ISMode mode) {
		this.mode = mode;
	}

	/**
	 * @return The subNetwork
	 */
	public ISSubNetwork getSubNetwork() {
		return subNetwork;
	}

	/**
	 * @param subNetwork The subNetwork
	 */
	public void setSubNetwork(ISSubNetwork subNetwork) {
		this.subNetwork = subNetwork;
	}

	/**
	 * @return The color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color The color
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return The textColor
	 */
	public String getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor The textColor
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * @return The mobilityFacilities
	 */
	public ISLineMobilityFacilities getMobilityFacilities() {
		return mobilityFacilities;
	}

	/**
	 * @param mobilityFacilities The mobilityFacilities
	 */
	public void setMobilityFacilities(ISLineMobilityFacilities mobilityFacilities) {
		this.mobilityFacilities = mobilityFacilities;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getScheduleSearchMode() {
		return scheduleSearchMode;
	}

	public void setScheduleSearchMode(String scheduleSearchMode) {
		this.scheduleSearchMode = scheduleSearchMode;
	}

	/**
	 * @return The destinations
	 */
	public List<ISDestination> getDestinations() {
		// Returns the stored list itself, so adding to or removing from it changes this line; the
		// same holds for every list getter here.
		return destinations;
	}

	/**
	 * @param destinations The destinations
	 */
	public void setDestinations(List<ISDestination> destinations) {
		// Keeps the caller's list by reference, so later changes the caller makes to it show up in
		// this line.
		this.destinations = destinations;
	}

	/**
	 * @return The favoriteModes
	 */
	public List<String> getFavoriteModes() {
		return favoriteModes;
	}

	/**
	 * @param favoriteModes The favoriteModes
	 */
	public void setFavoriteModes(List<String> favoriteModes) {
		this.favoriteModes = favoriteModes;
	}

	/**
	 * @return The extId1
	 */
	public String getExtId1() {
		return extId1;
	}

	/**
	 * @param extId1 The extId1
	 */
	public void setExtId1(String extId1) {
		this.extId1 = extId1;
	}

	public List<ISCode> getCodes() {
		return codes;
	}

	public void setCodes(List<ISCode> codes) {
		this.codes = codes;
	}

	public List<ISLineMap> getMaps() {
		return maps;
	}

	public void setMaps(List<ISLineMap> maps) {
		this.maps = maps;
	}

	public boolean getHasTwitter() {
		return hasTwitter;
	}

	public void setHasTwitter(boolean hasTwitter) {
		this.hasTwitter = hasTwitter;
	}

	public String getXAccount() {
		return xAccount;
	}

	public void setXAccount(String xAccount) {
		this.xAccount = xAccount;
	}

	public String getXUrl() {
		return xUrl;
	}

	public void setXUrl(String xUrl) {
		this.xUrl = xUrl;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public List<ISLineMap> getScheduleFiles() {
		return scheduleFiles;
	}

	/**
	 * Accepts null, which overrides the empty-list default; toString allows for that.
	 */
	public void setScheduleFiles(List<ISLineMap> scheduleFiles) {
		this.scheduleFiles = scheduleFiles;
	}

	public List<ISLineMap> getMapFiles() {
		return mapFiles;
	}

	public void setMapFiles(List<ISLineMap> mapFiles) {
		this.mapFiles = mapFiles;
	}

	@Override
	public String toString() {
		// String fields and hasTwitter are appended directly, so a null String prints as null,
		// while each nested object and list is checked first and prints as nothing when null; for
		// example, with id and mode both null the text starts ISLine(id=null and contains mode=,
		// with nothing after the equals sign.
		return "ISLine(id=" + id +
				", operatorId=" + operatorId +
				", operatorName=" + operatorName +
				", sName=" + sName +
				", lName=" + lName +
				", imageTimestamp=" + imageTimestamp +
				", imageName=" + imageName +
				", ttsName=" + ttsName +
				", mode=" + (mode != null ? mode.toString() : "") +
				", subNetwork=" + (subNetwork != null ? subNetwork.toString() : "") +
				", color=" + color +
				", textColor=" + textColor +
				", mobilityFacilities=" + (mobilityFacilities != null ? mobilityFacilities.toString() : "") +
				", scheduleSearchMode=" + scheduleSearchMode +
				", destinations=" + (destinations != null ? destinations.toString() : "") +
				", favoriteModes=" + (favoriteModes != null ? favoriteModes.toString() : "") +
				", hasTwitter=" + hasTwitter +
				", xAccount=" + xAccount +
				", xUrl=" + xUrl +
				", extId1=" + extId1 +
				", codes=" + (codes != null ? codes.toString() : "") +
				", maps=" + (maps != null ? maps.toString() : "") +
				", scheduleFiles=" + (scheduleFiles != null ? scheduleFiles.toString() : "") +
				", mapFiles=" + (mapFiles != null ? mapFiles.toString() : "") + ")";
	}
}
