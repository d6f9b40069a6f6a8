# On-demand and car rides of the stub backend's route search (a stand-in for the app's backend for local runs and
# tests), answering the same POST journeys/{mode} as journeys.py for these modes:
# - TRANSPORT: the public transport journeys of journeys.py; a place of the on-demand zone (data.TOD_ZONE) that no stop
#   area serves (none within TOD_REACH_M) is reached by the on-demand line TAD from the zone's feeder stop area
#   (data.TOD_FEEDERS) nearest to it, dropped at the on-demand point nearest to the place (the way back, picked up at
#   the meeting point nearest to it); the ride leaves at the line's next slot (every headway minutes in its service
#   hours) at least TOD_CHANGE minutes after the first part arrives, is booked at least bookingMinutesBefore ahead by
#   phone (a CALL action) and costs nothing beyond the ticket of the journey.
# - CAR: one drive along the streets (north or south first, then east or west) at CAR_SPEED, priced per started km at
#   CAR_COST_PER_KM (what driving costs, the roadmap's car price).
# - VTC and RIDEHAILING: one ride in a car with a driver of the service of that tab (RIDE_SERVICES): picked up after
#   the service's waiting time, priced at its base fare plus its rate per started km; a VTC ride is booked on its
#   site, a taxi ride in the app (its MaaS taxi usage action), beside the activation of the taxi service for a
#   user who has not linked it yet.
# - RIDESHARING: the next ride of a driver of the ride-sharing service going the same way (RIDE_SHARES: first
#   departure, every n minutes, seats), with the walks to and from it; the seat is priced per started km, the fare
#   gives the service's offer.
# The route screen offers the CAR, VTC, RIDEHAILING and RIDESHARING tabs when a run names them in STUB_ITINERARY_TABS
# ("CAR,VTC,..."; corev1.py lists them, and the VTC and ride-sharing services among the network's operators). Each
# journey is kept with journeys.py's (its shapes answer GET journeys/{id}/shapes); a place with an unknown stop-area
# id answers 400.
import math
import os
from datetime import timedelta

import actions
import actionviews
import data
import journeys
import user
from data import Fail

on, register = data.router("InstantCore/v3/")
TOD_REACH_M = 500      # a place farther than this from every stop area is served on demand
TOD_CHANGE = 5         # minutes at least between arriving at the feeder stop area and the on-demand ride
TOD_SPEED = 8.0        # m/s
CAR_SPEED = 8.0        # m/s, in town
CAR_COST_PER_KM = 32   # cents per started km
TABS = {"CAR": ["CAR"], "VTC": ["VTC"], "RIDEHAILING": ["PRIVATETAXI", "VTC"], "RIDESHARING": ["RIDESHARING"]}
# The services whose rides the VTC and RIDEHAILING tabs offer: cents of base fare and per started km, minutes of
# waiting, the service's name, its seats.
RIDE_SERVICES = {
    "VTC": {"id": "VALCAB", "name": "ValCab", "url": "https://valcab.example/reserver", "base": 300, "perKm": 150,
            "waitMin": 6, "service": "Berline", "seats": 4, "color": "#FF212121"},
    "RIDEHAILING": {"id": "TAXIVAL", "name": "Taxis de Valmont", "url": "https://taxis-valmont.example/commande",
                    "base": 250, "perKm": 120, "waitMin": 9, "service": "Taxi", "seats": 4, "color": "#FFF9A825"},
}
# Drivers of the ride-sharing service: name, first departure, every n minutes until last, seats offered.
RIDE_SHARING = {"id": "COVAL", "name": "CoVal", "url": "https://coval.example/trajet", "perKm": 10,
                "offer": "1st ride free with code BIENVENUE"}
RIDE_SHARES = [("Camille", "07:10", 40, "19:30", 3), ("Jules", "07:30", 60, "18:30", 1)]

def extra_tabs():
    """The tabs a run offers beyond public transport, walking and cycling (STUB_ITINERARY_TABS), with their modes."""
    names = [n.strip().upper() for n in os.environ.get("STUB_ITINERARY_TABS", "").split(",") if n.strip()]
    return [{"name": n, "modes": TABS[n]} for n in names if n in TABS]

def operators():
    """The services of the VTC and RIDESHARING tabs a run offers, as operators of the network (corev1's form: its
    colour, the logo on its site); a ride-hailing offer tells its own (its fleet)."""
    tabs = [t["name"] for t in extra_tabs()]
    found = ([RIDE_SERVICES["VTC"]] if "VTC" in tabs else []) + ([RIDE_SHARING] if "RIDESHARING" in tabs else [])
    return [{"id": s["id"], "name": s["name"], "type": "RIDESHARING" if s is RIDE_SHARING else "VTC", "hasServiceZones": False,
             "color": s.get("color"), "logoUrl": s["url"].rsplit("/", 1)[0] + "/logo.png"} for s in found]

def inside(zone, lat, lon):
    lats, lons = [p[0] for p in zone["polygon"]], [p[1] for p in zone["polygon"]]
    return min(lats) <= lat <= max(lats) and min(lons) <= lon <= max(lons)

def off_network(place):
    """True for a place of the on-demand zone that no stop area serves."""
    return inside(data.TOD_ZONE, place["lat"], place["lon"]) and all(
        data.distance_m(place["lat"], place["lon"], a["lat"], a["lon"]) > TOD_REACH_M for a in data.AREA.values())

def street_m(p1, p2):
    """Along the streets: north or south first, then east or west."""
    return data.distance_m(p1["lat"], p1["lon"], p2["lat"], p1["lon"]) + data.distance_m(p2["lat"], p1["lon"], p2["lat"], p2["lon"])

def street_shape(p1, p2):
    return [(p1["lat"], p1["lon"]), (p2["lat"], p1["lon"]), (p2["lat"], p2["lon"])]

def next_slot(line, after):
    """The on-demand line's first slot at or after `after` (its service hours, every headway minutes), rolling over
    to the next day."""
    for days in (0, 1):
        day = data.midnight(after) + timedelta(days=days)
        h, m = (int(x) for x in line["first"].split(":"))
        lh, lm = (int(x) for x in line["last"].split(":"))
        t, last = day + timedelta(hours=h, minutes=m), day + timedelta(hours=lh, minutes=lm)
        while t <= last:
            if t >= after:
                return t
            t += timedelta(minutes=line["headway"])
    return None

def tod_path(a, b, leave):
    """The on-demand ride from a to b leaving at `leave`: a TOD path on the line TAD with its booking."""
    line, z = data.LINE[data.TOD_ZONE["lineId"]], data.TOD_ZONE
    dist = street_m(a, b)
    secs = int(dist / TOD_SPEED)
    return ({"mode": "TOD", "distance": round(dist, 1), "duration": secs, "departuredatetime": data.fmt(leave),
             "arrivaldatetime": data.fmt(leave + timedelta(seconds=secs)), "start": journeys.stop_json(a),
             "end": journeys.stop_json(b), "operatorid": z["brandId"],
             "vehiclejourney": {"id": "TAD:%s" % data.fmt(leave), "direction": "OUTWARD", "destinationdisplay": b["name"],
                                "destinationId": b.get("id"), "vehicleNumber": None, "operatorid": z["brandId"],
                                "line": {"id": line["id"], "sName": line["sName"], "lName": line["lName"],
                                         "color": line["color"], "textColor": line["textColor"], "mode": line["mode"]}},
             "disruptions": [d["id"] for d in data.disruptions_for([line["id"]], when=leave, state="current")],
             "bookingDuration": z["bookingMinutesBefore"] * 60,
             "comment": "Book by phone at <a href=\"tel:%s\">%s</a>." % (z["bookingPhone"].replace(" ", ""), z["bookingPhone"]),
             "actions": [{"actionType": "Call", "elementType": "PRIMARY_ACTION", "labelKey": "CALL", "enabled": True,
                          "phoneNumber": z["bookingPhone"]}]},
            street_shape(a, b), leave + timedelta(seconds=secs))

def tod_point(place, pickup):
    """The on-demand point nearest to the place (a meeting point when picked up there)."""
    pts = [{"id": p[0], "name": p[1], "lat": p[2], "lon": p[3]} for p in data.TOD_POINTS if not pickup or p[4] == "MEETING_POINT"]
    return min(pts, key=lambda p: data.distance_m(place["lat"], place["lon"], p["lat"], p["lon"]))

def feeder(place):
    return min((data.AREA[a] for a in data.TOD_FEEDERS), key=lambda a: data.distance_m(place["lat"], place["lon"], a["lat"], a["lon"]))

def keep(j, shapes):
    with journeys.LOCK:
        journeys.FOUND[j["id"]] = (j, shapes)
    return j

def joined(frm, to, parts, kind, journey_type, cost=None, **extra):
    """A journey of the paths and shapes of `parts` [(path, shape)], from frm to to (walks of no length left out)."""
    parts = [(p, s) for p, s in parts if p["mode"] != "WALK" or p["distance"] > 0]
    paths, shapes = [p for p, _ in parts], [s for _, s in parts]
    first, last = data.parse_dt(paths[0]["departuredatetime"]), data.parse_dt(paths[-1]["arrivaldatetime"])
    walk = [x for x in paths if x["mode"] == "WALK"]
    dist = sum(x["distance"] for x in paths)
    cost = sum(x.get("cost", 0) for x in paths) if cost is None else cost
    jid = "J:%s:%s" % (kind, data.version_of([x.get("vehiclejourney", {}).get("id") for x in paths] + [frm, to, data.fmt(first), kind]))
    j = {"id": jid, "journeyType": journey_type, "startdatetime": data.fmt(first), "arrivaldatetime": data.fmt(last),
         "totaltime": int((last - first).total_seconds()), "totaltimewalker": sum(x["duration"] for x in walk),
         "totaldistancewalker": int(sum(x["distance"] for x in walk)), "co2": round(dist * journeys.CO2_CAR_PER_M, 1),
         "criterion": "FASTEST", "totalcost": cost,
         "pricing": {"totalcost": cost, "fareAvailability": "FULL", "fareSubscriptionCoverage": "NO", "fareLabels": None,
                     "currency": "EUR"},
         "fareInformations": [], "modes": [x["mode"] for x in paths], "paths": paths, "summaryCode": jid.split(":")[-1]}
    j.update(extra)
    return keep(j, shapes)

def with_tod(frm, to, when, evicted):
    """Journeys reaching a place of the zone no stop serves (or leaving one) by the on-demand line, through the
    feeder stop area nearest to it; none when neither end is such a place or no ride is in service."""
    line = data.LINE[data.TOD_ZONE["lineId"]]
    if off_network(to) and not off_network(frm):
        hub, drop = feeder(to), tod_point(to, pickup=False)
        found = []
        for pt in journeys.options(frm, hub, when, "TRANSPORT", evicted)[:1]:
            arrive = data.parse_dt(pt["arrivaldatetime"])
            leave = next_slot(line, arrive + timedelta(minutes=TOD_CHANGE))
            if not leave:
                continue
            with journeys.LOCK:
                shapes = journeys.FOUND[pt["id"]][1]
            parts = list(zip(pt["paths"], shapes))
            ride, shape, t = tod_path(hub, drop, leave)
            walk, wshape, _ = journeys.walk_path(drop, to, t)
            found.append(joined(frm, to, parts + [(ride, shape), (walk, wshape)], "TOD", 1, cost=pt["totalcost"],
                                pricing=pt["pricing"], fareInformations=pt["fareInformations"]))
        return found
    if off_network(frm) and not off_network(to):
        hub, pick = feeder(frm), tod_point(frm, pickup=True)
        walk, wshape, t = journeys.walk_path(frm, pick, when)
        leave = next_slot(line, t)
        if not leave:
            return []
        ride, shape, t = tod_path(pick, hub, leave)
        rest = journeys.options(hub, to, t + timedelta(minutes=TOD_CHANGE), "TRANSPORT", evicted)
        if not rest:
            return []
        with journeys.LOCK:
            shapes = journeys.FOUND[rest[0]["id"]][1]
        return [joined(frm, to, [(walk, wshape), (ride, shape)] + list(zip(rest[0]["paths"], shapes)), "TOD", 1,
                       cost=rest[0]["totalcost"], pricing=rest[0]["pricing"], fareInformations=rest[0]["fareInformations"])]
    return []

def drive(frm, to, start, mode):
    dist = street_m(frm, to)
    secs = int(dist / CAR_SPEED)
    return ({"mode": mode, "distance": round(dist, 1), "duration": secs, "departuredatetime": data.fmt(start),
             "arrivaldatetime": data.fmt(start + timedelta(seconds=secs)), "start": journeys.stop_json(frm),
             "end": journeys.stop_json(to)}, street_shape(frm, to))

def per_km(dist, rate):
    return int(math.ceil(dist / 1000.0)) * rate

def car(frm, to, when):
    path, shape = drive(frm, to, when, "CAR")
    path["cost"] = per_km(path["distance"], CAR_COST_PER_KM)
    return joined(frm, to, [(path, shape)], "CAR", 10)

def hailed(frm, to, when, tab, req=None):
    """A ride with a driver of the tab's service: picked up after its waiting time, priced at its base fare and rate."""
    s = RIDE_SERVICES[tab]
    path, shape = drive(frm, to, when + timedelta(minutes=s["waitMin"]), "VTC" if tab == "VTC" else "PRIVATETAXI")
    path["cost"] = s["base"] + per_km(path["distance"], s["perKm"])
    offer = {"id": "%s-%s" % (s["id"], data.version_of([frm, to, data.fmt(when)])), "operatorid": s["id"], "operatorId": s["id"],
             "serviceName": s["service"], "nbSeats": s["seats"]}
    if tab == "VTC":  # a VTC offer tells its wait in minutes, a ride-hailing one in seconds
        path["vtcInformation"] = dict(offer, waitingTime=s["waitMin"])
    else:
        path["rideHailingInformation"] = dict(offer, waitingTime=s["waitMin"] * 60, fleetInfo={
            "id": s["id"], "name": s["name"], "primaryColor": s["color"], "url": s["url"], "mode": "PRIVATETAXI"})
    # a VTC ride is booked on its site, a taxi in the app (the MaaS taxi endpoints of actions.py), once the user has
    # linked the taxi service: till then the step offers its activation, as a station's card does for its service
    path["actions"] = [{"actionType": "WebExternalDisplayAction", "elementType": "PRIMARY_ACTION",
                        "labelKey": "BOOK_EXTERNAL", "enabled": True, "uri": s["url"]} if tab == "VTC" else
                       {"actionType": "MaasUsageTaxiWebserviceAction", "elementType": "PRIMARY", "labelKey": "BOOK_TAXI",
                        "enabled": True}]
    u = user.current(req) if req else None
    if tab != "VTC" and not (u and actions.store(u)["providers"].get(s["id"])):
        path["actions"].append(actionviews.action("ActivateProvider", "ACTIVATE", "SECONDARY_ACTION"))
    return joined(frm, to, [(path, shape)], tab, 1)

def shared_ride(frm, to, when):
    """The next ride of a ride-sharing driver leaving from `when` plus the walk to the pick-up (the stop area nearest
    to the start); the walks to and from it; None when no driver leaves before the end of the day."""
    a, z = journeys.nearest(frm), journeys.nearest(to)
    walk1, s1, t = journeys.walk_path(frm, a, when)
    rides = []
    for name, first, every, last, seats in RIDE_SHARES:
        h, m = (int(x) for x in first.split(":"))
        lh, lm = (int(x) for x in last.split(":"))
        dep, end = data.midnight(t) + timedelta(hours=h, minutes=m), data.midnight(t) + timedelta(hours=lh, minutes=lm)
        while dep < t:
            dep += timedelta(minutes=every)
        if dep <= end:
            rides.append((dep, name, seats))
    if not rides:
        return None
    dep, name, seats = min(rides)
    ride, s2 = drive(a, z, dep, "RIDESHARING")
    ride["cost"] = per_km(ride["distance"], RIDE_SHARING["perKm"])
    ride["ridesharing"] = {"id": "RS-%s-%s" % (name, data.fmt(dep)), "ridesharingmode": 1, "driverName": name,
                           "iconUri": None, "departureDate": data.fmt(dep), "fromId": a["id"], "toId": z["id"],
                           "operatorId": RIDE_SHARING["id"], "placesAvailability": True, "availableSeats": seats}
    ride["fareInformation"] = {"ticket": {"name": RIDE_SHARING["name"], "cost": ride["cost"], "currency": "EUR",
                                          "otherFareOffers": [RIDE_SHARING["offer"]]}}
    ride["actions"] = [{"actionType": "WebExternalDisplayAction", "elementType": "PRIMARY_ACTION",
                        "labelKey": "BOOK_EXTERNAL", "enabled": True, "uri": RIDE_SHARING["url"]}]
    walk2, s3, _ = journeys.walk_path(z, to, data.parse_dt(ride["arrivaldatetime"]))
    return joined(frm, to, [(walk1, s1), (ride, s2), (walk2, s3)], "RIDESHARING", 9,
                  ridesharingOperator=RIDE_SHARING["id"])

def answer(frm, to, mode, found):
    """The search's answer in journeys.py's form, kept in the history as its are."""
    errors = [] if found else [{"type": "NO_RESULT", "code": 404, "message": "Aucun itinéraire trouvé", "action": None}]
    result = {"journeysId": data.version_of([j["id"] for j in found]), "from": frm.get("name"), "to": to.get("name"),
              "nextStartDate": data.fmt(data.parse_dt(found[0]["startdatetime"]) + timedelta(minutes=1)) if found else None,
              "previousArrivalDate": data.fmt(data.parse_dt(found[-1]["arrivaldatetime"]) - timedelta(minutes=1)) if found else None,
              "journeys": found}
    if found:
        with journeys.LOCK:
            journeys.HISTORY.insert(0, result)
    return {"header": None, "estimatedResults": False,
            "groups": [{"group": mode, "results": result, "errors": errors, "information": []}]}

def request(req):
    b = req.body if isinstance(req.body, dict) else {}
    frm, to = b.get("from"), b.get("to")
    if not frm or not to:
        raise Fail(400, "a route search needs a place to leave from and one to go to")
    journeys.nearest(frm), journeys.nearest(to)  # an unknown stop area answers 400
    return frm, to, data.parse_dt(b.get("date")) or data.now(), b

@on("POST", "journeys/TRANSPORT")
def transport(req):
    frm, to, when, b = request(req)
    tod = [] if b.get("vias") else with_tod(frm, to, when, (b.get("evictLines") or []) + journeys.disrupted(b, when))
    if not tod:
        req.params["mode"] = "TRANSPORT"
        return journeys.search(req)
    return answer(frm, to, "TRANSPORT", sorted(tod, key=lambda j: j["arrivaldatetime"]))

@on("POST", "journeys/CAR")
def by_car(req):
    frm, to, when, _ = request(req)
    return answer(frm, to, "CAR", [car(frm, to, when)])

@on("POST", "journeys/VTC")
def by_vtc(req):
    frm, to, when, _ = request(req)
    return answer(frm, to, "VTC", [hailed(frm, to, when, "VTC")])

@on("POST", "journeys/RIDEHAILING")
def by_ride_hailing(req):
    frm, to, when, _ = request(req)
    return answer(frm, to, "RIDEHAILING", [hailed(frm, to, when, "RIDEHAILING", req)])

@on("POST", "journeys/RIDESHARING")
def by_ride_sharing(req):
    frm, to, when, _ = request(req)
    return answer(frm, to, "RIDESHARING", [j for j in [shared_ride(frm, to, when)] if j])
