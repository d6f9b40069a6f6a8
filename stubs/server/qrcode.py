# QR code endpoint of the stub backend (a stand-in for the app's backend for local runs and tests), as the app's
# InstantCoreService calls it: POST InstantCore/v3/networks/{networkId}/qrcode/action with {"qrCode": text}. The text
# is resolved against data.py: a stop point id (SP:area:line:O|R) gives its next departures, a stop area id or name
# the stop area's, an http(s) address a web page; anything else answers 404.
import data
from data import AREA, Fail

on, register = data.router("InstantCore/v3/")

@on("POST", "qrcode/action")
def qrcode_action(req):
    """{"action": {"action", "stopPointId" | "stopAreaId" | "url"}}"""
    code = ((req.body or {}).get("qrCode") if isinstance(req.body, dict) else None) or ""
    code = code.strip()
    if not code:
        raise Fail(400, "qrCode is required")
    if code.lower().startswith(("http://", "https://")):
        return {"action": {"action": "WEB", "url": code}}
    if data.stop_point(code):
        return {"action": {"action": "STOPPOINTS_ID_SCHEDULES", "stopPointId": code}}
    area = AREA.get(code) or next((a for a in AREA.values() if a["name"].lower() == code.lower()), None)
    if area:
        return {"action": {"action": "STOPAREAS_ID_SCHEDULES", "stopAreaId": area["id"]}}
    raise Fail(404, "no action for QR code %s" % code)
