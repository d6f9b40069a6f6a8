# Geoserver stand-in of the stub backend (a stand-in for the app's backend for local runs and tests), as the thematic
# map's ThematicMapRepository calls it: GET geoserver/wms?request=GetMap&layers=traffic_color_<minutes>&bbox=
# <west>,<south>,<east>,<north>&width=&height= answers a PNG of that box with the road traffic at now + <minutes>:
# each road stretch (between two stops of a bus line of the stub network) drawn green (free), orange (dense) or red
# (jammed). The level comes from the hour (rush hours 07-09 and 16:30-19 are dense) and is one step worse on the
# stretches that reach the city centre (Gare Centrale).
import datetime
import struct
import zlib

import data

COLOURS = [(0, 166, 81, 255), (247, 166, 0, 255), (227, 0, 27, 255)]  # free, dense, jammed
CENTRE = "SA01"

def level(a, b, when):
    minutes = when.hour * 60 + when.minute
    rush = 7 * 60 <= minutes < 9 * 60 or 16 * 60 + 30 <= minutes < 19 * 60
    return min(2, (1 if rush else 0) + (1 if CENTRE in (a, b) else 0))

def stretches():
    seen = set()
    for line in data.LINES:
        if line["mode"] != "BUS":
            continue
        for a, b in zip(line["stops"], line["stops"][1:]):
            if (a, b) not in seen and (b, a) not in seen:
                seen.add((a, b))
                yield a, b

def png(width, height, pixels):
    rows = b"".join(b"\x00" + bytes(pixels[y * width * 4:(y + 1) * width * 4]) for y in range(height))
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

def get_map(req):
    layer = req.q("layers", "")
    if not layer.startswith("traffic_color_") or not layer[len("traffic_color_"):].isdigit():
        raise data.Fail(404, "unknown layer %s" % layer)
    try:
        west, south, east, north = (float(x) for x in req.q("bbox", "").split(","))
        width, height = int(req.q("width", "256")), int(req.q("height", "256"))
    except ValueError:
        raise data.Fail(400, "bbox, width and height are required")
    if not (0 < width <= 1024 and 0 < height <= 1024) or east <= west or north <= south:
        raise data.Fail(400, "bad box or size")
    when = data.now() + datetime.timedelta(minutes=int(layer[len("traffic_color_"):]))
    pixels = bytearray(width * height * 4)
    def xy(area):
        return ((data.AREA[area]["lon"] - west) / (east - west) * width,
                (north - data.AREA[area]["lat"]) / (north - south) * height)
    for a, b in stretches():
        (x1, y1), (x2, y2) = xy(a), xy(b)
        colour = COLOURS[level(a, b, when)]
        steps = int(max(abs(x2 - x1), abs(y2 - y1))) + 1
        for i in range(steps + 1):
            x, y = int(x1 + (x2 - x1) * i / steps), int(y1 + (y2 - y1) * i / steps)
            for dx in (-1, 0, 1):
                for dy in (-1, 0, 1):
                    if 0 <= x + dx < width and 0 <= y + dy < height:
                        o = ((y + dy) * width + x + dx) * 4
                        pixels[o:o + 4] = bytes(colour)
    return 200, png(width, height, pixels), "image/png"

def register(add):
    add("GET", "geoserver/", "wms", get_map)
