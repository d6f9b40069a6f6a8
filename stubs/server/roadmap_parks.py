# Journeys through parks and vehicles of the stub backend (a stand-in for the app's backend for local runs and tests),
# added to the route search's answer (journeys.search, POST InstantCore/v3/networks/{networkId}/journeys/{mode}) after
# its own journeys, each kept like them for its shapes:
# - a public transport search (any mode but WALK and BIKE) that does not exclude CAR also drives to the car park
#   nearest the end (a CAR path, the PARK path with the park: its places, the free ones at this hour, prices; the
#   first hour begun is the price), then walks on; it rides a kick scooter taken at the station nearest the start
#   that has one and left at the one nearest the end with a free dock (KICKSCOOTER paths with the station:
#   scooters, free docks; priced per minute at the operator's rate), and a free-floating kick scooter standing
#   nearest the start (a FREEFLOATINGVEHICLEINFORMATION path with the vehicle and the others near it, then the ride,
#   a FREEFLOATINGKICKSCOOTER path, priced the same way);
# - a BIKE search also rides one's own bike to the bike park nearest the end (a BIKEPARK path, with the other parks
#   near it) and to the secure one nearest it (a SECUREBIKEPARK path), walking on from there, and to the door, the
#   bike left at the park nearest the end, with the other parks near the arrival ("arrivalBikePark" of the PBIKE
#   path). A journey costs what the park asks for a day.
# Without such a place in the data, or with the search sent with vias, none of them is added.
from datetime import timedelta

import data
import journeys
from actions import BRAND, FLOATING, PRICE_PER_MIN
from actionviews import KICK_SCOOTER_STATIONS
from legacyplaces import PARKS, free

CAR_SPEED = 8.0  # m/s in town
PARK_MINUTES = 4  # to leave the car and reach the park's exit
PARK_HOUR_PRICE = 150  # cents, the price the car parks tell ("1,50 € / h")
KICK_BRAND = "TROTTIVAL"
KICK_SPEED = 3.5  # m/s
ALTERNATIVES_M = 1200  # other bike parks, vehicles offered within this distance

# id, name, lat, lon, stands, price per day (cents), secure stands, covered stands (-1: an ordinary park)
BIKE_PARKS = [("BP1", "Arceaux Marché Neuf", 45.7614, 4.8490, 24, 50, -1, -1),
              ("BP2", "Arceaux Quai Vert", 45.7657, 4.8447, 16, 50, -1, -1),
              ("BP3", "Abri vélos Stade Municipal", 45.7697, 4.8552, 30, 100, 20, 10),
              ("BP4", "Arceaux Stade Municipal", 45.7703, 4.8566, 12, 50, -1, -1)]

def dist(a, b):
    return data.distance_m(a["lat"], a["lon"], b["lat"], b["lon"])

def nearest(p, places):
    return min(places, key=lambda x: dist(p, x), default=None)

def point(pid, name, lat, lon):
    return {"id": pid, "name": name, "lat": lat, "lon": lon}

def stay(place, at, minutes, mode, **fields):
    """A path that stays at `place` from `at` for `minutes` (a park, a station, a vehicle picked up)."""
    here = journeys.stop_json(place)
    return dict({"mode": mode, "distance": 0, "duration": minutes * 60, "departuredatetime": data.fmt(at),
                 "arrivaldatetime": data.fmt(at + timedelta(minutes=minutes)), "start": here, "end": here}, **fields), \
        [(place["lat"], place["lon"])] * 2, at + timedelta(minutes=minutes)

def keep(kind, frm, to, parts, cost, journey_type):
    """The journey of `parts` ((path, shape) in order), kept for its shapes."""
    paths = [p for p, _ in parts]
    first, last = data.parse_dt(paths[0]["departuredatetime"]), data.parse_dt(paths[-1]["arrivaldatetime"])
    walk = [x for x in paths if x["mode"] == "WALK"]
    jid = "J:%s:%s" % (kind, data.version_of([x["start"]["id"] for x in paths] + [frm, to, data.fmt(first)]))
    j = {"id": jid, "journeyType": journey_type, "startdatetime": data.fmt(first), "arrivaldatetime": data.fmt(last),
         "totaltime": int((last - first).total_seconds()), "totaltimewalker": sum(x["duration"] for x in walk),
         "totaldistancewalker": int(sum(x["distance"] for x in walk)),
         "co2": round(sum(x["distance"] for x in paths if x["mode"] == "CAR") * journeys.CO2_CAR_PER_M, 1),
         "criterion": "FASTEST", "totalcost": cost,
         "pricing": {"totalcost": cost, "fareAvailability": "FULL", "fareSubscriptionCoverage": "NO", "fareLabels": None,
                     "currency": "EUR"},
         "fareInformations": [], "modes": [x["mode"] for x in paths], "paths": paths, "summaryCode": jid.split(":")[-1]}
    with journeys.LOCK:
        journeys.FOUND[jid] = (j, [s for _, s in parts])
    return j

# --- by car, to a car park

def car_park_json(p):
    pid, name, lat, lon, cap, _ = p
    n = free(cap, pid)
    return {"id": pid, "name": name, "lat": lat, "lon": lon, "operatorId": data.NETWORK["operatorId"], "capacity": cap,
            "capacityPMR": cap // 50, "availability": 1, "availableparks": n, "priceInfo": "1,50 € / h",
            "description": "Ouvert 24 h/24"}

def by_car(frm, to, when):
    p = nearest(to, [point(*x[:4]) for x in PARKS if x[5] == "PARK"])
    if not p:
        return None
    park = next(x for x in PARKS if x[0] == p["id"])
    drive, shape, t = journeys.walk_path(frm, p, when, "CAR", CAR_SPEED)
    parked = stay(p, t, PARK_MINUTES, "PARK", park={"park": car_park_json(park), "actions": []},
                  parking={"id": p["id"], "name": p["name"], "operatorId": data.NETWORK["operatorId"]})
    walk = journeys.walk_path(p, to, parked[2])
    return keep("CAR", frm, to, [(drive, shape), parked[:2], walk[:2]], PARK_HOUR_PRICE, 10)

# --- by kick scooter, from a station or free-floating

def kick_station_json(s, access):
    sid, name, lat, lon, cap, scooters = s
    return {"id": sid, "name": name, "lat": lat, "lon": lon, "operatorId": KICK_BRAND, "operatorid": KICK_BRAND,
            "status": "OPEN", "access": access, "vehicles": scooters, "availableDocks": cap - scooters}

def ride_price(ride):
    return -(-ride["duration"] // 60) * PRICE_PER_MIN[KICK_BRAND]

def by_kick_station(frm, to, when):
    take = min((s for s in KICK_SCOOTER_STATIONS if s[5] > 0), key=lambda s: dist(frm, point(*s[:4])), default=None)
    leave = min((s for s in KICK_SCOOTER_STATIONS if s[4] > s[5] and s is not take), key=lambda s: dist(to, point(*s[:4])),
                default=None)
    if not take or not leave:
        return None
    a, z = point(*take[:4]), point(*leave[:4])
    walk1 = journeys.walk_path(frm, a, when)
    ride, ride_shape, end = journeys.walk_path(a, z, walk1[2] + timedelta(minutes=1), "KICKSCOOTER", KICK_SPEED)
    cost = ride_price(ride)
    # the station the scooter is taken at ("TO": the way to the scooter) tells its scooters, the other its free docks
    taken = stay(a, walk1[2], 1, "KICKSCOOTER", kickScooterStation=kick_station_json(take, "TO"), cost=cost)
    left = stay(z, end, 1, "KICKSCOOTER", kickScooterStation=kick_station_json(leave, "FROM"))
    walk2 = journeys.walk_path(z, to, left[2])
    return keep("KICKSCOOTER", frm, to, [walk1[:2], taken[:2], (ride, ride_shape), left[:2], walk2[:2]], cost, 1)

def vehicle_json(v, others=()):
    a = data.AREA[v["stopArea"]]
    j = {"id": v["id"], "name": v["code"], "lat": a["lat"], "lon": a["lon"], "mode": "KICKSCOOTER",
         "operatorId": v["brandId"], "operatorid": v["brandId"], "plateNumber": v["code"],
         "autonomy": 6000 + int(v["code"]) % 20 * 1000}
    if others:
        j["alternatives"] = [vehicle_json(o) for o in others]
    return j

def by_free_floating(frm, to, when):
    kick = [v for v in FLOATING if BRAND[v["brandId"]]["mode"] == "KICKSCOOTER"]
    v = min(kick, key=lambda v: dist(frm, data.AREA[v["stopArea"]]), default=None)
    if not v:
        return None
    spot = point(v["id"], data.AREA[v["stopArea"]]["name"], data.AREA[v["stopArea"]]["lat"], data.AREA[v["stopArea"]]["lon"])
    others = [o for o in kick if o is not v and dist(spot, data.AREA[o["stopArea"]]) <= ALTERNATIVES_M]
    walk1 = journeys.walk_path(frm, spot, when)
    info = vehicle_json(v, others)
    picked = stay(spot, walk1[2], 1, "FREEFLOATINGVEHICLEINFORMATION", freeFloatingVehicleInformation=info)
    ride, ride_shape, end = journeys.walk_path(spot, to, picked[2], "FREEFLOATINGKICKSCOOTER", KICK_SPEED)
    cost = ride_price(ride)
    ride.update(freeFloatingVehicleInformation=vehicle_json(v), cost=cost)
    return keep("FREEFLOATING", frm, to, [walk1[:2], picked[:2], (ride, ride_shape)], cost, 1)

# --- by one's own bike, to a bike park

def bike_park_json(b):
    pid, name, lat, lon, stands, _, secure, covered = b
    j = {"id": pid, "name": name, "lat": lat, "lon": lon, "capacity": stands, "operatorid": data.NETWORK["operatorId"]}
    if secure >= 0:
        j.update(secureBikeStands=secure, coveredBikeStands=covered)
    return j

def others_near(b, parks):
    return [bike_park_json(o) for o in parks if o is not b and dist(point(*b[:4]), point(*o[:4])) <= ALTERNATIVES_M]

def own_bike(frm, to, when, secure):
    parks = [b for b in BIKE_PARKS if (b[6] >= 0) == secure]
    b = min(parks, key=lambda b: dist(to, point(*b[:4])), default=None)
    if not b:
        return None
    p = point(*b[:4])
    ride, shape, t = journeys.walk_path(frm, p, when, "BIKE", journeys.BIKE_SPEED)
    ride["mode"] = "PBIKE"
    park = stay(p, t, 2, "SECUREBIKEPARK", secureBikePark=bike_park_json(b)) if secure else \
        stay(p, t, 2, "BIKEPARK", bikePark={"bikePark": bike_park_json(b), "alternatives": others_near(b, parks)})
    walk = journeys.walk_path(p, to, park[2])
    return keep("PBIKE", frm, to, [(ride, shape), park[:2], walk[:2]], b[5], 3)

def own_bike_to_the_door(frm, to, when):
    parks = [b for b in BIKE_PARKS if b[6] < 0]
    b = min(parks, key=lambda b: dist(to, point(*b[:4])), default=None)
    if not b:
        return None
    ride, shape, _ = journeys.walk_path(frm, to, when, "BIKE", journeys.BIKE_SPEED)
    ride.update(mode="PBIKE", arrivalBikePark={"bikePark": bike_park_json(b), "alternatives": others_near(b, parks)})
    return keep("PBIKE", frm, to, [(ride, shape)], b[5], 3)

def more(frm, to, when, mode, body):
    """The journeys this module adds to a search for `mode` (see the header)."""
    if body.get("vias"):
        return []
    if mode == "BIKE":
        found = [own_bike(frm, to, when, False), own_bike(frm, to, when, True), own_bike_to_the_door(frm, to, when)]
    elif mode == "WALK":
        found = []
    else:
        excluded = set(body.get("excludedModes") or [])
        found = ([by_car(frm, to, when)] if "CAR" not in excluded else []) + \
            [by_kick_station(frm, to, when), by_free_floating(frm, to, when)]
    return [j for j in found if j]

journeys.MORE.append(more)
