# Sign-in options of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# authentication ConfigurationService calls it: GET InstantUser/v1/authentication/options. The options follow what the
# other modules offer: login and password (oauth.py, always), and the Keycloak OpenID client of kas.py with its login
# page on this server and its redirect URL.
from urllib.parse import quote

import data
import kas

BASE = "InstantUser/v1/"

def options(req):
    """{"options": [{"type", "name", "authorizeUri"?, "redirectUri"?, "clientId"?}]}"""
    c = kas.CLIENT
    authorize = "%s%snetworks/%d/login/authorize?client_id=%s&redirect_uri=%s&response_type=code" % (
        req.base_url(), kas.BASE, data.NETWORK["id"], c["clientId"], quote(c["redirectUrl"], safe=""))
    return {"options": [
        {"type": "CREDENTIALS", "name": data.NETWORK["name"]},
        {"type": "OPENID", "name": "%s Connect" % data.NETWORK["name"], "authorizeUri": authorize,
         "redirectUri": c["redirectUrl"], "clientId": c["clientId"]}]}

def register(add):
    add("GET", BASE, "authentication/options", options)
