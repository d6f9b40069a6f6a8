# Data set of the stub backend (a stand-in for the app's backend for local runs and tests): the invented network
# "Valmont Mobilités" (fictional town around lat 45.76, lon 4.84) and the helpers that answers are computed with.
# Dates "yyyy-MM-dd'T'HH:mm:ssZ" in the host's zone; prices in cents (EUR); errors {"code", "error", "message"}.
import hashlib
import json
import math
import os
import re
from datetime import datetime, timedelta

NETWORK = {"id": 1, "name": "Valmont Mobilités", "town": "Valmont", "operatorId": "VALMONT"}

OPERATORS = [dict(zip(("id", "name", "url", "phone", "email"), o)) for o in [
    ("VALMONT", "Valmont Mobilités", "https://valmont-mobilites.example/aide", "+33 4 00 00 00 00", "contact@valmont-mobilites.example"),
    ("VELOVAL", "VéloVal", "https://veloval.example/aide", "+33 4 00 00 00 01", "aide@veloval.example")]]

# id, name, lat, lon
STOP_AREAS = [
    ("SA01", "Gare Centrale", 45.7600, 4.8400), ("SA02", "Place des Tilleuls", 45.7640, 4.8355),
    ("SA03", "Hôtel de Ville", 45.7672, 4.8330), ("SA04", "Croix-Haute", 45.7735, 4.8290),
    ("SA05", "Université", 45.7530, 4.8480), ("SA06", "Parc des Berges", 45.7485, 4.8545),
    ("SA07", "Les Soies", 45.7570, 4.8290), ("SA08", "Marché Neuf", 45.7612, 4.8485),
    ("SA09", "Hôpital Sud", 45.7440, 4.8390), ("SA10", "Stade Municipal", 45.7700, 4.8560),
    ("SA11", "Quai Vert", 45.7655, 4.8450), ("SA12", "Zone des Vignes", 45.7810, 4.8420),
]

# Airports (not stop areas of the network): id, name, lat, lon; the cities their flights go to and come from.
AIRPORTS = [("AP01", "Aéroport de Valmont", 45.7905, 4.8610)]
FLIGHT_CITIES = ["Paris-Orly", "Nice", "Bordeaux", "Lille"]

# Lines: id, long name, mode, colour, text colour, sub-network, twitter, vehicle monitoring, stops of the
# OUTWARD direction in order (RETURN is the reverse), minutes between two stops, service from `first` to
# `last` (HH:MM) every `headway` minutes. The on-demand line TAD has no timetable: trips are booked.
LINE_KEYS = ("id", "lName", "mode", "color", "textColor", "subNetwork", "hasTwitter", "hasVehicleMonitoring", "stops", "hop",
             "first", "last", "headway")
LINES = [dict(zip(LINE_KEYS, l), sName=l[0]) for l in [
    ("A", "Métro A Croix-Haute - Parc des Berges", "METRO", "E3001B", "FFFFFF", "URBAIN", True, True,
     ["SA04", "SA03", "SA02", "SA01", "SA05", "SA06"], 2, "05:00", "23:40", 6),
    ("T1", "Tram T1 Les Soies - Stade Municipal", "TRAMWAY", "00A651", "FFFFFF", "URBAIN", True, True,
     ["SA07", "SA01", "SA08", "SA11", "SA10"], 3, "05:30", "23:00", 8),
    ("12", "Bus 12 Hôpital Sud - Zone des Vignes", "BUS", "F7A600", "000000", "URBAIN", False, False,
     ["SA09", "SA05", "SA01", "SA02", "SA04", "SA12"], 4, "06:00", "21:30", 15),
    ("34", "Bus 34 Les Soies - Zone des Vignes", "BUS", "0072BC", "FFFFFF", "PERIURBAIN", False, False,
     ["SA07", "SA03", "SA11", "SA08", "SA10", "SA12"], 4, "06:15", "20:45", 20),
    ("TAD", "Transport à la demande Nord", "TOD", "8E44AD", "FFFFFF", "PERIURBAIN", False, False, [], 0, "07:00", "19:00", 30)]]

SUB_NETWORKS = [{"id": "URBAIN", "name": "Réseau urbain", "description": "Métro, tram et bus de Valmont"},
                {"id": "PERIURBAIN", "name": "Réseau périurbain", "description": "Bus et TAD des communes"}]

# On-demand zone (polygon) and its pickup / drop-off points: id, name, lat, lon, type.
TOD_ZONE = {"lineId": "TAD", "brandId": "VALMONT-TAD", "color": "8E44AD", "opacity": 0.3,
            "polygon": [(45.7690, 4.8250), (45.7900, 4.8250), (45.7900, 4.8650), (45.7690, 4.8650)],
            "bookingPhone": "+33 4 00 00 00 02", "bookingMinutesBefore": 60}
TOD_POINTS = [("TP1", "Zone des Vignes", 45.7812, 4.8418, "MEETING_POINT"), ("TP2", "Stade Municipal", 45.7702, 4.8562, "MEETING_POINT"),
              ("TP3", "Croix-Haute", 45.7737, 4.8292, "MEETING_POINT"), ("TP4", "Lotissement des Pins", 45.7860, 4.8330, "DROP_OFF"),
              ("TP5", "Chemin des Crêtes", 45.7845, 4.8600, "DROP_OFF")]
TOD_FEEDERS = ["SA04", "SA10"]

BIKE_ZONE = {"brandId": "VELOVAL", "color": "1E90FF", "opacity": 0.2,
             "polygon": [(45.7420, 4.8260), (45.7760, 4.8260), (45.7760, 4.8600), (45.7420, 4.8600)]}
BIKE_STATIONS = [
    {"id": "BS01", "name": "Gare Centrale", "lat": 45.7603, "lon": 4.8409, "capacity": 20, "bikes": 8, "eBikes": 3},
    {"id": "BS02", "name": "Hôtel de Ville", "lat": 45.7668, "lon": 4.8325, "capacity": 15, "bikes": 2, "eBikes": 1},
    {"id": "BS03", "name": "Université", "lat": 45.7535, "lon": 4.8472, "capacity": 24, "bikes": 17, "eBikes": 5},
    {"id": "BS04", "name": "Quai Vert", "lat": 45.7650, "lon": 4.8458, "capacity": 12, "bikes": 0, "eBikes": 0},
]

# id, name, subcategory (id, label), category (id, label), lat, lon, address
POIS = [
    ("POI01", "Médiathèque Jules Verne", ("LIBRARY", "Bibliothèque"), ("CULTURE", "Culture"), 45.7661, 4.8342, "4 rue des Lettres"),
    ("POI02", "Piscine des Berges", ("SWIMMING_POOL", "Piscine"), ("SPORT", "Sport"), 45.7480, 4.8560, "1 allée des Nageurs"),
    ("POI03", "Musée de la Soie", ("MUSEUM", "Musée"), ("CULTURE", "Culture"), 45.7575, 4.8302, "12 quai des Soies"),
    ("POI04", "Mairie de Valmont", ("TOWN_HALL", "Mairie"), ("ADMINISTRATION", "Administration"), 45.7675, 4.8336, "1 place de l'Hôtel de Ville"),
    ("POI05", "Agence Valmont Mobilités", ("POINT_OF_SALE", "Agence commerciale"), ("TRANSPORT", "Transport"), 45.7598, 4.8395, "Hall de la Gare Centrale"),
    ("POI06", "Hôpital Sud", ("HOSPITAL", "Hôpital"), ("HEALTH", "Santé"), 45.7436, 4.8380, "80 boulevard du Midi"),
]

# Disruptions; start and end are offsets from today's midnight (days, HH:MM); category and criticity are among the
# app's (NONE/INFO/WORK/TRAFFIC, MINOR/MEDIUM/CRITICAL).
DISRUPTIONS = [
    {"id": "D1", "lineIds": ["T1"], "stopAreaIds": ["SA11"], "category": "WORK", "criticity": "CRITICAL",
     "title": "T1 : arrêt Quai Vert non desservi",
     "message": "En raison de travaux sur le quai, le tram T1 ne marque pas l'arrêt Quai Vert. "
                "Reportez-vous aux arrêts Marché Neuf ou Stade Municipal.",
     "start": (-1, "05:00"), "end": (5, "23:59")},
    {"id": "D2", "lineIds": ["12"], "stopAreaIds": ["SA02"], "category": "INFO", "criticity": "MEDIUM",
     "title": "Bus 12 : déviation pour la fête des Tilleuls",
     "message": "Le bus 12 est dévié et ne dessert pas l'arrêt Place des Tilleuls.",
     "start": (3, "08:00"), "end": (3, "22:00")},
]

NEWS = [
    {"id": "N1", "days": -2, "title": "Nouveaux horaires d'été", "subTitle": "Dès le 1er juillet",
     "description": "Le métro A circule toutes les 6 minutes jusqu'à 23 h 40.",
     "imageUrl": "https://valmont-mobilites.example/actus/ete.jpg", "linkUrl": "https://valmont-mobilites.example/actus/ete"},
    {"id": "N2", "days": -6, "title": "VéloVal s'agrandit", "subTitle": "4 stations en ville",
     "description": "Retrouvez les vélos en libre-service autour de la Gare Centrale.",
     "imageUrl": "https://veloval.example/actus/stations.jpg", "linkUrl": "https://veloval.example/actus"},
    {"id": "N3", "days": -12, "title": "Le TAD Nord à votre porte", "subTitle": "Réservez 1 h avant",
     "description": "Le transport à la demande dessert les quartiers nord de 7 h à 19 h.",
     "imageUrl": None, "linkUrl": "https://valmont-mobilites.example/actus/tad"},
]

ROAD_THEMES = [("ROCADE_NORD", "Rocade Nord"), ("PONT_DES_SOIES", "Pont des Soies"),
               ("CENTRE_VILLE", "Centre-ville"), ("A_VALMONT_SUD", "Autoroute Valmont Sud")]

# Ticket products: id, label, description, price, tickets, type, minutes of validity after a validation, most
# per order, sub-networks; P5 is priced from its origin and destination.
PRODUCT_KEYS = ("id", "label", "description", "price", "numberOfTickets", "productType", "validity", "max", "subNetworks")
BOTH = ["URBAIN", "PERIURBAIN"]
PRODUCTS = [dict(zip(PRODUCT_KEYS, p)) for p in [
    ("P1", "Ticket 1 voyage", "Un trajet, correspondances comprises pendant 1 h.", 190, 1, "OTHER", 60, 10, BOTH),
    ("P2", "Carnet 10 voyages", "Dix trajets, correspondances pendant 1 h.", 1690, 10, "OTHER", 60, 5, BOTH),
    ("P3", "Pass 24 heures", "Trajets illimités pendant 24 h.", 600, 1, "PASS", 1440, 5, BOTH),
    ("P4", "Abonnement mensuel", "Trajets illimités pendant 30 jours.", 6500, 1, "PASS", 43200, 1, BOTH),
    ("P5", "Trajet périurbain", "Un trajet d'un arrêt à un autre, prix selon la distance.", 150, 1, "OTHER", 90, 10,
     ["PERIURBAIN"])]]
PRODUCTS[4]["originDestination"] = True
PRODUCTS[0]["validationMethod"] = "AUTO"  # a single ticket is validated on board by a confirmation, no tag to scan
# Documents a product asks for before it is sold (its "rightEvidences"; evidences.py keeps what users send).
PRODUCTS[3]["evidences"] = [{"id": "RESIDENCE", "label": "Justificatif de domicile",
                             "comment": "Facture ou avis d'imposition de moins de 3 mois."}]
OD_PRICE_PER_KM = 20  # cents per started km on top of the base price of an OD product

# The user, and what they own when the server starts: contracts (id, product, bought N days ago, tickets validated
# since) and two saved cards.
USERS = [{"id": 1, "login": "alex.martin@valmont.example", "password": "valmont2025", "firstName": "Alex", "lastName": "Martin",
          "birthdate": "12-04-1990", "phone": "+33600000001", "supportId": "SUP-0001",
          "contracts": [("C1", "P2", -3, 3), ("C2", "P3", -5, 1), ("C3", "P1", -1, 0)],
          "cards": [{"id": "CARD1", "expirationDate": "12/29", "lastTwoDigits": "42", "scheme": "VISA"},
                    {"id": "CARD2", "expirationDate": "03/28", "lastTwoDigits": "17", "scheme": "MASTERCARD"}]}]
# Password reset links e-mailed before the server started: token -> user id (each usable once).
PASSWORD_RESETS = {"a7c3e91f04b25d68": 1}

# ---------------------------------------------------------------------------------------------
# helpers

def now():
    """Now; STUB_CLOCK (HH:MM) sets the time of day of today, for runs that need the network in service."""
    clock = os.environ.get("STUB_CLOCK")
    t = datetime.now().astimezone()
    return t.replace(hour=int(clock[:2]), minute=int(clock[3:5]), second=0, microsecond=0) if clock else t

def fmt(dt):
    return dt.strftime("%Y-%m-%dT%H:%M:%S%z") if dt else None

def parse_dt(text):
    """Reads the dates a client may send (ISO forms, with or without zone); None if unreadable."""
    if not text:
        return None
    t = text.strip().replace(" ", "T")
    if t.endswith("Z"):
        t = t[:-1] + "+00:00"
    for f in ("%Y-%m-%dT%H:%M:%S.%f%z", "%Y-%m-%dT%H:%M:%S%z", "%Y-%m-%dT%H:%M:%S", "%Y-%m-%dT%H:%M",
              "%Y-%m-%d", "%Y%m%dT%H%M%S", "%Y%m%d"):
        try:
            d = datetime.strptime(t, f)
            return d.astimezone() if d.tzinfo else d.replace(tzinfo=now().tzinfo)
        except ValueError:
            pass
    return None

def midnight(d=None):
    d = d or now()
    return d.replace(hour=0, minute=0, second=0, microsecond=0)

def at_day(days, hhmm):
    h, m = hhmm.split(":")
    return midnight() + timedelta(days=days, hours=int(h), minutes=int(m))

def router(base):
    """(on, register) for a service module: @on(method, path) adds a handler under networks/{networkId}/ of base."""
    routes = []
    return (lambda method, path: lambda f: routes.append((method, "networks/{networkId}/" + path, f)) or f,
            lambda add: [add(m, base, p, f) for m, p, f in routes])

class Fail(Exception):
    """Raised by a handler to answer an error: {"code", "error", "message"} with the status."""
    def __init__(self, status, message, kind=None):
        super().__init__(message)
        self.status, self.body = status, {"code": str(status), "message": message, "error": kind or {
            400: "BAD_REQUEST", 401: "UNAUTHORIZED", 404: "NOT_FOUND", 405: "METHOD_NOT_ALLOWED", 409: "CONFLICT",
            500: "SERVER_ERROR"}.get(status, "ERROR")}

def distance_m(lat1, lon1, lat2, lon2):
    r = 6371000.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))

def parse_latlon(text):
    """"45.76,4.84" (or ; | separated) to (lat, lon), else None."""
    try:
        lat, lon = (float(x) for x in re.split(r"[,;|]", text or ""))
        return lat, lon
    except ValueError:
        return None

def encode_polyline(points):
    """Google encoded polyline (precision 5) of (lat, lon) points."""
    out, plat, plon = [], 0, 0
    for lat, lon in points:
        for v, prev in ((int(round(lat * 1e5)), plat), (int(round(lon * 1e5)), plon)):
            d = v - prev
            d = ~(d << 1) if d < 0 else d << 1
            while d >= 0x20:
                out.append(chr((0x20 | (d & 0x1f)) + 63))
                d >>= 5
            out.append(chr(d + 63))
        plat, plon = int(round(lat * 1e5)), int(round(lon * 1e5))
    return "".join(out)

def version_of(obj):
    return hashlib.sha1(json.dumps(obj, sort_keys=True, default=str).encode()).hexdigest()[:12]

def text_match(query, *fields):
    q = (query or "").strip().lower()
    return not q or any(q in (f or "").lower() for f in fields)

# ---------------------------------------------------------------------------------------------
# network views

AREA = {a[0]: {"id": a[0], "name": a[1], "lat": a[2], "lon": a[3]} for a in STOP_AREAS}
LINE = {l["id"]: l for l in LINES}
DIRS = ("OUTWARD", "RETURN")

def line_stops(line, direction):
    return list(line["stops"]) if direction == "OUTWARD" else list(reversed(line["stops"]))

def stop_point_id(area_id, line_id, direction):
    return "SP:%s:%s:%s" % (area_id, line_id, direction[0])

def stop_point(sp_id):
    """(area, line, direction) of a stop point id, or None."""
    try:
        _, area_id, line_id, d = sp_id.split(":")
        direction = {"O": "OUTWARD", "R": "RETURN"}[d]
    except (ValueError, KeyError):
        return None
    line = LINE.get(line_id)
    if not line or area_id not in line["stops"] or area_id not in AREA:
        return None
    return AREA[area_id], line, direction

def sp_position(area, line_id, direction):
    # stop points stand a few metres off their stop area, one side per direction
    k = sum(ord(c) for c in line_id) % 5 + 1
    s = 1 if direction == "OUTWARD" else -1
    return round(area["lat"] + s * 0.00008 * k, 6), round(area["lon"] + s * 0.00011 * k, 6)

def area_lines(area_id):
    return [l for l in LINES if area_id in l["stops"]]

def disruption_window(d):
    return at_day(*d["start"]), at_day(*d["end"])

def disruption_issued(d):
    """Announced two days before it starts, and at the latest yesterday at 08:00."""
    return min(disruption_window(d)[0] - timedelta(days=2), at_day(-1, "08:00"))

def disruptions_for(line_ids=None, when=None, state=None):
    """Disruptions not over that touch the lines (all if None); state "current", "future" or None (both)."""
    when, out = when or now(), []
    for d in DISRUPTIONS:
        start, end = disruption_window(d)
        if end >= when and (line_ids is None or set(d["lineIds"]) & set(line_ids)) and \
                state in (None, "current" if start <= when else "future"):
            out.append(d)
    return out

def disruption_json(d, when=None):
    when = when or now()
    start, end = disruption_window(d)
    issued = disruption_issued(d)
    return {"id": d["id"], "operatorId": NETWORK["operatorId"], "title": d["title"], "message": d["message"],
            "category": d["category"], "criticity": d["criticity"], "issued": fmt(issued),
            "updateDate": fmt(issued + timedelta(hours=1)), "startValidity": fmt(start), "endValidity": fmt(end),
            "isCurrent": start <= when <= end, "lineIds": d["lineIds"], "stopAreaIds": d["stopAreaIds"],
            "lines": [line_json(LINE[i]) for i in d["lineIds"]]}

def skips(line_id, area_id, when):
    """True when a disruption makes the line not serve that stop area at that time."""
    return any(line_id in d["lineIds"] and area_id in d["stopAreaIds"] and disruption_window(d)[0] <= when <=
               disruption_window(d)[1] for d in DISRUPTIONS)

def line_json(line, full=False, with_stop_points=False):
    cur = [{"id": d["id"]} for d in disruptions_for([line["id"]], state="current")]
    fut = [{"id": d["id"]} for d in disruptions_for([line["id"]], state="future")]
    j = {"id": line["id"], "sName": line["sName"], "lName": line["lName"], "operatorId": NETWORK["operatorId"],
         "mode": line["mode"], "color": line["color"], "textColor": line["textColor"],
         "codes": [{"type": "GTFS", "value": "VAL:" + line["id"]}]
         + ([{"type": "TOD:PROVIDER", "value": TOD_ZONE["brandId"]}] if line["mode"] == "TOD" else []),
         "favoriteModes": ["STOPAREA"], "scheduleSearchMode": "STOPAREA",
         "scheduleSearchModes": ["STOPAREA", "STOPPOINT"], "hasCurrentDisruptions": bool(cur),
         "disruptions": {"currents": cur, "futures": fut}, "hasTwitter": line["hasTwitter"],
         "xAccount": "@Valmont" + line["id"] if line["hasTwitter"] else None,
         "xUrl": "https://x.example/Valmont" + line["id"] if line["hasTwitter"] else None,
         "hasVehicleMonitoring": line["hasVehicleMonitoring"], "scholar": 0,
         "subNetwork": next(dict(s) for s in SUB_NETWORKS if s["id"] == line["subNetwork"]),
         "mobilityFacilities": {"audioInformation": line["mode"] != "BUS", "visualInformation": True,
                                "suitableForWheelchairs": True, "bikeOnBoard": line["mode"] == "TRAMWAY"}}
    if full:
        j["directions"] = [direction_json(line, d, with_stop_points) for d in DIRS if line["stops"]]
        j["stopPoints"] = [{"direction": d, "stopPointId": stop_point_id(a, line["id"], d)}
                           for d in DIRS for a in line_stops(line, d)]
    return j

def direction_json(line, direction, with_stop_points=True):
    stops = line_stops(line, direction)
    return {"direction": direction, "display": AREA[stops[-1]]["name"],
            "shapes": [encode_polyline([(AREA[a]["lat"], AREA[a]["lon"]) for a in stops])],
            "stopPoints": [stop_point_json(AREA[a], line, direction) for a in stops] if with_stop_points else [],
            "isTerminus": False}

def area_json(area, with_lines=True):
    """A stop area with its lines (with_lines) and its button to the next departures there."""
    timesheets = {"actionType": "OpenTimeTablesAction", "elementType": "PRIMARY_ACTION", "labelKey": "OPEN_TIME_SHEETS", "enabled": True}
    return dict(area, city=NETWORK["town"], type="STOP_AREA", modes=list(dict.fromkeys(l["mode"] for l in area_lines(area["id"]))), actions=[timesheets],
                **({"lines": [line_json(l) for l in area_lines(area["id"])]} if with_lines else {}))

def stop_point_json(area, line, direction):
    lat, lon = sp_position(area, line["id"], direction)
    return {"id": stop_point_id(area["id"], line["id"], direction), "gisTypeId": area["id"], "name": area["name"],
            "lat": lat, "lon": lon, "type": "STOP_POINT", "description": "Direction " + AREA[line_stops(line, direction)[-1]]["name"],
            "modes": [line["mode"]], "city": NETWORK["town"], "address": area["name"], "stopArea": area_json(area, False),
            "codes": [{"type": "GTFS", "value": "VAL:%s:%s" % (area["id"], direction[0])}], "audioInformation": True,
            "visualInformation": True, "haselevator": line["mode"] == "METRO", "wheelchairBoarding": 1,
            "extid": area["id"], "lines": [line_json(line)], "actions": []}

# ---------------------------------------------------------------------------------------------
# timetable: every departure computed from first departure + n * headway + position in the line

def trips(line, direction, day):
    """The line's trips in one direction on the service day `day` (a midnight): lists of
    (area_id, time) in stop order, with the trip's index in the day."""
    first, last, stops = at_day(0, line["first"]), at_day(0, line["last"]), line_stops(line, direction)
    n_trips = int((last - first).total_seconds() // 60 // line["headway"]) + 1 if stops else 0
    return [(n, [(a, first + (day - midnight()) + timedelta(minutes=n * line["headway"] + i * line["hop"]))
                 for i, a in enumerate(stops)]) for n in range(n_trips)]

def journey_id(line, direction, day, n):
    return "VJ:%s:%s:%s:%03d" % (line["id"], direction[0], day.strftime("%Y%m%d"), n)

def departures(line, direction, area_id, when, count=4, to_area=None):
    """Next departures of the line at the stop area from `when`: list of dicts with the time,
    journey, destination and (with to_area) the arrival there. Skips stops a disruption closes;
    rolls over to the next service day."""
    out = []
    for day in (midnight(when) + timedelta(days=k) for k in (-1, 0, 1)):
        for n, stops in trips(line, direction, day):
            ids = [a for a, _ in stops]
            if area_id not in ids[:-1] or (to_area and to_area not in ids[ids.index(area_id) + 1:]):
                continue
            t = stops[ids.index(area_id)][1]
            if t >= when and not skips(line["id"], area_id, t):
                out.append({"time": t, "day": day, "n": n, "stops": stops, "arrival": to_area and stops[ids.index(to_area)][1]})
    return sorted(out, key=lambda d: d["time"])[:count]
