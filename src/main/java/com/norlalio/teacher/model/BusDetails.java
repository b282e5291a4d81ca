/*
 * Describes a bus arrangement: bus number, route id, pickup and drop-off flags and locations, and
 * school session. Every value is a String, including the two required flags, so checks on them
 * compare text rather than booleans. It is Serializable, so an instance can be passed whole in an
 * Intent or Bundle.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class BusDetails implements Serializable {
    private String BusNo;
    private String SchoolBusRouteID;
    private String PickupRequired;
    private String DropOffRequired;
    private String PickupLocation;
    private String DropLocation;
    private String SchoolSession;

    public String getBusNo() {
        return BusNo;
    }

    public void setBusNo(String busNo) {
        BusNo = busNo;
    }

    public String getSchoolBusRouteID() {
        return SchoolBusRouteID;
    }

    public void setSchoolBusRouteID(String schoolBusRouteID) {
        SchoolBusRouteID = schoolBusRouteID;
    }

    public String getPickupRequired() {
        return PickupRequired;
    }

    public void setPickupRequired(String pickupRequired) {
        PickupRequired = pickupRequired;
    }

    public String getDropOffRequired() {
        return DropOffRequired;
    }

    public void setDropOffRequired(String dropOffRequired) {
        DropOffRequired = dropOffRequired;
    }

    public String getPickupLocation() {
        return PickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        PickupLocation = pickupLocation;
    }

    public String getDropLocation() {
        return DropLocation;
    }

    public void setDropLocation(String dropLocation) {
        DropLocation = dropLocation;
    }

    public String getSchoolSession() {
        return SchoolSession;
    }

    public void setSchoolSession(String schoolSession) {
        SchoolSession = schoolSession;
    }

    /**
     * The explicit no-argument constructor leaves every field null; the setters fill them in
     * afterwards.
     */
    public BusDetails() {
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order, each value wrapped in quotes, so an unset
        // field shows as 'null'; for example, BusNo "12" with nothing else set gives
        // BusDetails{BusNo='12', SchoolBusRouteID='null', …}.
        return "BusDetails{" +
                "BusNo='" + BusNo + '\'' +
                ", SchoolBusRouteID='" + SchoolBusRouteID + '\'' +
                ", PickupRequired='" + PickupRequired + '\'' +
                ", DropOffRequired='" + DropOffRequired + '\'' +
                ", PickupLocation='" + PickupLocation + '\'' +
                ", DropLocation='" + DropLocation + '\'' +
                ", SchoolSession='" + SchoolSession + '\'' +
                '}';
    }
}
