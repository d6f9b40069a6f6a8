# Proximity endpoint of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# ProximityService calls it: InstantCore/v3/networks/{networkId}/proximity?latlon=lat,lon&distance=metres answers
# every place of the network data set within distance of latlon, grouped by kind (stopAreas, pointsOfInterest,
# parks, parkAndRides, rideSharingParks, bikeSharingStations, carSharingStations, kickScooterStations), each with its
# distance and nearest first, and the paths ("shapes") of the lines serving the stop areas found. layout_proximities() is the
# around-me filters the layout gives (instantcore's layout document): one per category this data set has places of.
import actionviews
import data
import legacyplaces
import places
from data import AREA, DIRS, Fail

on, register = data.router("InstantCore/v3/")

def _near(items, pos, dist, lat=lambda j: j["lat"], lon=lambda j: j["lon"]):
    out = []
    for j in items:
        d = round(data.distance_m(pos[0], pos[1], lat(j), lon(j)))
        if d <= dist:
            out.append(dict(j, distance=d))
    return sorted(out, key=lambda j: j["distance"])

@on("GET", "proximity")
def proximity(req):
    pos = data.parse_latlon(req.q("latlon"))
    if not pos:
        raise Fail(400, "latlon must be \"lat,lon\"")
    try:
        dist = int(req.q("distance", "500"))
    except ValueError:
        raise Fail(400, "distance must be a number")
    if dist <= 0:
        raise Fail(400, "distance must be positive")
    areas = _near([data.area_json(a) for a in AREA.values()], pos, dist)
    parks = [legacyplaces.park_json(p) for p in legacyplaces.PARKS]
    kinds = {p[0]: p[5] for p in legacyplaces.PARKS}
    line_ids = sorted({l["id"] for a in areas for l in data.area_lines(a["id"])})
    return {
        "stopAreas": areas,
        "pointsOfInterest": _near([places.poi_json(p) for p in data.POIS], pos, dist,
                                  lat=lambda j: j["coordinates"]["lat"], lon=lambda j: j["coordinates"]["lon"]),
        "parks": _near([p for p in parks if kinds[p["id"]] == "PARK"], pos, dist),
        "parkAndRides": _near([p for p in parks if kinds[p["id"]] == "PARK_AND_RIDE"], pos, dist),
        "rideSharingParks": _near([p for p in parks if kinds[p["id"]] == "RIDESHARING_PARK"], pos, dist),
        "bikeSharingStations": _near(legacyplaces.bike_sharing_stations(req)["bikeSharingStations"], pos, dist),
        "carSharingStations": _near(legacyplaces.car_sharing_stations(req)["carSharingStations"], pos, dist),
        "kickScooterStations": _near([actionviews.kick_station_json(s, req) for s in actionviews.KICK_SCOOTER_STATIONS], pos, dist),
        "rideSharingAds": actionviews.ride_sharing_ads(pos, dist),
        "shapes": [{"shape": data.encode_polyline([(AREA[a]["lat"], AREA[a]["lon"]) for a in data.line_stops(data.LINE[l], "OUTWARD")]),
                    "color": "#" + data.LINE[l]["color"]} for l in line_ids if data.line_stops(data.LINE[l], "OUTWARD")],
    }

def layout_proximities():
    """[{"category", "types", "stopSelection"}]: public transport (every mode), then one per line mode, bikes,
    kick scooters, car sharing, parks, park-and-rides, ride sharing and points of interest, as far as the data set has them."""
    modes = sorted({l["mode"] for l in data.LINES if l["stops"]})
    out = [{"category": "PUBLICTRANSPORT", "types": ["STOP_AREA"], "stopSelection": {m: [] for m in modes}}]
    out += [{"category": c, "types": ["STOP_AREA"], "stopSelection": {m: []}}
            for c, m in (("BUS", "BUS"), ("TRAM", "TRAMWAY"), ("METRO", "METRO")) if m in modes]
    kinds = {p[5] for p in legacyplaces.PARKS}
    for category, types, present in (("BIKE", ["BIKE_SHARING_STATION"], data.BIKE_STATIONS),
                                     ("KICKSCOOTER", ["KICK_SCOOTER_STATION"], actionviews.KICK_SCOOTER_STATIONS),
                                     ("CARSHARING", ["CAR_SHARING_STATION"], legacyplaces.CAR_SHARING),
                                     ("PARK", ["PARK"], "PARK" in kinds),
                                     ("PARKANDRIDE", ["PARK_AND_RIDE"], "PARK_AND_RIDE" in kinds),
                                     ("RIDESHARING", ["RIDE_SHARING_PARK", "RIDE_SHARING_AD"], "RIDESHARING_PARK" in kinds),
                                     ("POINTOFINTEREST", ["POINT_OF_INTEREST"], data.POIS)):
        if present:
            out.append({"category": category, "types": types})
    return out
