# Traffic-alert subscribers of the stub backend (a stand-in for the app's backend for local runs and tests), called by
# the app's alerting manager (com.is.android.domain.alerting) through InstantCoreService (base InstantCore/v3/). A
# subscriber is a device (its push token); it follows lines, in time slots "HH:mm"-"HH:mm", or whole sub-networks.
# Subscriber: {"id", "media": {"token", "externalLibsId"}, "subscriptions": [{"id", "type": "LINE" | "SUB_NETWORK",
# "status": "ENABLED" | "DISABLED", "line" (LINE only, the data set's line), "schedules" (LINE only)}]}.
# An update body {"media"?, "subscriptions": [{"id", "type", "action": ADD | UPDATE | DELETE | ENABLE | DISABLE,
# "status"?, "schedules"?}]} applies each change in order; an unknown subscriber answers 404, an unknown line or
# sub-network, a change to a subscription the subscriber lacks or a slot that does not end after it starts 400.
import itertools
import re
import threading

import data
from data import Fail

on, register = data.router("InstantCore/v3/")
LOCK = threading.RLock()
IDS = itertools.count(1)
SUBSCRIBERS = {}
TYPES, ACTIONS = ("LINE", "SUB_NETWORK"), ("ADD", "UPDATE", "DELETE", "ENABLE", "DISABLE")

def subscriber(req):
    s = SUBSCRIBERS.get(req.params["id"])
    if not s:
        raise Fail(404, "unknown alerting subscriber %s" % req.params["id"])
    return s

def payload(req):
    return req.body if isinstance(req.body, dict) else {}

def minutes(hhmm):
    m = re.fullmatch(r"([01]\d|2[0-3]):([0-5]\d)", hhmm or "")
    if not m:
        raise Fail(400, "a time slot is HH:mm, not %r" % hhmm)
    return int(m.group(1)) * 60 + int(m.group(2))

def slots(schedules):
    out = []
    for s in schedules or []:
        if minutes(s.get("startTime")) >= minutes(s.get("endTime")):
            raise Fail(400, "the slot %s-%s does not end after it starts" % (s.get("startTime"), s.get("endTime")))
        out.append({"startTime": s["startTime"], "endTime": s["endTime"]})
    return out

def target(kind, ident):
    if kind == "LINE":
        line = next((l for l in data.LINES if l["id"] == ident), None)
        if not line:
            raise Fail(400, "unknown line %s" % ident)
        return data.line_json(line)
    if ident not in {l["subNetwork"] for l in data.LINES}:
        raise Fail(400, "unknown sub-network %s" % ident)
    return None

def apply(s, changes):
    for c in changes or []:
        kind, ident, action = c.get("type"), c.get("id"), c.get("action")
        if kind not in TYPES or action not in ACTIONS or not ident:
            raise Fail(400, "a subscription change needs a type, an id and an action")
        current = next((x for x in s["subscriptions"] if x["type"] == kind and x["id"] == ident), None)
        if action == "ADD":
            line = target(kind, ident)
            if current:
                s["subscriptions"].remove(current)
            sub = {"id": ident, "type": kind, "status": c.get("status") or "ENABLED"}
            if kind == "LINE":
                sub.update(line=line, schedules=slots(c.get("schedules")))
            s["subscriptions"].append(sub)
            continue
        if not current:
            raise Fail(400, "no %s subscription %s to %s" % (kind, ident, action.lower()))
        if action == "DELETE":
            s["subscriptions"].remove(current)
        elif action in ("ENABLE", "DISABLE"):
            current["status"] = "ENABLED" if action == "ENABLE" else "DISABLED"
        if action != "DELETE" and kind == "LINE" and c.get("schedules") is not None:
            current["schedules"] = slots(c.get("schedules"))

@on("POST", "alerting/subscribers")
def add_subscriber(req):
    b = payload(req)
    media = b.get("media") or {}
    if not media.get("token"):
        raise Fail(400, "a subscriber needs the device's push token")
    with LOCK:
        s = {"id": "SUB-%d" % next(IDS), "media": media, "subscriptions": []}
        apply(s, b.get("subscriptions"))
        SUBSCRIBERS[s["id"]] = s
        return s

@on("GET", "alerting/subscribers/{id}")
def get_subscriber(req):
    return subscriber(req)

@on("PUT", "alerting/subscribers/{id}")
def update_subscriber(req):
    b = payload(req)
    with LOCK:
        s = subscriber(req)
        changed = {"media": dict(s["media"]), "subscriptions": [dict(x) for x in s["subscriptions"]]}
        if b.get("media"):
            changed["media"] = b["media"]
        apply(changed, b.get("subscriptions"))  # all changes or none
        s.update(changed)
        return s

@on("DELETE", "alerting/subscribers/{id}")
def delete_subscriber(req):
    with LOCK:
        SUBSCRIBERS.pop(subscriber(req)["id"])
    return {}
