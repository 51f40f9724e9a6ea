#!/bin/sh
# Starts the app as its users run it: Robolectric hosts the launcher activity (AppHost), prints the
# screen, writes PNG screenshots to target/screens/, then reads commands from stdin, one a line
# (the commands README lists: dump, shot, tap, type, pick, patient, end, hold, push, expire, offline, online,
# launch, back, idle, quit).
# Plain java rather than exec:exec@app, so that stdin reaches the host whole.
# Extra arguments go to Maven (e.g. -Dmaven.repo.local=...).
set -e
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test "$@" >&2
mvn -q help:evaluate -Dexpression=settings.localRepository -Doutput=target/local-repo.txt "$@" >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$(cat target/local-repo.txt)" \
  -Dapp.screens=target/screens -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
  com.zalrotra.merit.host.AppHost
