# InstantCore/v1/ endpoints of the stub backend (a stand-in for the app's backend for local runs and tests): the
# description of the network (InstantCoreServiceV1.getNetwork), computed from data.py: its centre and extent from the
# stop areas, its modes from the lines, its operators (with the brands of the MaaS services), and options telling
# which services the data set offers.
import os

import actions
import data
from instantcore import ITINERARY_OPTIONS
import roadmap_ondemand

V1 = "InstantCore/v1/"

def network(req):
    """{"id", "name", "lat", "lon", "bounds": {"south", "west", "north", "east"}, "modes", "operators" (each with the
    logo on its site, logoUrl; the MaaS services' brands among them, each with the page of its terms, gtuUrl), "options",
    "contacts", "layouts": {"schedule", "disruption", "itinerary", "itineraryTabs", "itineraryOptions", "networkMapsTabNames", "moving",
    "displayBannerNotification"}}; the
    router answers 404 for
    another network id."""
    lats = [a[2] for a in data.STOP_AREAS]
    lons = [a[3] for a in data.STOP_AREAS]
    ops = [{"id": o["id"], "name": o["name"], "type": "BIKESHARING" if o["id"] == data.BIKE_ZONE["brandId"] else "PT",
            "hasServiceZones": o["id"] in (data.BIKE_ZONE["brandId"], data.TOD_ZONE["brandId"]),
            "logoUrl": o["url"].rsplit("/", 1)[0] + "/logo.png"} for o in data.OPERATORS] + roadmap_ondemand.operators()
    ops += [{"id": b["brandId"], "name": b["name"], "type": b["mode"], "hasServiceZones": False,
             "logoUrl": b["gtuUrl"].rsplit("/", 1)[0] + "/logo.png"} for b in actions.BRANDS if b["brandId"] not in {o["id"] for o in ops}]
    ops = [dict(o, gtuUrl=actions.terms_url(req, o["id"])) if o["id"] in actions.BRAND else o for o in ops]
    main = next(o for o in data.OPERATORS if o["id"] == data.NETWORK["operatorId"])
    return {"id": data.NETWORK["id"], "name": data.NETWORK["name"],
            "lat": round(sum(lats) / len(lats), 6), "lon": round(sum(lons) / len(lons), 6),
            "bounds": {"south": min(lats), "west": min(lons), "north": max(lats), "east": max(lons)},
            "modes": sorted({l["mode"] for l in data.LINES}), "operators": ops,
            "options": [{"id": "HAS_TOD", "value": str(int(bool(data.TOD_POINTS)))},
                        {"id": "HAS_BIKESHARING", "value": str(int(bool(data.BIKE_STATIONS)))},
                        {"id": "TOWN", "value": data.NETWORK["town"]}] + extra_options(),
            "contacts": [{"type": "PHONE", "value": main["phone"], "name": main["name"]},
                         {"type": "EMAIL", "value": main["email"], "name": main["name"]},
                         {"type": "URL", "value": main["url"], "name": main["name"]}],
            "layouts": {"schedule": SCHEDULE_TABS, "disruption": DISRUPTION_TABS, "itinerary": [t["name"] for t in itinerary_tabs()],
                        "itineraryTabs": itinerary_tabs(), "itineraryOptions": ITINERARY_OPTIONS,
                        "networkMapsTabNames": NETWORK_MAPS_TABS, "moving": MOVING_TABS, "displayBannerNotification": True}}

def extra_options():
    """Options a run turns on for its network: STUB_NETWORK_OPTIONS="ENABLE_LOYALTY_POINTS=1,..." (none by default)."""
    pairs = [o.split("=", 1) for o in os.environ.get("STUB_NETWORK_OPTIONS", "").split(",") if "=" in o]
    return [{"id": k.strip(), "value": v.strip()} for k, v in pairs]

def itinerary_tabs():
    """The route search's tabs: public transport (the lines' modes), walking, and cycling when the data set has bike
    stations; each with the modes it covers."""
    tabs = [{"name": "TRANSPORT", "modes": sorted({l["mode"] for l in data.LINES})}, {"name": "WALK", "modes": ["WALK"]}]
    if data.BIKE_STATIONS:
        tabs.append({"name": "BIKE", "modes": ["BIKE", "BIKESHARINGSTATION"]})
    return tabs + roadmap_ondemand.extra_tabs()  # the car and ride tabs a run offers

# The tabs of the network plans screen, in display order (NetworkPlansTab names): the network's plans, then the
# bundled schematic map.
NETWORK_MAPS_TABS = ["NETWORK", "SCHEMATIC"]
# The other-modes screen's tabs (layouts.moving), in order; an id the app does not know is left out there.
MOVING_TABS = ["BIKE", "PARK", "TAXI", "PARK_AND_RIDE", "CAR", "CAR_TRAFFIC"]

# The tabs of the schedules screen, in display order (ScheduleTab names).
SCHEDULE_TABS = ["LINES", "STOPS", "FAV"]
# The traffic-info tabs: the light board, the board by area (a sub-network of the data set) and the general list.
DISRUPTION_TABS = ["BOARD", "BOARDS_AREAS", "GENERAL"]

def banners(req):
    """[{"id", "title", "message", "url", "level"}]: one banner per current disruption of the data set."""
    now = data.now()
    out = []
    for d in data.DISRUPTIONS:
        if data.at_day(*d["start"]) <= now <= data.at_day(*d["end"]):
            out.append({"id": "B-" + str(d["id"]), "title": d.get("title"), "message": d.get("message"), "url": None,
                        "level": "WARNING" if d.get("criticity") in ("CRITICAL", "HIGH", "BLOCKING") else "INFO"})
    return out

def register(add):
    add("GET", V1, "networks/{networkId}", network)
    add("GET", V1, "networks/{networkId}/banners", banners)
