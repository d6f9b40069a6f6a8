# MaaS Pro payment documents, the parts the profile's documents screens send (base MaaS/v1/networks/{networkId}/):
# the bank details given with the holder's address (checked at once, as actions.py checks a given IBAN), their
# removal, and the identity proof's pictures (a multipart upload: the proof then waits for the back office).
# The documents themselves are the ones actions.py keeps per user.
import re

import actions
import data
from data import Fail

on, register = data.router("MaaS/v1/")

@on("PUT", "pro/documents/IBAN/details")
def give_bank_details(req):
    """Body {"iban", "address", "postCode", "city", "countryCode"} -> the IBAN document; every field is needed."""
    u, b = actions.me(req), actions.body(req)
    missing = [k for k in ("iban", "address", "postCode", "city", "countryCode") if not str(b.get(k) or "").strip()]
    if missing:
        raise Fail(400, "missing " + ", ".join(missing))
    docs = actions.documents_of(u)
    docs["IBAN"] = "OK" if actions.iban_valid(b["iban"]) else "REFUSED"
    actions.store(u)["bank_details"] = {k: b[k] for k in ("iban", "address", "postCode", "city", "countryCode")}
    return {"type": "IBAN", "status": docs["IBAN"]}

@on("DELETE", "pro/documents/{type}")
def remove_document(req):
    u, t = actions.me(req), req.params["type"]
    if t not in actions.DOC_TYPES:
        raise Fail(404, "unknown document type %s" % t)
    actions.documents_of(u)[t] = "EMPTY"
    actions.store(u).pop("bank_details", None) if t == "IBAN" else None
    return {"type": t, "status": "EMPTY"}

@on("POST", "pro/documents/{type}/files")
def upload_proof(req):
    """Multipart upload of the document's pictures (one part per file) -> the document, waiting for review."""
    u, t = actions.me(req), req.params["type"]
    if t not in actions.DOC_TYPES or t == "IBAN":
        raise Fail(404, "no files for document type %s" % t)
    parts = len(re.findall(rb'Content-Disposition: form-data; name="files"', req.raw or b""))
    if not parts:
        raise Fail(400, "no file sent")
    actions.documents_of(u)[t] = "PENDING"
    return {"type": t, "status": "PENDING"}
