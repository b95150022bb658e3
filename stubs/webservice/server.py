#!/usr/bin/env python3
"""Stand-in for the app's training web service, used when the app runs under Robolectric.

Python 3 standard library only. Run:
    python3 stubs/webservice/server.py [--port 8642] [--data stubs/webservice/data.json]
It listens on 127.0.0.1 only, prints "listening on http://localhost:PORT/" once ready, and
serves (GET or POST; form parameters from the query string and the urlencoded body are merged;
leading slashes are normalised, so "//webservice_home.html" works):

  webservice_authentification.html  login, password       -> {"idUsers", "nomUsers"}
  webservice_statistique.html       page (query)          -> counts a hit for that page
  webservice_home.html              login, date, password -> one object per course (user fields,
                                    notifications newer than date, two-day feedback request)
  webservice_checknotification.html login, date, password -> newest notification after date
  webservice_courses.html           login, password       -> the user's courses
  webservice_contacts.html          login, password       -> {"contacts": [...]}
  webservice_afterwork.html         id (1-5), login, password -> after-work items of that section
  webservice_feedback.html          login, idcourses, ratings, comment -> {"success": "ajout"}
  webservice_hotelcar.html          login, password       -> pickups, car rentals, hotels
  img/<name>.png                    a small solid-colour PNG
  files/<name>.pdf                  a tiny text body

A refusal is {"erreur": "<message>"}; no other answer contains that word.
Statistics: webservice_statistique.html WITHOUT a page parameter answers the hit counts so far,
e.g. {"Home": 3, "MyCourses": 1}. Hits and feedback are kept in memory only.
Course dates in data.json are day offsets from today (date1_offset, date2_offset), turned into
dates at answer time; a course that ended exactly two days ago and has no stored feedback from
that user is offered as the home page's "notification2j".
"""
import argparse
import json
import os
import struct
import sys
import threading
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = {}
HITS = {}          # page name -> count
FEEDBACK = {}      # (login, idcourses) -> ratings and comment
LOCK = threading.Lock()
MODULES = ("Introduction_module", "Helicopters", "Airframe_structures",
           "Airframe_systems", "Turbine_engine")


def refuse(message):
    return {"erreur": message}


def find_user(login):
    for user in DATA["users"]:
        if user["login"] == login:
            return user
    return None


def check_pair(params):
    user = find_user(params.get("login", ""))
    if user is None or user["password"] != params.get("password"):
        return None
    return user


def parse_date(text):
    try:
        return datetime.strptime(text.strip(), "%Y-%m-%d %H:%M:%S")
    except (ValueError, AttributeError):
        return datetime(2010, 1, 1)


def day(offset):
    return None if offset is None else date.today() + timedelta(days=offset)


def course_view(course):
    """A course with its dates worked out from today."""
    d1, d2 = day(course.get("date1_offset")), day(course.get("date2_offset"))
    out = {k: v for k, v in course.items() if not k.endswith("_offset")}
    out["date1"] = d1.isoformat() if d1 else ""
    out["date2"] = d2.isoformat() if d2 else ""
    if d1 and d2:
        out["dateChecks"] = "From %s to %s" % (d1.strftime("%d/%m/%Y"), d2.strftime("%d/%m/%Y"))
    else:
        out["dateChecks"] = "Dates to be confirmed"
    return out


def notifications_after(user, since):
    newer = [n for n in user["notifications"] if parse_date(n["date"]) > since]
    return sorted(newer, key=lambda n: parse_date(n["date"]))


def feedback_requests(user):
    two_days_ago = date.today() - timedelta(days=2)
    out = []
    with LOCK:
        for course in user["courses"]:
            if day(course.get("date2_offset")) == two_days_ago and \
                    (user["login"], course["id"]) not in FEEDBACK:
                name = course["title"] + " " + course["airname"]
                out.append({"idcourses": course["id"], "title": name,
                            "content": DATA["feedback_request"] % name})
    return out or "none"


# ---- one function per path: (params) -> answer -------------------------------------------

def authentification(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    return {"idUsers": user["idUsers"], "nomUsers": user["nomUsers"]}


def statistique(p):
    with LOCK:
        if "page" not in p:
            return dict(HITS)
        HITS[p["page"]] = HITS.get(p["page"], 0) + 1
        return {"page": p["page"], "count": HITS[p["page"]]}


def home(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    fields = ("id", "title", "airname", "typ", "dateChecks", "place")
    rows = [{k: course_view(c)[k] for k in fields} for c in user["courses"]]
    if not rows:
        rows = [{"id": "", "title": "none", "airname": "", "typ": "", "dateChecks": "",
                 "place": user["place"]}]
    rows[0].update({
        "prenom": user["prenom"], "nom": user["nom"],
        "id": user["courses"][0]["id"] if user["courses"] else "",
        "notification": notifications_after(user, parse_date(p.get("date", ""))),
        "notification2j": feedback_requests(user),
    })
    return rows


def checknotification(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    newer = notifications_after(user, parse_date(p.get("date", "")))
    return {"notification": newer[-1] if newer else "none"}


def courses(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    if not user["courses"]:
        return refuse("You have no course.")
    return [course_view(c) for c in user["courses"]]


def contacts(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    return {"contacts": user["contacts"]}


def afterwork(p):
    if check_pair(p) is None:
        return refuse("Wrong login or password.")
    items = DATA["afterwork"].get(p.get("id", ""))
    if items is None:
        return refuse("Unknown section.")
    return items


def feedback(p):
    user = find_user(p.get("login", ""))
    if user is None:
        return refuse("Unknown login.")
    keys = ("cours", "application", "restauration", "welcome", "hotel")
    ratings = {k: p.get(k, "0") for k in keys}
    if any(v not in ("0", "1", "2", "3", "4", "5") for v in ratings.values()):
        return refuse("Ratings must be between 0 and 5.")
    ratings["comment"] = p.get("comment", "")
    with LOCK:
        FEEDBACK[(user["login"], p.get("idcourses", ""))] = ratings
    return {"success": "ajout"}


def hotelcar(p):
    user = check_pair(p)
    if user is None:
        return refuse("Wrong login or password.")
    stay = dict(user["stay"])
    if stay.get("hotel") == "none":
        stay["list_hotel"] = DATA["list_hotel"]
    return [stay]


ROUTES = {
    "webservice_authentification.html": authentification,
    "webservice_statistique.html": statistique,
    "webservice_home.html": home,
    "webservice_checknotification.html": checknotification,
    "webservice_courses.html": courses,
    "webservice_contacts.html": contacts,
    "webservice_afterwork.html": afterwork,
    "webservice_feedback.html": feedback,
    "webservice_hotelcar.html": hotelcar,
}


def png(name, width=64, height=48):
    """A solid-colour PNG whose colour depends on the name."""
    rgb = struct.pack(">I", zlib.crc32(name.encode()) | 0x404040)[1:]
    raw = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(kind, body):
        return (struct.pack(">I", len(body)) + kind + body
                + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def handle_any(self):
        parts = urlsplit(self.path)
        path = parts.path.lstrip("/")
        params = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            body = self.rfile.read(length).decode("utf-8", "replace")
            for k, v in parse_qs(body, keep_blank_values=True).items():
                params[k] = v[0]
        if path.startswith("img/") and path.endswith(".png"):
            return self.send(200, png(path[4:]), "image/png")
        if path.startswith("files/") and path.endswith(".pdf"):
            text = "Attached file %s from the training service stand-in.\n" % path[6:]
            return self.send(200, text.encode(), "text/plain; charset=utf-8")
        route = ROUTES.get(path)
        if route is None:
            answer, status = {"message": "not found"}, 404
        else:
            answer, status = route(params), 200
        self.send(status, json.dumps(answer).encode("utf-8"), "application/json; charset=utf-8")

    do_GET = do_POST = do_HEAD = handle_any


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Training web service stand-in")
    ap.add_argument("--port", type=int, default=8642)
    ap.add_argument("--data", default=os.path.join(here, "data.json"))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        text = f.read()
    # Image and file URLs in the data name the default port; follow the port in use.
    text = text.replace("http://localhost:8642/", "http://localhost:%d/" % args.port)
    DATA.update(json.loads(text))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on http://localhost:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
