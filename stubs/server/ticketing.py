# Ticketing endpoints of the stub backend (a stand-in for the app's backend for local runs and tests): base path
# InstantTicketing/v3/, every method of TicketService. Catalogue and prices from data.py, per-user contracts,
# validations, basket, orders, cards and profiles in user.py. A payment never succeeds (UNPAID, then FAILED).
import base64
import hashlib
import itertools
import math
from datetime import timedelta

import data
import user
from data import Fail, fmt

BASE = "InstantTicketing/v3/"
PRODUCT = {p["id"]: p for p in data.PRODUCTS}
ORDER_IDS = itertools.count(1)
QR_WINDOW = 30  # seconds a proof QR code stays valid
PROFILE_FIELDS = ("firstName", "lastName", "email", "birthdate", "phone")
on, register = data.router(BASE)
# The catalogue's filter group (the options' "filterDescriptors"): a product's category, by its type, with its order.
CATEGORY = {"OTHER": (1, "Tickets"), "PASS": (2, "Pass et abonnements")}
TOKENS = {}  # ticketing access tokens handed out (ticketing/authentication) -> user, for the web catalogue

def who(req):
    u = user.current(req)
    if not u:
        raise Fail(401, "authentication required")
    return u

def price(amount):
    return {"amount": amount, "currency": "EUR"}

def product_json(p, order=0):
    return {"id": p["id"], "label": p["label"], "description": p["description"], "imgUrl": None, "maxNumberOfProduct": p["max"],
            "minNumberOfProduct": 0, "orderForDisplay": order, "multiValidationEnabled": p["numberOfTickets"] > 1,
            "numberOfTickets": p["numberOfTickets"], "offlineValidationEnabled": True, "validationEnabled": True,
            "priceIncludingTaxes": price(p["price"]), "productType": p["productType"], "providerId": data.NETWORK["operatorId"],
            "additionalData": {"validityMinutes": str(p["validity"]), "subNetworks": ",".join(p["subNetworks"]),
                               "originDestination": str(bool(p.get("originDestination"))).lower(),
                               "category": CATEGORY[p["productType"]][1], "categoryOrder": str(CATEGORY[p["productType"]][0])},
            "additionalInformation": {"cityName": data.NETWORK["town"]}, "rightEvidences": p.get("evidences", []),
            "paymentOptions": [{"installments": n} for n in ((1, 3) if p["price"] >= 5000 else (1,))]}

# --- contracts and validations
def contract_view(st, c, when):
    """(product, validations, running validations, end of validity, tickets left, active)."""
    p = PRODUCT[c["productId"]]
    vs = [v for v in st["validations"] if v["contractId"] == c["id"]]
    running = user.running(st, c, when)
    if p["productType"] == "PASS":
        end = vs[0]["end"] if vs else c["creationDate"] + timedelta(days=365)
        left = int(end > when)
    else:
        end, left = c["creationDate"] + timedelta(days=365), max(c["tickets"] - c["used"], 0)
    return p, vs, running, end, left, (left > 0 or bool(running)) and end > when

def qr_code(v, c, when):
    payload = "VALMONT|%s|%s|%s|%d" % (v["id"], c["id"], fmt(v["end"]), int(when.timestamp()) // QR_WINDOW)
    return base64.urlsafe_b64encode(("%s|%s" % (payload, hashlib.sha256(payload.encode()).hexdigest()[:10])).encode()).decode()

def contract_json(st, c, when=None):
    """ContractResponse: {"id", "creationDate", "startDate", "endDate", "status" (ACTIVE / CONSUMED), "product",
    "remainingTickets", "remainingValidations", "activeTickets", "freeTransferRemaining", "showNotification",
    "validationMethod", "validationProof", "supportId", "profileId", "description", ...}."""
    when = when or data.now()
    p, vs, running, end, left, active = contract_view(st, c, when)
    return {"id": c["id"], "creationDate": fmt(c["creationDate"]), "startDate": fmt(vs[0]["timestamp"] if vs else c["creationDate"]),
            "endDate": fmt(end), "freeTransferRemaining": bool(running) and p["productType"] != "PASS", "onThisSupport": True,
            "product": product_json(p), "remainingTickets": left, "remainingValidations": left, "showNotification": bool(running),
            "status": "ACTIVE" if active else "CONSUMED", "validationMethod": p.get("validationMethod", "GENERATE_QRCODE"),
            "activeTickets": max([v["units"] for v in running] + [0]), "delayBeforeChange": None,
            "validationProof": qr_code(running[-1], c, when) if running else None, "supportId": c["supportId"],
            "profileId": c["profileId"], "description": p["description"], "validationOptions": [], "multiValidationProofs": []}

def user_contracts(req):
    st, pid = user.state(who(req)), req.q("profileId")
    return st, [c for c in st["contracts"] if pid is None or str(c["profileId"]) == pid]

@on("GET", "ticketing/contracts")
def active_contracts(req):
    """{"contracts": [ContractResponse]}: the contracts still usable."""
    (st, cs), when = user_contracts(req), data.now()
    return {"contracts": [contract_json(st, c, when) for c in cs if contract_view(st, c, when)[5]]}

@on("GET", "ticketing/contracts/history")
def contracts_history(req):
    st, cs = user_contracts(req)
    return {"contracts": [contract_json(st, c) for c in sorted(cs, key=lambda c: c["creationDate"], reverse=True)]}

def find_contract(st, cid):
    c = next((c for c in st["contracts"] if c["id"] == cid), None)
    if not c:
        raise Fail(404, "unknown contract %s" % cid)
    return c

@on("GET", "ticketing/contracts/{contractId}")
def get_contract(req):
    st = user.state(who(req))
    return contract_json(st, find_contract(st, req.params["contractId"]))

@on("GET", "ticketing/validations")
def validations(req):
    """{"latestValidations": [{"validationTimestamp", "network", "supportId", "qrCode", "stopArea", "listOfImpactedContracts":
    [{"contractId", "contractValidationId", "productLabel", "productDescription", "isATransfer", "remainingTime" (s),
    "transactionState" (ACCEPTED), "numberOfUnitsValidated", "endOfValidityDate"}]}]}, newest first."""
    st, when, out = user.state(who(req)), data.now(), []
    for v in sorted(st["validations"], key=lambda v: v["timestamp"], reverse=True):
        c = find_contract(st, v["contractId"])
        p = PRODUCT[c["productId"]]
        out.append({"validationTimestamp": fmt(v["timestamp"]), "network": data.NETWORK["name"], "supportId": c["supportId"],
                    "qrCode": qr_code(v, c, when) if v["timestamp"] <= when < v["end"] else None, "stopArea": v["place"],
                    "listOfImpactedContracts": [{
                        "contractId": c["id"], "contractValidationId": v["id"], "productLabel": p["label"],
                        "productDescription": p["description"], "isATransfer": v["transfer"], "transactionState": v["state"],
                        "remainingTime": max(int((v["end"] - when).total_seconds()), 0), "numberOfUnitsValidated": v["units"],
                        "endOfValidityDate": fmt(v["end"])}]})
    return {"latestValidations": out}

def validate(st, body, when):
    """Validates the body's contract at `when`: (validation, contract), or raises. The position (lat/lng) is matched to
    the nearest stop area within 500 m."""
    c = find_contract(st, body.get("contractId"))
    units = int(body.get("numberOfUnitsToBeValidated") or body.get("numberOfUnitsValidated") or 1)
    p, vs, running, end, left, active = contract_view(st, c, when)
    if when > data.now() + timedelta(minutes=5):
        raise Fail(400, "a validation cannot be in the future")
    if not active:
        raise Fail(409, "contract %s is consumed" % c["id"], "CONTRACT_CONSUMED")
    if p["productType"] != "PASS" and not user.is_transfer(st, c, p, when, units) and left < units:
        raise Fail(409, "only %d ticket(s) left on %s" % (left, c["id"]), "NOT_ENOUGH_TICKETS")
    pos, place = data.parse_latlon("%s,%s" % (body.get("lat", body.get("latitude")), body.get("lng", body.get("longitude")))), None
    if pos:
        d, a = min((data.distance_m(pos[0], pos[1], a["lat"], a["lon"]), a) for a in data.AREA.values())
        place = {"stopAreaId": a["id"], "name": a["name"], "distance": int(d)} if d <= 500 else None
    return user.record_validation(st, c, p, when, units, place), c

@on("POST", "ticketing/validations")
def validate_ticket(req):
    """ValidationResponse: {"validationId", "contractId", "validationTimestamp", "endOfValidityDate", "qrCode",
    "transactionState", "isATransfer", "numberOfUnitsValidated", "remainingTickets", "stopArea", "contract"}."""
    st, when = user.state(who(req)), data.now()
    if not isinstance(req.body, dict):
        raise Fail(400, "expected a validation request")
    with user.LOCK:
        v, c = validate(st, req.body, when)
    cj = contract_json(st, c, when)
    return {"validationId": v["id"], "contractId": c["id"], "validationTimestamp": fmt(v["timestamp"]),
            "endOfValidityDate": fmt(v["end"]), "qrCode": qr_code(v, c, when), "transactionState": v["state"],
            "isATransfer": v["transfer"], "numberOfUnitsValidated": v["units"], "remainingTickets": cj["remainingTickets"],
            "stopArea": v["place"], "contract": cj}

@on("POST", "ticketing/validations/offline")
def validate_offline(req):
    """Body: one validation made offline {"contractId", "numberOfUnitsValidated", "validationTimestamp", ...} or
    {"validations": [..]}; answer {"validations": [{"contractId", "validationId", "accepted", "transactionState",
    "validationTimestamp", "message"}]}, in order. The contract's owner is found when the request names no user."""
    body = req.body
    items = body["validations"] if isinstance(body, dict) and isinstance(body.get("validations"), list) else \
        body if isinstance(body, list) else [body] if isinstance(body, dict) else None
    if not items:
        raise Fail(400, "expected offline validations")
    u, out = user.current(req), []
    with user.LOCK:
        for it in items:
            when = data.parse_dt(it.get("validationTimestamp")) or data.now()
            owner = u or next((x for x in data.USERS if it.get("contractId") in {c["id"] for c in user.state(x)["contracts"]}),
                              data.USERS[0])
            try:
                res = validate(user.state(owner), it, when)
            except Fail as f:
                res = f
            ok = isinstance(res, tuple)
            out.append({"contractId": it.get("contractId"), "validationId": res[0]["id"] if ok else None, "accepted": ok,
                        "transactionState": "ACCEPTED" if ok else "REFUSED", "validationTimestamp": fmt(when),
                        "message": None if ok else res.body["message"]})
    return {"validations": out}

@on("GET", "ticketing/validation/{validationId}")
def refresh_qr(req):
    """RefreshQrCodeResponse: {"validationId", "qrCode", "generatedAt", "expirationDate", "endOfValidityDate"}; the code
    changes every QR_WINDOW seconds while the validation runs."""
    vid, when, u = req.params["validationId"], data.now(), user.current(req)
    for st in (user.state(x) for x in ([u] if u else data.USERS)):
        v = next((v for v in st["validations"] if v["id"] == vid), None)
        if v and when >= v["end"]:
            raise Fail(409, "validation %s has ended" % vid, "VALIDATION_ENDED")
        if v:
            nxt = (int(when.timestamp()) // QR_WINDOW + 1) * QR_WINDOW - when.timestamp()
            return {"validationId": vid, "qrCode": qr_code(v, find_contract(st, v["contractId"]), when), "generatedAt": fmt(when),
                    "expirationDate": fmt(when + timedelta(seconds=nxt)), "endOfValidityDate": fmt(v["end"])}
    raise Fail(404, "unknown validation %s" % vid)

# --- catalogue and prices
def check_sub_network(sid):
    if sid and sid not in {s["id"] for s in data.SUB_NETWORKS}:
        raise Fail(404, "unknown sub-network %s" % sid)
    return sid

@on("GET", "ticketing/products")
@on("GET", "ticketing/products/{supportId}")
def products(req):
    """{"products": [ProductResponse]} sold on the sub-network (all without one); profile and support must be the user's."""
    sid, u = check_sub_network(req.q("subNetworkId")), user.current(req)
    if u:
        profiles = user.state(u)["profiles"]
        if req.q("profileId") and req.q("profileId") not in {str(p["id"]) for p in profiles}:
            raise Fail(404, "unknown profile %s" % req.q("profileId"))
        if req.params.get("supportId") and req.params["supportId"] not in {p["supportId"] for p in profiles}:
            raise Fail(404, "unknown support %s" % req.params["supportId"])
    return {"products": [product_json(p, i) for i, p in enumerate(data.PRODUCTS) if not sid or sid in p["subNetworks"]]}

def od_product(pid, sid=None):
    """The origin-destination product and the stop areas it serves (on the sub-network)."""
    p = PRODUCT.get(pid)
    if not p or not p.get("originDestination"):
        raise Fail(404, "no origin-destination product %s" % pid)
    if check_sub_network(sid) and sid not in p["subNetworks"]:
        raise Fail(404, "product %s is not sold on %s" % (pid, sid))
    subs = [sid] if sid else p["subNetworks"]
    return p, sorted({a for l in data.LINES if l["subNetwork"] in subs for a in l["stops"]})

def od_price(p, o, d):
    km = data.distance_m(data.AREA[o]["lat"], data.AREA[o]["lon"], data.AREA[d]["lat"], data.AREA[d]["lon"]) / 1000
    return p["price"] + data.OD_PRICE_PER_KM * max(math.ceil(km), 1)

def od_of(x, areas):
    """(originId, destinationId) from the forms a request may carry its pair in; raises unless two of `areas`."""
    x = x[0] if isinstance(x, list) and x else x
    ids = [(v.get("id") if isinstance(v, dict) else v) for v in (x.get(k + "Id", x.get(k)) for k in ("origin", "destination"))] \
        if isinstance(x, dict) else [None]
    if len(ids) != 2 or ids[0] == ids[1] or not set(ids) <= set(areas):
        raise Fail(400, "an origin and a destination among %s are required" % ",".join(areas))
    return tuple(ids)

@on("GET", "ticketing/products/{productId}/originDestinations")
def origin_destinations(req):
    """ODResponse: {"productId", "originDestinations": [{"origin": {"id", "name"}, "destination": {"id", "name"},
    "priceIncludingTaxes"}]}: every pair of stop areas of the product's lines."""
    p, areas = od_product(req.params["productId"], req.q("subNetworkId"))
    pair = lambda a: {"id": a, "name": data.AREA[a]["name"]}
    return {"productId": p["id"], "originDestinations": [{"origin": pair(o), "destination": pair(d), "priceIncludingTaxes":
                                                          price(od_price(p, o, d))} for o in areas for d in areas if o != d]}

@on("POST", "ticketing/products/{productId}/price")
def od_price_request(req):
    """Body ODPriceRequest {"originId"/"origin", "destinationId"/"destination", "quantity"}; TotalPriceResponse."""
    p, areas = od_product(req.params["productId"])
    qty, od = int((req.body or {}).get("quantity") or 1), od_of(req.body, areas)
    return total_json([{"productId": p["id"], "label": p["label"], "quantity": qty, "unitPrice": od_price(p, *od),
                        "amount": od_price(p, *od) * qty}])

def price_basket(body):
    """Priced lines of a PurchaseRequest body ("listOfItems": [{"id", "providerId", "quantity", "ods"}])."""
    items = (body.get("listOfItems") or body.get("products")) if isinstance(body, dict) else None
    if not items:
        raise Fail(400, "the basket is empty")
    lines = []
    for it in items:
        p, qty = PRODUCT.get(str(it.get("id") or it.get("productId"))), int(it.get("quantity") or 0)
        if not p:
            raise Fail(404, "unknown product %s" % (it.get("id") or it.get("productId")))
        if not 1 <= qty <= p["max"]:
            raise Fail(400, "quantity of %s must be between 1 and %d" % (p["id"], p["max"]))
        od = od_of(it.get("ods") or it.get("od") or it.get("originDestination"), od_product(p["id"])[1]) \
            if p.get("originDestination") else None
        unit = od_price(p, *od) if od else p["price"]
        lines.append({"productId": p["id"], "label": p["label"], "quantity": qty, "unitPrice": unit, "amount": unit * qty})
    return lines

def total_json(lines):
    """TotalPriceResponse: {"priceIncludingTaxes", "items": [{"id", "label", "quantity", "unitPrice", "priceIncludingTaxes"}]}."""
    return {"priceIncludingTaxes": price(sum(l["amount"] for l in lines)),
            "items": [{"id": l["productId"], "label": l["label"], "quantity": l["quantity"], "unitPrice": price(l["unitPrice"]),
                       "priceIncludingTaxes": price(l["amount"])} for l in lines]}

@on("POST", "ticketing/products/totalPrice")
def total_price(req):
    """Sum of price x quantity; the priced basket is kept for the user when the request names one."""
    lines = price_basket(req.body)
    u = user.current(req) or user.by_id(req.body.get("userId"))
    if u:
        user.state(u)["basket"] = {"date": data.now(), "supportId": req.q("supportId"), "lines": lines}
    return total_json(lines)

@on("POST", "ticketing/contracts")
def request_payment(req):
    """PaymentFormResponse: {"orderId", "status": "UNPAID", "url" (the payment page), "endUrl", "priceIncludingTaxes",
    "items"}. The order is stored UNPAID; no contract is created. A totalPrice other than the basket's is refused."""
    u, lines = who(req), price_basket(req.body)
    st, amount, sent = user.state(u), sum(l["amount"] for l in lines), int(req.body.get("totalPrice") or 0)
    if sent and sent != amount:
        raise Fail(409, "the basket costs %d, not %d" % (amount, sent), "PRICE_CHANGED")
    oid = "O%05d" % next(ORDER_IDS)
    st["orders"].append({"id": oid, "date": data.now(), "status": "UNPAID", "amount": amount, "contractIds": [],
                         "profileId": req.q("profileId"), "supportId": req.body.get("supportId") or u["supportId"],
                         "items": [{k: l[k] for k in ("productId", "label", "quantity", "amount")} for l in lines]})
    st["basket"] = None
    page = req.base_url() + BASE + "networks/%s/ticketing/payments/%s" % (req.params["networkId"], oid)
    return dict(total_json(lines), orderId=oid, status="UNPAID", url=page, endUrl=page + "/end")

def find_order(oid):
    return next((o for u in data.USERS for o in user.state(u)["orders"] if o["id"] == oid), None)

def html(status, text):
    return status, "<html><body>%s</body></html>" % text, "text/html; charset=utf-8"

@on("GET", "ticketing/payments/{orderId}")
def payment_page(req):
    """The payment form that the web view opens: it refuses the payment, and the order becomes FAILED."""
    o = find_order(req.params["orderId"])
    if not o:
        return html(404, "<h1>Commande inconnue</h1>")
    o["status"] = "FAILED" if o["status"] == "UNPAID" else o["status"]
    return html(200, "<h1>Paiement refusé</h1><p>Commande %s : %.2f EUR. Le paiement n'est pas disponible sur ce serveur "
                     "local ; rien n'a été débité.</p><a href=\"%s/end\">Retour</a>" % (o["id"], o["amount"] / 100, req.path))

@on("GET", "ticketing/payments/{orderId}/end")
def payment_end(req):
    o = find_order(req.params["orderId"])
    return html(200 if o else 404, "<p>Commande %s : %s</p>" % (req.params["orderId"], o["status"] if o else "inconnue"))

# --- cards, invoices, profiles, sub-networks, options
@on("GET", "ticketing/paymentMeans")
def cards(req):
    """{"savedCards": [{"id", "expirationDate", "lastTwoDigits", "knownDigits", "scheme"}]}."""
    return {"savedCards": [dict(c, knownDigits="**** **** **** **" + c["lastTwoDigits"]) for c in user.state(who(req))["cards"]]}

@on("DELETE", "ticketing/paymentMeans/{creditCardId}")
def delete_card(req):
    st, cid = user.state(who(req)), req.params["creditCardId"]
    if cid not in {c["id"] for c in st["cards"]}:
        raise Fail(404, "unknown card %s" % cid)
    st["cards"] = [c for c in st["cards"] if c["id"] != cid]
    return 204, None

def paid_orders(u, support=None):
    return [o for o in user.state(u)["orders"] if o["status"] == "PAID" and support in (None, o["supportId"])]

@on("GET", "ticketing/invoices")
def invoices(req):
    """{"invoices": [{"id", "orderId", "date", "label", "amount", "currency", "supportId"}]}: the paid orders."""
    return {"invoices": [{"id": "INV-" + o["id"], "orderId": o["id"], "date": fmt(o["date"]), "currency": "EUR",
                          "label": ", ".join("%d x %s" % (i["quantity"], i["label"]) for i in o["items"]),
                          "amount": o["amount"], "supportId": o["supportId"]} for o in paid_orders(who(req), req.q("supportId"))]}

def pdf(lines):
    """A one-page PDF that shows the text lines."""
    esc = lambda t: t.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = "BT /F1 12 Tf 50 790 Td 16 TL " + " ".join("(%s) '" % esc(l) for l in lines) + " ET"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text.encode("latin-1", "replace")), text),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"]
    out, offs = b"%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offs.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i, o)).encode("latin-1", "replace")
    return out + ("xref\n0 %d\n0000000000 65535 f \n%strailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (
        len(objs) + 1, "".join("%010d 00000 n \n" % o for o in offs), len(objs) + 1, len(out))).encode()

@on("GET", "ticketing/invoices/{invoiceId}")
def invoice_file(req):
    u = who(req)
    o = next((o for o in paid_orders(u) if "INV-" + o["id"] == req.params["invoiceId"]), None)
    if not o:
        raise Fail(404, "unknown invoice %s" % req.params["invoiceId"])
    lines = ["%s - Facture INV-%s" % (data.NETWORK["name"], o["id"]), "Date : %s" % o["date"].strftime("%d/%m/%Y %H:%M"),
             "Client : %s %s" % (u["firstName"], u["lastName"]), ""] + \
        ["%d x %s : %.2f EUR" % (i["quantity"], i["label"], i["amount"] / 100) for i in o["items"]] + \
        ["", "Total TTC : %.2f EUR" % (o["amount"] / 100)]
    return 200, pdf(lines), "application/pdf"

@on("GET", "ticketing/externalusers/allprofiles")
def profiles(req):
    """{"profiles": [{"id", "supportId", "firstName", "lastName", "email", "birthdate", "phone", "isEditable",
    "profileType"}]} of the profileType."""
    u, kind = who(req), req.q("profileType")
    check_sub_network(req.q("subNetworkId"))
    return {"profiles": [dict(p) for p in user.state(u)["profiles"] if not kind or p["profileType"] == kind]}

def new_profile(u, b, kind):
    if not b.get("firstName") or not b.get("lastName"):
        raise Fail(400, "firstName and lastName are required")
    st = user.state(u)
    pid = max([p["id"] for p in st["profiles"]] + [100 + u["id"]]) + 1
    st["profiles"].append(dict({k: b.get(k) for k in PROFILE_FIELDS}, id=pid, supportId="SUP-%d-%d" % (u["id"], pid),
                               isEditable=True, profileType=kind or "MOBILE"))
    return st["profiles"][-1]

@on("POST", "ticketing/externalusers")
def create_profile(req):
    new_profile(who(req), req.body if isinstance(req.body, dict) else {}, req.q("profileType"))
    return 201, None

@on("PUT", "ticketing/externalusers/{profileId}")
def update_profile(req):
    p = next((p for p in user.state(who(req))["profiles"] if str(p["id"]) == req.params["profileId"]), None)
    if not p:
        raise Fail(404, "unknown profile %s" % req.params["profileId"])
    if not p["isEditable"]:
        raise Fail(409, "profile %s cannot be edited" % p["id"])
    b = req.body if isinstance(req.body, dict) else {}
    p.update({k: b[k] for k in PROFILE_FIELDS if b.get(k) is not None})
    return 204, None

@on("PUT", "ticketing/externalusers/associate/{supportId}")
def associate_profile(req):
    """Links the support to the profile that the body names (id, or first and last name), created if there is none."""
    u, b = who(req), req.body if isinstance(req.body, dict) else {}
    p = next((p for p in user.state(u)["profiles"] if (b.get("id") and str(p["id"]) == str(b["id"])) or
              (p["firstName"], p["lastName"]) == (b.get("firstName"), b.get("lastName"))), None) or new_profile(u, b, None)
    p["supportId"], p["supportType"] = req.params["supportId"], req.q("supportType") or "MOBILE"
    return 204, None

@on("GET", "ticketing/subNetworks")
def sub_networks(req):
    """[{"id", "name", "description", "lineIds", "lines"}]."""
    return [dict(s, lineIds=[l["id"] for l in data.LINES if l["subNetwork"] == s["id"]],
                 lines=[data.line_json(l) for l in data.LINES if l["subNetwork"] == s["id"]]) for s in data.SUB_NETWORKS]

@on("GET", "options")
def options(req):
    """ServiceStatusResponse: {"fineActive", "ticketingActive", "filterDescriptors": [{"type", "name", "label", "order"}],
    "catalogConfiguration": {"startUrl", "endUrl"}}: one toggle group, named, over the products' category (label and
    order are product data paths), and the web catalogue below."""
    page = req.base_url() + BASE + "networks/%s/ticketing/catalogue" % req.params["networkId"]
    return {"fineActive": False, "ticketingActive": bool(data.PRODUCTS),
            "filterDescriptors": [{"type": "toggle", "name": "Type de titre", "label": "additionalData.category", "order": "additionalData.categoryOrder"}],
            "catalogConfiguration": {"startUrl": page, "endUrl": page + "/end"}}

@on("GET", "ticketing/catalogue")
def web_catalogue(req):
    """The web catalogue's page: the products on sale with their prices, for the account whose ticketing token the
    Authorization header carries (a sign-in is asked for without one); "Terminer" leads to its end address."""
    u = TOKENS.get(req.headers.get("Authorization"))
    if not u:
        return html(401, "<h1>Connexion requise</h1>")
    rows = "".join("<li>%s : %.2f EUR</li>" % (p["label"], p["price"] / 100) for p in data.PRODUCTS)
    return html(200, "<h1>Catalogue</h1><p>%s %s (profil %s)</p><ul>%s</ul><a href=\"%s/end\">Terminer</a>" % (
        u["firstName"], u["lastName"], req.headers.get("ProfileId") or "-", rows, req.path))

@on("GET", "ticketing/catalogue/end")
def web_catalogue_end(req):
    return html(200, "<p>Catalogue fermé</p>")

@on("GET", "ticketing/authentication")
def authentication(req):
    """AuthenticationResponse: whether the request names a known user (by its Authorization header)."""
    u = user.current(req, allow_query=False)
    token = hashlib.sha1(("VALMONT|%s|%s" % (u and u["id"], req.headers.get("Authorization"))).encode()).hexdigest()
    if u:
        TOKENS[token] = u
    return {"ticketingUserAuthenticated": u is not None, "defaultValidationDuration": PRODUCT["P1"]["validity"],
            "externalAccessToken": token if u else None}
