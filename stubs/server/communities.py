# Communities of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's legacy
# UserService calls them under InstantUser/v1/: GET communities (user.py's COMMUNITIES, joined with a code, and its
# OPEN_COMMUNITIES, with their names and rules), GET users/communities?email= (the ids of those the user of the
# e-mail belongs to), POST communities/{communityId}/code/check with {"code", "email"}: a right code answers a
# token made from the community and the e-mail (user.community_token), an unknown community 404, a wrong code or
# no e-mail 400.
import user
from data import Fail

def check_code(req):
    cid, b = req.params["communityId"], req.body if isinstance(req.body, dict) else {}
    if cid not in user.COMMUNITIES:
        raise Fail(404, "unknown community %s" % cid)
    if not b.get("email") or b.get("code") != user.COMMUNITIES[cid]:
        raise Fail(400, "wrong community code", "COMMUNITY_CODE_INVALID")
    return {"token": user.community_token(cid, b["email"])}

NAMES = {"valmont-campus": ("Campus de Valmont", "Students and staff of the university, with the code given at the desk"),
         "valmont-entreprises": ("Entreprises de Valmont", "Employees of the member companies, with their company's code"),
         "valmont-voisins": ("Voisins de Valmont", None)}

def communities(req):
    ids = sorted(user.COMMUNITIES) + sorted(user.OPEN_COMMUNITIES)
    return [{"id": cid, "name": NAMES.get(cid, (cid, None))[0], "open": cid in user.OPEN_COMMUNITIES,
             "membershipRule": NAMES.get(cid, (cid, None))[1]} for cid in ids]

def user_communities(req):
    u = user.by_email(req.q("email"))
    if not u:
        raise Fail(404, "no account for %s" % req.q("email"))
    return sorted(user.state(u).get("communities", set()))

def register(add):
    add("POST", "InstantUser/v1/", "communities/{communityId}/code/check", check_code)
    add("GET", "InstantUser/v1/", "communities", communities)
    add("GET", "InstantUser/v1/", "users/communities", user_communities)
