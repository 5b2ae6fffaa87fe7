#!/usr/bin/env bash
# Installs Debian's aapt and API 29's framework-res.apk where they are missing, then runs Maven
# with the given goals (default: test).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
exec mvn -B "${@:-test}"
