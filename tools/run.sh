#!/usr/bin/env bash
# Runs the app on this machine: starts the stand-in server with its data set (stubs/server/data),
# starts the app in Robolectric from the launcher activity (SplashActivity) against it, and writes a
# PNG of the screen it lands on to target/screens/.
#   tools/run.sh            the first launch's welcome screen (target/screens/welcome.png)
#   tools/run.sh home       agrees, picks an industry and goes on to the home screen (home.png)
set -euo pipefail
cd "$(dirname "$0")/.."
screen="${1:-welcome}"
mvn -B -ntp -o -q test-compile
log=$(mktemp)
mvn -B -ntp -o -q exec:java -Dexec.mainClass=standin.server.StandInServer -Dexec.classpathScope=test >"$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true; rm -f "$log"' EXIT
for _ in $(seq 1 120); do
  addr=$(sed -n 's/.*stand-in server on \(http:[^ ]*\).*/\1/p' "$log")
  [ -n "$addr" ] && break
  sleep 1
done
[ -n "${addr:-}" ] || { cat "$log"; echo "the stand-in server did not start" >&2; exit 1; }
echo "stand-in server on $addr"
mvn -B -ntp -o -q surefire:test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dbooming.run="$screen" -Dbooming.server="$addr"
echo "screenshot: target/screens/$screen.png"
