# Place search of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# search-place PlaceService calls it, under InstantCore/v3/networks/{networkId}/: places matching a text (stop areas,
# points of interest, bike and car-sharing stations, parks; each with a type the app's places know), nearest to
# latlon first, of one kind (a PlaceType name) or all, at most limit; and places/position, the nearest of them within
# 300 m of latlon (reverse geocoding).
# A search answer carries an id for its result list, a hash of the question.
import hashlib

import data
import legacyplaces
from data import AREA, Fail

on, register = data.router("InstantCore/v3/")
COMMERCIAL = {"METRO": "Métro", "TRAMWAY": "Tram", "BUS": "Bus", "TOD": "Transport à la demande"}

def candidates():
    town, op = data.NETWORK["town"], data.NETWORK["operatorId"]
    for a in AREA.values():
        lines = data.area_lines(a["id"])
        yield {"id": a["id"], "gisTypeId": a["id"], "name": a["name"], "city": town, "lat": a["lat"], "lon": a["lon"],
               "type": "STOP_AREA", "placeType": "STOPAREA", "operatorId": op, "modes": list(dict.fromkeys(l["mode"] for l in lines)),
               "commercialModes": [{"id": m, "name": COMMERCIAL[m]} for m in sorted({l["mode"] for l in lines})],
               "lines": [data.line_json(l) for l in lines]}
    for pid, name, (sub, _), _, lat, lon, address in data.POIS:
        yield {"id": pid, "gisTypeId": pid, "name": name, "city": town, "lat": lat, "lon": lon, "type": "POINTOFINTEREST",
               "placeType": "POINTOFINTEREST", "subCategoryId": sub, "address": address, "operatorId": op}
    for s in data.BIKE_STATIONS:
        yield {"id": s["id"], "gisTypeId": s["id"], "name": "VéloVal " + s["name"], "city": town, "lat": s["lat"],
               "lon": s["lon"], "type": "BIKE_SHARING_STATION", "placeType": "BIKESHARINGSTATION", "operatorId": "VELOVAL"}
    kinds = {"PARK": "PARK", "PARK_AND_RIDE": "PARKANDRIDE", "RIDESHARING_PARK": "RIDESHARINGPARK"}
    for pid, name, lat, lon, _, kind in legacyplaces.PARKS:
        yield {"id": pid, "gisTypeId": pid, "name": name, "city": town, "lat": lat, "lon": lon, "type": kinds[kind],
               "placeType": kinds[kind], "operatorId": op}
    for cid, name, lat, lon, _ in legacyplaces.CAR_SHARING:
        yield {"id": cid, "gisTypeId": cid, "name": name, "city": town, "lat": lat, "lon": lon, "type": "CAR_SHARING_STATION",
               "placeType": "CARSHARING", "operatorId": op}

def near(items, pos):
    return sorted(items, key=lambda p: data.distance_m(pos[0], pos[1], p["lat"], p["lon"])) if pos else list(items)

@on("GET", "places")
def search_places(req):
    """{"id", "places": [SearchPlace]}; 400 for an empty search text."""
    text = (req.q("search") or "").strip()
    if not text:
        raise Fail(400, "the search text is empty")
    try:
        limit = int(req.q("limit", "10"))
    except ValueError:
        raise Fail(400, "limit must be a number")
    kind = (req.q("type") or "").upper()
    found = [p for p in candidates() if data.text_match(text, p["name"], p.get("address"))
             and (kind in ("", "ALL") or p["placeType"] == kind)]
    question = "|".join((text.lower(), kind, req.q("latlon") or ""))
    return {"id": "R-" + hashlib.sha1(question.encode()).hexdigest()[:12],
            "places": near(found, data.parse_latlon(req.q("latlon")))[:max(limit, 1)]}

@on("GET", "places/position")
def place_at_position(req):
    pos = data.parse_latlon(req.q("latlon"))
    if not pos:
        raise Fail(400, "latlon must be \"lat,lon\"")
    nearest = near(candidates(), pos)[0]
    if data.distance_m(pos[0], pos[1], nearest["lat"], nearest["lon"]) > 300:
        raise Fail(404, "no place within 300 m of %s" % req.q("latlon"))
    return nearest
