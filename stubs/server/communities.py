# Community code check of the stub backend (a stand-in for the app's backend for local runs and tests), as the
# app's legacy UserService calls it: POST InstantUser/v1/communities/{communityId}/code/check with {"code", "email"}.
# The codes are user.py's COMMUNITIES; a right code answers a token made from the community and the e-mail,
# an unknown community 404, a wrong code or no e-mail 400.
import hashlib

import user
from data import Fail

def check_code(req):
    cid, b = req.params["communityId"], req.body if isinstance(req.body, dict) else {}
    if cid not in user.COMMUNITIES:
        raise Fail(404, "unknown community %s" % cid)
    if not b.get("email") or b.get("code") != user.COMMUNITIES[cid]:
        raise Fail(400, "wrong community code", "COMMUNITY_CODE_INVALID")
    return {"token": hashlib.sha256(("%s:%s" % (cid, b["email"].lower())).encode("utf-8")).hexdigest()[:32]}

def register(add):
    add("POST", "InstantUser/v1/", "communities/{communityId}/code/check", check_code)
