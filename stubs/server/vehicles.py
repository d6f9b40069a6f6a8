# Vehicles endpoints of the stub backend (a stand-in for the app's backend for local runs and tests): the vehicles
# the signed-in user offers for ride sharing, under InstantUser/v1/users/me/vehicles, as the app's UserService calls
# them. Each user's vehicles live in user.state(u)["vehicles"]; ids count up from 1 per server run. A vehicle needs a
# make, a model and 1 to 8 seats; a licence plate is kept once per user.
import itertools
import re
import threading

import user
from data import Fail

BASE = "InstantUser/v1/"
LOCK = threading.RLock()
IDS = itertools.count(1)
PLATE = re.compile(r"^[A-Z0-9][A-Z0-9 -]{1,10}[A-Z0-9]$")

def vehicles(req):
    u = user.current(req, allow_query=False)
    if not u:
        raise Fail(401, "authentication required")
    with LOCK:
        return user.state(u).setdefault("vehicles", [])

def checked(req, mine, ignore=None):
    """The vehicle the request describes, or 400/409 with the reason."""
    b = req.body if isinstance(req.body, dict) else {}
    brand, model = (b.get("brand") or "").strip(), (b.get("model") or "").strip()
    seats, plate = b.get("seats"), (b.get("licensePlate") or "").strip().upper() or None
    if not brand or not model:
        raise Fail(400, "a vehicle needs a brand and a model")
    if not isinstance(seats, int) or not 1 <= seats <= 8:
        raise Fail(400, "seats must be between 1 and 8")
    if plate and not PLATE.match(plate):
        raise Fail(400, "invalid licence plate %s" % plate)
    if plate and any(v["licensePlate"] == plate for v in mine if v is not ignore):
        raise Fail(409, "a vehicle with plate %s exists" % plate)
    return {"brand": brand, "model": model, "color": b.get("color"), "licensePlate": plate, "seats": seats}

def find(mine, vehicle_id):
    v = next((v for v in mine if str(v["id"]) == vehicle_id), None)
    if v is None:
        raise Fail(404, "unknown vehicle %s" % vehicle_id)
    return v

def clean(v):
    return {k: x for k, x in v.items() if x is not None}

def list_vehicles(req):
    return [clean(v) for v in vehicles(req)]

def add_vehicle(req):
    mine = vehicles(req)
    with LOCK:
        v = dict(checked(req, mine), id=next(IDS))
        mine.append(v)
        return clean(v)

def update_vehicle(req):
    mine = vehicles(req)
    with LOCK:
        v = find(mine, req.params["vehicleId"])
        v.update(checked(req, mine, ignore=v))
        return clean(v)

def delete_vehicle(req):
    mine = vehicles(req)
    with LOCK:
        mine.remove(find(mine, req.params["vehicleId"]))
        return {}

def register(add):
    add("GET", BASE, "users/me/vehicles", list_vehicles)
    add("POST", BASE, "users/me/vehicles", add_vehicle)
    add("PUT", BASE, "users/me/vehicles/{vehicleId}", update_vehicle)
    add("DELETE", BASE, "users/me/vehicles/{vehicleId}", delete_vehicle)
