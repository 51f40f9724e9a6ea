#!/bin/sh
# Debian packages the Maven build needs (aapt v1 + framework-res.apk for resource linking).
set -e
export DEBIAN_FRONTEND=noninteractive
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
