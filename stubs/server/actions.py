# MaaS endpoints of the stub backend (a stand-in for the app's backend for local runs and tests), called by the app's
# server actions (com.calberio.instantbase.actions) through the MaaS repository: mobility providers to link or unlink,
# bookings of the cars of the car-sharing stations (legacyplaces, actionviews) and their cancellation, unlock of a
# free-floating vehicle or of a bike or scooter at its dock (by id or by the code read on the vehicle), lock, taxi
# rides, ride-sharing ads and trips, and payments, which always answer unpaid. Base path MaaS/v1/networks/{networkId}/.
# A request acts for the user named as in user.py; a car booked or a vehicle ridden is free for no one until its booking
# or ride ends (in_use: one state of the vehicles for every user). Errors use the codes the app's error handler knows:
# 401 not logged in, 470 provider not linked, 472 position too far from the vehicle, 473 provider not activated (terms
# to accept), 402 payment needed (body: the payment form), 432 CONCURRENT_BOOKING.
import itertools
import re
import threading
from datetime import timedelta

import data
import user
from data import Fail, fmt

on, register = data.router("MaaS/v1/")
LOCK = threading.RLock()
IDS = itertools.count(1)

# brandId, name, mode, terms URL, needs payment (no = the service is free for the network's users)
BRANDS = [dict(zip(("brandId", "name", "mode", "gtuUrl", "paid"), b)) for b in [
    ("AUTOVAL", "AutoVal Partage", "CARSHARING", "https://autoval.example/cgu", False),
    ("TROTTIVAL", "TrottiVal", "KICKSCOOTER", "https://trottival.example/cgu", False),
    ("VELOVAL", "VéloVal", "BIKESHARING", "https://veloval.example/cgu", False),
    ("TAXIVAL", "Taxis de Valmont", "RIDEHAILING", "https://taxival.example/cgu", True),
    ("COVOIVAL", "CovoitVal", "RIDESHARING", "https://covoitval.example/cgu", False)]]
BRAND = {b["brandId"]: b for b in BRANDS}

# free-floating vehicles: id, brand, code printed on it, stop area it stands next to
FLOATING = [{"id": v[0], "brandId": v[1], "code": v[2], "stopArea": v[3]} for v in [
    ("TR-101", "TROTTIVAL", "4821", "SA01"), ("TR-102", "TROTTIVAL", "7730", "SA02"),
    ("VV-201", "VELOVAL", "5512", "SA03")] if v[3] in data.AREA]
NEAR_M = 300  # an unlock needs the user within this distance of the vehicle
PRICE_PER_MIN = {"AUTOVAL": 35, "TROTTIVAL": 25, "VELOVAL": 5}  # cents
TAXI_BASE, TAXI_PER_KM = 400, 180  # cents

def me(req):
    u = user.current(req)
    if not u:
        raise Fail(401, "authentication required")
    return u

def store(u):
    """Per-user MaaS state: linked providers (brandId -> activated) and bookings (id -> booking)."""
    st = user.state(u)
    with LOCK:
        return st.setdefault("maas", {"providers": {}, "bookings": {}})

def need_brand(brand_id):
    if brand_id not in BRAND:
        raise Fail(404, "unknown service %s" % brand_id)
    return BRAND[brand_id]

def need_linked(st, brand_id):
    need_brand(brand_id)
    if brand_id not in st["providers"]:
        raise Fail(470, "service %s is not linked to the account" % brand_id, "PROVIDER_NOT_LINKED")
    if not st["providers"][brand_id]:
        raise Fail(473, "terms of service %s not accepted" % brand_id, "PROVIDER_NOT_ACTIVATED")

def body(req):
    return req.body if isinstance(req.body, dict) else {}

def payment_needed(req, brand, sop):
    """402 with the payment form when the service is paid and no prepaid source covers it: the form ends at the
    payments address with its payment id (paymentId), which the app then confirms there; payments stay unpaid."""
    if brand["paid"] and (sop or "").upper() != "FREE":
        f = Fail(402, "payment required for %s" % brand["name"], "PAYMENT_REQUIRED")
        f.body["body"] = "<html><body><form action='%sMaaS/v1/networks/%s/payments' method='get'><p>Paiement %s</p>" \
                         "<input type='hidden' name='paymentId' value='PAY-%d'><button>Payer</button></form></body></html>" \
                         % (req.base_url(), data.NETWORK["id"], brand["name"], next(IDS))
        raise f

def booking_json(b):
    return {k: b[k] for k in ("bookingId", "brandId", "status", "vehicleId", "stationId", "startAt", "endAt", "price",
                              "code")} | {"paymentStatus": "UNPAID" if b["price"] else "NONE"}

def new_booking(st, brand_id, kind, **kw):
    active = [b for b in st["bookings"].values() if b["brandId"] == brand_id and b["status"] in ("BOOKED", "STARTED")]
    if active:
        raise Fail(432, "a booking is already running with %s" % brand_id, "CONCURRENT_BOOKING")
    b = {"bookingId": "BK-%d" % next(IDS), "brandId": brand_id, "kind": kind, "status": "BOOKED", "vehicleId": None,
         "stationId": None, "startAt": fmt(data.now()), "endAt": None, "price": 0, "code": None}
    b.update(kw)
    st["bookings"][b["bookingId"]] = b
    return b

def near(lat, lon, v):
    return lat is not None and lon is not None and data.distance_m(lat, lon, v["lat"], v["lon"]) <= NEAR_M

def running(u, vehicle_id):
    """The user's ride on that vehicle while it runs, or None."""
    return next((b for b in store(u)["bookings"].values() if b["vehicleId"] == vehicle_id and b["status"] == "STARTED"), None)

def in_use():
    """The one state of the vehicles for every user: vehicle id -> the booking or ride that holds it now, whoever's."""
    with user.LOCK:
        return {b["vehicleId"]: b for st in user.STATE.values() for b in st.get("maas", {}).get("bookings", {}).values()
                if b["status"] in ("BOOKED", "STARTED")}

def docked(brand_id, vehicle_id):
    """A bike or kick scooter free at the dock of its station: {"id", "code", "lat", "lon"} (the station's), or None."""
    import actionviews
    import legacyplaces
    stations = {actionviews.KICK_OPERATOR: lambda: [actionviews.kick_station_json(s) for s in actionviews.KICK_SCOOTER_STATIONS],
                "VELOVAL": lambda: [actionviews.with_docks(s) for s in legacyplaces.bike_sharing_stations(None)["bikeSharingStations"]]}
    return next(({"id": vehicle_id, "code": None, "lat": s["lat"], "lon": s["lon"]} for s in stations.get(brand_id, list)()
                 for d in s["docks"] if vehicle_id in (d.get("vehicleId"), d.get("bikeId")) and d["status"] == "AVAILABLE"), None)

# --- providers: [{"brandId", "name", "mode", "gtuUrl", "linked", "activated"}]
@on("GET", "providers")
def providers(req):
    st = store(me(req))
    return [dict(b, linked=b["brandId"] in st["providers"], activated=bool(st["providers"].get(b["brandId"])))
            for b in BRANDS]

@on("GET", "brands")
def brands(req):
    """The MaaS services of the network, public: [{"brandId", "name", "mode", "gtuUrl", "paid"}]."""
    return BRANDS

def terms_url(req, brand_id):
    """The address of the service's terms of use, the page this server gives (terms)."""
    return "%sMaaS/v1/networks/%s/brands/%s/terms" % (req.base_url(), data.NETWORK["id"], brand_id)

@on("GET", "brands/{brandId}/terms")
def terms(req):
    """The service's terms of use: a small HTML page naming it."""
    name = need_brand(req.params["brandId"])["name"]
    return 200, ("<html><body><h1>%s: terms of use</h1><p>Using %s means accepting its rules of use and paying for the "
                 "rides it charges.</p></body></html>" % (name, name)), "text/html; charset=utf-8"

@on("POST", "providers/{brandId}")
def link(req):
    """Links the account of the service (its terms still to accept): {"brandId", "linked": true, "activated"}."""
    st = store(me(req))
    need_brand(req.params["brandId"])
    st["providers"].setdefault(req.params["brandId"], False)
    return {"brandId": req.params["brandId"], "linked": True, "activated": st["providers"][req.params["brandId"]]}

@on("POST", "providers/{brandId}/activate")
def activate(req):
    """Links the service if needed and accepts its terms: {"brandId", "linked": true, "activated": true}."""
    st = store(me(req))
    need_brand(req.params["brandId"])
    st["providers"][req.params["brandId"]] = True
    return {"brandId": req.params["brandId"], "linked": True, "activated": True}

@on("DELETE", "providers/{brandId}")
def unlink(req):
    st = store(me(req))
    need_brand(req.params["brandId"])
    if st["providers"].pop(req.params["brandId"], None) is None:
        raise Fail(404, "service %s is not linked" % req.params["brandId"])
    return {"brandId": req.params["brandId"], "linked": False, "activated": False}

# --- car-sharing booking: body {"vehicleTypeId", "stationId", "brandId", "callContext", "startAt", "endAt",
# "paymentGateway", "fallbackPaymentMeanId", "engineType", "quoteId"} -> booking
@on("POST", "bookings")
def book_car(req):
    u, b = me(req), body(req)
    st = store(u)
    brand = need_brand(b.get("brandId"))
    need_linked(st, brand["brandId"])
    import actionviews
    import legacyplaces
    station = next((s for s in legacyplaces.car_sharing_stations(None)["carSharingStations"]
                    if s["id"] == b.get("stationId") and s["operatorId"] == brand["brandId"]), None)
    if not station:
        raise Fail(404, "unknown station %s" % b.get("stationId"))
    vehicle = next((v["id"] for v in actionviews.car_vehicles(station)
                    if b.get("vehicleTypeId") in (None, v["id"], v["model"]) and b.get("engineType") in (None, v["engineType"])), None)
    if not vehicle:
        raise Fail(409, "no vehicle free at %s" % station["id"])
    start = data.parse_dt(b.get("startAt")) or data.now()
    end = data.parse_dt(b.get("endAt")) or start + timedelta(hours=1)
    if end <= start:
        raise Fail(400, "the end of a booking must follow its start")
    payment_needed(req, brand, b.get("paymentGateway"))
    minutes = int((end - start).total_seconds() // 60)
    bk = new_booking(st, brand["brandId"], "CAR", vehicleId=vehicle, stationId=station["id"], startAt=fmt(start),
                     endAt=fmt(end), price=minutes * PRICE_PER_MIN[brand["brandId"]])
    return booking_json(bk)

@on("GET", "bookings")
def bookings(req):
    return [booking_json(b) for b in store(me(req))["bookings"].values()]

@on("DELETE", "bookings/{bookingId}")
def cancel(req):
    st = store(me(req))
    b = st["bookings"].get(req.params["bookingId"])
    if not b:
        raise Fail(404, "unknown booking %s" % req.params["bookingId"])
    if b["status"] not in ("BOOKED",):
        raise Fail(409, "booking %s is %s and cannot be cancelled" % (b["bookingId"], b["status"]))
    b["status"] = "CANCELLED"
    return booking_json(b)

# --- unlock: body {"vehicleId" | "code", "brandId", "latitude", "longitude", "sopId", "paymentMeansFallbackId"}
@on("POST", "vehicles/unlock")
def unlock(req):
    u, b = me(req), body(req)
    st = store(u)
    brand = need_brand(b.get("brandId"))
    need_linked(st, brand["brandId"])
    v = next((dict(x, lat=data.AREA[x["stopArea"]]["lat"], lon=data.AREA[x["stopArea"]]["lon"]) for x in FLOATING
              if x["brandId"] == brand["brandId"] and
              (x["id"] == b.get("vehicleId") or (b.get("code") and x["code"] == str(b.get("code"))))), None) \
        or docked(brand["brandId"], b.get("vehicleId"))
    if not v:
        raise Fail(404, "no %s vehicle %s" % (brand["name"], b.get("vehicleId") or b.get("code")))
    if v["id"] in in_use():
        raise Fail(409, "vehicle %s is in use" % v["id"])
    if not near(b.get("latitude"), b.get("longitude"), v):
        raise Fail(472, "the position is too far from vehicle %s" % v["id"], "INVALID_USER_LOCATION")
    payment_needed(req, brand, b.get("sopId"))
    bk = new_booking(st, brand["brandId"], "FLOATING", vehicleId=v["id"], status="STARTED", code=v["code"])
    return booking_json(bk)

@on("POST", "bookings/{bookingId}/lock")
def lock(req):
    """Ends a ride, named by its booking or by its vehicle (a docked vehicle's lock names the vehicle)."""
    u = me(req)
    b = store(u)["bookings"].get(req.params["bookingId"]) or running(u, req.params["bookingId"])
    if not b:
        raise Fail(404, "unknown booking %s" % req.params["bookingId"])
    if b["status"] != "STARTED":
        raise Fail(409, "booking %s is not running" % b["bookingId"])
    # the app's lock action sends the id it names the ride by as its code; the code shown on the vehicle is taken too
    if str(body(req).get("code") or "") not in (b["bookingId"], b["vehicleId"], b["code"] or ""):
        raise Fail(400, "wrong code for vehicle %s" % b["vehicleId"])
    start = data.parse_dt(b["startAt"]) or data.now()
    b.update(status="ENDED", endAt=fmt(data.now()),
             price=max(1, int((data.now() - start).total_seconds() // 60)) * PRICE_PER_MIN[b["brandId"]])
    return booking_json(b)

# --- taxi: body {"brandId", "from": {"lat", "lon"}, "to": {"lat", "lon"}, "departure", "sopId"}
def ride_price(b):
    f, t = b.get("from") or {}, b.get("to") or {}
    try:
        km = data.distance_m(float(f["lat"]), float(f["lon"]), float(t["lat"]), float(t["lon"])) / 1000.0
    except (KeyError, TypeError, ValueError):
        raise Fail(400, "a ride needs from and to positions")
    return TAXI_BASE + int(round(km * TAXI_PER_KM)), round(km, 2)

@on("POST", "taxi/verify")
def taxi_verify(req):
    st, b = store(me(req)), body(req)
    need_linked(st, need_brand(b.get("brandId"))["brandId"])
    price, km = ride_price(b)
    return {"available": True, "price": price, "distanceKm": km, "waitingMinutes": 4 + int(km)}

@on("POST", "taxi/book")
def taxi_book(req):
    st, b = store(me(req)), body(req)
    brand = need_brand(b.get("brandId"))
    need_linked(st, brand["brandId"])
    price, _ = ride_price(b)
    payment_needed(req, brand, b.get("sopId"))
    return booking_json(new_booking(st, brand["brandId"], "TAXI", price=price,
                                    startAt=fmt(data.parse_dt(b.get("departure")) or data.now())))

# --- ride sharing: ads between two places, and trip requests on them
ADS = [{"id": "AD-%d" % i, "brandId": "COVOIVAL", "driver": d, "from": f, "to": t, "departure": h, "seats": s}
       for i, (d, f, t, h, s) in enumerate([("Camille", "SA01", "SA05", "07:45", 3), ("Yanis", "SA02", "SA06", "08:10", 2),
                                            ("Léa", "SA05", "SA01", "17:30", 1)], 1)
       if f in data.AREA and t in data.AREA]

def ad_json(ad):
    return {"id": ad["id"], "brandId": ad["brandId"], "driver": ad["driver"], "placeFromId": ad["from"],
            "placeToId": ad["to"], "from": data.AREA[ad["from"]], "to": data.AREA[ad["to"]],
            "departure": fmt(data.at_day(0 if data.now() < data.at_day(0, ad["departure"]) else 1, ad["departure"])),
            "seats": ad["seats"]}

@on("GET", "ridesharing/ads/{adId}")
def ridesharing_ad(req):
    ad = next((a for a in ADS if a["id"] == req.params["adId"]), None)
    if not ad:
        raise Fail(404, "unknown ride-sharing ad %s" % req.params["adId"])
    if req.q("placeFromId") not in (None, ad["from"]) or req.q("placeToId") not in (None, ad["to"]):
        raise Fail(404, "ad %s does not go from %s to %s" % (ad["id"], req.q("placeFromId"), req.q("placeToId")))
    return ad_json(ad)

@on("POST", "ridesharing/trips")
def ridesharing_trip(req):
    """Books a seat: body {"ridesharingAdId", "placeFromId", "placeToId", "kind"} -> {"tripId", "ad", "journeys"}."""
    st, b = store(me(req)), body(req)
    ad = next((a for a in ADS if a["id"] == b.get("ridesharingAdId")), None)
    if not ad:
        raise Fail(404, "unknown ride-sharing ad %s" % b.get("ridesharingAdId"))
    taken = sum(1 for x in st["bookings"].values() if x.get("vehicleId") == ad["id"] and x["status"] == "BOOKED")
    if taken >= ad["seats"]:
        raise Fail(409, "no seat left in ad %s" % ad["id"])
    bk = new_booking(st, ad["brandId"], "RIDESHARING", vehicleId=ad["id"], startAt=ad_json(ad)["departure"])
    a = ad_json(ad)
    return {"tripId": bk["bookingId"], "ad": a,
            "journeys": [{"id": bk["bookingId"], "from": a["from"], "to": a["to"], "departure": a["departure"],
                          "driver": ad["driver"]}]}

# --- MaaS Pro payment documents of the user (refunds of expenses need a validated IBAN and identity proof):
# [{"type": "IBAN" | "IDENTITY_PROOF", "status": "EMPTY" | "PENDING" | "OK" | "REFUSED"}]. The data set's user gave his
# IBAN already. A given IBAN is checked at once (ISO 13616 check digits: OK, else REFUSED); an identity proof waits for
# the back office (PENDING).
DOC_TYPES = ("IBAN", "IDENTITY_PROOF")

def documents_of(u):
    st = store(u)
    with LOCK:
        return st.setdefault("documents", {"IBAN": "OK" if u["id"] == 1 else "EMPTY", "IDENTITY_PROOF": "EMPTY"})

def iban_valid(iban):
    s = re.sub(r"\s+", "", iban or "").upper()
    if not re.fullmatch(r"[A-Z]{2}\d{2}[A-Z0-9]{10,30}", s):
        return False
    digits = "".join(str(int(c, 36)) for c in s[4:] + s[:4])
    return int(digits) % 97 == 1

@on("GET", "pro/documents")
def documents(req):
    return [{"type": t, "status": documents_of(me(req))[t]} for t in DOC_TYPES]

@on("PUT", "pro/documents/{type}")
def give_document(req):
    """Gives a document: body {"value"} (the IBAN, or the identity proof's reference) -> the document."""
    docs, t, value = documents_of(me(req)), req.params["type"], body(req).get("value")
    if t not in DOC_TYPES:
        raise Fail(404, "unknown document type %s" % t)
    if not value:
        raise Fail(400, "a document needs a value")
    docs[t] = ("OK" if iban_valid(value) else "REFUSED") if t == "IBAN" else "PENDING"
    return {"type": t, "status": docs[t]}

# --- payments: a stand-in that never takes money, every payment answers unpaid
@on("POST", "payments")
def pay(req):
    return {"status": "UNPAID", "paid": False, "message": "payments are not taken by this server"}
