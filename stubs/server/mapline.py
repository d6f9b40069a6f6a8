# Home map-line endpoints of the stub backend (a stand-in for the app's backend for local runs and tests), as the
# app's InstantCoreService calls them for HomeMapLineRepository, under InstantCore/v3/networks/{networkId}/mapLine/:
# destinations (the distinct termini of the network's timetabled lines, in line order) and vehicleJourneys (the lines
# with vehicle monitoring that have at least one vehicle running at the request's time, `date` or now).
import data
from data import AREA
import instantcore

on, register = data.router("InstantCore/v3/")

@on("GET", "mapLine/destinations")
def destinations(req):
    """{"destinations": [{"id", "name", "city"}]}: each terminus once, the first time a line reaches it."""
    seen, out = set(), []
    for line in data.LINES:
        for d in (data.DIRS if line["stops"] else ()):
            a = data.line_stops(line, d)[-1]
            if a not in seen:
                seen.add(a)
                out.append({"id": a, "name": AREA[a]["name"], "city": data.NETWORK["town"]})
    return {"destinations": out}

@on("GET", "mapLine/vehicleJourneys")
def vehicle_journeys(req):
    """{"lines": [line]}: the monitored lines with a vehicle on its way now."""
    when = instantcore.when_of(req)
    return {"lines": [data.line_json(l) for l in data.LINES
                      if l["hasVehicleMonitoring"] and instantcore.running(l, when)]}
