# InstantCore endpoints of the stub backend (a stand-in for the app's backend for local runs and tests): base paths
# InstantCore/v1/, v2/, v3/. Now every method of InstantCoreServiceV3, computed from data.py and user.py. Field names
# follow the app's Gson classes and mappers; each handler's docstring gives the shape of its answer.
import email.utils
import math
import os
from datetime import timedelta

import data
import proximity
import user
from data import AREA, DIRS, LINE, Fail, fmt

V3 = "InstantCore/v3/"
STARTED = data.now().replace(microsecond=0)
on, register = data.router(V3)

def when_of(req):
    """The time asked (datetime / date / at query), else now."""
    return next((d for d in (data.parse_dt(req.q(k)) for k in ("datetime", "dateTime", "date", "at")) if d), None) or data.now()

def need_line(req, tod=None):
    line = LINE.get(req.params.get("lineId"))
    if not line:
        raise Fail(404, "unknown line %s" % req.params.get("lineId"))
    if tod is not None and (line["mode"] == "TOD") != tod:
        raise Fail(404, "line %s is %son demand" % (line["id"], "not " if tod else ""))
    return line

def need_area(req, key="stopAreaId"):
    if req.params.get(key) not in AREA:
        raise Fail(404, "unknown stop area %s" % req.params.get(key))
    return AREA[req.params[key]]

def me(req):
    u = user.current(req, allow_query=False)
    if not u:
        raise Fail(401, "authentication required")
    return u

def page_of(items, page, size, key, size_key="pageSize"):
    page, size = max(int(page or 0), 0), max(int(size or 10), 1)
    return {"page": page, size_key: size, "total": len(items), key: items[page * size:(page + 1) * size]}

# --- layout: {"lastUpdate", "homeWidgets": {"live", "defaults": [{"type", "enabled", "order"}]}, "itineraryOptions",
# "appShortcuts": [{"key", "deeplink", "action"}], "proximities" (proximity.layout_proximities)}; 304 when If-Modified-Since is not older than lastUpdate.
ITINERARY_OPTIONS = ["MODE", "BIKELEVEL", "WALKSPEED", "WALKDISTANCE", "ACCESSIBILITY", "AVOIDDISRUPTIONS", "VIA",
                     "MULTIVIAWITHDURATION", "TRANSITPASS", "CRITERION"]

def layout_doc():
    widgets = ["NEWS_FEED", "FAVOURITE_SCHEDULES", "FAVOURITE_PLACES", "ONGOING_TRIPS", "SAVED_ROADMAPS", "RECENT_ROADMAP", "CONFIGURATION"] \
        + (["FAVOURITE_BIKESHARINGSTATION"] if data.BIKE_STATIONS else [])
    return {"homeWidgets": {"live": [{"type": "ONGOING_TRIPS", "enabled": True, "order": 0},
                                     {"type": "TICKETING", "enabled": True, "order": 1}],  # tickets in use (e-ticketing)
                            "defaults": [{"type": t, "enabled": True, "order": i} for i, t in enumerate(widgets)]},
            "itineraryOptions": ITINERARY_OPTIONS, "appShortcuts": [dict({"key": k, "deeplink": "https://%s.example/app/%s" % (data.NETWORK["town"].lower(), k.lower())},
                                  **({"action": SHORTCUT_ACTIONS[k]} if k in SHORTCUT_ACTIONS else {}))
                             for k in ("ITINERARY", "SCHEDULES", "TICKETS")],
            "proximities": proximity.layout_proximities()}

# The server action each shortcut runs (one action kind per shortcut); a shortcut without one opens its deep link.
SHORTCUT_ACTIONS = {"SCHEDULES": {"actionType": "SelectSchedulesAction", "elementType": "PRIMARY_ACTION", "enabled": True},
                    "TICKETS": {"actionType": "BuyTicket", "elementType": "PRIMARY_ACTION", "enabled": True}}

@on("GET", "layout")
def layout(req):
    try:
        if email.utils.parsedate_to_datetime(req.headers.get("If-Modified-Since")) >= STARTED:
            return 304, None
    except (TypeError, ValueError):
        pass
    return dict(layout_doc(), lastUpdate=email.utils.format_datetime(STARTED))

@on("GET", "layout/itinerary")
def layout_itinerary(req):
    """Flextime: working days (or the days a run names in STUB_FLEXTIME_DAYS), windows around the peak hours when
    the data set has an on-demand line."""
    named = [d.strip() for d in os.environ.get("STUB_FLEXTIME_DAYS", "").split(",") if d.strip()]
    days = (named or ["Monday", "Tuesday", "Wednesday", "Thursday", "Friday"]) if data.TOD_POINTS else []
    return {"itineraryOptions": ITINERARY_OPTIONS, "criteria": ["FASTEST", "LEAST_WALKING", "LEAST_TRANSFERS"],
            "lastUpdate": fmt(STARTED), "flextime": [{"day": d, "times": [{"start": "07:00", "end": "09:30"},
                                                                            {"start": "16:30", "end": "19:00"}]} for d in days]}

@on("GET", "layout/itinerary/preferences/modes")
def journey_options(req):
    """[{"key", "modes": [{"mode", "enabled", "operators": [{"id", "name"}], "submodes"}]}], modes of the data set."""
    op = [{"id": o["id"], "name": o["name"]} for o in data.OPERATORS if o["id"] == data.NETWORK["operatorId"]]
    pt = sorted({l["mode"] for l in data.LINES if l["mode"] != "TOD"})
    other = ["BIKESHARINGSTATION"] * bool(data.BIKE_STATIONS) + ["TOD"] * bool(data.TOD_POINTS) + ["WALK", "BIKE", "CAR"]
    return [{"key": k, "modes": [{"mode": m, "enabled": True, "operators": o, "submodes": []} for m in ms]}
            for k, ms, o in (("PUBLIC_TRANSPORT", pt, op), ("OTHER_MODES", other, []))]

@on("GET", "layout/operators/help")
def help_urls(req):
    return {"helpUrls": [{"operatorId": o["id"], **{k: o[k] for k in ("name", "url", "phone", "email")}} for o in data.OPERATORS]}

@on("GET", "newsFeed")
def news_feed(req):
    """{"page", "pageSize", "total", "articles": [{"id", "title", "subTitle", "description", "imageUrl", "linkUrl",
    "publicationDate"}]}: the news and the announced disruptions, newest first."""
    items = [dict({k: n[k] for k in ("id", "title", "subTitle", "description", "imageUrl", "linkUrl")},
                  publicationDate=data.at_day(n["days"], "08:00")) for n in data.NEWS]
    for d in data.disruptions_for():
        start, end = data.disruption_window(d)
        items.append({"id": "NEWS-" + d["id"], "title": d["title"], "subTitle": "Du %s au %s" % (
            start.strftime("%d/%m %H:%M"), end.strftime("%d/%m %H:%M")), "description": d["message"],
            "imageUrl": None, "linkUrl": None, "publicationDate": data.disruption_issued(d)})
    items.sort(key=lambda a: a["publicationDate"], reverse=True)
    return page_of([dict(a, publicationDate=fmt(a["publicationDate"])) for a in items], req.q("page"), req.q("pageSize"), "articles")

@on("POST", "checkData")
def check_data(req):
    """Body {"items": [{"type", "version"}]} (or {type: version}); answer {"timestamp", "items": [{"type", "version",
    "upToDate"}]} for each kind of data, its version being a hash of that data."""
    kinds = {"LINES": data.LINES, "STOP_AREAS": data.STOP_AREAS, "POIS": data.POIS, "BIKE_STATIONS": data.BIKE_STATIONS,
             "DISRUPTIONS": data.DISRUPTIONS, "PRODUCTS": data.PRODUCTS, "LAYOUT": layout_doc()}
    body = req.body or {}
    items = body if isinstance(body, list) else body.get("items") if isinstance(body, dict) else None
    known = {str(i.get("type") or i.get("key")).upper(): i.get("version") for i in items if isinstance(i, dict)} \
        if isinstance(items, list) else {str(k).upper(): v for k, v in body.items()} if isinstance(body, dict) else {}
    return {"timestamp": fmt(data.now()), "items": [{"type": k, "version": data.version_of(v), "upToDate": known.get(k) ==
                                                     data.version_of(v)} for k, v in kinds.items()]}

# --- lines: {"lines": [LineResponse]}
@on("GET", "lines")
def get_lines(req):
    modes, scholar = {m.upper() for m in req.qlist("modes")}, req.q("scholar")
    return {"lines": [data.line_json(l, full=req.q("context", "").upper() == "MAP") for l in data.LINES
                      if (not modes or l["mode"] in modes) and (scholar in (None, "1") or not l.get("scholar"))
                      and data.text_match(req.q("search"), l["id"], l["sName"], l["lName"])]}

@on("GET", "lines/{lineId}")
def get_line(req):
    return {"lines": [data.line_json(need_line(req), full=True, with_stop_points=True)]}

@on("GET", "lines/{lineId}/directions")
def line_directions(req):
    """{"lineId", "directions": [DirectionResponse]}, with stop points when stopPoints=true."""
    line, sp = need_line(req), req.q("stopPoints", "false").lower() == "true"
    return {"lineId": line["id"], "directions": [data.direction_json(line, d, sp) for d in DIRS if line["stops"]]}

@on("GET", "lines/{lineId}/twitter")
def twitter_feed(req):
    """{"lineId", "account", "url", "tweets": [{"id", "text", "date"}]}: the line's disruption notices."""
    line = need_line(req)
    if not line["hasTwitter"]:
        raise Fail(404, "line %s has no feed" % line["id"])
    tweets = [{"id": "TW-" + d["id"], "date": fmt(data.disruption_issued(d)), "text": "%s (du %s au %s)" % (
        d["title"], *(t.strftime("%d/%m %H:%M") for t in data.disruption_window(d)))} for d in data.disruptions_for([line["id"]])]
    j = data.line_json(line)
    return {"lineId": line["id"], "account": j["xAccount"], "url": j["xUrl"], "tweets": tweets}

# --- disruptions: Disruption = {"id", "operatorId", "title", "message", "category", "criticity", "issued", "updateDate",
# "startValidity", "endValidity", "isCurrent", "lineIds", "stopAreaIds", "lines"}
def split(ids):
    """{"currentDisruptions", "futureDisruptions"} of the lines."""
    return {k + "Disruptions": [data.disruption_json(d) for d in data.disruptions_for(ids, state=k)] for k in ("current", "future")}

def by_line(line_ids, only_disrupted):
    blocks = [dict(lineId=l["id"], line=data.line_json(l), **split([l["id"]])) for l in data.LINES
              if line_ids is None or l["id"] in line_ids]
    return [b for b in blocks if not only_disrupted or b["currentDisruptions"] or b["futureDisruptions"]]

@on("GET", "disruptions/boards/lines")
def network_disruptions(req):
    """{"timestamp", "lines": [Line, its "disruptions" {"currents", "futures"} by id], "disruptions"}: the lines board,
    only the disrupted lines when withDisruptionsOnly=1 (the default)."""
    only = req.q("withDisruptionsOnly", "1") == "1"
    return {"timestamp": fmt(data.now()), "lines": [data.line_json(l) for l in data.LINES
                                                     if not only or data.disruptions_for([l["id"]])],
            "disruptions": [data.disruption_json(d) for d in data.disruptions_for()]}

@on("GET", "lines/disruptions")
def specific_disruptions(req):
    """Same shape as disruptions/boards/lines, for the lines of lineIds (joined with , or |)."""
    ids = req.qlist("lineIds")
    if [i for i in ids if i not in LINE]:
        raise Fail(404, "unknown line(s) %s" % ",".join(i for i in ids if i not in LINE))
    return {"timestamp": fmt(data.now()), "lines": by_line(ids, False),
            "disruptions": [data.disruption_json(d) for d in data.disruptions_for(ids)]}

@on("GET", "disruptions/boards/areas")
def board_areas(req):
    """{"timestamp", "areas": [{"id", "name", "lines", "currentDisruptions", "futureDisruptions"}]}, an area a sub-network."""
    areas = []
    for s in data.SUB_NETWORKS:
        ids = [l["id"] for l in data.LINES if l["subNetwork"] == s["id"]]
        areas.append(dict(id=s["id"], name=s["name"], lines=[data.line_json(LINE[i]) for i in ids], **split(ids)))
    return {"timestamp": fmt(data.now()), "areas": areas}

@on("GET", "disruptions/boards/subnetworks")
def board_subnetworks(req):
    """{"timestamp", "subNetworks": [{"id", "name", "disruptions": {"currents", "futures"} by id}], "disruptions"}: the
    sub-networks board, each sub-network with the disruptions of its lines."""
    subs = []
    for s in data.SUB_NETWORKS:
        ids = [l["id"] for l in data.LINES if l["subNetwork"] == s["id"]]
        subs.append({"id": s["id"], "name": s["name"], "disruptions": {
            k + "s": [{"id": d["id"]} for d in data.disruptions_for(ids, state=k)] for k in ("current", "future")}})
    return {"timestamp": fmt(data.now()), "subNetworks": subs,
            "disruptions": [data.disruption_json(d) for d in data.disruptions_for()]}

@on("GET", "disruptions/board/light")
def board_light(req):
    """{"timestamp", "upToDate", "disruptions": [{"id", "title", "category", "criticity", "startValidity", "endValidity",
    "isCurrent", "lineIds"}]}: the board is built on each request, so always up to date."""
    keys = ("id", "title", "category", "criticity", "startValidity", "endValidity", "isCurrent", "lineIds")
    return {"timestamp": fmt(data.now()), "upToDate": True,
            "disruptions": [{k: data.disruption_json(d)[k] for k in keys} for d in data.disruptions_for()]}

# --- next departures: NextDeparturesResponse {"timestamp", "type", "path", "disruptions", "stopAreas": [WsSchedulesStopArea
# {"stopArea", "toStopArea", "type", "types", "error", "lines": [WsSchedulesLineResponse {"line", "type", "types", "times",
# "error", "directions": [{"direction": {"direction", "display"}, "isTerminus", "times": [WsSchedulesTimeResponse]}]}]}]}.
# Query: direction (OUTWARD / RETURN, empty: both), walkFrom / walkTo ("lat,lon"), optional datetime and count.
def time_json(line, direction, area, dep, when):
    lat, lon = data.sp_position(area, line["id"], direction)
    dest = dep["stops"][-1][0]
    j = {"businessDate": dep["day"].strftime("%Y%m%d"), "vehicleJourneyId": data.journey_id(line, direction, dep["day"], dep["n"]),
         "vehicleJourneyName": "%s-%d" % (line["sName"], dep["n"] + 1), "destinationId": dest,
         "destinationDisplay": AREA[dest]["name"], "stopAreaId": area["id"], "stopPointName": area["name"],
         "stopPointId": data.stop_point_id(area["id"], line["id"], direction), "stopPointLat": lat, "stopPointlon": lon,
         "departureDateTime": fmt(dep["time"]), "departureWait": max(int((dep["time"] - when).total_seconds()), 0),
         "boarding": "yes", "alighting": "yes", "realTime": 0}
    if dep["arrival"]:
        j["arrivalDateTime"] = fmt(dep["arrival"])
    return j

def area_only(area):
    return area and data.area_json(area, False)

def schedules(req, kind, area, wanted, to_area=None):
    """wanted: [(line, directions)]; departures from the time asked plus the walk to the stop, waits from the time asked."""
    when, path, walk = when_of(req), None, 0
    for key in ("walkFrom", "walkTo"):
        p = data.parse_latlon(req.q(key))
        if p and not path:
            pts = [p, (area["lat"], area["lon"])][::1 if key == "walkFrom" else -1]
            walk = data.distance_m(p[0], p[1], area["lat"], area["lon"]) * 1.3 / 1.2 / 60 if key == "walkFrom" else 0
            path = {"mode": "WALK", "shape": data.encode_polyline(pts), "origin": req.q(key)}
    count, lines = max(int(req.q("count", 4)), 1), []
    for line, dirs in wanted:
        directions = []
        for d in dirs:
            stops = data.line_stops(line, d)
            if area["id"] not in stops or (to_area and to_area["id"] not in stops[stops.index(area["id"]) + 1:]):
                continue
            deps = [] if stops[-1] == area["id"] else data.departures(
                line, d, area["id"], when + timedelta(minutes=walk), count, to_area and to_area["id"])
            directions.append({"direction": {"direction": d, "display": AREA[stops[-1]]["name"]}, "isTerminus": stops[-1] == area["id"],
                               "times": [time_json(line, d, area, x, when) for x in deps]})
        if directions:
            lines.append({"line": data.line_json(line), "type": "LINE", "types": ["LINE"], "times": [], "directions": directions,
                          "error": None if any(x["times"] for x in directions) else "NO_DEPARTURE"})
    block = {"stopArea": area_only(area), "toStopArea": area_only(to_area), "type": "LINE", "types": ["LINE"], "lines": lines,
             "error": None if lines else "NO_LINE"}
    return {"timestamp": fmt(when), "type": kind, "path": path, "stopAreas": [block],
            "disruptions": [data.disruption_json(d, when) for d in data.disruptions_for([l["id"] for l, _ in wanted], when)]}

def directions_of(req):
    d = (req.q("direction") or "").upper()
    return [d] if d in DIRS else list(DIRS)

@on("GET", "stopAreas/{stopAreaId}/schedules")
def stop_area_schedules(req):
    area = need_area(req)
    return schedules(req, "STOPAREA", area, [(l, directions_of(req)) for l in data.area_lines(area["id"])])

@on("GET", "lines/{lineId}/stopAreas/{stopAreaId}/schedules")
def line_schedules(req):
    line, area = need_line(req), need_area(req)
    if area["id"] not in line["stops"]:
        raise Fail(404, "line %s does not serve %s" % (line["id"], area["id"]))
    shown = req.q("destinationDisplay")  # only the directions towards that destination
    dirs = [d for d in directions_of(req) if not shown or AREA[data.line_stops(line, d)[-1]]["name"] == shown]
    return schedules(req, "LINE", area, [(line, dirs)])

@on("GET", "lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/schedules")
def from_to_schedules(req):
    return schedules(req, "FROMTO", need_area(req), [(need_line(req), directions_of(req))], need_area(req, "toStopAreaId"))

@on("GET", "stopPoints/{stopPointId}/schedules")
@on("GET", "lines/{lineId}/stopPoints/{stopPointId}/schedules")
def stop_point_schedules(req):
    sp = data.stop_point(req.params["stopPointId"])
    if not sp or req.params.get("lineId", sp[1]["id"]) != sp[1]["id"]:
        raise Fail(404, "unknown stop point %s%s" % (req.params["stopPointId"], " on line " + req.params.get("lineId", "")))
    return schedules(req, "STOPPOINT", sp[0], [(sp[1], [sp[2]])])

# --- vehicles: the trips running at the time asked, placed between their stops
def running(line, when):
    out = []
    for d in DIRS:
        for day in (data.midnight(when) + timedelta(days=off) for off in (-1, 0)):
            for n, stops in data.trips(line, d, day):
                if stops[0][1] <= when <= stops[-1][1]:
                    i = max(k for k, (_, t) in enumerate(stops) if t <= when)
                    (a, ta), (b, tb) = stops[i], stops[min(i + 1, len(stops) - 1)]
                    f = 0 if tb == ta else (when - ta).total_seconds() / (tb - ta).total_seconds()
                    out.append({"direction": d, "day": day, "n": n, "stops": stops, "next": b if f > 0 else a,
                                "lat": round(AREA[a]["lat"] + (AREA[b]["lat"] - AREA[a]["lat"]) * f, 6),
                                "lon": round(AREA[a]["lon"] + (AREA[b]["lon"] - AREA[a]["lon"]) * f, 6)})
    return out

@on("GET", "lines/{lineId}/vehicleJourneys/directions")
def vehicle_journeys(req):
    """{"timestamp", "line", "directions": [{"direction", "display", "vehicleJourneys": [{"id", "name", "lat", "lon",
    "nextStopAreaId", "realTime", "stops": [{"stopAreaId", "stopPointId", "name", "lat", "lon", "departureDateTime",
    "passed"}]}]}]}."""
    line, when = need_line(req), when_of(req)
    vs, dirs = running(line, when), []
    for d in (DIRS if line["stops"] else ()):
        dirs.append({"direction": d, "display": AREA[data.line_stops(line, d)[-1]]["name"], "vehicleJourneys": [
            {"id": data.journey_id(line, d, v["day"], v["n"]), "name": "%s-%d" % (line["sName"], v["n"] + 1), "lat": v["lat"],
             "lon": v["lon"], "nextStopAreaId": v["next"], "realTime": int(req.q("realtime") == "1"),
             "stops": [{"stopAreaId": a, "stopPointId": data.stop_point_id(a, line["id"], d), "name": AREA[a]["name"],
                        "lat": AREA[a]["lat"], "lon": AREA[a]["lon"], "departureDateTime": fmt(t), "passed": t < when}
                       for a, t in v["stops"]]} for v in vs if v["direction"] == d]})
    return {"timestamp": fmt(when), "line": data.line_json(line), "directions": dirs}

@on("GET", "lines/{lineId}/vehicleMonitoring")
def vehicle_monitoring(req):
    """{"lineId", "timestamp", "vehicles": [{"id", "vehicleJourneyId", "direction", "lat", "lon", "bearing",
    "nextStopPointId"}]}; 404 for a line without monitoring."""
    line, when = need_line(req), when_of(req)
    if not line["hasVehicleMonitoring"]:
        raise Fail(404, "line %s has no vehicle monitoring" % line["id"])
    return {"lineId": line["id"], "timestamp": fmt(when), "vehicles": [
        {"id": "VEH-%s-%s%03d" % (line["id"], v["direction"][0], v["n"] % 40), "direction": v["direction"],
         "vehicleJourneyId": data.journey_id(line, v["direction"], v["day"], v["n"]), "lat": v["lat"], "lon": v["lon"],
         "bearing": round(math.degrees(math.atan2(AREA[v["next"]]["lon"] - v["lon"], AREA[v["next"]]["lat"] - v["lat"])) % 360),
         "nextStopPointId": data.stop_point_id(v["next"], line["id"], v["direction"])} for v in running(line, when)]}

# --- zones and on-demand transport; geometries are closed encoded polylines
def polygon(z):
    return data.encode_polyline(z["polygon"] + z["polygon"][:1])

@on("GET", "{brandId}/zones")
def brand_zones(req):
    """{"brandId", "zones": [{"id", "name", "type", "geometry", "color", "opacity"}]}."""
    b = req.params["brandId"]
    for z, name in ((data.BIKE_ZONE, "Zone de service VéloVal"), (data.TOD_ZONE, "Zone TAD Nord")):
        if z["brandId"] == b:
            return {"brandId": b, "zones": [{"id": "Z-" + b, "name": name, "type": "SERVICE", "geometry": polygon(z),
                                             "color": z["color"], "opacity": z["opacity"]}]}
    raise Fail(404, "unknown brand %s" % b)

def tod_point_json(p, line):
    pid, name, lat, lon, kind = p
    return {"id": pid, "gisTypeId": pid, "name": name, "lat": lat, "lon": lon, "type": "TOD_POINT", "todPointType": kind,
            "modes": ["TOD"], "city": data.NETWORK["town"], "address": name, "codes": [], "actions": [], "lines": [data.line_json(line)]}

@on("GET", "lines/{lineId}/todInformation")
def tod_information(req):
    """TodZoneResponse (the app's class): zone, booking, feeder stop points, meeting and drop-off points."""
    line, z = need_line(req, tod=True), data.TOD_ZONE
    feeders = [{"id": a, "name": AREA[a]["name"], "lat": AREA[a]["lat"], "lon": AREA[a]["lon"], "city": data.NETWORK["town"],
                "modes": list(dict.fromkeys(l["mode"] for l in data.area_lines(a))), "actions": [],
                "stopPoints": [data.stop_point_json(AREA[a], l, d) for l in data.area_lines(a) for d in DIRS],
                "lines": [data.line_json(l) for l in data.area_lines(a)]} for a in data.TOD_FEEDERS]
    return {"id": z["brandId"], "operatorId": data.NETWORK["operatorId"], "geometries": polygon(z), "zoneColor": z["color"],
            "opacity": z["opacity"], "textColor": line["textColor"], "actions": [], "feederStopPoints": feeders,
            "booking": {"url": None, "phoneNumber": z["bookingPhone"], "duration": z["bookingMinutesBefore"],
                        "message": "Réservez au moins %d minutes avant le départ." % z["bookingMinutesBefore"]},
            "sname": line["sName"], "lname": line["lName"],
            "meetingPoints": [tod_point_json(p, line) for p in data.TOD_POINTS if p[4] == "MEETING_POINT"],
            "dropOffPoints": [tod_point_json(p, line) for p in data.TOD_POINTS]}

@on("GET", "lines/{lineId}/todPoints")
def tod_points(req):
    """{"page", "size", "total", "todPoints": [point]}: of the todPointsType, and with todPointId the points one can
    ride to from that one, nearest first."""
    line, kind, ref = need_line(req, tod=True), (req.q("todPointsType") or "ALL").upper(), req.q("todPointId")
    pts = [p for p in data.TOD_POINTS if kind in ("ALL", p[4])]
    if ref:
        src = next((p for p in data.TOD_POINTS if p[0] == ref), None)
        if not src:
            raise Fail(404, "unknown on-demand point %s" % ref)
        pts = sorted((p for p in pts if p[0] != ref), key=lambda p: data.distance_m(src[2], src[3], p[2], p[3]))
    return page_of([tod_point_json(p, line) for p in pts], req.q("page", 0), req.q("size", 100), "todPoints", "size")

@on("GET", "lines/{lineId}/directions/{directionId}/bookable-timesheet")
def bookable_timesheet(req):
    """{"lineId", "directionId", "pickupId", "dropOffId", "days": [{"date", "slots": [{"departureDateTime",
    "arrivalDateTime", "bookable"}]}]}: a slot every headway in service hours for each departureAt day (today without),
    ride time from the distance at 30 km/h plus 5 min, bookable until the booking delay before it."""
    line, pts = need_line(req, tod=True), {p[0]: p for p in data.TOD_POINTS}
    pu, do = pts.get(req.q("pickupId")), pts.get(req.q("dropOffId"))
    if not pu or not do or pu == do:
        raise Fail(400, "pickupId and dropOffId must be two different on-demand points")
    ride = timedelta(minutes=round(data.distance_m(pu[2], pu[3], do[2], do[3]) / 500) + 5)
    limit, days = data.now() + timedelta(minutes=data.TOD_ZONE["bookingMinutesBefore"]), []
    for d in [x for x in map(data.parse_dt, req.query.get("departureAt", [])) if x] or [data.now()]:
        shift = data.midnight(d) - data.midnight()
        t, end, slots = data.at_day(0, line["first"]) + shift, data.at_day(0, line["last"]) + shift, []
        while t <= end:
            slots.append({"departureDateTime": fmt(t), "arrivalDateTime": fmt(t + ride), "bookable": t >= limit})
            t += timedelta(minutes=line["headway"])
        days.append({"date": d.strftime("%Y-%m-%d"), "slots": slots})
    return {"lineId": line["id"], "directionId": req.params["directionId"], "pickupId": pu[0], "dropOffId": do[0], "days": days}

# --- other network data
@on("GET", "transitPass")
def transit_passes(req):
    """{"publicTransit", "msp"}: two trees of sets {"name", "level", "display", "informationLink", "categories", "items":
    [{"id", "name", "enabled", "operatorId", "mode", "informationLink"}]}. Public transport holds the PASS products, the
    mobility services one subscription per other operator; enabled: the signed-in user holds a contract of that pass or
    saved it among their passes (usercore.py's users/me/transitPasses)."""
    u = user.current(req, allow_query=False)
    st = user.state(u) if u else {}
    held = {c["productId"] for c in st.get("contracts", [])} | set(st.get("transitPasses", []))
    passes = [{"id": p["id"], "name": p["label"], "enabled": p["id"] in held, "operatorId": data.NETWORK["operatorId"],
               "mode": None, "informationLink": None} for p in data.PRODUCTS if p["productType"] == "PASS"]
    services = [{"id": "MSP-" + o["id"], "name": "Abonnement " + o["name"], "enabled": "MSP-" + o["id"] in held, "operatorId": o["id"],
                 "mode": "BIKESHARINGSTATION", "informationLink": o["url"]} for o in data.OPERATORS if o["id"] != data.NETWORK["operatorId"]]
    def tree(name, display, items):
        return {"name": name, "level": 0, "display": display, "informationLink": None, "categories": [], "items": items}
    return {"publicTransit": tree("Transports en commun", False, passes), "msp": tree("Services de mobilité", True, services)}

@on("GET", "maps")
def network_maps(req):
    """[{"id", "name", "maps": [{"id", "name", "url", "format", "updateDate"}]}]: SVG plans that map_file draws."""
    base = req.base_url() + V3 + "networks/%s/maps/" % req.params["networkId"]
    maps = [("network", "Plan du réseau")] + [("line-" + l["id"], l["lName"]) for l in data.LINES if l["stops"]]
    return [{"id": "plans", "name": "Plans", "maps": [{"id": i, "name": n, "url": base + i + ".svg", "format": "svg",
                                                       "updateDate": fmt(STARTED)} for i, n in maps]}]

@on("GET", r"maps/{mapId}\.svg")
def map_file(req):
    name = req.params["mapId"]
    lines = data.LINES if name == "network" else [LINE[name[5:]]] if name[:5] == "line-" and name[5:] in LINE else None
    if not lines:
        raise Fail(404, "unknown map " + name)
    lat0, lon0 = min(a[2] for a in data.STOP_AREAS), min(a[3] for a in data.STOP_AREAS)
    xy = {a: (40 + (v["lon"] - lon0) * 20000, 560 - (v["lat"] - lat0) * 14000) for a, v in AREA.items()}
    svg = ['<svg xmlns="http://www.w3.org/2000/svg" width="720" height="620"><rect width="100%" height="100%" fill="white"/>']
    svg += ['<polyline points="%s" fill="none" stroke="#%s" stroke-width="6"/>' % (
        " ".join("%.0f,%.0f" % xy[a] for a in l["stops"]), l["color"]) for l in lines]
    svg += ['<circle cx="%.0f" cy="%.0f" r="7" fill="white" stroke="black"/><text x="%.0f" y="%.0f" font-size="13">%s</text>'
            % (xy[a] + (xy[a][0] + 10, xy[a][1] - 8, AREA[a]["name"])) for a in sorted({a for l in lines for a in l["stops"]})]
    return 200, "".join(svg) + "</svg>", "image/svg+xml"

# --- the user's data (401 without a user)
@on("GET", "users/me/purchaseHistory")
def purchase_history(req):
    """{"page", "size", "total", "purchases": [{"id", "date", "label", "amount", "currency", "status", "items":
    [{"productId", "label", "quantity", "amount"}]}]}: the user's orders, newest first."""
    orders = sorted(user.state(me(req))["orders"], key=lambda o: o["date"], reverse=True)
    return page_of([{"id": o["id"], "date": fmt(o["date"]), "label": ", ".join("%d x %s" % (i["quantity"], i["label"])
                                                                               for i in o["items"]),
                     "amount": o["amount"], "currency": "EUR", "status": o["status"], "items": o["items"]} for o in orders],
                   req.q("page"), req.q("size"), "purchases", "size")

@on("GET", "userRoadTrafficAlerts")
def road_alerts(req):
    """{"alerts": [{"themeKey", "themeLabel", "enabled"}]}."""
    on_ = user.state(me(req))["roadAlerts"]
    return {"alerts": [{"themeKey": k, "themeLabel": lbl, "enabled": k in on_} for k, lbl in data.ROAD_THEMES]}

@on("POST", "userRoadTrafficAlerts")
def update_road_alerts(req):
    """Body {"alerts": [{"themeKey", "enabled"}]} (or a bare list): the keys sent enabled (or without the flag) become the
    user's subscriptions."""
    u, body = me(req), req.body
    items = body.get("alerts") if isinstance(body, dict) else body
    if not isinstance(items, list):
        raise Fail(400, "expected a list of alerts")
    chosen = {i.get("themeKey") if isinstance(i, dict) else i for i in items if not isinstance(i, dict) or i.get("enabled", True)}
    if chosen - {k for k, _ in data.ROAD_THEMES}:
        raise Fail(400, "unknown theme(s) %s" % ",".join(sorted(map(str, chosen - {k for k, _ in data.ROAD_THEMES}))))
    user.state(u)["roadAlerts"] = chosen
    return 204, None

@on("GET", "users/me/itinerary-preferences")
def get_preferences(req):
    """{"bikeProfile", "walkProfile" (profile ids as text), "showAccessibility", "wheelchairAccessible", "excludedModes"}."""
    return dict(user.state(me(req))["preferences"])

@on("POST", "users/me/itinerary-preferences")
def set_preferences(req):
    prefs = user.state(me(req))["preferences"]
    if not isinstance(req.body, dict):
        raise Fail(400, "expected preferences")
    for k in prefs:
        if req.body.get(k) is not None:
            prefs[k] = str(req.body[k]) if k.endswith("Profile") else req.body[k]
    return dict(prefs)

# --- BI collector: usage events sent in batches by the app's BI worker
BI_EVENTS = []

@on("POST", "bi/events")
def bi_events(req):
    """Body {"events": [{"event", "type", "date", "tags": {name: value}}]}: every event needs a name and a date, tags are
    text; a batch with a bad event is refused whole (400). The events are kept with their network; answer 204."""
    events = req.body.get("events") if isinstance(req.body, dict) else None
    if not isinstance(events, list) or not events:
        raise Fail(400, "expected a non-empty list of events")
    for e in events:
        if not isinstance(e, dict) or not e.get("event") or not data.parse_dt(e.get("date") or "") \
                or not isinstance(e.get("tags", {}), dict):
            raise Fail(400, "each event needs a name, a date and tags")
    BI_EVENTS.extend(dict(e, networkId=req.params["networkId"]) for e in events)
    return 204, None
