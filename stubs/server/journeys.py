# Route search of the stub backend (a stand-in for the app's backend for local runs and tests), called by the app's
# journey repository (com.calberio.repository.journey) through JourneyService (base InstantCore/v3/).
# POST journeys/{mode} with {"from", "to": {"id", "type", "name", "lat", "lon"}, "date", "dateType": DEPARTURE |
# ARRIVAL, "evictLines", "excludedModes", ...}: the stop areas nearest to both places, then the timetable's next trips
# of every line (but the evicted ones and those of an excluded mode) that joins them (direct, or with one change at a
# stop area both lines serve), none calling at a stop area of "evictStops" (a stop point's id: its stop area),
# walking to and from the stops; the same stop area at both ends, or a WALK mode search,
# gives one walk; a BIKE mode search gives one ride by bike (along
# the streets: north or south first, then east or west), then one on a shared bike (taken at the station nearest the
# start that has a bike, left at the one nearest the end that has a free stand, each a BIKESHARINGSTATION path with
# the station's bikes and stands; priced by the minutes ridden at the operator's rate). Each journey says its type: 1
# public transport, 2 shared bike, 3 own bike, 12 walk. A public transport path lists the stops it calls at on the way ("stops", both ends and the stops a disruption
# closes then excluded) and the ids of
# the disruptions on its line in force at its departure. With "vias" ([{..., "duration"}]) the journey stops at the first via for its stay (a VIASTEP path). A journey
# by public transport is priced as one single-trip ticket (the catalogue's first product, its fare detailed for the
# roadmap); a bike ride tells its roads by kind (sectionInfos: ordinary streets at both ends, a cycle path between). A
# walk, ride or public transport path carries its encoded polyline ("shapes", as GET journeys/{id}/shapes gives it). A
# place with an unknown stop-area id answers
# 400. Each journey found is kept: GET journeys/{id}/shapes gives its paths' polylines, GET journeys/schedules the
# real-time departure and arrival of a step, GET users/me/journeys/history the journeys searched (newest first),
# DELETE it clears them, GET users/{userId}/journeys/kpis their count and CO2 saved.
# With "avoidDisruptions", the lines that a current CRITICAL disruption touches are left out as the evicted ones.
import threading
from datetime import timedelta

import data
from data import Fail
from actions import PRICE_PER_MIN

on, register = data.router("InstantCore/v3/")
LOCK = threading.RLock()
FOUND = {}      # journey id -> (journey json, list of point lists, one per path)
HISTORY = []    # result lists searched, newest first
MORE = []       # other modules' journeys for a search, after these: f(from, to, date, mode, body) -> journeys
WALK_SPEED = 1.2  # m/s
BIKE_SPEED = 4.5  # m/s
CO2_CAR_PER_M = 0.193  # g of CO2 a car emits per metre, against which the saving is counted
STREET_M = 150  # metres of ordinary streets at each end of a bike ride; the rest runs on cycle paths

def nearest(place):
    if place.get("type") == "STOP_AREA" and place.get("id"):
        if place["id"] not in data.AREA:
            raise Fail(400, "unknown place %s" % place["id"])
        return data.AREA[place["id"]]
    return min(data.AREA.values(), key=lambda a: data.distance_m(place["lat"], place["lon"], a["lat"], a["lon"]))

def walk_path(p1, p2, start, mode="WALK", speed=WALK_SPEED):
    pts = [(p1["lat"], p1["lon"]), (p2["lat"], p2["lon"])]
    if mode == "BIKE":  # a ride keeps to the streets: north or south first, then east or west
        pts.insert(1, (p2["lat"], p1["lon"]))
    dist = sum(data.distance_m(*pts[i], *pts[i + 1]) for i in range(len(pts) - 1))
    secs = int(dist / speed)
    path = {"mode": mode, "distance": round(dist, 1), "duration": secs, "departuredatetime": data.fmt(start),
            "arrivaldatetime": data.fmt(start + timedelta(seconds=secs)), "start": stop_json(p1), "end": stop_json(p2),
            "shapes": [data.encode_polyline(pts)]}
    if mode == "BIKE":
        path["sectionInfos"] = bike_sections(dist)
    return path, pts, start + timedelta(seconds=secs)

def bike_sections(dist):
    """A ride's roads by kind: the streets of its first and last STREET_M metres are ordinary roads, the way between
    them a cycle path (recommended)."""
    ends = min(dist, 2 * STREET_M)
    sections = [{"type": "NORMAL", "distance": round(ends / 2, 1)}]
    if dist > ends:
        sections.append({"type": "RECOMMENDED", "distance": round(dist - ends, 1)})
    return sections + [{"type": "NORMAL", "distance": round(ends / 2, 1)}]

def stop_json(p, sp=None):
    return {"id": sp or p.get("id"), "stopareaid": p.get("id") if p.get("id") in data.AREA else None,
            "name": p.get("name"), "lat": p["lat"], "lon": p["lon"]}

def pt_path(dep, line, direction, a, b):
    ids = [x for x, _ in dep["stops"]]
    seg = dep["stops"][ids.index(a["id"]):ids.index(b["id"]) + 1]
    pts = [(data.AREA[x]["lat"], data.AREA[x]["lon"]) for x, _ in seg]
    dist = sum(data.distance_m(*pts[i], *pts[i + 1]) for i in range(len(pts) - 1))
    last = data.AREA[data.line_stops(line, direction)[-1]]
    return ({"mode": line["mode"], "distance": round(dist, 1), "duration": int((seg[-1][1] - seg[0][1]).total_seconds()),
             "departuredatetime": data.fmt(seg[0][1]), "arrivaldatetime": data.fmt(seg[-1][1]),
             "start": stop_json(a, data.stop_point_id(a["id"], line["id"], direction)),
             "end": stop_json(b, data.stop_point_id(b["id"], line["id"], direction)),
             "vehiclejourney": {"id": data.journey_id(line, direction, dep["day"], dep["n"]), "direction": direction,
                                "destinationdisplay": last["name"], "destinationId": last["id"], "vehicleNumber": None,
                                "operatorid": data.NETWORK["operatorId"],
                                "line": {"id": line["id"], "sName": line["sName"], "color": line["color"],
                                         "textColor": line["textColor"], "mode": line["mode"]}},
             "disruptions": [d["id"] for d in data.disruptions_for([line["id"]], when=seg[0][1], state="current")],
             "stops": [stop_json(data.AREA[x], data.stop_point_id(x, line["id"], direction)) for x, t in seg[1:-1]
                       if not data.skips(line["id"], x, t)], "shapes": [data.encode_polyline(pts)]},
            pts, seg[-1][1])

def calls_at(dep, a, b, evicted):
    """Whether the trip calls at an evicted stop area from stop area a to b (both included)."""
    ids = [x for x, _ in dep["stops"]]
    return bool(set(ids[ids.index(a):ids.index(b) + 1]) & set(evicted))

def legs(a, b, when, evicted):
    """Public transport legs from stop area a to b leaving from `when`: lists of (line, direction, departure), none
    calling at an evicted stop area (evicted holds line ids and stop area ids)."""
    out = []
    for line in data.LINES:
        if line["id"] in evicted or not line["stops"]:
            continue
        for direction in data.DIRS:
            for dep in data.departures(line, direction, a["id"], when, count=3, to_area=b["id"]):
                if not calls_at(dep, a["id"], b["id"], evicted):
                    out.append([(line, direction, dep, a, b)])
    if out:
        return out
    for l1 in data.LINES:
        for l2 in data.LINES:
            if l1 is l2 or {l1["id"], l2["id"]} & set(evicted) or not (l1["stops"] and l2["stops"]):
                continue
            for change in set(l1["stops"]) & set(l2["stops"]) - {a["id"], b["id"]}:
                c = data.AREA[change]
                for d1 in data.DIRS:
                    for dep1 in data.departures(l1, d1, a["id"], when, count=2, to_area=change):
                        for d2 in data.DIRS:
                            dep2 = data.departures(l2, d2, change, dep1["arrival"] + timedelta(minutes=2), 1, b["id"])
                            if dep2 and not (calls_at(dep1, a["id"], change, evicted) or calls_at(dep2[0], change, b["id"], evicted)):
                                out.append([(l1, d1, dep1, a, c), (l2, d2, dep2[0], c, b)])
    return out

def build(frm, to, start, legs_, mode):
    paths, shapes = [], []
    a = legs_[0][3] if legs_ else to
    p, s, t = walk_path(frm, a, start, *(("BIKE", BIKE_SPEED) if mode == "BIKE" else ()))
    paths.append(p); shapes.append(s)
    for line, direction, dep, x, y in legs_:
        p, s, t = pt_path(dep, line, direction, x, y)
        paths.append(p); shapes.append(s)
    if legs_:
        p, s, t = walk_path(legs_[-1][4], to, t)
        paths.append(p); shapes.append(s)
    first = data.parse_dt(paths[0]["departuredatetime"])
    total = int((t - first).total_seconds())
    walk = [x for x in paths if x["mode"] == "WALK"]
    jid = "J:%s:%s" % (mode, data.version_of([x.get("vehiclejourney", {}).get("id") for x in paths] + [frm, to, data.fmt(first)]))
    dist = sum(x["distance"] for x in paths)
    cost = 170 if legs_ else 0
    pricing = {"totalcost": cost, "fareAvailability": "FULL", "fareSubscriptionCoverage": "NO", "fareLabels": None}
    fares = []
    if legs_:
        # One single-trip ticket covers the whole ride, changes included; the roadmap details it.
        ticket = data.PRODUCTS[0]
        pt = [x for x in paths if "vehiclejourney" in x]
        fares = [{"ticket": {"name": ticket["label"], "cost": cost, "currency": "EUR"}, "fareAvailability": "FULL",
                  "start": {"id": pt[0]["start"]["stopareaid"], "name": pt[0]["start"]["name"]},
                  "end": {"id": pt[-1]["end"]["stopareaid"], "name": pt[-1]["end"]["name"]}}]
        pricing.update(currency="EUR", totalPublicTransportCost=cost, displayFareDetails=True, fareInformations=fares,
                       pricingInformation={"title": ticket["label"], "description": ticket["description"]})
    j = {"id": jid, "journeyType": 3 if mode == "BIKE" else 1 if legs_ else 12, "startdatetime": data.fmt(first), "arrivaldatetime": data.fmt(t), "totaltime": total,
         "totaltimewalker": sum(x["duration"] for x in walk), "totaldistancewalker": int(sum(x["distance"] for x in walk)),
         "co2": round(dist * CO2_CAR_PER_M, 1), "criterion": "FASTEST", "totalcost": cost,
         "pricing": pricing, "fareInformations": [{"label": f["ticket"]["name"], "cost": cost} for f in fares],
         "modes": [x["mode"] for x in paths], "paths": paths, "summaryCode": jid.split(":")[-1]}
    with LOCK:
        FOUND[jid] = (j, shapes)
    return j

def station_json(st):
    """A bike-sharing station as a path carries it: where it is, its operator and what it holds now."""
    return {"id": st["id"], "name": st["name"], "operatorId": "VELOVAL", "lat": st["lat"], "lon": st["lon"],
            "status": "OPEN", "bikes": st["bikes"] + st["eBikes"], "stands": st["capacity"] - st["bikes"] - st["eBikes"],
            "mechanicalBikes": st["bikes"], "electricalBikes": st["eBikes"]}

def shared_bike(frm, to, start):
    """A ride on a shared bike: a walk to the station nearest the start that has a bike, the bike taken there (a
    BIKESHARINGSTATION path), the ride to the station nearest the end that has a free stand, the bike left there, a
    walk to the end. Priced by the minutes ridden at the operator's rate. None without two such stations."""
    near = lambda p, sts: min(sts, key=lambda st: data.distance_m(p["lat"], p["lon"], st["lat"], st["lon"]), default=None)
    take = near(frm, [st for st in data.BIKE_STATIONS if st["bikes"] + st["eBikes"] > 0])
    leave = near(to, [st for st in data.BIKE_STATIONS if st["capacity"] > st["bikes"] + st["eBikes"] and st is not take])
    if not take or not leave:
        return None
    paths, shapes = [], []
    p, sh, t = walk_path(frm, take, start)
    paths.append(p); shapes.append(sh)
    ride_path, ride_shape, end = walk_path(take, leave, t + timedelta(minutes=1), "BIKE", BIKE_SPEED)
    cost = -(-ride_path["duration"] // 60) * PRICE_PER_MIN["VELOVAL"]
    for st, at, price in ((take, t, cost), (leave, end, 0)):
        here = stop_json(st)
        station = {"mode": "BIKESHARINGSTATION", "distance": 0, "duration": 60, "departuredatetime": data.fmt(at),
                   "arrivaldatetime": data.fmt(at + timedelta(minutes=1)), "start": here, "end": here,
                   "bikesharingstation": station_json(st)}
        if price:
            station["cost"] = price
        paths.append(station); shapes.append([(st["lat"], st["lon"])] * 2)
        if st is take:
            paths.append(ride_path); shapes.append(ride_shape)
    p, sh, t = walk_path(leave, to, end + timedelta(minutes=1))
    paths.append(p); shapes.append(sh)
    first = data.parse_dt(paths[0]["departuredatetime"])
    walk = [x for x in paths if x["mode"] == "WALK"]
    dist = sum(x["distance"] for x in paths)
    jid = "J:BIKE:%s" % data.version_of([take["id"], leave["id"], frm, to, data.fmt(first)])
    j = {"id": jid, "journeyType": 2, "startdatetime": data.fmt(first), "arrivaldatetime": data.fmt(t),
         "totaltime": int((t - first).total_seconds()), "totaltimewalker": sum(x["duration"] for x in walk),
         "totaldistancewalker": int(sum(x["distance"] for x in walk)), "co2": round(dist * CO2_CAR_PER_M, 1),
         "criterion": "FASTEST", "totalcost": cost,
         "pricing": {"totalcost": cost, "fareAvailability": "FULL", "fareSubscriptionCoverage": "NO", "fareLabels": None,
                     "currency": "EUR"},
         "fareInformations": [], "modes": [x["mode"] for x in paths], "paths": paths, "summaryCode": jid.split(":")[-1]}
    with LOCK:
        FOUND[jid] = (j, shapes)
    return j

def options(frm, to, when, mode, evicted):
    """The journeys from frm to to leaving from `when`, earliest arrival first."""
    a, z = nearest(frm), nearest(to)
    if a["id"] == z["id"] or mode in ("WALK", "BIKE"):
        return [build(frm, to, when, [], mode)]
    return sorted((build(frm, to, when, o, mode) for o in legs(a, z, when, evicted)), key=lambda j: j["arrivaldatetime"])[:5]

def through_via(frm, via, to, when, mode, evicted):
    """Journeys that stop at `via` for its stay (seconds): each way to the via, the stay as a VIASTEP path, then the
    first way on from the end of the stay."""
    stay = int(via.get("duration") or 0)
    found = []
    for first in options(frm, via, when, mode, evicted):
        arrive = data.parse_dt(first["arrivaldatetime"])
        rest = options(via, to, arrive + timedelta(seconds=stay), mode, evicted)
        if not rest:
            continue
        second = rest[0]
        p = stop_json(via)
        wait = {"mode": "VIASTEP", "distance": 0, "duration": stay, "departuredatetime": data.fmt(arrive),
                "arrivaldatetime": data.fmt(arrive + timedelta(seconds=stay)), "start": p, "end": p}
        paths = first["paths"] + [wait] + second["paths"]
        with LOCK:
            shapes = FOUND[first["id"]][1] + [[(via["lat"], via["lon"])] * 2] + FOUND[second["id"]][1]
        jid = "J:%s:%s" % (mode, data.version_of([first["id"], second["id"], stay]))
        walk = [x for x in paths if x["mode"] == "WALK"]
        cost = first["totalcost"] + second["totalcost"]
        j = dict(first, id=jid, arrivaldatetime=second["arrivaldatetime"], paths=paths, modes=[x["mode"] for x in paths],
                 totaltime=int((data.parse_dt(second["arrivaldatetime"]) - data.parse_dt(first["startdatetime"])).total_seconds()),
                 totaltimewalker=sum(x["duration"] for x in walk), totaldistancewalker=int(sum(x["distance"] for x in walk)),
                 co2=round(first["co2"] + second["co2"], 1), totalcost=cost, summaryCode=jid.split(":")[-1],
                 pricing=dict(first["pricing"], totalcost=cost,
                              **({"totalPublicTransportCost": cost} if "totalPublicTransportCost" in first["pricing"] else {})))
        with LOCK:
            FOUND[jid] = (j, shapes)
        found.append(j)
    return found

def disrupted(b, when):
    """With "avoidDisruptions", the lines a current CRITICAL disruption touches at `when`."""
    return [i for d in data.disruptions_for(when=when, state="current") if d["criticity"] == "CRITICAL"
            for i in d["lineIds"]] if b.get("avoidDisruptions") else []

@on("POST", "journeys/{mode}")
def search(req):
    b = req.body if isinstance(req.body, dict) else {}
    frm, to = b.get("from"), b.get("to")
    if not frm or not to:
        raise Fail(400, "a route search needs a place to leave from and one to go to")
    a, z = nearest(frm), nearest(to)
    when = data.parse_dt(b.get("date")) or data.now()
    mode = req.params["mode"].upper()
    vias = [v for v in (b.get("vias") or []) if v.get("lat") is not None]
    evicted = (b.get("evictLines") or []) + [l["id"] for l in data.LINES if l["mode"] in (b.get("excludedModes") or [])]
    evicted += [s.split(":")[1] if data.stop_point(s) else s for s in b.get("evictStops") or []]  # stop points: their area
    evicted += disrupted(b, when)
    if vias:
        found = through_via(frm, vias[0], to, when, mode, evicted)
    elif a["id"] == z["id"] or mode in ("WALK", "BIKE"):
        found = [build(frm, to, when, [], mode)]
        if mode == "BIKE":
            found += [j for j in [shared_bike(frm, to, when)] if j]
    else:
        options = legs(a, z, when, evicted)
        found = sorted((build(frm, to, when, o, mode) for o in options), key=lambda j: j["arrivaldatetime"])[:5]
    found += [j for f in MORE for j in f(frm, to, when, mode, b)]
    errors = [] if found else [{"type": "NO_RESULT", "code": 404, "message": "Aucun itinéraire trouvé", "action": None}]
    result = {"journeysId": data.version_of([j["id"] for j in found]), "from": frm.get("name"), "to": to.get("name"),
              "nextStartDate": data.fmt(data.parse_dt(found[0]["startdatetime"]) + timedelta(minutes=1)) if found else None,
              "previousArrivalDate": data.fmt(data.parse_dt(found[-1]["arrivaldatetime"]) - timedelta(minutes=1)) if found else None,
              "journeys": found}
    if found:
        with LOCK:
            HISTORY.insert(0, result)
    return {"header": None, "estimatedResults": False,
            "groups": [{"group": mode, "results": result, "errors": errors, "information": []}]}

@on("GET", "journeys/{journeyId}/shapes")
def shapes(req):
    with LOCK:
        found = FOUND.get(req.params["journeyId"])
    if not found:
        raise Fail(404, "unknown journey %s" % req.params["journeyId"])
    return [{"shapes": [data.encode_polyline(pts)]} for pts in found[1]]

@on("GET", "journeys/schedules")
def schedules(req):
    sp = data.stop_point(req.q("stopPointId", ""))
    to = req.q("toStopAreaId")
    if not sp or to not in data.AREA:
        raise Fail(400, "a step's schedules need its stop point and the stop area it goes to")
    area, line, direction = sp
    when = data.parse_dt(req.q("vehicleJourneyDeparture")) or data.now()
    deps = data.departures(line, direction, area["id"], when - timedelta(minutes=1), count=4, to_area=to)
    sched = lambda d, t: {"dateTime": data.fmt(t), "realDateTime": data.fmt(t), "realTime": True,
                          "vehicleJourneyId": data.journey_id(line, direction, d["day"], d["n"])}
    return {"departure": sched(deps[0], deps[0]["time"]) if deps else None,
            "arrival": sched(deps[0], deps[0]["arrival"]) if deps else None,
            "nextDepartures": [sched(d, d["time"]) for d in deps[1:]]}

@on("GET", "users/me/journeys/history")
def history(req):
    page, size = int(req.q("page", "0")), int(req.q("size", "10"))
    with LOCK:
        return HISTORY[page * size:(page + 1) * size]

@on("DELETE", "users/me/journeys/history")
def clear_history(req):
    with LOCK:
        HISTORY.clear()
    return {}

@on("GET", "users/{userId}/journeys/kpis")
def kpis(req):
    with LOCK:
        journeys = [r["journeys"][0] for r in HISTORY if r["journeys"]]
    start = min((j["startdatetime"] for j in journeys), default=data.fmt(data.now()))
    return [{"type": "JOURNEYS", "value": len(journeys), "unit": None, "startDate": start, "endDate": data.fmt(data.now())},
            {"type": "CO2_SAVED", "value": round(sum(j["co2"] for j in journeys) / 1000.0, 2), "unit": "kg",
             "startDate": start, "endDate": data.fmt(data.now())}]
