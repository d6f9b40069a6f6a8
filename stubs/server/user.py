# Users of the stub backend (a stand-in for the app's backend for local runs and tests): accounts, sessions and what
# is stored per user in memory (contracts, validations, basket, orders, cards, profiles, preferences, road alerts).
# A request names its user by "Authorization: Bearer <token from issue_token>", "Authorization: Basic
# base64(login:password)" or a userId query. The account endpoints of InstantUser/v1/ (the app's UserService) are at
# the end: the account read, created, changed and deleted, password change and reset, phone and e-mail checks with a
# code, picture, documents, preferences, communities, loyalty points, external and social accounts.
import base64
import itertools
import hashlib
import re
import secrets
import threading
from datetime import timedelta

import data
from data import Fail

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

def iso_date(day):
    """The account's birth date (dd-MM-yyyy, as the app sends it) as the ticketing profiles give it (yyyy-MM-dd)."""
    return "-".join(reversed(day.split("-"))) if day else day

def _initial_state(user):
    st = {"contracts": [], "validations": [], "basket": None, "orders": [], "cards": [dict(c) for c in user["cards"]],
          "profiles": [{"id": 100 + user["id"], "supportId": user["supportId"], "firstName": user["firstName"],
                        "lastName": user["lastName"], "email": user["login"], "birthdate": iso_date(user["birthdate"]),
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

# --- account endpoints (InstantUser/v1/, the app's UserService)
BASE = "InstantUser/v1/"
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")
PASSWORD = re.compile(r"^(?=.*\d).{8,}$")  # 8 characters at least, one digit
COMMUNITIES = {"valmont-campus": "CAMPUS25", "valmont-entreprises": "PDE2025"}  # id -> joining code
OPEN_COMMUNITIES = {"valmont-voisins"}  # joined without a code

def community_token(cid, email):
    """The token a right code of community cid gives the user of the e-mail (communities.py), joining with it."""
    return hashlib.sha256(("%s:%s" % (cid, email.lower())).encode("utf-8")).hexdigest()[:32]
SOCIAL = {"facebook", "google", "apple"}
RESETS = dict(data.PASSWORD_RESETS)  # reset token -> user id (the token of the e-mailed link, usable once)
CODES = {}   # ("phone"|"email", value) -> validation code sent
EXTERNAL = {}  # external (loyalty) login -> e-mail

def me(req):
    u = current(req, allow_query=False)
    if not u:
        raise Fail(401, "authentication required")
    return u

def body(req):
    return req.body if isinstance(req.body, dict) else {}

def by_email(email, other_than=None):
    return next((u for u in data.USERS if u["login"].lower() == (email or "").lower() and u is not other_than), None)

def account(u):
    """{"id", "email", "firstName", "lastName", "phone", "birthdate", "imageUrl", "address"}"""
    return {"id": str(u["id"]), "email": u["login"], "firstName": u["firstName"], "lastName": u["lastName"],
            "phone": u["phone"], "birthdate": u["birthdate"], "imageUrl": u.get("imageUrl"), "address": u.get("address")}

def check_password(pw):
    if not PASSWORD.match(pw or ""):
        raise Fail(400, "a password needs 8 characters and a digit", "PASSWORD_INVALID")

def get_me(req):
    return account(me(req))

def register_user(req):
    b = body(req)
    email = (b.get("email") or "").strip()
    if not EMAIL.match(email):
        raise Fail(400, "invalid e-mail %s" % email, "EMAIL_INVALID")
    if not (b.get("firstName") or "").strip() or not (b.get("lastName") or "").strip():
        raise Fail(400, "first and last names are needed")
    check_password(b.get("password"))
    with LOCK:
        if by_email(email):
            raise Fail(409, "an account exists for %s" % email, "EMAIL_ALREADY_USED")
        uid = max(u["id"] for u in data.USERS) + 1
        data.USERS.append({"id": uid, "login": email, "password": b["password"], "firstName": b["firstName"].strip(),
                           "lastName": b["lastName"].strip(), "birthdate": b.get("birthdate"), "phone": b.get("phone"),
                           "supportId": "SUP-%04d" % uid, "contracts": [], "cards": [], "language": b.get("language")})
    return {}

def edit_me(req):
    u, b = me(req), body(req)
    email = (b.get("email") or u["login"]).strip()
    if not EMAIL.match(email):
        raise Fail(400, "invalid e-mail %s" % email, "EMAIL_INVALID")
    with LOCK:
        if by_email(email, other_than=u):
            raise Fail(409, "an account exists for %s" % email, "EMAIL_ALREADY_USED")
        u["login"] = email
        for k in ("phone", "firstName", "lastName", "birthdate"):
            if b.get(k) is not None:
                u[k] = b[k]
    return account(u)

def delete_me(req):
    u = me(req)
    with LOCK:
        data.USERS.remove(u)
        for tok in [t for t, uid in TOKENS.items() if uid == u["id"]]:
            del TOKENS[tok]
        STATE.pop(u["id"], None)
    return {}

def change_address(req):
    u, b = me(req), body(req)
    if not all((b.get(k) or "").strip() for k in ("address", "postalCode", "city")):
        raise Fail(400, "an address needs a street, a postal code and a city")
    u["address"] = {k: b.get(k) for k in ("firstname", "lastname", "address", "detail", "postalCode", "city", "country")}
    return account(u)

def change_password(req):
    u, b = me(req), body(req)
    if b.get("oldPassword") != u["password"]:
        raise Fail(403, "the current password is wrong", "PASSWORD_WRONG")
    check_password(b.get("newPassword"))
    u["password"] = b["newPassword"]
    return {}

def reset_fail(f):
    """A refused reset also names its reason in "code", where the app's reset screen reads it."""
    f.body["code"] = f.body["error"]
    return f

def reset_password(req):
    """Without password: a reset link is e-mailed (its token kept in RESETS; unknown e-mails answer the same). With
    password and token: the new password of the link's account."""
    b = body(req)
    u = by_email(b.get("email") or req.q("email"))
    if b.get("password") is None:
        if u:
            with LOCK:
                RESETS[secrets.token_hex(12)] = u["id"]
        return {}
    with LOCK:
        uid = RESETS.get(b.get("token"))
        if not u or uid != u["id"]:
            raise reset_fail(Fail(400, "the reset link is unknown or used", "PASSWORD_RESET_TOKEN_INVALID"))
        try:
            check_password(b["password"])
        except Fail as f:
            raise reset_fail(f)
        del RESETS[b["token"]]
    u["password"] = b["password"]
    return {}

def send_code(kind):
    def handler(req):
        value = (body(req).get(kind) or "").strip()
        if not value:
            raise Fail(400, "no %s to send a code to" % kind)
        with LOCK:
            CODES[(kind, value)] = "%06d" % secrets.randbelow(1000000)
        return {}
    return handler

def confirm_code(kind):
    def handler(req):
        b = body(req)
        with LOCK:
            if not b.get("code") or CODES.get((kind, b.get(kind))) != b["code"]:
                raise Fail(400, "wrong validation code", "VALIDATION_CODE_INVALID")
            del CODES[(kind, b[kind])]
        return {}
    return handler

def outbox(req):
    """The SMS or e-mail inbox of a recipient, as far as this server writes to it: the last validation code sent to
    ?to= (a phone number or an e-mail address), else 404."""
    to = req.q("to", "")
    with LOCK:
        code = next((c for (k, v), c in CODES.items() if v == to), None)
    if code is None:
        raise Fail(404, "no message sent to %s" % to)
    return {"to": to, "code": code}

def update_phone(req):
    u, phone = me(req), (body(req).get("phone") or "").replace(" ", "")
    if not re.match(r"^\+?\d{8,15}$", phone):
        raise Fail(400, "invalid phone number %s" % phone)
    u["phone"] = phone
    return account(u)

def update_image(req):
    u = me(req)
    if not req.raw:
        raise Fail(400, "no picture")
    u["imageUrl"] = "%s%susers/%d/image.jpg" % (req.base_url(), BASE, u["id"])
    return account(u)

def upload_document(req):
    u = me(req)
    if not req.raw:
        raise Fail(400, "no document")
    state(u)["kyc"] = "IN_VALIDATION"
    return {}

def document_status(req):
    return {"statusKyc": state(me(req)).get("kyc", "ANY")}

def update_preferences(req):
    b = body(req)
    state(me(req))["notifications"] = {k: bool(b.get(k)) for k in ("acceptSmokers", "smsNotification", "emailNotification")}
    return {}

def join_community(req):
    """An open community is joined as is; another with its code, or the token its code check gave."""
    u, cid = me(req), req.params["communityId"]
    if cid not in COMMUNITIES and cid not in OPEN_COMMUNITIES:
        raise Fail(404, "unknown community %s" % cid)
    if cid in COMMUNITIES and body(req).get("code") not in (COMMUNITIES[cid], community_token(cid, u["login"])):
        raise Fail(403, "wrong community code", "COMMUNITY_CODE_INVALID")
    state(u).setdefault("communities", set()).add(cid)
    return {}

def leave_community(req):
    u, cid = me(req), req.params["communityId"]
    if cid not in state(u).setdefault("communities", set()):
        raise Fail(404, "not a member of %s" % cid)
    state(u)["communities"].discard(cid)
    return {}

def loyalty(req):
    """{"points"}: 10 points per ticket used on the account of the e-mail."""
    u = by_email(req.q("email"))
    if not u:
        raise Fail(404, "no account for %s" % req.q("email"))
    return {"points": 10 * sum(c["used"] for c in state(u)["contracts"])}

def create_external(req):
    b = body(req)
    if not EMAIL.match(b.get("email") or "") or not b.get("login") or not b.get("password"):
        raise Fail(400, "an external account needs an e-mail, a login and a password")
    with LOCK:
        if b["login"] in EXTERNAL:
            raise Fail(409, "the external login %s is taken" % b["login"])
        EXTERNAL[b["login"]] = b["email"]
    return {}

def social(req):
    """What the provider knows of the user, to fill in the registration form."""
    b = body(req)
    if b.get("provider") not in SOCIAL:
        raise Fail(400, "unknown provider %s" % b.get("provider"))
    u = login(b.get("login"), b.get("password"))
    if not u:
        raise Fail(401, "wrong login or password", "invalid_grant")
    return {"email": u["login"], "firstName": u["firstName"], "lastName": u["lastName"], "phone": u["phone"]}

def register(add):
    add("GET", BASE, "users/me", get_me)
    add("PUT", BASE, "users/me", edit_me)
    add("DELETE", BASE, "users/me", delete_me)
    add("POST", BASE, "users", register_user)
    add("PUT", BASE, "users/me/address", change_address)
    add("PUT", BASE, "users/me/password", change_password)
    add("POST", BASE, "users/password", reset_password)
    add("PUT", BASE, "users/me/phone", update_phone)
    add("GET", BASE, "validation/outbox", outbox)
    for kind in ("phone", "email"):
        add("POST", BASE, "validation/" + kind, send_code(kind))
        add("POST", BASE, "validation/%s/confirm" % kind, confirm_code(kind))
    add("PUT", BASE, "users/me/image", update_image)
    add("POST", BASE, "users/me/documents", upload_document)
    add("GET", BASE, "users/me/documents/status", document_status)
    add("PUT", BASE, "users/me/preferences", update_preferences)
    add("POST", BASE, "users/me/communities/{communityId}", join_community)
    add("DELETE", BASE, "users/me/communities/{communityId}", leave_community)
    add("GET", BASE, "users/loyalty", loyalty)
    add("POST", BASE, "users/external", create_external)
    add("POST", BASE, "users/social", social)
