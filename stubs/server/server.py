#!/usr/bin/env python3
# Stub backend server: a stand-in for the app's backend for local runs and tests (Python 3 standard library only).
# Start: `python3 stubs/server/server.py` (foreground, 127.0.0.1, port $STUB_PORT, default 8089); the app's server
# address is http://127.0.0.1:8089/. Routing core: each other module of this folder with register(add) adds its
# (method, base path, path regex, handler); {name} in a regex is one path segment, read from req.params. A handler
# returns an object (200 JSON), (status, object) or (status, text, content type), or raises data.Fail for a JSON
# error. Unknown routes and networks answer 404 in JSON; every request is logged to stderr.
import importlib
import json
import os
import re
import sys
import time
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
sys.dont_write_bytecode = True  # keep the folder free of __pycache__
import data  # noqa: E402

ROUTES = []  # (method, compiled regex, handler, label)

def add(method, base, pattern, handler):
    rx = re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", pattern)
    ROUTES.append((method.upper(), re.compile("/" + re.escape(base) + rx + "/?$"), handler,
                   "%s /%s%s" % (method.upper(), base, pattern)))

class Req:
    def __init__(self, method, path, query, headers, body, params):
        self.method, self.path, self.query, self.headers, self.params = method, path, query, headers, params
        self.raw = body
        try:
            self.body = json.loads(body.decode("utf-8")) if body else None
        except ValueError:
            self.body = None

    def form(self):
        """The fields of a form body (application/x-www-form-urlencoded), one value each."""
        return {k: v[0] for k, v in parse_qs(self.raw.decode("utf-8"), keep_blank_values=True).items()} if self.raw else {}

    def q(self, name, default=None):
        v = self.query.get(name)
        return v[0] if v and v[0] != "" else default

    def qlist(self, name):
        return [x for v in self.query.get(name, []) for x in re.split(r"[,|;]", v) if x]

    def base_url(self):
        return "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%s" % port())

def port():
    return int(os.environ.get("STUB_PORT", "8089"))

def load_services():
    here = os.path.dirname(os.path.abspath(__file__))
    for name in sorted(f[:-3] for f in os.listdir(here) if f.endswith(".py") and f not in ("server.py", "data.py")):
        mod = importlib.import_module(name)
        if hasattr(mod, "register"):
            mod.register(add)
    ROUTES.sort(key=lambda r: r[1].groups)  # literal segments win: lines/disruptions before lines/{lineId}

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubBackend/1"

    def _handle(self):
        start = time.time()
        parts = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        status, payload, ctype = 404, None, "application/json; charset=utf-8"
        allowed = False
        try:
            for method, rx, handler, _ in ROUTES:
                m = rx.match(parts.path)
                if not m:
                    continue
                allowed = True
                if method != self.command:
                    continue
                params = {k: unquote(v) for k, v in m.groupdict().items() if v is not None}
                req = Req(self.command, parts.path, parse_qs(parts.query, keep_blank_values=True),
                          self.headers, body, params)
                if "networkId" in params and params["networkId"] != str(data.NETWORK["id"]):
                    raise data.Fail(404, "unknown network " + params["networkId"])
                res = handler(req)
                if isinstance(res, tuple) and len(res) == 3:
                    status, payload, ctype = res
                elif isinstance(res, tuple):
                    status, payload = res
                else:
                    status, payload = 200, res
                break
            else:
                raise data.Fail(405 if allowed else 404, "no route for %s %s" % (self.command, parts.path))
        except data.Fail as f:
            status, payload, ctype = f.status, f.body, "application/json; charset=utf-8"
        except Exception as e:  # a bug in a handler answers 500 with the reason
            traceback.print_exc()
            status, payload = 500, data.Fail(500, "%s: %s" % (type(e).__name__, e)).body
        if payload is None or status == 304:
            raw = b""
        elif isinstance(payload, (bytes, str)):
            raw = payload.encode("utf-8") if isinstance(payload, str) else payload
        else:
            raw = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        if raw:
            self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)
        sys.stderr.write("%s %s %s -> %d (%d bytes, %d ms)\n" % (
            time.strftime("%H:%M:%S"), self.command, self.path, status, len(raw), (time.time() - start) * 1000))

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = _handle

    def log_message(self, fmt, *args):  # the request line is logged by _handle
        pass

def main():
    load_services()
    srv = ThreadingHTTPServer(("127.0.0.1", port()), Handler)
    srv.daemon_threads = True
    sys.stderr.write("stub backend on http://127.0.0.1:%d/ (%d routes)\n" % (port(), len(ROUTES)))
    for r in ROUTES:
        sys.stderr.write("  %s\n" % r[3])
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()

if __name__ == "__main__":
    main()
