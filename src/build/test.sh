#!/usr/bin/env bash
# Builds the app and runs its tests (or what the arguments pick) on a clean clone: installs Debian's
# aapt, android-framework-res and unzip when missing, then runs `mvn test` with the content server
# (stubs/Server.java) started before and stopped after.
set -euo pipefail
cd "$(dirname "$0")/../.."
missing=$(for p in aapt android-framework-res unzip; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then apt-get update -qq && apt-get install -y -qq $missing; fi
exec stubs/with-stubs.sh mvn -B -ntp test "$@"
