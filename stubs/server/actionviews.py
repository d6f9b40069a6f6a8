# Station details of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# place PlaceService reads them under InstantCore/v3/networks/{networkId}/ for the server-action detail screens:
# the docks of a bike-sharing station (its bikes first, e-bikes with their battery, every fourth bike booked, and one
# that a user rides booked for every other user; then the empty docks) and the kick-scooter stations with their
# docks (kickScooterStations/{id}), whose scooters and charge follow from the station's counts in the same way. A
# station carries the buttons of its card (station_actions): its detail, the link of its service to the user's
# account (or its unlink once linked), and a dialog on the service (popUpLabelKey MAAS_INFO, the app's
# popup_maas_info_*). A docked bike or scooter carries its unlock, or its lock for the user who rides it; a car of
# a car-sharing station its booking (actions.py answers them).
from datetime import timezone

import data
import user
from data import Fail

on, register = data.router("InstantCore/v3/")

# id, name, lat, lon, capacity, scooters
KICK_SCOOTER_STATIONS = [("KS01", "Place des Tilleuls", 45.7642, 4.8358, 8, 5),
                         ("KS02", "Campus Université", 45.7528, 4.8476, 6, 0)]
KICK_OPERATOR = "TROTTIVAL"

def action(action_type, label_key, element="PRIMARY_ACTION"):
    return {"actionType": action_type, "elementType": element, "labelKey": label_key, "enabled": True}

def station_actions(action_type, label_key, brand_id, req):
    import actions
    u = user.current(req) if req else None
    linked = u and actions.store(u)["providers"].get(brand_id)
    return [action(action_type, label_key),
            action("UnlinkProvider", "UNLINK", "SECONDARY_ACTION") if linked
            else action("ActivateProvider", "ACTIVATE", "SECONDARY_ACTION"),
            {"actionType": "OpenDialogAction", "elementType": "INFO_ACTION", "labelKey": "MORE_INFO", "enabled": True,
             "popUpLabelKey": "MAAS_INFO"}]

def battery(station_id, n):
    """A charge between 20 and 99 %, the same for a vehicle on every read."""
    return 20 + int(data.version_of([station_id, n]), 16) % 80

def dock_status(n, vehicle_id, req):
    """Every fourth vehicle booked, and one that a user rides; its rider alone finds it there, with its lock."""
    import actions
    u = user.current(req) if req else None
    ridden = vehicle_id in actions.in_use() and not (u and actions.running(u, vehicle_id))
    return "BOOKED" if n % 4 == 0 or ridden else "AVAILABLE"

def vehicle_actions(vehicle_id, status, unlock_key, req):
    """A free vehicle's unlock; for the user whose ride on it runs, its lock; none for a vehicle booked by another."""
    import actions
    u = user.current(req) if req else None
    if u and actions.running(u, vehicle_id):
        return [action("MaasLockWebserviceAction", "LOCK_CAR")]
    return [action("MaasUsageWebserviceAction", unlock_key)] if status == "AVAILABLE" else []

def bike_docks(station, req=None):
    docks = []
    for n in range(1, station["capacity"] + 1):
        dock = {"dockId": "%s-D%02d" % (station["id"], n), "dockName": "Dock %d" % n, "secured": True, "actions": []}
        if n <= station["bikes"]:
            electric = n <= station["eBikes"]
            bike_id = "%s-B%02d" % (station["id"], n)
            dock.update(bikeId=bike_id, bikeName=str(100 + n), charging=electric, status=dock_status(n, bike_id, req),
                        battery={"percentage": battery(station["id"], n)} if electric else None,
                        actions=vehicle_actions(bike_id, dock_status(n, bike_id, req), "UNLOCK_BIKE", req))
        else:
            dock.update(status="AVAILABLE")
        docks.append(dock)
    return docks

def with_docks(station, req=None):
    """A bike-sharing station as its detail reads it: with its docks."""
    return dict(station, docks=bike_docks(station, req))

def kick_station_json(s, req=None):
    sid, name, lat, lon, capacity, scooters = s
    docks = [{"dockId": "%s-D%d" % (sid, n), "dockName": str(n), "vehicleId": "%s-K%d" % (sid, n),
              "vehicleName": str(200 + n), "battery": {"percentage": battery(sid, n)}, "charging": True, "secured": True,
              "status": dock_status(n, "%s-K%d" % (sid, n), req),
              "actions": vehicle_actions("%s-K%d" % (sid, n), dock_status(n, "%s-K%d" % (sid, n), req), "UNLOCK_KICKSCOOTER", req)}
             for n in range(1, scooters + 1)]
    return {"id": sid, "gisTypeId": sid, "lat": lat, "lon": lon, "name": name, "operatorId": KICK_OPERATOR,
            "vehicles": scooters, "availableDocks": capacity - scooters, "capacity": capacity, "docks": docks,
            "actions": station_actions("KickscooterStationDetailedView", "SEE_KICKSCOOTER_STATION_DETAIL", KICK_OPERATOR, req)}

@on("GET", "kickScooterStations/{id}")
def kick_scooter_station(req):
    s = next((s for s in KICK_SCOOTER_STATIONS if s[0] == req.params["id"]), None)
    if not s:
        raise Fail(404, "unknown kick-scooter station %s" % req.params["id"])
    return kick_station_json(s, req)

# Cars of a car-sharing station: those it has free now (legacyplaces.free_cars), each with its make, model,
# seats, plate and energy, and its booking.
CAR_MODELS = [("Renault", "Zoé", 5, "ELECTRIC"), ("Peugeot", "208", 5, "PETROL"), ("Citroën", "Berlingo", 7, "DIESEL"),
              ("Fiat", "500", 4, "PETROL")]

def car_vehicles(station):
    import legacyplaces
    cars = []
    for n in legacyplaces.free_cars(station["id"]):
        make, model, seats, energy = CAR_MODELS[(n - 1) % len(CAR_MODELS)]
        car = {"id": "%s-V%d" % (station["id"], n), "name": "%s %s" % (make, model), "brand": make, "model": model,
               "seats": seats, "plate": "VL-%03d-%s" % (100 + n, station["id"][-1]), "engineType": energy,
               "actions": [action("BookThisCarAction", "BOOK_THIS_CAR")]}
        if energy == "ELECTRIC":
            car.update(batteryLevel=battery(station["id"], n), autonomy=battery(station["id"], n) * 3)
        cars.append(car)
    return cars

def with_vehicles(station):
    """A car-sharing station as its vehicle list reads it: with its cars."""
    return dict(station, vehicles=car_vehicles(station))

# Ride-share ads (actions.ADS) as the proximity answer lists them around a position: from their departure stop; durations
# in seconds, the next departure in UTC with milliseconds.
def ride_sharing_ads(pos, dist):
    import actions
    out = []
    for ad in actions.ADS:
        a, b = data.AREA[ad["from"]], data.AREA[ad["to"]]
        d = round(data.distance_m(pos[0], pos[1], a["lat"], a["lon"]))
        if d > dist:
            continue
        end = lambda s: {"id": s["id"], "name": s["name"], "city": data.NETWORK["town"], "lat": s["lat"], "lon": s["lon"]}
        minutes = max(5, round(data.distance_m(a["lat"], a["lon"], b["lat"], b["lon"]) / 400))
        out.append({"id": ad["id"], "gisTypeId": ad["id"], "distance": d, "from": end(a), "to": end(b),
                    "user": {"alias": ad["driver"]}, "duration": minutes * 60, "walkDuration": max(1, d // 80) * 60,
                    "operatorId": ad["brandId"], "actions": [], "nextDepartureDate": data.parse_dt(actions.ad_json(ad)["departure"])
                    .astimezone(timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")})
    return sorted(out, key=lambda j: j["nextDepartureDate"])
