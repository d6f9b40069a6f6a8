# Legacy place lists of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# InstantCoreService calls them for its legacy managers, under InstantCore/v3/networks/{networkId}/: parks,
# parkAndRides, rideSharingParks, airports (+ airports/{airportId}/flights), bikeSharingStations, carSharingStations, localities/{localityId}/lines
# and stopAreas (search by name, or nearest first around latlon; scholar; nbItems). Free places of the car parks
# and shared cars are computed from the hour (less the cars that any user has booked), bikes and stands from
# data.BIKE_STATIONS. The bike and car-sharing stations carry the buttons of their cards (actionviews.station_actions).
import actionviews
import data
from data import AREA, Fail

on, register = data.router("InstantCore/v3/")

# id, name, lat, lon, capacity, kind (PARK, PARK_AND_RIDE, RIDESHARING_PARK)
PARKS = [("PK1", "Parking Gare Centrale", 45.7596, 4.8412, 420, "PARK"),
         ("PK2", "Parking Hôtel de Ville", 45.7668, 4.8340, 260, "PARK"),
         ("PR1", "Parc relais Croix-Haute", 45.7740, 4.8284, 300, "PARK_AND_RIDE"),
         ("RS1", "Aire de covoiturage Les Soies", 45.7565, 4.8280, 40, "RIDESHARING_PARK")]
# id, name, lat, lon, vehicles (cars of the MaaS service AUTOVAL)
CAR_SHARING = [("CS1", "Autopartage Gare Centrale", 45.7605, 4.8395, 4), ("CS2", "Autopartage Université", 45.7528, 4.8490, 2)]
LOCALITIES = {"VALMONT": data.NETWORK["town"]}

def free(capacity, key):
    """Free places at this hour: fewer in the day, with a stable offset per place."""
    h = data.now().hour
    busy = 0.85 if 8 <= h < 18 else 0.4
    return max(0, int(capacity * (1 - busy)) - sum(map(ord, key)) % 7)

def park_json(p):
    pid, name, lat, lon, cap, kind = p
    j = {"id": pid, "gisTypeId": pid, "lat": lat, "lon": lon, "name": name, "operatorId": data.NETWORK["operatorId"],
         "description": name, "capacity": cap, "actions": []}
    if kind == "RIDESHARING_PARK":
        return dict(j, city=data.NETWORK["town"])
    n = free(cap, pid)
    return dict(j, address=name, priceInfo="1,50 € / h", capacityPRM=cap // 50, availability=1 if n else 0,
                availableParks=n, availableParksPRM=min(n, cap // 50))

@on("GET", "parks")
def parks(req):
    return {"parks": [park_json(p) for p in PARKS if p[5] == "PARK"]}

@on("GET", "parkAndRides")
def park_and_rides(req):
    return {"parkAndRides": [park_json(p) for p in PARKS if p[5] == "PARK_AND_RIDE"]}

@on("GET", "rideSharingParks")
def ride_sharing_parks(req):
    return {"rideSharingParks": [park_json(p) for p in PARKS if p[5] == "RIDESHARING_PARK"]}

@on("GET", "airports")
def airports(req):
    """The network's airports (data.AIRPORTS), as stop areas that no line of the network serves."""
    return {"airports": [data.area_json(a, False) for a in airport_areas()]}

def airport_areas():
    return [{"id": a[0], "name": a[1], "lat": a[2], "lon": a[3]} for a in data.AIRPORTS]

@on("GET", "airports/{airportId}/flights")
def flights(req):
    """{"departures"|"arrivals": [{"flightNumber", "airline", "city", "dateTime", "gate"|"luggageBelt", "status"}]}: one
    flight an hour each way over the next hours, from the airport's stop area; an airport the network lacks is 404."""
    area = next((a for a in airport_areas() if a["id"] == req.params["airportId"]), None)
    if not area:
        raise Fail(404, "unknown airport %s" % req.params["airportId"])
    start, out = data.now().replace(minute=0, second=0, microsecond=0), {"departures": [], "arrivals": []}
    others = data.FLIGHT_CITIES
    for h in range(1, 5):
        t = start.replace(hour=(start.hour + h) % 24)
        for kind, extra in (("departures", {"gate": "G%d" % h}), ("arrivals", {"luggageBelt": str(h)})):
            out[kind].append(dict(extra, flightNumber="VM%d%02d" % (1 if kind == "departures" else 2, h), airline="Valmont Air",
                                  city=others[h % len(others)], dateTime=t.strftime("%Y-%m-%dT%H:%M:%S+0000"),
                                  status="SCHEDULED" if h > 1 else "DEPARTURE" if kind == "departures" else "ARRIVAL"))
    return out

@on("GET", "bikeSharingStations")
def bike_sharing_stations(req):
    return {"bikeSharingStations": [
        {"id": s["id"], "gisTypeId": s["id"], "lat": s["lat"], "lon": s["lon"], "name": s["name"], "operatorId": "VELOVAL",
         "bikes": s["bikes"], "eBikes": s["eBikes"], "mechanicalBikes": s["bikes"] - s["eBikes"], "capacity": s["capacity"],
         "stands": s["capacity"] - s["bikes"], "status": "OPEN" if s["bikes"] or s["capacity"] else "CLOSED",
         "actions": actionviews.station_actions("BikeStationDetailedViewAction", "SEE_BIKE_STATION_DETAIL", "VELOVAL", req)}
        for s in data.BIKE_STATIONS]}

def free_cars(cid):
    """The numbers of the station's cars that are free now: those there at this hour that no user has booked."""
    import actions
    n, busy = next(c[4] for c in CAR_SHARING if c[0] == cid), actions.in_use()
    return [k for k in range(1, min(n, free(n * 4, cid) // 4) + 1) if "%s-V%d" % (cid, k) not in busy]

@on("GET", "carSharingStations")
def car_sharing_stations(req):
    return {"carSharingStations": [
        {"id": cid, "gisTypeId": cid, "lat": lat, "lon": lon, "name": name, "operatorId": "AUTOVAL",
         "address": name, "availableVehicles": len(free_cars(cid)),
         "actions": actionviews.station_actions("CarStationDetailedViewAction", "SEE_VEHICLES", "AUTOVAL", req)}
        for cid, name, lat, lon, n in CAR_SHARING]}

@on("GET", "localities/{localityId}/lines")
def locality_lines(req):
    """{"timestamp", "lines", "disruptions"}: every line of the town with the disruptions not over."""
    if req.params["localityId"] not in LOCALITIES:
        raise Fail(404, "unknown locality " + req.params["localityId"])
    return {"timestamp": data.fmt(data.now()), "lines": [data.line_json(l) for l in data.LINES],
            "disruptions": [data.disruption_json(d) for d in data.disruptions_for()]}

@on("GET", "stopAreas")
def stop_areas(req):
    """{"items": [StopArea]}: by name (search), else nearest first around latlon; at most nbItems."""
    items = [a for a in AREA.values() if data.text_match(req.q("search"), a["name"])
             and (req.q("scholar") != "0" or any(not l.get("scholar") for l in data.area_lines(a["id"])))]
    pos = data.parse_latlon(req.q("latlon"))
    if pos and not req.q("search"):
        items.sort(key=lambda a: data.distance_m(pos[0], pos[1], a["lat"], a["lon"]))
    try:
        n = int(req.q("nbItems", "0"))
    except ValueError:
        raise Fail(400, "nbItems must be a number")
    return {"items": [data.area_json(a) for a in (items[:n] if n > 0 else items)]}
