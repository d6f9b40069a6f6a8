# The signed-in user's transit passes on the transport service of the stub backend (a stand-in for the app's backend
# for local runs and tests): InstantCore/v3/networks/{networkId}/users/me/transitPasses, as the app's UserCoreService
# calls it. GET lists the pass ids the user holds, PUT {"passes": [ids]} replaces them (each must be a pass of
# instantcore.py's transitPass answer), DELETE clears them. Kept in user.state(u)["transitPasses"].
import data
import user
from data import Fail

BASE = "InstantCore/v3/"
on, register = data.router(BASE)

def known_passes():
    """The ids the network's transitPass answer offers: its PASS products and one subscription per other operator."""
    return {p["id"] for p in data.PRODUCTS if p["productType"] == "PASS"} | {
        "MSP-" + o["id"] for o in data.OPERATORS if o["id"] != data.NETWORK["operatorId"]}

def mine(req):
    return user.state(user.me(req)).setdefault("transitPasses", [])

@on("GET", "users/me/transitPasses")
def get_passes(req):
    return {"passes": list(mine(req))}

@on("PUT", "users/me/transitPasses")
def save_passes(req):
    passes = user.body(req).get("passes")
    if not isinstance(passes, list):
        raise Fail(400, "expected {\"passes\": [ids]}")
    unknown = sorted(set(map(str, passes)) - known_passes())
    if unknown:
        raise Fail(400, "unknown pass(es) %s" % ",".join(unknown))
    kept = mine(req)
    kept[:] = sorted(set(map(str, passes)))
    return {"passes": list(kept)}

@on("DELETE", "users/me/transitPasses")
def reset_passes(req):
    mine(req).clear()
    return {}
