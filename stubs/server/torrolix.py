# Torrolix endpoints of the stub backend (a stand-in for the pass exchange and signed-ticket servers): base path
# Torrolix/v1/. The pass exchange hands out a token of three Base85 parts (CBOR header, CBOR exchange data of a
# contract, RSA SHA-256 signature of the first two), the device key that asked for it recorded in the data; the
# signed ticket of a contract is an RS256 JWT expiring with the contract's validity; the ticket's images are plain
# PNGs. Contracts, validations and owner come from the user's ticketing state (user.py, ticketing.py); the keys are
# the PEM files of torrolix_keys/ (the app holds the public keys: the server keys' list, res/raw/td__public_key_*).
import base64
import hashlib
import json
import os
import struct
import zlib

import data
import ticketing
import user
from data import Fail

BASE = "Torrolix/v1/"
KEY_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "torrolix_keys")
EXCHANGE_KEY_ID = 1
NETWORK_TIMEZONE = "Europe/Paris"
NETWORK_COLORS = ["0B5FA5", "FFFFFF"]
IMAGES = {"avatar": (0x0B, 0x5F, 0xA5), "background": (0xF2, 0xF2, 0xF2)}
on, register_network_routes = data.router(BASE)

# --- keys: DER of the PEM files, RSA PKCS#1 v1.5 signatures with SHA-256
def _der(pem_path):
    with open(pem_path) as f:
        return base64.b64decode("".join(l for l in f.read().splitlines() if not l.startswith("-----")))

def _tlv(b, i):
    """(tag, content start, content end) of the DER element at i."""
    tag, n = b[i], b[i + 1]
    i += 2
    if n & 0x80:
        size, n = n & 0x7F, int.from_bytes(b[i:i + (n & 0x7F)], "big")
        i += size
    return tag, i, i + n

def _private_key(name):
    """(n, d) of a PKCS#8 RSA private key."""
    b = _der(os.path.join(KEY_DIR, name + ".pem"))
    _, start, _ = _tlv(b, 0)                          # PrivateKeyInfo
    _, _, i = _tlv(b, start)                          # version
    _, _, i = _tlv(b, i)                              # algorithm
    _, rsa, _ = _tlv(b, i)                            # OCTET STRING: RSAPrivateKey
    _, i, _ = _tlv(b, rsa)
    ints = []
    while len(ints) < 4:                              # version, n, e, d
        _, s, e = _tlv(b, i)
        ints.append(int.from_bytes(b[s:e], "big"))
        i = e
    return ints[1], ints[3]

def _der_length(n):
    return bytes([n]) if n < 0x80 else bytes([0x80 | ((n.bit_length() + 7) // 8)]) + n.to_bytes((n.bit_length() + 7) // 8, "big")

def _der_int(v):
    raw = v.to_bytes(v.bit_length() // 8 + 1, "big")
    return b"\x02" + _der_length(len(raw)) + raw

def _public_key(name):
    """Base64 X.509 SubjectPublicKeyInfo of the key (n, 65537)."""
    n, _ = _private_key(name)
    rsa = _der_int(n) + _der_int(65537)
    rsa = b"\x30" + _der_length(len(rsa)) + rsa
    bits = b"\x03" + _der_length(len(rsa) + 1) + b"\x00" + rsa
    alg = bytes.fromhex("300d06092a864886f70d0101010500")
    return base64.b64encode(b"\x30" + _der_length(len(alg) + len(bits)) + alg + bits).decode()

SHA256_PREFIX = bytes.fromhex("3031300d060960864801650304020105000420")

def rsa_sign(name, message):
    n, d = _private_key(name)
    k = (n.bit_length() + 7) // 8
    t = SHA256_PREFIX + hashlib.sha256(message).digest()
    em = b"\x00\x01" + b"\xff" * (k - len(t) - 3) + b"\x00" + t
    return pow(int.from_bytes(em, "big"), d, n).to_bytes(k, "big")

# --- CBOR (RFC 8949) and Base85 (RFC 1924 alphabet)
def _head(major, n):
    if n < 24:
        return bytes([major << 5 | n])
    for extra, size in ((24, 1), (25, 2), (26, 4), (27, 8)):
        if n < 1 << (8 * size):
            return bytes([major << 5 | extra]) + n.to_bytes(size, "big")

def cbor(v):
    if v is None:
        return b"\xf6"
    if isinstance(v, bool):
        return b"\xf5" if v else b"\xf4"
    if isinstance(v, int):
        return _head(0, v) if v >= 0 else _head(1, -1 - v)
    if isinstance(v, bytes):
        return _head(2, len(v)) + v
    if isinstance(v, str):
        raw = v.encode()
        return _head(3, len(raw)) + raw
    if isinstance(v, (list, tuple)):
        return _head(4, len(v)) + b"".join(cbor(x) for x in v)
    if isinstance(v, dict):
        return _head(5, len(v)) + b"".join(cbor(k) + cbor(x) for k, x in v.items())
    raise TypeError(type(v))

def b85(b):
    return base64.b85encode(b).decode()

def b64url(b):
    return base64.urlsafe_b64encode(b).rstrip(b"=").decode()

# --- what a contract's pass holds
def _seconds(dt):
    return int(dt.timestamp()) if dt else None

def contract_claims(u, st, c, base_url):
    """The contract, its last validation and its owner under the exchange data's keys (dates in epoch seconds)."""
    when = data.now()
    p, vs, running, end, left, active = ticketing.contract_view(st, c, when)
    last = vs[-1] if vs else None
    claims = {"nid": data.NETWORK["id"], "ntz": NETWORK_TIMEZONE, "ncl": NETWORK_COLORS, "csr": data.NETWORK["operatorId"],
              "cid": c["id"], "crf": c["supportId"], "cti": p["id"], "ctl": p["label"],
              "csa": _seconds(vs[0]["timestamp"] if vs else c["creationDate"]), "cea": _seconds(end),
              "oid": u["id"], "ofn": u["firstName"], "oln": u["lastName"], "obd": u["birthdate"],
              "xdb": True, "xdn": True, "xim": base_url + BASE + "images/avatar.png",
              "xbg": base_url + BASE + "images/background.png"}
    if last:
        claims.update({"vid": last["id"], "vat": _seconds(last["timestamp"]), "vps": _seconds(last["timestamp"]),
                       "vpe": _seconds(last["end"]), "vie": _seconds(last["end"]), "vpr": left,
                       "vpc": last["units"]})
    if running:
        claims.update({"bpi": 1, "bpd": "QR", "bdt": ticketing.qr_code(running[-1], c, when).encode()})
    return claims

def _contract(req):
    u = ticketing.who(req)
    st = user.state(u)
    return u, st, ticketing.find_contract(st, req.params["contractId"])

@on("GET", "keys")
def server_keys(req):
    """The server keys a pass token may name: [{"id", "publicKey" (Base64 X.509), "algorithm"}]."""
    return [{"id": EXCHANGE_KEY_ID, "publicKey": _public_key("exchange"), "algorithm": "RSA"}]

@on("POST", "exchange/{contractId}")
def exchange(req):
    """{"token"}: Base85 header {t, v, k}, exchange data of the contract for the device {"deviceId", "devicePublicKey"},
    and the server's signature of "<header> <data>"."""
    body = req.body or {}
    if not body.get("devicePublicKey"):
        raise Fail(400, "devicePublicKey is required")
    u, st, c = _contract(req)
    claims = contract_claims(u, st, c, req.base_url())
    claims.update({"did": body.get("deviceId"), "dpk": body["devicePublicKey"]})
    signed = "%s %s" % (b85(cbor({"t": "PASS", "v": 1, "k": str(EXCHANGE_KEY_ID)})), b85(cbor(claims)))
    return {"token": "%s %s" % (signed, b85(rsa_sign("exchange", signed.encode())))}

@on("GET", "tickets/{contractId}")
def signed_ticket(req):
    """{"token"}: the contract's ticket as an RS256 JWT (key of ?env=preprod, the default, or production), issued now
    and expiring at the end of the contract's validity."""
    env = req.q("env", "preprod")
    if env not in ("preprod", "production"):
        raise Fail(400, "unknown env %s" % env)
    u, st, c = _contract(req)
    claims = {k: v for k, v in contract_claims(u, st, c, req.base_url()).items() if k != "bdt"}
    claims.update({"iat": _seconds(data.now()), "exp": claims["cea"]})
    signed = "%s.%s" % (b64url(json.dumps({"alg": "RS256", "typ": "JWT"}).encode()), b64url(json.dumps(claims).encode()))
    return {"token": "%s.%s" % (signed, b64url(rsa_sign(env, signed.encode())))}

def image(req):
    """A ticket image: a plain PNG of the image's colour."""
    name = req.params["name"]
    if name not in IMAGES:
        raise Fail(404, "unknown image %s" % name)
    return 200, png(16, 16, IMAGES[name]), "image/png"

def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    rows = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

def register(add):
    register_network_routes(add)
    add("GET", BASE, "images/{name}.png", image)
