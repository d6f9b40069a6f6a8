# Account service (Keycloak sign-in) of the stub backend (a stand-in for the app's backend for local runs and tests):
# base path kas/v1/, under networks/{networkId}/, as the app's ConfigurationService, LoginService and TokenService call
# it. configuration: the client's login page, redirect URL and account pages. login/authorize: the login page (GET, a
# form) and its submission (POST username/password of a user of data.py), which hands a one-time authorization code
# back at the client's redirect URL. login/token (form): grant_type authorization_code (code + the same redirect_uri),
# refresh_token or password (username, password of a user of data.py). token/refresh (JSON refresh_token) and
# token/public. Refresh tokens are oauth.py's (usable once).
# registration: the account creation page (GET, a form; POST creates the account as user.py's POST users does).
# users/me: the signed-in user's account (read, changed, deleted) as the app's KasAccountService calls it, answered
# as user.py's account endpoints do.
import html
import secrets
import threading
from urllib.parse import quote

import data
import oauth
import user
from data import Fail

BASE = "kas/v1/"
on, register = data.router(BASE)
CLIENT = {"clientId": "instant-app", "redirectUrl": "https://isapp/keycloak/callback"}
LOCK = threading.RLock()
CODES = {}  # authorization code -> (user id, redirect uri)

def page_url(req, path):
    return "%s%snetworks/%s/%s" % (req.base_url(), BASE, req.params["networkId"], path)

@on("GET", "configuration")
def configuration(req):
    """{"authorizationUrl", "redirectUrl", "clientId", "passwordUrl", "accountUrl"}"""
    return {"authorizationUrl": page_url(req, "login/authorize?client_id=%s&redirect_uri=%s&response_type=code"
                                         % (CLIENT["clientId"], quote(CLIENT["redirectUrl"], safe=""))),
            "redirectUrl": CLIENT["redirectUrl"], "clientId": CLIENT["clientId"],
            "passwordUrl": page_url(req, "account/password"), "accountUrl": page_url(req, "account")}

def _redirect_of(req, fields):
    uri = fields.get("redirect_uri") or req.q("redirect_uri")
    if uri != CLIENT["redirectUrl"]:
        raise Fail(400, "redirect_uri %s is not registered" % uri, "invalid_request")
    return uri

@on("GET", "login/authorize")
def login_page(req):
    uri = _redirect_of(req, {})
    return 200, ("<html><body><form method='post'><input type='hidden' name='redirect_uri' value='%s'>"
                 "<input name='username'><input name='password' type='password'><button>Sign in</button></form>"
                 "</body></html>" % html.escape(uri)), "text/html; charset=utf-8"

@on("POST", "login/authorize")
def login_submit(req):
    f = req.form()
    uri = _redirect_of(req, f)
    u = user.login(f.get("username"), f.get("password"))
    if not u:
        return 401, "<html><body>Wrong login or password</body></html>", "text/html; charset=utf-8"
    code = secrets.token_hex(12)
    with LOCK:
        CODES[code] = (u["id"], uri)
    target = "%s?code=%s" % (uri, code)
    return 200, ("<html><head><meta http-equiv='refresh' content='0;url=%s'></head><body><a href='%s'>Continue</a>"
                 "</body></html>" % (html.escape(target), html.escape(target))), "text/html; charset=utf-8"

@on("POST", "login/token")
def login_token(req):
    """The user token: {"access_token", "token_type", "refresh_token", "expires_in"}"""
    f = req.form()
    grant = f.get("grant_type")
    if grant == "authorization_code":
        with LOCK:
            uid, uri = CODES.pop(f.get("code"), (None, None))
        if uid is None or uri != f.get("redirect_uri"):
            raise Fail(400, "unknown or used authorization code", "invalid_grant")
        return oauth.user_token(user.by_id(uid))
    if grant == "refresh_token":
        return _refresh(f.get("refresh_token"))
    if grant == "password":
        u = user.login(f.get("username"), f.get("password"))
        if not u:
            raise Fail(401, "wrong login or password", "invalid_grant")
        return oauth.user_token(u)
    raise Fail(400, "unsupported grant type %s" % grant, "unsupported_grant_type")

def _refresh(token):
    with oauth.LOCK:
        uid = oauth.REFRESH.pop(token, None) if token else None
    u = user.by_id(uid)
    if not u:
        raise Fail(401, "unknown or used refresh token", "invalid_grant")
    return oauth.user_token(u)

@on("POST", "token/refresh")
def token_refresh(req):
    return _refresh((req.body or {}).get("refresh_token") if isinstance(req.body, dict) else None)

@on("POST", "token/public")
def token_public(req):
    """The public app token: {"access_token", "token_type", "expires_in"}"""
    return {"access_token": secrets.token_hex(16), "token_type": "Bearer", "expires_in": oauth.LIFETIME}

@on("GET", "account")
def account_page(req):
    """The signed-in user's account page (Bearer token)."""
    u = user.current(req, allow_query=False)
    if not u:
        return 401, "<html><body>Sign in first</body></html>", "text/html; charset=utf-8"
    return 200, "<html><body><h1>%s %s</h1><p>%s</p></body></html>" % tuple(
        html.escape(u[k]) for k in ("firstName", "lastName", "login")), "text/html; charset=utf-8"

@on("GET", "account/password")
def password_page(req):
    """The password change page of the signed-in user (Bearer token)."""
    u = user.current(req, allow_query=False)
    if not u:
        return 401, "<html><body>Sign in first</body></html>", "text/html; charset=utf-8"
    return 200, ("<html><body><form method='post'><p>%s</p><input name='password' type='password'>"
                 "<button>Change password</button></form></body></html>" % html.escape(u["login"])), "text/html; charset=utf-8"

# The account of the Keycloak sign-in: the same account as user.py's InstantUser/v1/users/me.
on("GET", "users/me")(user.get_me)
on("PUT", "users/me")(user.edit_me)
on("DELETE", "users/me")(user.delete_me)

@on("GET", "registration")
def registration_page(req):
    return 200, ("<html><body><form method='post'><input name='email'><input name='firstName'><input name='lastName'>"
                 "<input name='password' type='password'><button>Create my account</button></form></body></html>"), \
        "text/html; charset=utf-8"

@on("POST", "registration")
def registration_submit(req):
    req.body = req.form()
    try:
        user.register_user(req)
    except Fail as f:
        return f.status, "<html><body>%s</body></html>" % html.escape(f.body["message"]), "text/html; charset=utf-8"
    # The page then leads to registration/completed, the address whose end the app's web step waits for.
    return 200, ("<html><head><meta http-equiv='refresh' content='0;url=registration/completed'></head><body>"
                 "<a href='registration/completed'>Continue</a></body></html>"), "text/html; charset=utf-8"

@on("GET", "registration/completed")
def registration_completed(req):
    return 200, "<html><body>Your account is created: sign in with it.</body></html>", "text/html; charset=utf-8"
