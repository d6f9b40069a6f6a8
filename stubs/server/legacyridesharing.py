# Dynamic ride sharing of the stub backend (a stand-in for the app's backend for local runs and tests), as the
# app's legacy InstantService calls it on the user server address (InstantCore/v1/, built by Contents):
# GET journeys/{journeyId} (a journey that a search of journeys.py found), POST userjourneys (the user journey
# offering a ride along such a journey, with its signed-in user's alias), GET users/{userId}/userjourneys/{userJourneyId} (that user journey with the
# requests sent to it), GET users/{userId}/userjourneys (all the user journeys of that user, in the order they were made), POST userjourneys/{id}/requests (a request to ride along, form fields) and
# POST userjourneys/{id}/ride (a shared position: action 0 start, 1 position, 2 end; form fields).
import itertools
import threading

import data
import journeys
import user
from data import Fail

BASE = "InstantCore/v1/"
LOCK = threading.RLock()
USER_JOURNEYS = {}  # id -> user journey json (with its requests and last shared position)
IDS = itertools.count(1)

def found(jid):
    with journeys.LOCK:
        hit = journeys.FOUND.get(jid)
    if not hit:
        raise Fail(404, "unknown journey %s" % jid)
    return hit[0]

def stop(s):
    return dict({k: s.get(k) for k in ("id", "name", "lat", "lon")}, positionId=s.get("id")) if s else None

def user_of(req):
    """The signed-in user as other ride sharers see them (first name and initial), None when anonymous."""
    u = user.current(req, allow_query=False)
    return {"id": u["id"], "alias": "%s %s." % (u["firstName"], u["lastName"][:1])} if u else None

def legacy_journey(j):
    """The journey as the legacy model reads it: dates, totals and its two ends."""
    paths = j.get("paths") or []
    return {"id": j["id"], "startdatetime": j["startdatetime"], "arrivaldatetime": j["arrivaldatetime"],
            "totaltime": j["totaltime"], "totalcost": j.get("totalcost", 0), "co2": str(j.get("co2", "")),
            "criterion": j.get("criterion"), "from": stop(paths[0].get("start")) if paths else None,
            "to": stop(paths[-1].get("end")) if paths else None}

def user_journey(uid):
    with LOCK:
        uj = USER_JOURNEYS.get(uid)
    if not uj:
        raise Fail(404, "unknown user journey %s" % uid)
    return uj

def get_journey(req):
    return legacy_journey(found(req.params["journeyId"]))

def create_user_journey(req):
    b = req.body if isinstance(req.body, dict) else {}
    jid = b.get("journeyid") or b.get("journeyId")
    if not jid:
        raise Fail(400, "a user journey is created from a journey id")
    j = legacy_journey(found(jid))
    start = data.parse_dt(j["startdatetime"])
    uj = {"id": "UJ%d" % next(IDS), "journeyid": jid, "departure": start.strftime("%Y-%m-%d %H:%M:%S"), "status": 0,
          "ridesharingtype": "DRIVER", "from": j["from"], "to": j["to"], "requests": [], "position": None,
          "user": user_of(req)}
    with LOCK:
        USER_JOURNEYS[uj["id"]] = uj
    return uj

def get_user_journeys(req):
    return {"userjourneys": [user_journey(req.params["userJourneyId"])]}

def list_user_journeys(req):
    uid = req.params["userId"]
    with LOCK:
        return {"userjourneys": [uj for uj in USER_JOURNEYS.values() if uj.get("user") and str(uj["user"]["id"]) == uid]}

def place(uj, position_id):
    """The end of user journey `uj` that the position id names (with its name), else the bare position id."""
    for end in (uj.get("from"), uj.get("to")):
        if end and end.get("positionId") == position_id:
            return end
    return {"positionId": position_id}

def send_request(req):
    other, f = user_journey(req.params["otherUserJourneyId"]), req.form()
    mine = user_journey(f.get("userjourneyid") or "")
    with LOCK:
        other["requests"].append({"fromuserjourneyid": mine["id"], "touserjourneyid": other["id"],
                                  "otheruserjourneyid": mine["id"], "message": f.get("message") or "",
                                  "otherUser": mine.get("user"),
                                  "from": place(mine, f.get("from")), "to": place(mine, f.get("to"))})
    return {"status": "SENT", "requests": len(other["requests"])}

def update_ride(req):
    uj, f = user_journey(req.params["journeyId"]), req.form()
    action, pos = f.get("action"), data.parse_latlon(f.get("latlon"))
    if action not in ("0", "1", "2") or pos is None:
        raise Fail(400, "a ride update needs an action (0, 1 or 2) and a position lat,lon")
    with LOCK:
        uj["position"] = {"lat": pos[0], "lon": pos[1], "date": f.get("date"), "speed": f.get("speed")}
        uj["status"] = {"0": 1, "1": 1, "2": 2}[action]
    return 204, None

def register(add):
    add("GET", BASE, "journeys/{journeyId}", get_journey)
    add("POST", BASE, "userjourneys", create_user_journey)
    add("GET", BASE, "users/{userId}/userjourneys/{userJourneyId}", get_user_journeys)
    add("GET", BASE, "users/{userId}/userjourneys", list_user_journeys)
    add("POST", BASE, "userjourneys/{otherUserJourneyId}/requests", send_request)
    add("POST", BASE, "userjourneys/{journeyId}/ride", update_ride)
