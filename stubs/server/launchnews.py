# Launch news of the stub backend (a stand-in for the app's backend for local runs and tests): the news the app may
# show full screen once at start. GET InstantCore/v3/networks/{networkId}/launchnews answers the news running now:
# [{"id", "picture", "displayTime" (seconds), "moreInfoLink": {"url"}, "startDate", "endDate"}].
from datetime import timedelta

import data

on, register = data.router("InstantCore/v3/")

def news_items(base_url):
    now = data.now().replace(microsecond=0)
    return [{"id": "news-%s-spring" % data.NETWORK["town"].lower(), "picture": base_url + "static/launchnews/spring.png",
             "displayTime": 5, "moreInfoLink": {"url": "https://%s.example/news/spring" % data.NETWORK["town"].lower()},
             "startDate": data.fmt(now - timedelta(days=3)), "endDate": data.fmt(now + timedelta(days=10))},
            {"id": "news-%s-works" % data.NETWORK["town"].lower(), "picture": base_url + "static/launchnews/works.png",
             "displayTime": 8, "moreInfoLink": None,
             "startDate": data.fmt(now + timedelta(days=20)), "endDate": data.fmt(now + timedelta(days=30))}]

@on("GET", "launchnews")
def launch_news(req):
    now = data.fmt(data.now())
    return [n for n in news_items(req.base_url()) if n["startDate"] <= now <= n["endDate"]]
