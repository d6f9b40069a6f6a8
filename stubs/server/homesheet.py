# Live state of the vehicle of a user journey, for the legacy home bottom sheet, as the app's legacy
# InstantService calls it on the user server address (InstantCore/v1/): GET userjourneys/{userJourneyId}/live,
# computed from the user journey that legacyridesharing.py keeps: the last position shared on its ride (none before
# the ride starts), its destination (its "to" end) and the state of the ride (not started SCHEDULED, going on
# ON_THE_WAY, ended COMPLETED). An unknown user journey answers 404.
import legacyridesharing as rs

STATUS = {0: "SCHEDULED", 1: "ON_THE_WAY", 2: "COMPLETED"}

def latlng(p):
    return {"latitude": p["lat"], "longitude": p["lon"]} if p and p.get("lat") is not None else None

def live(req):
    uj = rs.user_journey(req.params["userJourneyId"])
    with rs.LOCK:
        pos, to, status = uj.get("position"), uj.get("to"), uj.get("status", 0)
    return {"vehiclePosition": latlng(pos), "destination": latlng(to), "vehicleType": None,
            "vehicleStatus": STATUS.get(status, "SCHEDULED")}

def register(add):
    add("GET", rs.BASE, "userjourneys/{userJourneyId}/live", live)
