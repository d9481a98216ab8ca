#!/usr/bin/env python3
"""Stub server for the app's web hosts (test and start-run support, not part of the app).

Listens on 127.0.0.1:80 (the code's URLs name no port; stubs/hosts maps the hosts to 127.0.0.1 through
-Djdk.net.hosts.file). Start it alone with:  sudo python3 stubs/server/stub_server.py   (Ctrl-C stops it).
Tests start it through src/test/java/fr/talviren/rfpodcasts/stub/StubServer.ensureRunning().

What it serves, chosen by the Host header (port dropped), for GET:
  http://catalog.example/export/last_updatetime.json
      [{"id": 1, "dateMaj": "yyyy-MM-dd HH:mm:ss", "datetimeMaj": "yyyy-MM-dd HH:mm:ss"}], from the catalog's
      table maj.
  http://catalog.example/export/podcast.gz
      gzip of a SQLite file built from stubs/server/catalog.sql (tables radios, podcasts, emissions, maj).
  http://media.example/audio/ANY.mp3    a tiny valid MP3 (2 s of silence), audio/mpeg
  http://media.example/photos/ANY.png   a 48x48 PNG, image/png
  http://HOST/PATH                      the file stubs/www/HOST/PATH, when it exists
No byte ranges (DownloadService reads whole files); every answer has a Content-Length.

Overrides for tests, in the folder $STUB_OVERRIDE_DIR (default /tmp/rfpodcasts-stub), read on every request:
  HOST/PATH          served instead of stubs/www and the computed answers.
  HOST/PATH.status   an HTTP status (e.g. 500) for that path; the body stays what it would be (or a short text).
  HOST/PATH.delay    seconds over which the body is sent (in 20 pieces), e.g. to see download progress.
  catalog.sql        SQL run after stubs/server/catalog.sql, for a newer catalog: both podcast.gz and
                     last_updatetime.json are then built from it (e.g. UPDATE maj SET dateMaj = '...').
"""
import gzip
import http.server
import json
import mimetypes
import os
import posixpath
import sqlite3
import struct
import sys
import tempfile
import time
import zlib
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STUBS = os.path.dirname(HERE)
WWW = os.path.join(STUBS, "www")
OVERRIDES = os.environ.get("STUB_OVERRIDE_DIR", "/tmp/rfpodcasts-stub")
CATALOG_HOST = "catalog.example"


def build_catalog(extra_sql=None):
    """Returns (gzip bytes of the SQLite catalog, last_updatetime.json bytes)."""
    fd, path = tempfile.mkstemp(suffix=".db")
    os.close(fd)
    try:
        db = sqlite3.connect(path)
        with open(os.path.join(HERE, "catalog.sql"), encoding="utf-8") as f:
            db.executescript(f.read())
        if extra_sql:
            db.executescript(extra_sql)
        db.commit()
        rows = db.execute("SELECT id, dateMaj, datetimeMaj FROM maj ORDER BY id").fetchall()
        db.close()
        with open(path, "rb") as f:
            data = f.read()
    finally:
        os.remove(path)
    maj = [{"id": r[0], "dateMaj": r[1], "datetimeMaj": r[2]} for r in rows]
    return gzip.compress(data, mtime=0), json.dumps(maj).encode()


def make_mp3(seconds=2):
    # MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames, zeroed side info and data = silence.
    frame = b"\xff\xfb\x10\xc0" + bytes(100)
    return frame * int(seconds * 44100 / 1152)


def make_png(w=48, h=48, rgb=(0x2a, 0x6f, 0xb0)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


CATALOG_GZ, LAST_UPDATE = build_catalog()
MP3 = make_mp3()
PNG = make_png()


def read_file(path):
    if os.path.isfile(path):
        with open(path, "rb") as f:
            return f.read()
    return None


def content_type(path):
    if path.endswith(".json"):
        return "application/json; charset=utf-8"
    if path.endswith(".gz"):
        return "application/x-gzip"
    return mimetypes.guess_type(path)[0] or "application/octet-stream"


def computed(host, path):
    """The answers built by this server: (body, content type) or None."""
    if host == CATALOG_HOST and path in ("/export/podcast.gz", "/export/last_updatetime.json"):
        extra = read_file(os.path.join(OVERRIDES, "catalog.sql"))
        gz, last = build_catalog(extra.decode("utf-8")) if extra is not None else (CATALOG_GZ, LAST_UPDATE)
        return (gz, "application/x-gzip") if path.endswith(".gz") else (last, content_type(path))
    if host == "media.example" and path.startswith("/audio/") and path.endswith(".mp3"):
        return MP3, "audio/mpeg"
    if host == "media.example" and path.startswith("/photos/") and path.endswith(".png"):
        return PNG, "image/png"
    return None


class Handler(http.server.BaseHTTPRequestHandler):

    def do_GET(self):
        host = (self.headers.get("Host") or "localhost").split(":")[0].lower()
        path = "/" + posixpath.normpath("/" + unquote(urlsplit(self.path).path)).lstrip("/")
        if "/" in host or host.startswith("."):
            host = "invalid"
        local = os.path.join(host, path.lstrip("/"))
        over = os.path.join(OVERRIDES, local)

        ctype = content_type(path)
        body = read_file(over)
        if body is None:
            body = read_file(os.path.join(WWW, local))
        if body is None:
            found = computed(host, path)
            if found:
                body, ctype = found
        forced = read_file(over + ".status")
        status = int(forced.strip()) if forced is not None else (200 if body is not None else 404)
        if body is None:
            body, ctype = ("stub: %d\n" % status).encode(), "text/plain"
        delay = read_file(over + ".delay")

        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if delay is None:
            self.wfile.write(body)
            return
        step = max(1, -(-len(body) // 20))
        for i in range(0, len(body), step):
            self.wfile.write(body[i:i + step])
            self.wfile.flush()
            time.sleep(float(delay.strip()) / 20)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host") if self.headers else "-", fmt % args))


if __name__ == "__main__":
    server = http.server.ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    server.daemon_threads = True
    sys.stderr.write("stub server on 127.0.0.1:80, overrides in %s\n" % OVERRIDES)
    sys.stderr.flush()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
