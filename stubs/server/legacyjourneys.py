# Legacy route search of the stub backend (a stand-in for the app's backend for local runs and tests), called by
# InstantCoreService.getJourneys (the road map's stand changes, the favourite journey traffic check) under
# InstantCore/v3/networks/{networkId}/journeys. Body: {"from", "to": {"id", "type", "name", "lat", "lon"}, "date",
# "dateType", "modes": [...], "evictLines": [...]}. A CAR search drives straight to the place: the distance as the
# crow flies lengthened by a third for the roads, at 30 km/h, or 15 km/h in the rush hours (7:00-9:30, 16:30-19:00)
# of the departure. Other modes reuse the timetable search of journeys.py. The answer keeps the legacy field names:
# {"journeysId", "from", "to", "journeycount", "errormessagefr", "journeys": [{"id", "startdatetime",
# "realstartdatetime", "arrivaldatetime", "totaltime", "co2", "carco2", "modes", "paths", "from", "to"}]}.
from datetime import timedelta

import data
import journeys
from data import Fail

on, register = data.router("InstantCore/v3/")
ROAD_DETOUR = 4 / 3
CAR_SPEED, RUSH_SPEED = 30 / 3.6, 15 / 3.6  # m/s

def place(p):
    if not p or (not p.get("id") and (p.get("lat") is None or p.get("lon") is None)):
        raise Fail(400, "a route search needs a place to leave from and one to go to")
    pid = (p.get("id") or "").split("|")[-1]
    if pid in data.AREA and p.get("lat") is None:
        a = data.AREA[pid]
        return {"id": pid, "type": "STOP_AREA", "name": a["name"], "lat": a["lat"], "lon": a["lon"]}
    return {"id": pid or None, "type": p.get("type") or "ADDRESS", "name": p.get("name"), "lat": p["lat"], "lon": p["lon"]}

def rush(t):
    minutes = t.hour * 60 + t.minute
    return 7 * 60 <= minutes < 9 * 60 + 30 or 16 * 60 + 30 <= minutes < 19 * 60

def stop(p):
    return {"id": p.get("id"), "name": p.get("name"), "lat": p["lat"], "lon": p["lon"]}

def car_journey(frm, to, start):
    dist = int(data.distance_m(frm["lat"], frm["lon"], to["lat"], to["lon"]) * ROAD_DETOUR)
    secs = int(dist / (RUSH_SPEED if rush(start) else CAR_SPEED))
    end = start + timedelta(seconds=secs)
    co2 = str(round(dist * journeys.CO2_CAR_PER_M, 1))
    path = {"mode": "CAR", "distance": dist, "duration": secs, "departuredatetime": data.fmt(start),
            "arrivaldatetime": data.fmt(end), "start": stop(frm), "end": stop(to), "disruptions": [], "indications": []}
    jid = "J:CAR:%s" % data.version_of([frm, to, data.fmt(start)])
    return {"id": jid, "startdatetime": data.fmt(start), "realstartdatetime": data.fmt(start),
            "arrivaldatetime": data.fmt(end), "totaltime": secs, "totalcost": 0, "co2": co2, "carco2": co2,
            "criterion": "FASTEST", "modes": ["CAR"], "paths": [path], "from": stop(frm), "to": stop(to)}

def legacy(j, frm, to):
    """A journey of journeys.py in the legacy form: whole metres, disruption objects, the real-time start."""
    paths = []
    for p in j["paths"]:
        p = dict(p, distance=int(p["distance"]), indications=[],
                 disruptions=[data.disruption_json(d) for d in data.DISRUPTIONS if d["id"] in (p.get("disruptions") or [])])
        paths.append(p)
    return dict(j, realstartdatetime=j["startdatetime"], co2=str(j["co2"]), carco2="", paths=paths,
                **{"from": stop(frm), "to": stop(to)})

@on("POST", "journeys")
def search(req):
    b = req.body if isinstance(req.body, dict) else {}
    frm, to = place(b.get("from")), place(b.get("to"))
    modes = [m.upper() for m in b.get("modes") or []]
    if not modes:
        raise Fail(400, "a route search needs a mode")
    when = data.parse_dt(b.get("date")) or data.now()
    if "CAR" in modes:
        found = [car_journey(frm, to, when)]
    else:
        a, z = journeys.nearest(frm), journeys.nearest(to)
        if a["id"] == z["id"] or modes == ["WALK"]:
            options = [[]]
        else:
            options = journeys.legs(a, z, when, b.get("evictLines") or [])
        built = sorted((journeys.build(frm, to, when, o, modes[0]) for o in options), key=lambda j: j["arrivaldatetime"])[:5]
        found = [legacy(j, frm, to) for j in built]
    return {"journeysId": data.version_of([j["id"] for j in found]), "from": frm, "to": to,
            "journeycount": len(found), "errormessagefr": None if found else "Aucun itinéraire trouvé",
            "journeys": found}
