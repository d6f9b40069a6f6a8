# Favourites endpoints of the stub backend (a stand-in for the app's backend for local runs and tests): the signed-in
# user's favourite places, lines and schedules under InstantCore/v3/networks/{networkId}/users/me/favorites/, as the
# app's FavoritesService calls them. Lines, stop areas and stop points are taken from data.py; each user's favourites
# live in user.state(u)["favorites"]. Every change moves lastUpdate on; sync merges the device's favourites into the
# account's. Answers follow the app's FavoritePlace/FavoriteLine/FavoriteSchedule type adapters (no null values).
import itertools
import threading
import time

import data
import user
from data import AREA, LINE, Fail

V3 = "InstantCore/v3/"
on, register = data.router(V3)
BASE = "users/me/favorites/"
LOCK = threading.RLock()
IDS = itertools.count(1)
STOP_TYPES = ("STOP_AREA", "STOPAREA", "STOP_POINT", "STOPPOINT")
SCHEDULE_KINDS = {  # endpoint -> (accepted favourite types, ids each needs)
    "stopArea": (("STOPAREA",), ("stopAreaId",)),
    "stopAreaToStopArea": (("LINE_STOPAREA_TO_STOPAREA",), ("lineId", "fromStopAreaId", "toStopAreaId")),
    "stopAreaWithDirection": (("LINE_STOPAREA", "LINE_STOPAREA_DIRECTION"), ("lineId", "stopAreaId")),
    "stopAreaWithDisplay": (("LINE_STOPAREA_DISPLAY",), ("lineId", "stopAreaId", "destinationName")),
    "stopPointWithDirection": (("LINE_STOPPOINT_DIRECTION",), ("lineId", "stopPointId")),
}

def clean(obj):
    """The object without null values, at every depth (the app's adapters read no nulls)."""
    if isinstance(obj, dict):
        return {k: clean(v) for k, v in obj.items() if v is not None}
    if isinstance(obj, list):
        return [clean(v) for v in obj]
    return obj

def store(req):
    """The signed-in user's favourites (401 without a user)."""
    u = user.current(req, allow_query=False)
    if not u:
        raise Fail(401, "authentication required")
    st = user.state(u)
    with LOCK:
        return st.setdefault("favorites", {"places": [], "lines": [], "schedules": [], "lastUpdate": 0, "preferences": None})

def touch(fav):
    fav["lastUpdate"] = max(int(time.time() * 1000), fav["lastUpdate"] + 1)

def renumber(items):
    for i, it in enumerate(sorted(items, key=lambda x: x["order"])):
        it["order"] = i

def find(items, favorite_id):
    it = next((x for x in items if x["favoriteId"] == favorite_id), None)
    if it is None:
        raise Fail(404, "unknown favourite %s" % favorite_id)
    return it

def body(req):
    if not isinstance(req.body, dict):
        raise Fail(400, "a JSON object is expected")
    return req.body

# Places ---------------------------------------------------------------------------------------------------------

def place_from(b, favorite_id, order):
    """A stored place from a FavoritePlaceRequest; a stop of the data set brings its own stop area."""
    if not b.get("type") or not isinstance(b.get("address"), dict):
        raise Fail(400, "a place needs a type and an address")
    addr = dict(b["address"])
    p = {"favoriteId": favorite_id, "id": b.get("id") or favorite_id, "type": b["type"], "picto": b.get("picto") or "STAR",
         "label": b.get("label") or addr.get("name") or "", "order": order, "address": addr,
         "lat": addr.get("lat", 0.0), "lon": addr.get("lon", 0.0), "canBeDeleted": True,
         "linkedPoiId": b.get("linkedPoiId"), "linkedPoiSubCategory": b.get("linkedPoiSubCategory")}
    if b["type"] in STOP_TYPES and p["id"] in AREA:
        p["stopArea"] = data.area_json(AREA[p["id"]], False)
    return p

def conflicts(places, b, ignore=None):
    """HOME and WORK exist once each; any other place once per place id."""
    for p in places:
        if p is ignore:
            continue
        if b.get("picto") in ("HOME", "WORK") and p["picto"] == b.get("picto"):
            return True
        if b.get("picto") not in ("HOME", "WORK") and b.get("id") and p["id"] == b.get("id"):
            return True
    return False

@on("GET", BASE + "places")
def get_places(req):
    """[FavoritePlace] sorted by order."""
    return clean(sorted(store(req)["places"], key=lambda p: p["order"]))

@on("POST", BASE + "places")
def add_place(req):
    """The new FavoritePlace, put first; 409 if it already exists."""
    fav, b = store(req), body(req)
    with LOCK:
        if conflicts(fav["places"], b):
            raise Fail(409, "Favorite already exists")
        for p in fav["places"]:
            p["order"] += 1
        p = place_from(b, "FP%04d" % next(IDS), 0)
        fav["places"].append(p)
        touch(fav)
        return clean(p)

@on("PUT", BASE + "places/{favoriteId}")
def update_place(req):
    """The FavoritePlace with the request's fields; its id and order stay."""
    fav, b = store(req), body(req)
    with LOCK:
        old = find(fav["places"], req.params["favoriteId"])
        if conflicts(fav["places"], b, ignore=old):
            raise Fail(409, "Favorite already exists")
        new = place_from(b, old["favoriteId"], old["order"])
        old.clear()
        old.update(new)
        touch(fav)
        return clean(old)

@on("DELETE", BASE + "places/{favoriteId}")
def delete_place(req):
    fav = store(req)
    with LOCK:
        fav["places"].remove(find(fav["places"], req.params["favoriteId"]))
        renumber(fav["places"])
        touch(fav)
        return {}

# Lines ----------------------------------------------------------------------------------------------------------

def line_fav(line_id, favorite_id, order):
    if line_id not in LINE:
        raise Fail(404, "unknown line %s" % line_id)
    return dict(data.line_json(LINE[line_id]), favoriteId=favorite_id, order=order)

@on("GET", BASE + "lines")
def get_lines(req):
    """[FavoriteLine]: the line's own fields with favoriteId and order."""
    return clean([line_fav(l["lineId"], l["favoriteId"], l["order"]) for l in sorted(store(req)["lines"], key=lambda l: l["order"])])

@on("POST", BASE + "lines")
def add_line(req):
    """The new FavoriteLine, put first; 409 if the line is already a favourite."""
    fav, b = store(req), body(req)
    line_id = b.get("id") or (b.get("data") or {}).get("id")
    with LOCK:
        if any(l["lineId"] == line_id for l in fav["lines"]):
            raise Fail(409, "Favorite already exists")
        answer = line_fav(line_id, "FL%04d" % next(IDS), 0)
        for l in fav["lines"]:
            l["order"] += 1
        fav["lines"].append({"favoriteId": answer["favoriteId"], "lineId": line_id, "order": 0})
        touch(fav)
        return clean(answer)

@on("DELETE", BASE + "lines/{favoriteId}")
def delete_line(req):
    fav = store(req)
    with LOCK:
        fav["lines"].remove(find(fav["lines"], req.params["favoriteId"]))
        renumber(fav["lines"])
        touch(fav)
        return {}

# Schedules ------------------------------------------------------------------------------------------------------

def schedule_json(s):
    """A FavoriteSchedule: id, order, favoriteType, then the line, stops and direction it names."""
    j = {"id": s["favoriteId"], "order": s["order"], "favoriteType": s["favoriteType"]}
    if s.get("lineId"):
        j["line"] = data.line_json(LINE[s["lineId"]])
    for key, ref in (("stopArea", "stopAreaId"), ("fromStopArea", "fromStopAreaId"), ("toStopArea", "toStopAreaId")):
        if s.get(ref):
            j[key] = data.area_json(AREA[s[ref]], False)
    if s.get("stopPointId"):
        j["stopPoint"] = data.stop_point_json(*data.stop_point(s["stopPointId"]))
    if s.get("direction"):
        j["direction"] = {"name": s["direction"]}
    if s.get("destinationName"):
        j["destinationName"] = s["destinationName"]
    return j

def schedule_from(kind, b, favorite_id, order):
    types, needed = SCHEDULE_KINDS[kind]
    ftype = b.get("favoriteType") or types[0]
    if ftype not in types:
        raise Fail(400, "a %s favourite cannot be added as %s" % (ftype, kind))
    missing = [k for k in needed if not b.get(k)]
    if missing:
        raise Fail(400, "missing " + ", ".join(missing))
    s = {"favoriteId": favorite_id, "order": order, "favoriteType": ftype}
    for k in ("lineId", "stopAreaId", "stopPointId", "fromStopAreaId", "toStopAreaId", "direction", "destinationName", "label"):
        if b.get(k):
            s[k] = b[k]
    if s.get("lineId") and s["lineId"] not in LINE:
        raise Fail(404, "unknown line %s" % s["lineId"])
    for k in ("stopAreaId", "fromStopAreaId", "toStopAreaId"):
        if s.get(k) and s[k] not in AREA:
            raise Fail(404, "unknown stop area %s" % s[k])
    if s.get("stopPointId") and data.stop_point(s["stopPointId"]) is None:
        raise Fail(404, "unknown stop point %s" % s["stopPointId"])
    return s

def same_schedule(a, b):
    keys = ("favoriteType", "lineId", "stopAreaId", "stopPointId", "fromStopAreaId", "toStopAreaId", "direction", "destinationName")
    return all(a.get(k) == b.get(k) for k in keys)

@on("GET", BASE + "schedules")
def get_schedules(req):
    return clean([schedule_json(s) for s in sorted(store(req)["schedules"], key=lambda s: s["order"])])

def add_schedule(kind):
    def handler(req):
        """The new FavoriteSchedule, put first; 409 if the same one exists."""
        fav, b = store(req), body(req)
        with LOCK:
            s = schedule_from(kind, b, "FS%04d" % next(IDS), 0)
            if any(same_schedule(o, s) for o in fav["schedules"]):
                raise Fail(409, "Favorite already exists")
            for o in fav["schedules"]:
                o["order"] += 1
            fav["schedules"].append(s)
            touch(fav)
            return clean(schedule_json(s))
    return handler

for _kind in SCHEDULE_KINDS:
    on("POST", BASE + "schedules/" + _kind)(add_schedule(_kind))

@on("DELETE", BASE + "schedules/{favoriteId}")
def delete_schedule(req):
    fav = store(req)
    with LOCK:
        fav["schedules"].remove(find(fav["schedules"], req.params["favoriteId"]))
        renumber(fav["schedules"])
        touch(fav)
        return {}

# Order, sync, last update ---------------------------------------------------------------------------------------

@on("PUT", BASE + "order")
def update_order(req):
    """Sets the orders given for places, lines and schedules; every favoriteId must exist."""
    fav, b = store(req), body(req)
    with LOCK:
        for kind in ("places", "lines", "schedules"):
            for entry in b.get(kind) or []:
                find(fav[kind], entry.get("favoriteId"))["order"] = int(entry.get("order", 0))
        touch(fav)
        return {}

@on("POST", BASE + "sync")
def sync(req):
    """Merges the device's favourites into the account's (the account's come first) and answers the merged lists,
    the preferences kept (the device's when the account had none) and lastUpdate."""
    fav, b = store(req), body(req)
    with LOCK:
        for p in b.get("places") or []:
            if not conflicts(fav["places"], p):
                fav["places"].append(place_from(p, "FP%04d" % next(IDS), len(fav["places"])))
        for l in b.get("lines") or []:
            line_id = l.get("id") or (l.get("data") or {}).get("id")
            if line_id in LINE and not any(o["lineId"] == line_id for o in fav["lines"]):
                fav["lines"].append({"favoriteId": "FL%04d" % next(IDS), "lineId": line_id, "order": len(fav["lines"])})
        for s in b.get("schedules") or []:
            kind = next((k for k, (types, _) in SCHEDULE_KINDS.items() if s.get("favoriteType") in types), None)
            if kind is None:
                continue
            try:
                new = schedule_from(kind, s, "FS%04d" % next(IDS), len(fav["schedules"]))
            except Fail:
                continue  # a favourite the network no longer knows is left out
            if not any(same_schedule(o, new) for o in fav["schedules"]):
                fav["schedules"].append(new)
        if fav["preferences"] is None and isinstance(b.get("preferences"), dict):
            fav["preferences"] = b["preferences"]
        touch(fav)
        return clean({"places": get_places(req), "lines": get_lines(req), "schedules": get_schedules(req),
                      "preferences": fav["preferences"] or {}, "lastUpdate": fav["lastUpdate"]})

@on("GET", BASE + "lastUpdate")
def last_update(req):
    """{"lastUpdate": ms}: when the account's favourites last changed."""
    return {"lastUpdate": store(req)["lastUpdate"]}
