# Place endpoints of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# place PlaceService calls them, under InstantCore/v3/networks/{networkId}/: one place by id per kind (stopAreas,
# stopPoints, pointsOfInterest, parks, parkAndRides, rideSharingParks, bikeSharingStations, carSharingStations and the
# kinds this data set has none of, which answer 404), the lines of a stop point, the stop points of a stop area, and
# the points of interest within a distance of latlon (categories: category or sub-category ids, "|" separated), each
# with its button to go there.
import actionviews
import data
import legacyplaces
from data import AREA, DIRS, Fail

on, register = data.router("InstantCore/v3/")

def poi_json(p, pos=None):
    pid, name, (sub, sub_label), (cat, cat_label), lat, lon, address = p
    j = {"id": pid, "gisTypeId": pid, "coordinates": {"lat": lat, "lon": lon}, "name": name, "address": address,
         "city": data.NETWORK["town"], "operatorId": data.NETWORK["operatorId"],
         "subCategory": {"id": sub, "label": sub_label, "category": {"id": cat, "label": cat_label}},
         "actions": [actionviews.action("GoToLocationAction", "GO_THERE")]}
    if pos:
        j["distance"] = round(data.distance_m(pos[0], pos[1], lat, lon))
    return j

def need(items, req, kind):
    for item in items:
        if item["id"] == req.params["id"]:
            return item
    raise Fail(404, "unknown %s %s" % (kind, req.params["id"]))

@on("GET", "stopAreas/{id}")
def stop_area(req):
    return data.area_json(need(AREA.values(), req, "stop area"))

@on("GET", "stopAreas/{id}/stopPoints")
def stop_area_stop_points(req):
    area = need(AREA.values(), req, "stop area")
    return {"stopPoints": [data.stop_point_json(area, l, d) for l in data.area_lines(area["id"]) for d in DIRS
                           if area["id"] in data.line_stops(l, d)[:-1]]}

def need_stop_point(req):
    sp = data.stop_point(req.params["id"])
    if not sp:
        raise Fail(404, "unknown stop point %s" % req.params["id"])
    return sp

@on("GET", "stopPoints/{id}")
def stop_point(req):
    return data.stop_point_json(*need_stop_point(req))

@on("GET", "stopPoints/{id}/lines")
def stop_point_lines(req):
    return {"lines": [data.line_json(need_stop_point(req)[1])]}

@on("GET", "pointsOfInterest/{id}")
def point_of_interest(req):
    p = next((p for p in data.POIS if p[0] == req.params["id"]), None)
    if not p:
        raise Fail(404, "unknown point of interest %s" % req.params["id"])
    return poi_json(p)

@on("GET", "pointsOfInterest")
def points_of_interest(req):
    """{"pointsOfInterest": [PointOfInterest]}: within distance (metres) of latlon, nearest first."""
    pos = data.parse_latlon(req.q("latlon"))
    if not pos:
        raise Fail(400, "latlon must be \"lat,lon\"")
    try:
        dist = int(req.q("distance", "500"))
    except ValueError:
        raise Fail(400, "distance must be a number")
    cats = {c.upper() for c in req.qlist("categories")}
    found = [poi_json(p, pos) for p in data.POIS if not cats or p[2][0] in cats or p[3][0] in cats]
    return {"pointsOfInterest": sorted((p for p in found if p["distance"] <= dist), key=lambda p: p["distance"])}

@on("GET", "parks/{id}")
@on("GET", "parkAndRides/{id}")
@on("GET", "rideSharingParks/{id}")
def park(req):
    kind = {"parks": "PARK", "parkAndRides": "PARK_AND_RIDE", "rideSharingParks": "RIDESHARING_PARK"}[req.path.split("/")[-2]]
    p = next((p for p in legacyplaces.PARKS if p[0] == req.params["id"] and p[5] == kind), None)
    if not p:
        raise Fail(404, "unknown %s %s" % (kind.lower().replace("_", " "), req.params["id"]))
    return legacyplaces.park_json(p)

@on("GET", "bikeSharingStations/{id}")
def bike_sharing_station(req):
    return actionviews.with_docks(need(legacyplaces.bike_sharing_stations(req)["bikeSharingStations"], req, "bike-sharing station"), req)

@on("GET", "carSharingStations/{id}")
def car_sharing_station(req):
    return actionviews.with_vehicles(need(legacyplaces.car_sharing_stations(req)["carSharingStations"], req, "car-sharing station"))

NONE_HERE = ["rideSharingStations", "secureBikeParks", "bikeParks", "freeFloatingVehicles", "pointsOfSale",
             "bikeRentalAgencies", "chargingStations"]

def none_here(kind):
    def handler(req):
        raise Fail(404, "no %s in this network: unknown id %s" % (kind, req.params["id"]))
    return handler

for _kind in NONE_HERE:
    on("GET", _kind + "/{id}")(none_here(_kind))
