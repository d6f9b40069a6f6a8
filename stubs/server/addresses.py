# Address book of the stub backend (a stand-in for the app's backend for local runs and tests): the signed-in user's
# postal addresses under address/users/me/addresses, as the app's AddressesService calls it. An address needs a street,
# a postal code (5 digits) and a city; ids count up from 1 per server run. Kept in user.state(u)["addresses"]; the
# first one is also the account's address (user.py's users/me and kas.py's), as the app shows the book's first.
import itertools
import re
import threading

import user
from data import Fail

BASE = "address/"
LOCK = threading.RLock()
IDS = itertools.count(1)
FIELDS = ("firstname", "lastname", "address", "detail", "postalCode", "city", "country")

def book(req):
    return user.state(user.me(req)).setdefault("addresses", [])

def checked(req):
    b = user.body(req)
    if not all((b.get(k) or "").strip() for k in ("address", "postalCode", "city")):
        raise Fail(400, "an address needs a street, a postal code and a city")
    if not re.match(r"^\d{5}$", b["postalCode"].strip()):
        raise Fail(400, "invalid postal code %s" % b["postalCode"])
    return {k: b.get(k) for k in FIELDS}

def keep_first(req, mine):
    user.me(req)["address"] = {k: mine[0].get(k) for k in FIELDS}

def list_addresses(req):
    return list(book(req))

def add_address(req):
    mine = book(req)
    with LOCK:
        a = dict(checked(req), id=next(IDS))
        mine.append(a)
        keep_first(req, mine)
        return a

def update_address(req):
    mine = book(req)
    with LOCK:
        a = next((a for a in mine if str(a["id"]) == req.params["addressId"]), None)
        if a is None:
            raise Fail(404, "unknown address %s" % req.params["addressId"])
        a.update(checked(req))
        keep_first(req, mine)
        return a

def register(add):
    add("GET", BASE, "users/me/addresses", list_addresses)
    add("POST", BASE, "users/me/addresses", add_address)
    add("PUT", BASE, "users/me/addresses/{addressId}", update_address)
