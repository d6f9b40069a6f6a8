# OAuth token endpoint of the stub backend (a stand-in for the app's backend for local runs and tests):
# POST InstantUser/oauth/token, as the app's OauthService calls it. The app's client credentials come in the Basic
# Authorization header; the JSON body's grant_type is "password" (username, password of a user of data.py),
# "refresh_token" (a refresh token given earlier, usable once) or "client_credentials" (the public app token). User
# access tokens are user.py's bearer tokens, so the other endpoints know the user by them.
import base64
import secrets
import threading

import user
from data import Fail

BASE = "InstantUser/"
CLIENTS = {"CLIENT_ID": "CLIENT_SECRET"}
LIFETIME = 3600  # seconds
LOCK = threading.RLock()
REFRESH = {}  # refresh token -> user id

def client_of(req):
    kind, _, value = (req.headers.get("Authorization") or "").partition(" ")
    if kind.lower() != "basic":
        return None
    try:
        cid, _, secret = base64.b64decode(value.strip()).decode().partition(":")
    except (ValueError, UnicodeDecodeError):
        return None
    return cid if CLIENTS.get(cid) == secret else None

def user_token(u):
    refresh = secrets.token_hex(16)
    with LOCK:
        REFRESH[refresh] = u["id"]
    return {"access_token": user.issue_token(u), "token_type": "Bearer", "refresh_token": refresh, "expires_in": LIFETIME}

def token(req):
    if not client_of(req):
        raise Fail(401, "unknown client", "invalid_client")
    b = req.body if isinstance(req.body, dict) else {}
    grant = b.get("grant_type")
    if grant == "password":
        u = user.login(b.get("username"), b.get("password"))
        if not u:
            raise Fail(401, "wrong login or password", "invalid_grant")
        return user_token(u)
    if grant == "refresh_token":
        with LOCK:
            uid = REFRESH.pop(b.get("refresh_token"), None)
        u = user.by_id(uid)
        if not u:
            raise Fail(401, "unknown or used refresh token", "invalid_grant")
        return user_token(u)
    if grant == "client_credentials":
        return {"access_token": secrets.token_hex(16), "token_type": "Bearer", "expires_in": LIFETIME}
    raise Fail(400, "unsupported grant type %s" % grant, "unsupported_grant_type")

def register(add):
    add("POST", BASE, "oauth/token", token)
