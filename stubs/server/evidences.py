# Supporting documents (evidences) of the ticketing service (base InstantTicketing/v3/, EvidencesService): the
# documents a user sent, per type, with their review state. A multipart upload keeps one document of a type
# (status UNKNOWN: sent, not yet submitted; it replaces an earlier one of that type); submitting sends the user's
# UNKNOWN documents for review (WAITING). The types are the "evidences" that products of data.py require.
import email.parser
import email.policy
import itertools

import data
import user
from data import Fail, fmt

on, register = data.router("InstantTicketing/v3/")
EVIDENCE_IDS = itertools.count(1)
MAX_BYTES = 5 * 1024 * 1024

def me(req):
    u = user.current(req)
    if not u:
        raise Fail(401, "authentication required")
    return u

def types():
    return {e["id"]: e for p in data.PRODUCTS for e in p.get("evidences", [])}

def evidences_of(u):
    return user.state(u).setdefault("evidences", [])

def evidence_json(e):
    """EvidenceResponse: {"id", "typeId", "name", "description", "status", "comment", "creationDate", "expirationDate",
    "filename"}."""
    return {"id": e["id"], "typeId": e["typeId"], "name": e["name"], "description": e["description"], "status": e["status"],
            "comment": types().get(e["typeId"], {}).get("comment"), "creationDate": fmt(e["date"]), "expirationDate": None,
            "filename": e["filename"]}

def parts(req):
    """The fields of a multipart/form-data body: name -> (filename, bytes)."""
    ctype = req.headers.get("Content-Type") or ""
    if "multipart/form-data" not in ctype:
        raise Fail(400, "a multipart body is expected")
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + (req.raw or b""))
    return {p.get_param("name", header="content-disposition"): (p.get_filename(), p.get_payload(decode=True) or b"")
            for p in msg.iter_parts()}

@on("GET", "ticketing/evidences")
def list_evidences(req):
    return {"evidences": [evidence_json(e) for e in evidences_of(me(req))]}

@on("POST", "ticketing/evidences")
def upload_evidence(req):
    """Parts typeId, productId (optional), name, description and file; the stored document."""
    u, f = me(req), parts(req)
    text = lambda k: (f.get(k) or (None, b""))[1].decode("utf-8").strip()
    type_id, (filename, content) = text("typeId"), f.get("file") or (None, b"")
    if type_id not in types():
        raise Fail(404, "unknown document type %s" % type_id)
    if not content:
        raise Fail(400, "the document is empty")
    if len(content) > MAX_BYTES:
        raise Fail(400, "the document is larger than %d bytes" % MAX_BYTES)
    docs = evidences_of(u)
    docs[:] = [e for e in docs if e["typeId"] != type_id or e["status"] == "VALIDATED"]
    e = {"id": next(EVIDENCE_IDS), "typeId": type_id, "name": text("name") or types()[type_id]["label"],
         "description": text("description"), "status": "UNKNOWN", "date": data.now(), "filename": filename,
         "productId": text("productId") or None, "size": len(content)}
    docs.append(e)
    return evidence_json(e)

@on("POST", "ticketing/evidences/submit")
def submit_evidences(req):
    docs = evidences_of(me(req))
    if not any(e["status"] == "UNKNOWN" for e in docs):
        raise Fail(400, "no document to submit")
    for e in docs:
        if e["status"] == "UNKNOWN":
            e["status"] = "WAITING"
    return {"evidences": [evidence_json(e) for e in docs]}
