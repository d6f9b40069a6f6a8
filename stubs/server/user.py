# Users of the stub backend (a stand-in for the app's backend for local runs and tests): accounts, sessions and what
# is stored per user in memory (contracts, validations, basket, orders, cards, profiles, preferences, road alerts).
# A request names its user by "Authorization: Bearer <token from issue_token>", "Authorization: Basic
# base64(login:password)" or a userId query; the InstantUser/v1/ endpoints join here when their interface exists.
import base64
import itertools
import secrets
import threading
from datetime import timedelta

import data

LOCK = threading.RLock()
TOKENS = {}  # token -> user id
STATE = {}   # user id -> per-user store
IDS = itertools.count(1)  # validation ids

def issue_token(user):
    tok = secrets.token_hex(16)
    with LOCK:
        TOKENS[tok] = user["id"]
    return tok

def login(login_name, password):
    for u in data.USERS:
        if u["login"].lower() == (login_name or "").lower() and u["password"] == password:
            return u
    return None

def by_id(uid):
    try:
        uid = int(uid)
    except (TypeError, ValueError):
        return None
    return next((u for u in data.USERS if u["id"] == uid), None)

def current(req, allow_query=True):
    """The user a request acts for, or None."""
    auth = req.headers.get("Authorization") or ""
    kind, _, value = auth.partition(" ")
    if kind.lower() == "bearer":
        return by_id(TOKENS.get(value.strip()))
    if kind.lower() == "basic":
        try:
            name, _, pw = base64.b64decode(value.strip()).decode().partition(":")
        except (ValueError, UnicodeDecodeError):
            return None
        return login(name, pw)
    return by_id(req.q("userId")) if allow_query else None

def state(user):
    """The user's in-memory store, created from the data set on first use."""
    with LOCK:
        if user["id"] not in STATE:
            STATE[user["id"]] = _initial_state(user)
        return STATE[user["id"]]

def _initial_state(user):
    st = {"contracts": [], "validations": [], "basket": None, "orders": [], "cards": [dict(c) for c in user["cards"]],
          "profiles": [{"id": 100 + user["id"], "supportId": user["supportId"], "firstName": user["firstName"],
                        "lastName": user["lastName"], "email": user["login"], "birthdate": user["birthdate"],
                        "phone": user["phone"], "isEditable": True, "profileType": "MOBILE"}],
          "preferences": {"bikeProfile": "1", "walkProfile": "1", "showAccessibility": False,
                          "wheelchairAccessible": False, "excludedModes": []},
          "roadAlerts": set()}
    for cid, pid, days, used in user["contracts"]:
        product = next(p for p in data.PRODUCTS if p["id"] == pid)
        bought = data.at_day(days, "09:00")
        c = {"id": cid, "productId": pid, "userId": user["id"], "profileId": st["profiles"][0]["id"],
             "supportId": user["supportId"], "creationDate": bought, "tickets": product["numberOfTickets"], "used": 0}
        st["contracts"].append(c)
        st["orders"].append({"id": "O-" + cid, "date": bought, "status": "PAID", "amount": product["price"],
                             "profileId": c["profileId"], "supportId": user["supportId"], "contractIds": [cid],
                             "items": [{"productId": pid, "label": product["label"], "quantity": 1, "amount": product["price"]}]})
        for i in range(used):  # the validations that consumed the tickets used
            record_validation(st, c, product, bought + timedelta(hours=2 + 24 * i), 1, None)
    return st

def running(st, contract, when):
    return [v for v in st["validations"] if v["contractId"] == contract["id"] and v["timestamp"] <= when < v["end"]]

def is_transfer(st, contract, product, when, units):
    """A ticket validated again, for no more travellers, while an earlier validation runs: it costs nothing."""
    return product["productType"] != "PASS" and 0 < units <= max([v["units"] for v in running(st, contract, when)] + [0])

def record_validation(st, contract, product, when, units, place):
    """Stores a validation of the contract at `when`, consuming its tickets unless it is a transfer or a pass."""
    transfer, first = is_transfer(st, contract, product, when, units), next(
        (v for v in st["validations"] if v["contractId"] == contract["id"]), None)
    if not transfer and product["productType"] != "PASS":
        contract["used"] += units
    if transfer:  # keeps the running validity
        end = max(v["end"] for v in running(st, contract, when))
    elif product["productType"] == "PASS" and first:  # a pass runs from its first validation
        end = first["end"]
    else:
        end = when + timedelta(minutes=product["validity"])
    v = {"id": "V%05d" % next(IDS),
         "contractId": contract["id"], "timestamp": when, "end": end, "units": units,
         "transfer": transfer, "place": place, "state": "ACCEPTED"}
    st["validations"].append(v)
    return v
