/*
 * A transport line as the legacy screens and managers use it: ids, short and long names, mode,
 * colours (hex without #), schedule search modes, pictures, accessibility facilities, its current
 * and future disruptions, X (Twitter) account and real-time vehicle monitoring. Gson reads it from
 * the InstantCore line JSON (with its timetable sheets); lines built by hand for unknown ids are flagged unknownLine. Two
 * lines are equal when their ids are.
 */
package com.calberio.instantbase.model.line;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Line implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("operatorId")
    private String operatorid;
    @SerializedName("lName")
    private String lname;
    @SerializedName("sName")
    private String sname;
    @SerializedName("ttsName")
    private String ttsName;
    @SerializedName("mode")
    private String mode;
    @SerializedName("color")
    private String coloururl;
    @SerializedName("textColor")
    private String textcoloururl;
    @SerializedName("scheduleSearchMode")
    private String schedulesearchmode;
    @SerializedName("scheduleSearchModes")
    private List<String> scheduleSearchModes;
    @SerializedName("favoriteModes")
    private List<String> favoriteModes;
    @SerializedName("imageTimestamp")
    private String imageTimestamp;
    @SerializedName("imageName")
    private String imageName;
    @SerializedName("mobilityFacilities")
    private LineMobilityfacility mobilityfacility;
    @SerializedName("hasTwitter")
    private boolean hasTwitter;
    @SerializedName("xUrl")
    private String xUrl;
    @SerializedName("xAccount")
    private String xAccount;
    @SerializedName("hasVehicleMonitoring")
    private boolean hasVehicleMonitoring;
    @SerializedName("disruptions")
    private LineDisruptionsInfo disruptions;
    @SerializedName("scholar")
    private Integer scholar;
    @SerializedName("scheduleFiles")
    private List<LineMap> scheduleFiles;
    @SerializedName("subNetwork")
    private LineSubNetwork subNetwork;

    /** Set on lines made up by the app for ids the network does not know. */
    private transient boolean unknownLine;

    public Line() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Nullable public String getOperatorid() { return operatorid; }
    public void setOperatorid(String operatorid) { this.operatorid = operatorid; }

    @Nullable public String getLname() { return lname; }
    public void setLname(String lname) { this.lname = lname; }

    public String getSname() { return sname; }
    public void setSname(String sname) { this.sname = sname; }

    @Nullable public String getTtsName() { return ttsName; }
    public void setTtsName(String ttsName) { this.ttsName = ttsName; }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    /** A line of the train modes (national, regional or local trains). */
    public boolean isTrainLine() { return "TRAIN".equals(mode) || "REGIONALRAIL".equals(mode) || "LOCALTRAIN".equals(mode); }

    public String getColoururl() { return coloururl; }
    public void setColoururl(String coloururl) { this.coloururl = coloururl; }

    @Nullable public String getTextcoloururl() { return textcoloururl; }
    public void setTextcoloururl(String textcoloururl) { this.textcoloururl = textcoloururl; }

    @Nullable public String getSchedulesearchmode() { return schedulesearchmode; }
    public void setSchedulesearchmode(String schedulesearchmode) { this.schedulesearchmode = schedulesearchmode; }

    @Nullable public List<String> getScheduleSearchModes() { return scheduleSearchModes; }
    public void setScheduleSearchModes(List<String> scheduleSearchModes) { this.scheduleSearchModes = scheduleSearchModes; }

    @Nullable public List<String> getFavoriteModes() { return favoriteModes; }
    public void setFavoriteModes(List<String> favoriteModes) { this.favoriteModes = favoriteModes; }

    @Nullable public String getImageTimestamp() { return imageTimestamp; }
    public void setImageTimestamp(String imageTimestamp) { this.imageTimestamp = imageTimestamp; }

    @Nullable public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }

    @Nullable public LineMobilityfacility getMobilityfacility() { return mobilityfacility; }
    public void setMobilityFacilities(LineMobilityfacility mobilityfacility) { this.mobilityfacility = mobilityfacility; }

    public boolean getHasTwitter() { return hasTwitter; }
    public void setHasTwitter(boolean hasTwitter) { this.hasTwitter = hasTwitter; }

    @Nullable public String getXUrl() { return xUrl; }
    public void setXUrl(String xUrl) { this.xUrl = xUrl; }

    @Nullable public String getXAccount() { return xAccount; }
    public void setXAccount(String xAccount) { this.xAccount = xAccount; }

    public boolean getHasVehicleMonitoring() { return hasVehicleMonitoring; }
    public void setHasVehicleMonitoring(boolean hasVehicleMonitoring) { this.hasVehicleMonitoring = hasVehicleMonitoring; }

    @Nullable public LineDisruptionsInfo getDisruptions() { return disruptions; }
    public void setDisruptions(LineDisruptionsInfo disruptions) { this.disruptions = disruptions; }

    @Nullable public Integer getScholar() { return scholar; }
    public void setScholar(Integer scholar) { this.scholar = scholar; }

    @Nullable public List<LineMap> getScheduleFiles() { return scheduleFiles; }

    public boolean getUnknownLine() { return unknownLine; }
    public void setUnknownLine(boolean unknownLine) { this.unknownLine = unknownLine; }

    /** True when the line has at least one current disruption. */
    public boolean hasDisruption() {
        return disruptions != null && !disruptions.getCurrents().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Line)) return false;
        return Objects.equals(id, ((Line) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "Line{" + id + " " + sname + " " + mode + "}";
    }

    /** The name of the line's sub-network (urban, suburban …), when the answer gives it. */
    @Nullable public String getSubnetworkname() { return subNetwork != null ? subNetwork.name : null; }

    /** The sub-network a line answer names, of which the line keeps the name. */
    public static class LineSubNetwork implements Serializable {
        @SerializedName("name")
        String name;
    }
}
